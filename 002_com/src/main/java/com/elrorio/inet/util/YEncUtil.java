package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * Utilità statiche implementate nella formulazione della codifiche e decodifiche
 * delle funzionalità previste da YEnc.
 * Static Utility methods implemented in the formulation of YEnc code and decodes.
 */
class YEncUtil
{
	public static final int LINE_SIZE = 128;
	
	/*
	 *  Utility Methods
	 */
	public static boolean YMustEscape(char c)
	{//I seguenti caratteri devono essere sempre evitati
	 //(0h,0Dh,0Ah,3Dh)
	 if( c == 0x00 ||  c == 0x0D || c == 0x0A || c == 0x3D )
	 {	return true;  }
	 
	 //Il carattere NON deve essere evitato
	 else
	 {	return false;	}
	} 

	public static boolean YEscapeIfFirst(char c)
	{//I seguenti caratteri hanno bisogno
	 //di essere evitati se questo è il primo carattere nella riga.  
	 //(20h, 09h, 2Eh)
	 if( c == 0x20 || c == 0x09 || c == 0x2E  )
	 {	return true;  }
	 
	 //Il carattere NON deve essere evitato
	 else
	 { 	return false;	}
	 }  
	
	public static boolean YEscapeIfLast(char c)
	{//I seguenti caratteri hanno bisogno
	 //di essere evitati se questo è l'ultimo carattere nella riga.
	 //(20h, 09h)
	 if( c == 0x20 || c == 0x09  )
	 {	return true;  }
	 
	 //Il carattere NON deve essere evitato
	 else
	 {	return false;	}
	}	
	
	/**
	 * Adds 64 mod 256. For example, '=' (61) becomes 125 ('}').
	 */
	public static final char YEscape(char c )
	{ return (char)((c+64) & 0xff); }
	
	/**
	 * index is the column already written, so index+1 >= length means the last column.
	 */
	public static boolean YShouldEscape(char c, int index, int length) {
		return (YMustEscape(c) || 
				(index == 0 && YEscapeIfFirst(c)) || 
				(index+1 >= length && YEscapeIfLast(c))); 
	}
	
	public static Long strToLong(String s, String name) throws Exception {
		return strToLong(s, 10, name);
	}
	
	public static Long strToLong(String s, int radix, String name) throws Exception {
		Long ret = null;
		try {
			ret  = Long.valueOf(s,radix);
		} catch(NumberFormatException nfe) {
			throw new Exception(new StringBuffer("value=")
			.append(s.toLowerCase()).append(" supplied ")
			.append("for ").append(name).append(" is not a number").toString()               
		); 
		}
		return ret;
	}
	
	/**
	 * Always decimal.
	 */
	public static Integer strToInt(String s, String name) throws Exception {
		Integer ret = null;
		try {
			ret  = Integer.valueOf(s);
		} catch(NumberFormatException nfe) {
			throw new Exception(new StringBuffer("value supplied for ")
			.append(name).append(" is not a number").toString()               
		); 
		}
		return ret;		
	}	
	
	public static boolean isYEncElement(char[] line) {
		// The line must hold at least two chars, or this throws ArrayIndexOutOfBoundsException.
		if( (line[0] == '=') && 
			(line[1] == 'y')) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isHeader(char[] line) {
	    String str;
        StringTokenizer st = new StringTokenizer(
    		new String(line)," \t");

        // A line that is only "=ybegin" is not a header and may be treated as body data.
        if(st.countTokens() < 2 )
        {	return false;  }

        str = st.nextToken();
        // The match is exact and case-sensitive. The same applies in isTrailer and isPart.
        if( !str.equals("=ybegin") )
        {
    		return false;
        } else {
        	return true;
        }	
	}
	
	public static boolean isTrailer(char[] line) {
	    String str;
        StringTokenizer st = new StringTokenizer(
    		new String(line)," \t");

        if(st.countTokens() < 2 )
        {	return false;  }

        str = st.nextToken();
        if( !str.equals("=yend") )
        {
    		return false;
        } else {
        	return true;
        }	
	}	
	
	public static boolean isPart(char[] line) {
	    String str;
        StringTokenizer st = new StringTokenizer(
    		new String(line)," \t");

        if(st.countTokens() < 2 )
        {	return false;  }

        str = st.nextToken();
        if( !str.equals("=ypart") )
        {
    		return false;
        } else {
        	return true;
        }			
	}
	
	public static NVPair getProperty(String s)
	{
		int pos;
		String value;
		String name;
		
		//Make sure there is a name value pair
		pos = s.indexOf("=");
		if(pos == -1)
		{  return null;  }
	
		//Create the name value pair
		value = s.substring(pos + 1);
		name = s.substring(0,pos);
		return new NVPair(name,value.trim());
	}
	
	/**
	 * Adds 42 mod 256. For example, 214 becomes 0. YDecode maps 0 back to 214.
	 */
	public static char YEncode(char c )
	{ return (char)((c+42) & 0xff); }
	
	public static char YDecode(char c )
	{ return (char)((c-42) & 0xff); } 
	
	
}
