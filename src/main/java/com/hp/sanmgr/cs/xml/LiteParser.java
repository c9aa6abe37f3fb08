package com.hp.sanmgr.cs.xml;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * A SAX1 <code>org.xml.sax.Parser</code> that hands the work on to the JDK's SAX parser. It has
 * a public no-argument constructor, so it can be made by name through
 * <code>org.xml.sax.helpers.ParserFactory</code>.
 */
public class LiteParser extends XMLReaderAdapter
{
    public LiteParser() throws SAXException
    {
        super(newReader());
    }

    private static XMLReader newReader() throws SAXException
    {
        try
        {
            // Uses whichever SAX2 parser JAXP finds; the adapter turns its events into SAX1
            // callbacks.
            return SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            // Wrapped so the constructor only has to declare SAXException.
            throw new SAXException(e);
        }
    }
}
