package com.hp.sanmgr.cs.util;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads a file in CSV format.  All fields are read in as Strings.  The end of line
 * and end of field values identify the end of the line or field respectively.
 * It is up to the calling application to handle this correctly.  Once the end of
 * line or end of field is reached, the Reader keeps returning that value until
 * nextLine or nextField is called. 
 */
public class CSVReader extends Reader implements DelimitedReader
{
    /**
     * Thrown for malformed quoting; it keeps the reader that failed.
     */
    static class CSVException
    extends IOException
    {
        private static final String message = "Invalid CSV file format.";
        private final CSVReader csvReader;

        public CSVException( final CSVReader csvReader )
        {
            super( message );
            this.csvReader = csvReader;
        }
    }

    /**
     * Reading past the last value in the stream.
     */
    public static final int END_OF_FILE = -1;

    /**
     * Reached the end of the line before getting
     * another field value.
     */
    public static final int END_OF_LINE = -2;

    /**
     * Reached the end of the field before getting
     * another character value.
     */
    public static final int END_OF_FIELD = -3;

    private static final String EMPTY_STRING = "";
    private static final int DEFAULT_BUFFER_SIZE = 100;
    private static final int COMMA = ',';
    private static final int QUOTE = '"';
    private static final int END_LINE = '\n';

    private Reader reader;
    private boolean closed;
    private boolean endField;
    private boolean endLine;
    private boolean inField;
    /**
     * Not set in the constructor; starts false by Java field defaults.
     */
    private boolean inQuote;

    /**
     * CSV reader constructor.
     */
    public CSVReader( final Reader aReader )
    {
        reader = aReader;
        closed = false;
        endField = false;
        endLine = false;
        inField = false;
    }

    private int checkEndLine()
    throws IOException
    {
        // A newline while a quote is open is treated as malformed input.
        if ( !inQuote )
        {
            inField = false;
            endLine = true;
            return END_OF_LINE;
        }
        else
        {
            throw new CSVException( this );
        }
    }

    private int checkComma()
    throws IOException
    {
        // A comma inside quotes is returned as an ordinary character.
        if ( !inQuote )
        {
            inField = false;
            endField = true;
            return END_OF_FIELD;
        }
        else
        {
            return COMMA;
        }
    }

    private int checkQuote()
    throws IOException
    {
        // Reads one character beyond the quote to decide its meaning.
        final int nextCharacter = reader.read();

        // A doubled quote yields one literal quote, but two quotes opening a field open it and
        // then stand as a quote inside it: "" is an empty field and """ starts with a quote.
        if ( nextCharacter == QUOTE && !inField )
        {
            inField = true;
            inQuote = true;
            return checkQuote();
        }
        else if ( nextCharacter == QUOTE )
        {
            inField = true;
            return QUOTE;
        }
        else if ( nextCharacter == COMMA && inQuote )
        {
            inQuote = false;
            inField = false;
            endField = true;
            return END_OF_FIELD;
        }
        // A closing quote at the end of the stream ends the line as a newline would.
        else if ( ( nextCharacter == END_LINE || nextCharacter == END_OF_FILE ) && inQuote )
        {
            inQuote = false;
            inField = false;
            endLine = true;
            return END_OF_LINE;
        }
        else if ( inField )
        {
            throw new CSVException( this );
        }
        else
        {
            // Otherwise the quote opens a quoted field and the following char is returned as its
            // first character.
            inField = true;
            inQuote = true;
            return nextCharacter;
        }
    }

    /**
     * Closes the file.
     */
    public void close() throws IOException
    {
        closed = true;
        reader.close();
    }

    /**
     * Reader has reached the end of the
     * current file field value.  This
     * method resets the state of the field
     * reader to allow another call to
     * Reader.read().
     */
    public void nextField()
    {
        endField = false;
    }

    /**
     * Reader has reached the end of the
     * current file line.  This method
     * resets the state of the line reader
     * to allow another call to Reader.
     * read().
     */
    public void nextLine()
    {
        endLine = false;
    }

    /**
     * Read characters from the file.  If the CSV separator
     * characters, QUOTE (") or COMMA (,) are encountered, they are
     * dealt with appropriately.  A newline inside a quoted field
     * causes this method to throw an IOException.
     * @return int - character value read or -1 for end of file, -2 for end of line or -3 for end of field.
     */
    public int read() throws IOException
    {
        int character;

        if ( closed )
        {
            throw new IOException( "Reader closed." );
        }
        else if ( endField )
        {
            return END_OF_FIELD;
        }
        else if ( endLine )
        {
            return END_OF_LINE;
        }

        character = reader.read();
        if ( character == COMMA )
        {
            return checkComma();
        }
        else if ( character == QUOTE )
        {
            return checkQuote();
        }
        else if ( character == END_LINE )
        {
            return checkEndLine();
        }
        else
        {
            inField = true;
            return character;
        }
    }

    /**
     * Read characters from the file.
     * @return the number of read characters or END_OF_FILE, END_OF_LINE or END_OF_FIELD
     * @see #read()
     */
    public int read(
        final char[] charBuffer,
        final int offset,
        final int length
        )
    throws IOException {
        int total = 0;
        int readValue;

        for ( int x = offset; x < offset + length; x++ )
        {
            readValue = read();
            // Negative markers are also cast and stored in the buffer, although they are not
            // counted.
            charBuffer[x] = (char) readValue;
            if ( readValue < 0 )
            {
                // A marker on the first slot is returned as the result; later it just ends the
                // read with the count so far.
                if ( x == offset )
                {
                    return readValue;
                }
                return total;
            }
            else
            {
                total++;
            }
        }

        return total;
    }

    /**
     * readLine - Read a line from the CSV file.
     */
    public List readLine()
    throws IOException
    {
        return readLine( null );
    }

    /**
     * readLine
     * @param fields a List object to hold the field values for the line
     * @return a List of fields
     */
    public List readLine(
        List fields
        )
    throws IOException
    {
        int readValue;

        if ( fields == null )
        {
            fields = new LinkedList();
        }
        else
        {
            fields.clear();
        }

        readValue = read();
        if( readValue == END_OF_FILE )
        {
            return null;
        }
        // A blank line gives an empty list, not null.
        if ( readValue == END_OF_LINE )
        {
            nextLine();
            return fields;
        }

        StringBuffer field = new StringBuffer();
        // Each field is read until a negative marker, then nextField clears END_OF_FIELD so the
        // next field can start.
        while( true )
        {
            while ( readValue > END_OF_FILE )
            {
                field.append( (char) readValue );
                readValue = read();
            }
            fields.add( field.toString() );
            field.setLength( 0 );
            nextField();
            // At end of file the last field is still added, so a final line without newline is
            // kept. A comma is always followed by one more field, empty when the line ends there.
            if ( readValue != END_OF_FIELD )
            {
                break;
            }
            readValue = read();
        }

        nextLine();

        return fields;
    }
}
