/*
 * Splits a string at each occurrence of a whole delimiter string, not at single characters, and
 * keeps empty tokens; the result always has at least one element.
 */
package com.hp.sanmgr.cs.util;

import java.util.ArrayList;
import java.util.List;

public class XtendedStringTokenizer
{
    //------ Methods ---------
    //-----------------------------------------------------------------------------
    public static List getTokens(String s, String delim)
    //-----------------------------------------------------------------------------
    {
        List tokens = new ArrayList();
        // A null input string throws NullPointerException here.
        String text = new String(s);
        int found;

        // A null or empty delimiter returns the whole string as one token.
        if( delim != null && !delim.equals("") )
        {
            found = text.indexOf(delim);

            while( found != -1 )
            {
                tokens.add(text.substring(0,found));
                text = text.substring(found+delim.length(),text.length());
                found = text.indexOf(delim);
            }
        }

        // The rest after the last delimiter is always added. Example: "a,,b," with "," gives [a,
        // "", b, ""].
        tokens.add(text);

        return tokens;
    }

    public static void main(String[] argv)
    {
        // Needs the text and the delimiter as the first two command-line arguments.
        List tokens = getTokens(argv[0],argv[1]);

        System.out.println(
            "Original args: "+argv[0]+"\t"+argv[1]);
        System.out.println(
            tokens.size()+": "+tokens);
    }

}
