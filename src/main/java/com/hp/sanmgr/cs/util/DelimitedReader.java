package com.hp.sanmgr.cs.util;

import java.io.IOException;
import java.util.List;

/**
* The DelimitedReader is a simple interface to facitate reading a file of
* generic delimited lines.  It will specify the types of actions which
* should be minimally available.  This interface will attempt to encapsulate
* similar methods of the various java Reader object.
*/
public interface DelimitedReader
{

  /**
  * <DT>readLine</DT>
  *
  * <DD><p>This method will attempt to read a group of fields, each seperated
  *     by a specific inferred predetermined, character which is specific to
  *     various Reader types inheriting from this interface.</p>
  *
  *     <p>If the DelimitedReader was given a null stream, then the returned
  *        List will be of size 0.</p>
  * </DD>
  *
  * @param writeFormat - The specific format in which the read values should
  *                      be returned as a List of values.
  *
  * @return A List of the values read from one line.
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public List readLine (List writeFormat) throws IOException;


  /**
  * <DT>close</DT>
  *
  * <DD><p>Each DelimitedReader may be closed to free the system resources.
  *     This DelimitedReader may no longer be read from. After
  *     this call, a call to read in this Reader will result in an
  *   IOException exception.</p>
  * </DD>
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public void close ( ) throws IOException;

}
