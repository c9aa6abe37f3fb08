/*
 * Loads each file in a directory whose name ends with a given suffix as a Properties set. It keeps
 * the sets and their filenames in two parallel vectors and rebuilds a filename-to-index table
 * after each load or removal. Sets are looked up by index or filename, and the index-based getters
 * return null out of range. The class serves as its own filename filter, using the suffix recorded
 * by load.
 */
package com.hp.sanmgr.cs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class PropertyList implements FilenameFilter {
  /**
   * Entry i of m_list belongs to filename i of m_filenames; every add and remove changes both
   * vectors together.
   */
  protected Vector m_list                       = null;
  protected Vector m_filenames                  = null;
  protected String m_dirname                    = null;
  protected String m_suffix                     = null;
  /**
   * It stays null until the first load or addSingleProperty, so getIndex returns -1 before then.
   */
  protected Hashtable m_nameToIndex             = null;

  public PropertyList () {
    m_list      = new Vector(10,10);
    m_filenames = new Vector(10,10); 
  }

  public int getCount() {
    return m_list.size();
  }

  public int getIndex(String filename) {
    if (filename == null || m_nameToIndex == null) { return -1; }
    Integer n = (Integer)(m_nameToIndex.get(filename));
    if (n == null) { return -1; }
    return n.intValue();
  }

  public Properties getProperties(int n) {
    if (n < 0 || n >= m_list.size()) { return null; }
    return (Properties)(m_list.elementAt(n));
  }

  public Properties getProperties(String filename) {
    if (filename == null) { return null; }
    return getProperties(getIndex(filename));
  }

  public String getFilename(int n) {
    if (n < 0 || n >= m_list.size()) { return null; }
    return (String)(m_filenames.elementAt(n));
  }

  public String getPathname(int n) {
    if (m_dirname == null)                   { return null; }
    if (n < 0 || n >= m_list.size())         { return null; }
    return m_dirname+"/"+((String)(m_filenames.elementAt(n)));
  }

  public void load(String dirname) throws Exception {
    try {
      // An empty suffix makes accept take every name in the directory.
      load(dirname, "");
    } catch (Exception e) { throw e; }
  }

  public void load(String dirname, String suffix) throws Exception {
    m_dirname                   = dirname;
    m_suffix                    = suffix;

    // Get the list of matching files in the directory
    File f = new File(dirname);
    // File.list returns null when the path is not a readable directory; the loop then reads
    // nothing.
    String[] fileList = f.list(this);

    // Files are appended to any entries already loaded, and a filename that appears twice ends up
    // mapped to its last index.
    for(int i = 0; fileList != null && i < fileList.length; i++) {
      FileInputStream fis = null;
      Properties      p   = new Properties();
      try {
	String pathname = dirname+"/"+fileList[i];
	fis             = new FileInputStream(pathname);
	p.load(fis);

	// Remember this properties instance with its filename
	addPropertyFile(fileList[i],p);
      } catch (Exception e) {
        // The failure is passed on after the stream is closed; files read before it stay in the
        // vectors, but the index table is not rebuilt.
        throw e;
      } finally {
        if (fis != null) { fis.close(); }
      }
    }

    // Build the map of Properties filenames
    m_nameToIndex = new Hashtable((int)(1.5*m_list.size()));
    for (int i=0; i<m_list.size(); i++) {
      m_nameToIndex.put(m_filenames.elementAt(i), new Integer(i));
    }
  }

  public boolean accept(File dirname, String name) {
    if (m_suffix.length() == 0) { return true; }
    return (name.endsWith(m_suffix)); 
  }

  /**
   * Replaces any set with the same name by removing it and appending the new one, so its index
   * moves to the end: with a, b, c, replacing a gives b, c, a, with a at index 2.
   */
  public void addSingleProperty(Properties p, String className) {
    int iPropIndex = getIndex(className);
    if (iPropIndex != -1) {
      removePropertyFile(iPropIndex);
    } 

    addPropertyFile(className,p);
    // Build the map of Properties filenames
    m_nameToIndex = new Hashtable((int)(1.5*m_list.size()));
    for (int i=0; i<m_list.size(); i++) {
      m_nameToIndex.put(m_filenames.elementAt(i), new Integer(i));
    }
  }

  /**
   * Entries after the removed one shift down by one, which is why the table is rebuilt.
   */
  protected void removePropertyFile(int iPropIndex) {
    if (iPropIndex < 0 || iPropIndex >= m_list.size()) {return;}

    m_list.removeElementAt(iPropIndex);
    m_filenames.removeElementAt(iPropIndex);

    // Build the map of Properties filenames
    m_nameToIndex = new Hashtable((int)(1.5*m_list.size()));
    for (int i=0; i<m_list.size(); i++) {
      m_nameToIndex.put(m_filenames.elementAt(i), new Integer(i));
    }
  }

  /**
   * The index table is not updated here; callers rebuild it afterward.
   */
  protected void addPropertyFile(String filename, Properties p) {
    m_list.addElement(p);
    m_filenames.addElement(filename);
  }

  public String toString() {
    return ("PropertyList: Elements="+m_list.toString());
  }
}
