package com.hp.sanmgr.cs.util;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
* This class provides the ability to write text output into a character
* output stream in the comma separated values (CSV) format.  This class
* will automatically handle the quoting and termination of fields and
* records.  This could save a developer a lot of tedious work back and forth
* from fields to lines and deciding exactly when to put a 'quote' in.
*/
public class CSVWriter extends Writer
{
  /**
   * Substituted for null entries in writeLine, so a null list entry produces an empty field rather
   * than a NullPointerException.
   */
  private static final String EMPTY_STRING = "";
  private static final int DEFAULT_BUFFER_SIZE = 100;
  private static final char COMMA = ',';
  private static final char QUOTE = '"';
  private static final char END_LINE = '\n';

  private Writer outputWriter;
  /**
   * Chars from startPosition up to endPosition are pending; slot 0 holds the opening quote, which
   * is only sent once a comma or quote is seen or the buffer is flushed.
   */
  private int endPosition, startPosition; //The position in the Writer to start or end writing
  private char[] buffer; //A buffer of characters to write in fields
  private boolean foundComma, closed;

  /**
  * Create a CSVWriter which outputs the written CSV data to the given
  * Writer.
  * <br>
  *
  * @param aWriter - A Writer to send the csv formatted output to.
  */
  public CSVWriter (Writer aWriter)
  {
    this(aWriter, DEFAULT_BUFFER_SIZE);
  }

  /**
  * Create a CSVWriter which outputs the written CSV data to the given
  * Writer.
  * <br>
  * The internal buffer will be predefined to the size specified by
  * bufferSize.
  *
  * @param aWriter - A Writer to send the csv formatted output to.
  * @param bufferSize - The number of characters to buffer in memory.
  *                     <br>
  *                     Indicated in relationship to the standard 2 byte char.
  */
  public CSVWriter (Writer aWriter, int bufferSize)
  {
    outputWriter = aWriter; //Default this CSVWriter as being open
    closed = false;
    foundComma = false;
    buffer = new char[bufferSize];
    // Skipping slot 0 keeps the opening quote out of the output unless the field turns out to need
    // quoting.
    startPosition = 1; //Start one character into the buffer
    endPosition = 1;
    // Every field buffer starts with this quote in slot 0; writeField resets positions to 1 on
    // that assumption, so nothing may overwrite slot 0.
    buffer[0] = QUOTE; //All fields in the CSV format begin with a quote
  }

  /**
  * Append a character into the outputBuffer.
  * <br>
  *
  * @param character - The character to add.
  */
  private void appendChar (char character)
  {
    // Grows by doubling, so a field of any length fits; a buffer size of 0 would double to 0 and
    // fail here.
    if (buffer.length <= endPosition)
      this.resizeBuffer( );
    buffer[endPosition] = character;
    endPosition++;
  }

  /**
  * <DT>close</DT>
  *
  * <DD><p>Each CSVWriter may be closed to free the system resources.
  *     This CSVWriter may no longer be written into after this call, a call
  *     to write in this Writer will result in an IOException.  When
  *     <b>close</b> is called, the CSV buffer will be written out.
  *     <br>
  *     This method, in turn, calls close on the Writer stream it is writing
  *     its data to.</p>
  *
  * </DD>
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public void close ( ) throws IOException
  {
    if (closed)
      return; //A second close has no effect
    try
    {
      // Flush must run before closed is set, because flush throws once closed is true.
      this.flush( ); //Send any last info through the streams
      if (foundComma)
        outputWriter.write(QUOTE); //End a quoted field left open
    }
    finally
    {
      closed = true;
      outputWriter.close( ); //Close this CSVWriter's Writer pipe
    }
  }

  /**
  * <DT>flush</DT>
  *
  * <DD><p>Some internal buffers are designed to speed up the writing of CSV
  *     output.  Flush this buffer indicates that the buffer is up for
  *     writing.  Even with this buffering, a thread may not write multiple
  *     thread-safe records into the same CSVWriter without synchronizing
  *     sequential calls in a group of calls set.</p>
  *
  *     <p>This is even truer within the context of CSV fields and lines.</p>
  *
  *     <p>The pending internal data is written to the underlying Writer,
  *     which is then flushed as well.</p>
  * </DD>
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public void flush ( ) throws IOException
  {
    if (closed)
      throw new IOException("Writer closed.");

    if (endPosition != startPosition)
    { //If there is more to write
      // Flushing mid-field commits the field to quoting: the opening quote at slot 0 is sent now,
      // so the closing quote must be added later by newField or newLine.
      if (! foundComma)
      { //If there is no comma think of this a full field worth of information
        startPosition = 0;
        foundComma = true;
      }
      outputWriter.write(buffer, startPosition, endPosition - startPosition);
      // After a partial flush only the chars appended since are written by writeField.
      startPosition = endPosition; //Set the writing back 
    }
    outputWriter.flush( );
  }

  /**
  * <DT>newField</DT>
  *
  * <DD>
  * <p>This method will close the current field and start a new one.  In
  * doing so, a comma will be added to the information written to the Writer.
  * </p>
  *
  * <p>If when newField is called, the current field has an opening quote
  * without a matching closing quote, one will be added for you.</p>
  *
  * </DD>
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public void newField ( ) throws IOException
  {
    if (closed)
      throw new IOException("Writer closed.");

    // foundComma means the opening quote was emitted, so the field must be closed with a matching
    // quote before the separator.
    if (foundComma)
      appendChar(QUOTE);
    appendChar(COMMA);
    this.writeField( );
  }

  /**
  * <DT>newLine</DT>
  *
  * <DD>
  * <p>This method will close the current line and start a new one.  In
  * doing so, a line feed will be added to the information written to
  * the Writer.
  * </p>
  *
  * <p>If when newLine is called, the current field has an opening quote
  * without a matching closing quote, one will be added for you.</p>
  *
  * </DD>
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public void newLine ( ) throws IOException
  {
    if (closed)
      throw new IOException("Writer closed.");

    if (foundComma)
      appendChar(QUOTE);

    appendChar(END_LINE);
    // The record ends here; writeField resets the buffer so the next field starts fresh at
    // position 1.
    this.writeField( );
  }

  /**
  * <DT>resizeBuffer</DT>
  *
  * <DD>
  * <p>This will be called when this CSVWriter runs out of room to buffer more
  * information.  This method will double the size of the internal buffer,
  * converting it to a length of bufferLength * 2.
  *
  * </DD>
  *
  */
  private void resizeBuffer ( )
  {
    int oldSize = buffer.length; //The old length of the buffer
    // Example: the default 100 chars grows to 200, then 400.
    char[] newBuffer = new char[buffer.length * 2];
    for (int x = 0; x < oldSize; x++)
      newBuffer[x] = buffer[x]; //Copy the buffer into the new bufferLength length buffer
    buffer = newBuffer; //Set the the new char[] to the object buffer
  }

  /**
  * <DT>writeField</DT>
  *
  * <DD><p>This method will write to the buffer, the current field seen since the time
  *    between the last time write field or an even more recent time when the
  *    CSVWriter was created.  If the buffer has not received a comma since
  *   writeField was called, then the field will be written to the writer with
  *    the one assumption that the whole record was itself a field.  All that
  *    required to display a full record as a singular field is to start with
  *    a quote and to later encounter an end quote.  Encountering a comma will
  *    also trigger a full fields writing.
  *   </p>
  * </DD>
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  private void writeField ( ) throws IOException
  {
    outputWriter.write(buffer, startPosition, endPosition - startPosition);
    // Positions restart at 1 to leave the quote in slot 0 for the next field.
    startPosition = 1; //Start one character into the buffer
    endPosition = 1;
    foundComma = false;
  }

  /**
  * <DT>write</DT>
  *
  * <DD><p>Write a single character into this Writer object, no long a call to
  *     close( ) exist.</p>
  * </DD>
  *
  * @param aCharacter - An int specifying a character to write.
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
   public void write (int aCharacter) throws IOException
   {
     char character = (char)aCharacter;

     if (closed)
       throw new IOException ("Writer closed.");

     // Only the first comma in a field switches to quoted mode, setting startPosition to 0 so the
     // leading quote is included; later commas fall through to plain text.
     if (character == COMMA && ! foundComma)
     { //If there is a comma
       foundComma = true; //Start a field
       startPosition = 0;
       appendChar(COMMA); //Write the comma
     }//If there is a comma
     else if (character == QUOTE)
     {
       // A quote puts the field in quotes, as a comma does, and is doubled: a"b is written "a""b".
       if (! foundComma)
       {
         foundComma = true;
         startPosition = 0;
       }
       appendChar(QUOTE);
       appendChar(QUOTE);
     }
     else if (character == END_LINE)
       this.newLine( ); //New line
     else
       appendChar(character); //Otherwise, write the text
  }

  /**
  * <DT>write</DT>
  *
  * <DD><p>Write a character array into this Writer object, no long a call to
  *     close( ) exist.</p>
  * </DD>
  *
  * @param charBuffer - An array of characters to write.
  *
  * @exception IOException Thrown if an I/O error occurs.
  */
  public void write(char[] charBuffer, int offset, int length) throws IOException
  {
    // Each char goes through write(int) so commas, quotes and newlines get the same handling as
    // single writes.
    for (int x = offset; x < offset + length; x++)
      this.write(charBuffer[x]); //Call the short hand notation for write
   }

  /**
  * <DT>writeLine</DT>
  *
  * <DD><p>Write a List of strings into as a single CSV line, will add a
  *        carriage return upon completion if there is a stream to write the
  *   information to.</p>
  * </DD>
  *
  * @param fields - A list of fields that make up a full CSV line.
  *                 <br>
  *                 Any null entry in this list will be translated as an empty
  *                 field.
  *
  * @exception IOException Thrown if an I/O error occurs.
  * @exception NullPointerException Thrown if the given List of Strings is
  *                                 null.
  */
  public void writeLine (List fields) throws IOException, NullPointerException
  {
    Iterator iteration = fields.iterator( ); //Write the field to the CSVWriter
    String field;

    while (iteration.hasNext( ))
    {
      field = (String)iteration.next( );

      if (field == null)
        field = EMPTY_STRING;

      this.write(field, 0, field.length( ));   
      // Fields are only separated, never trailed: ["a","b"] writes a,b followed by a line feed.
      if (iteration.hasNext( ))
        this.newField( ); //Don't need a newField if the iteration is finished
    }
    // An empty list still writes a line feed, giving an empty record.
    this.newLine( ); //New line
  }
}
