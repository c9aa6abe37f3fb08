/*
 * Writes rows as comma-separated lines, escaping comma, newline, carriage return and ESC with an
 * ESC prefix so CSVFileReader can split and restore them.
 */
package com.hp.sanmgr.cs.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

public class CSVFileWriter extends BufferedWriter {

	private final char COMMA = ',';
	private final char ESC = (char) 27; // ESC = escapes the next character
	private final char END_LINE = '\n';
	private final char LINE_RETURN = '\r';

	private final String ESC_COMMA = ESC + "" + COMMA;
	private final String ESC_ESC = ESC + "" + ESC;
	private final String ESC_END_LINE = ESC + "" + 'n';
	private final String ESC_LINE_RETURN = ESC + "" + 'r';

	public CSVFileWriter(Writer outputStream)
		{
		super(outputStream);
		}

	public CSVFileWriter(Writer outputStream, int bufferSize) throws IllegalArgumentException
		{
		super(outputStream, bufferSize);
		}

	private void writeEscapedString(String field) throws IOException
		{
		int length = field.length();

		for(int x = 0; x < length; x++)
			{
			char character = field.charAt(x);

			if(character == COMMA)
				{
				// Every escape is two characters, e.g. "a,b" is written as "a", ESC, ",b".
				write(ESC_COMMA);
				}
			else if(character == END_LINE)
				{
				write(ESC_END_LINE);
				}
			else if(character == LINE_RETURN)
				{
				write(ESC_LINE_RETURN);
				}
			else if(character == ESC)
				{
				write(ESC_ESC);
				}
			else
				{
				write(character);
				}
			}
		}

	public void writeRow(String[] rowFields) throws IllegalArgumentException, IOException,
																									NullPointerException
		{
		for(int x = 0; x < rowFields.length; x++)
			{
			// A null field writes nothing between its commas, so it reads back as an empty string.
			if(rowFields[x] != null)
				{
				// The check runs before the field is written, but earlier fields and commas of the
				// row are already in the buffer when it throws.
				if(rowFields[x].indexOf(ESC_COMMA) != -1)
					{
					throw new IllegalArgumentException(
																						"Invalid field. Fields in a CSV file must not contain an escape character followed by a commas");
					}
				writeEscapedString(rowFields[x]);
				}

			if(x < rowFields.length - 1)
				{
				write(COMMA);
				}
			}

		// newLine uses the platform line separator, not always '\n'.
		newLine();
		}
	}
