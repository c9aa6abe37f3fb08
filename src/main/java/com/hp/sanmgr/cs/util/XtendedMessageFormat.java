/*
 * Formats MessageFormat patterns that can refer to more than ten arguments. Up to ten arguments
 * are passed straight to MessageFormat. With more, they are split into groups of ten. Each {n}
 * placeholder is then rebuilt as {n%10} and formatted alone against group n/10, while the text
 * outside braces is copied over.
 */
package com.hp.sanmgr.cs.util;

import java.text.CharacterIterator;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;

public class XtendedMessageFormat
{
    public static String format(String pattern, Object[] arguments)
    {
        String result;

        // With exactly ten or fewer arguments, the pattern goes to MessageFormat unchanged.
        if( arguments.length > 10 )
        {
            List trimmedArgs = trimArgs(arguments);
            result = doFormat(pattern,trimmedArgs);
        }
        else
        {
            result = MessageFormat.format(pattern,arguments);
        }

        return result;
    }

    private static String doFormat(String pattern, List args)
    {
        boolean inCurly;
        CharacterIterator it;
        StringBuffer result = new StringBuffer();
        StringBuffer curly = new StringBuffer();
        StringBuffer curlyNumber = new StringBuffer();
        int index, argsIndex;


        inCurly = false;
        it = new StringCharacterIterator(pattern);
        for(char c=it.first(); c!=CharacterIterator.DONE ; c=it.next())
        {
            if( c == '{' || c == '}' )
            {
            }
            else if( inCurly )  // We are in curly braces
            {
                // Digits directly after '{' form the argument number, and everything from the
                // first non-digit on is kept as format-type text. Example: "{12,number}" gives
                // "12" and ",number".
                if( Character.isDigit(c) && curly.length() == 0 )
                {
                    curlyNumber.append(c);
                }
                else
                {
                    curly.append(c);
                }
            }
            else
            {
                result.append(c);
                // A doubled apostrophe in the text stands for one, as MessageFormat reads it.
                if( c == '\'' && it.next() != '\'' )
                    it.previous();
            }

            if( c == '{' )  // entering curly
            {
                inCurly = true;
                curly = new StringBuffer();
                curlyNumber = new StringBuffer();
            }
            else if( c == '}' ) // leaving curly
            {
                inCurly = false;

                // Example: 12 gives group 1, slot 2, so "{2,number}" is formatted against args 10
                // to 19. A placeholder with no leading digits makes parseInt throw
                // NumberFormatException.
                index=Integer.parseInt(curlyNumber.toString());

                argsIndex = index / 10;
                index %= 10;

                curly.insert(0,'{');
                curly.insert(1,index);
                curly.append('}');

                result.append(
                    MessageFormat.format(
                        curly.toString(),(Object[])args.get(argsIndex)));

            }
        }

        return result.toString();
    }

    private static List trimArgs(Object[] args)
    {
        List newArgs = new ArrayList();
        Object[] group = new Object[10];

        for( int i=0 ; i < args.length ; i++ )
        {
            group[i%10] = args[i];

            if( (i+1)%10 == 0 )
            {
                newArgs.add(group);
                group = new Object[10];
            }

        }

        newArgs.add(group);
        return newArgs;
    }

    public static void main(String[] argv)
    {
        // Twenty-two Integers, 0 to 21, are formatted with the pattern given as the first
        // command-line argument.
        Object[] args = new Object[22];
        for( int i=0 ; i<args.length ; i++ )
        {
            args[i] = new Integer(i);
        }

        System.out.println(format(argv[0],args));
    }

}
