package com.hp.sanmgr.cs.util;

public class Base64
{
    /**
     * Index in this array is the 6-bit digit value; getDigit relies on that order.
     */
    private static char[] b64alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static char PADCHAR = '=';

    /**
     * Gets the radix-64 digit that corresponds to the given base64 char,
     * or -1 if the char is not in the alphabet.
     */
    private static int getDigit( char b64ch )
    {
	// Linear search over 64 entries per character, so decoding costs up to 64 comparisons per
	// input char.
	for(int i=0;i<b64alphabet.length;i++)
	{
	    if ( b64alphabet[i] == b64ch )
		return i;
	}

	return -1;
    }

    /**
     * This function encodes a byte[] into base64 encoding.  The alphabet used is
     * [A-Za-z0-9+/=]
     * @param input    The byte[] that is to be encoded
     * @return         char[] that represents the base64 encoding of input
     */
    public static char[] encode(byte[] input)
    {
	if ( input.length == 0 )
	{
	    return new char[0];
	}

	// One output quad per started group of three bytes, e.g. 5 bytes gives 2 quads, 8 chars.
	int num = input.length / 3 + ( input.length % 3 == 0 ? 0 : 1 );

	char[] out = new char[num*4];

	// All groups but the last are full; the last may hold only one or two bytes and is handled
	// below.
	for(int i=0;i<num-1;i++)
	{
	    // Masking with 0xff undoes sign extension so negative bytes contribute only their 8 bits.
	    int val = (0xff & (int)input[i*3]);
	    val <<= 8;
	    val |= (0xff & (int)input[i*3 + 1]);
	    val <<= 8;
	    val |= (0xff & (int)input[i*3 + 2]);

	    // Take the lower 6 bits
	    out[i*4 + 3] = b64alphabet[val & 0x0000003f];
	    val >>= 6;
	    out[i*4 + 2] = b64alphabet[val & 0x0000003f];
	    val >>= 6;
	    out[i*4 + 1] = b64alphabet[val & 0x0000003f];
	    val >>= 6;
	    out[i*4] = b64alphabet[val & 0x0000003f];
	}
	
	// Now deal with the last 2,1 or 0 bytes
	{
		// The last group is always built here, even when it is full, with padded counting the
		// missing bytes.
		int i = num-1;

		int padded = 0;
		int val = (0xff & (int)input[i*3]);
		val <<= 8;
		if(i*3+1 < input.length)
		{
			val |= (0xff & (int)input[i*3 + 1]);
		}
		else
		{
			padded++;
		}
		val <<= 8;
		if(i*3+2 < input.length)
		{
			val |= (0xff & (int)input[i*3 + 2]);
		}
		else
		{
			padded++;
		}

		// Take the lower 6 bits
		out[i*4 + 3] = padded > 0 ? PADCHAR : b64alphabet[val & 0x0000003f];
		val >>= 6;
		out[i*4 + 2] = padded > 1 ? PADCHAR : b64alphabet[val & 0x0000003f];
		val >>= 6;
		out[i*4 + 1] = b64alphabet[val & 0x0000003f];
		val >>= 6;
		out[i*4] = b64alphabet[val & 0x0000003f];
	}

	return out;
    }

    /**
     * This function decodes a char[] of base64 data into a byte[].  The alphabet consists of
     * [A-Za-z0-9+/=].  Note that the length of the char[] input must be exactly divisible by 4.
     * @param encData    A char[] of base64 data
     * @return           byte[] that represents the binary equivalent of encData
     */
    public static byte[] decode(char[] encData)
    {
	// Inputs whose length is not a multiple of 4 return null after printing a message, not an
	// exception.
	if ( encData.length % 4 != 0 )
	{
	    System.out.println("Base64::decode() Length of input char[] incorrect..possible corruption!");
	    return null;
	}

	if ( encData.length == 0 )
	{
	    return new byte[0];
	}

	int numofpads = 0;
	// Only the final two positions are checked for padding; a pad char elsewhere fails as a
	// non-base64 digit.
	if ( encData[encData.length-2] == PADCHAR ) // last two are pad chars
	{
	    if ( encData[encData.length-1] != PADCHAR )
	    {
		System.out.println("Base64::decode() Non-base64 char encountered!");
		return null;
	    }
	    
	    numofpads += 2;
	}
	else if ( encData[encData.length-1] == PADCHAR )
	{
	    numofpads += 1;
	}

	// Each quad yields 3 bytes less one per pad, e.g. 8 chars ending "=" gives 5 bytes.
	int outLength = (encData.length / 4) * 3 - numofpads; 

	byte[] out = new byte[outLength]; 

	int outind = 0;
	int val = 0;
	int digit = -1;
	int pushed = 0;
	for(int i=0;i<encData.length-numofpads;i++)
	{
	    digit = getDigit( encData[i] );
	    if ( digit < 0 )
	    {
		System.out.println("Base64::decode() Non-base64 char encountered!");
		return null;
	    }
	    
	    val <<= 6;
	    val |= (digit & 0x0000003f);
	    pushed += 6;

	    // Once 8 or more bits are queued, the top 8 become a byte and the XOR clears them from
	    // val, leaving the remaining bits.
	    if ( pushed >= 8 )
	    {
		int temp = val;
		temp >>= (pushed-8);
		out[outind++] = (byte) (temp & 0x000000ff);
		temp <<= (pushed-8);
		val ^= temp;
		pushed -= 8;
	    }
	}

	return out;
    }

    private static String getEncodedString( String str )
    {
	// Uses the platform default charset both here and in getDecodedString, so the round trip
	// depends on it matching.
	byte[] bytes = str.getBytes();
	char[] chars = Base64.encode(bytes);

	return new String(chars);
    }

    private static String getDecodedString( String encstr )
    {
	char[] chars = encstr.toCharArray();
	byte[] bytes = Base64.decode(chars);

	// decode gives null after it has reported bad input; the tool then ends with status 1.
	if ( bytes == null )
	{
	    System.exit(1);
	}

	return new String(bytes);
    }


    public static void main(String[] args)
    {
	
	if ( args.length != 2 )
	{
	    System.out.println("usage:  java Base64 <-d|-e> <string>");
	    System.exit(1);
	}

	String flag = args[0];
	String str = args[args.length-1];

	if ( flag.equals("-d") )
	{
		System.out.println("Enc Str::"+str+"::");
		System.out.println("Dec Str::"+getDecodedString(str)+"::");
	}
	else if ( flag.equals("-e") )
	{
		System.out.println("Str::"+str+"::");
		System.out.println("Enc Str::"+getEncodedString(str)+"::");
	}
	else
	{
	    System.out.println("usage:  java Base64 <-d|-e> <string>");
	    System.exit(1);
	}
    }
}
