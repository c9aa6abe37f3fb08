package com.hp.sanmgr.cs.util;

import java.util.Iterator;
import java.util.Map;

//-------------------------------------------------------------------------------------------------

/**
* This class contains convenience methods for constructing
* XML elements.
*/

//-------------------------------------------------------------------------------------------------

public class XMLUtility
{
private static final char   AMPERSAND       = '&';
private static final char   APOSTROPHE      = '\'';
private static final char   GREATER_THEN    = '>';
private static final char   LESS_THEN       = '<';
private static final char   QUOTE           = '"';

private static final String ESCAPED_AMPERSAND    = "&amp;";
private static final String ESCAPED_APOSTROPHE   = "&apos;";
private static final String ESCAPED_GREATER_THEN = "&gt;";
private static final String ESCAPED_LESS_THEN    = "&lt;";
private static final String ESCAPED_QUOTE        = "&quot;";

// *************************************************************************************************

public XMLUtility()
{
   super();
}

// *************************************************************************************************

/**
* This method appends the beginning of an XML element and the element's attributes
* to the specified string buffer.  If the endLine flag is true, then a line feed
* is appended.
*/

public static void beginElement(int           indent,
                                String        name,
                                Map           attributes,
                                StringBuffer  element,
                                boolean       endLine)
{
String attributeName;
String attributeValue;
   Iterator iteration;

	for(int x = 0; x < indent; x++)
		element.append("\t");
      
	element.append("<");
	element.append(name);
   
   // Attributes are written in the map's iteration order, and values must be Strings.
   if( attributes != null )
   {
      iteration = attributes.keySet().iterator();
      
      while( iteration.hasNext() )
      {
         attributeName = (String) iteration.next();
         attributeValue = (String) attributes.get( attributeName );
         element.append(" ");
         element.append(attributeName);
         element.append("=\"");
         // Values are escaped so quotes and markup characters cannot end the attribute early.
         encodeXML(attributeValue,element);
         element.append("\"");
      }
   }
   
   
	// Closes only the start tag; the element body and end tag come separately.
	element.append(">");

	if( endLine )
		element.append("\n");
}
// *************************************************************************************************

/**
* This method appends the beginning of an XML element without attributes
* to the specified string buffer.  If the endLine flag is true, then a line feed
* is appended.
*/

public static void beginElement(int           indent,
                                String        name,
                                StringBuffer  element,
                                boolean       endLine)
{

   beginElement(indent,name,null,element,endLine);
}
// *************************************************************************************************

/**
* This method appends the ending of an XML element to the specified string buffer.
* If the endLine flag is true, then a line feed is appended.
*/

public static void endElement(int          indent,
                              String       name,
                              StringBuffer element,
                              boolean      endLine)
{

	// Indent is in tabs.
	for(int x = 0; x < indent; x++)
		element.append("\t");
      
	element.append("</");
	element.append(name);
	element.append(">");

	if( endLine )
		element.append("\n");
}
// *************************************************************************************************
public static void encodeXML(String        value,
                             StringBuffer  encodedValue  )
{
char character;
 
   for( int x = 0 ; x < value.length() ; x++)
   {
      character = value.charAt(x);
      
      switch( character )
      {
         case QUOTE        : encodedValue.append(ESCAPED_QUOTE);
                             break;
         case AMPERSAND    : encodedValue.append(ESCAPED_AMPERSAND);
                             break;
         case LESS_THEN    : encodedValue.append(ESCAPED_LESS_THEN);
                             break;
         case APOSTROPHE   : encodedValue.append(ESCAPED_APOSTROPHE);
                             break;
         case GREATER_THEN : encodedValue.append(ESCAPED_GREATER_THEN);
                             break;
         default           : encodedValue.append(character);
      }
   }
}

// *************************************************************************************************

/**
* This method writes the beginning of the specified element, the value
* and the end of the element.
*/

public static void writeElement(int           indent,
                                String        element,
                                String        value,
                                StringBuffer  buffer,
                                boolean       endLine)
{
	// The end tag follows the value on the same line, so it gets no indent.
	beginElement(indent,element,buffer,false);
	encodeXML(value,buffer);
	endElement(0,element,buffer,endLine);
}

// *************************************************************************************************

public static void writeElement(int           indent,
                                String        name,
                                long          value,
                                StringBuffer  buffer,
                                boolean       endLine)
{
	beginElement(indent,name,buffer,false);
	buffer.append(value);
	endElement(0,name,buffer,endLine);
}

}
