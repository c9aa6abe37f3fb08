/*
 * Reads rows in the escaped comma form CSVFileWriter produces: readRow takes one text line and
 * getFields splits it on bare commas, turning each ESC pair back into a comma, newline, carriage
 * return or ESC.
 */
package com.hp.sanmgr.cs.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

public class CSVFileReader extends BufferedReader {

	private final char COMMA = ',';
	private final char ESC = (char) 27; // ESC = escapes the next character
	private final char END_LINE = '\n';
	private final char LINE_RETURN = '\r';

	private final char ESC_COMMA = COMMA;
	private final char ESC_ESC = ESC;
	private final char ESC_END_LINE = 'n';
	private final char ESC_LINE_RETURN = 'r';

	public CSVFileReader(Reader inputStream)
		{
		super(inputStream);
		}

	public CSVFileReader(Reader inputStream, int bufferSize) throws IllegalArgumentException
		{
		super(inputStream, bufferSize);
		}

	private Vector getFields(String row)
		{
		Vector fields = new Vector();
		StringBuffer field = new StringBuffer();
		int length = row.length();

		for(int x = 0; x < length; x++)
			{
			char character = row.charAt(x);

			if(character == ESC)
				{
				// An ESC as the row's last character makes charAt throw
				// StringIndexOutOfBoundsException; any other following character throws
				// IllegalArgumentException.
				char nextCharacter = row.charAt(x + 1);

				// Example: "a", ESC, ",b" yields the single field "a,b".
				if(nextCharacter == ESC_COMMA)
					{
					field.append(COMMA);
					x++;
					}
				else if(nextCharacter == ESC_END_LINE)
					{
					field.append(END_LINE);
					x++;
					}
				else if(nextCharacter == ESC_ESC)
					{
					field.append(ESC);
					x++;
					}
				else if(nextCharacter == ESC_LINE_RETURN)
					{
					field.append(LINE_RETURN);
					x++;
					}
				else
					{
					throw new IllegalArgumentException("ESC character not escapted");
					}
				}
			else if(character == COMMA)
				{
				fields.addElement(field.toString());
				field = new StringBuffer();
				}
			else
				{
				field.append(character);
				}
			} // next character

		// The last field is always added, so "a,b," gives three fields ending in "" and an empty
		// line gives one empty field.
		fields.addElement(field.toString());
		return fields;
		}

	public String[] readRow() throws IOException
		{
		// readLine ends a line at \n, \r or \r\n, which is why the writer must escape those
		// characters.
		String row = readLine();
		if(row == null)
			return null;
		Vector fields = getFields(row);
		String[] allFields = new String[fields.size()];

		for(int x = 0; x < allFields.length; x++)
			{
			allFields[x] = (String) fields.elementAt(x);
			}

		return allFields;
		}
	}
