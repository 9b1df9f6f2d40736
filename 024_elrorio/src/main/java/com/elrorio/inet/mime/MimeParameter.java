package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class MimeParameter
implements MimeConstants, Serializable {
    
    protected String name, value;
    private static final char[] EMPTY_CHARS = {};
	private static final String[] strings = {
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
	};
    
    public MimeParameter() {
        name = "";
        value = "";
    }
    
    public MimeParameter(String pair) 
    throws MimeException {
        this();
        parse(pair.getBytes());
    }
    
    public MimeParameter(byte[] bytes) 
    throws MimeException {
        this();
        parse(bytes);
    }
	
	public MimeParameter(String name, String value)
	throws MimeException {
	    this(name, value, strings[2]);
	}
	
	public MimeParameter(String name, String value, String charset)
	throws MimeException {
		this.name = name;
		this.value = value;
		try {
            this.value = encodeValue(value,charset);
			if (!value.startsWith("") && hasSpecialChars()) {
 	        	this.value = "" + this.value + "";
 	        }       
        }
        catch (UnsupportedEncodingException e1) {
		    throw new MimeException(strings[0]+charset);
		}
	}
	
	private String encodeValue(String value, String charset) 
	throws UnsupportedEncodingException {
		return MimeEncoding.encode(value, charset, 0);
	}
	
	protected void parse(byte[] bytes)
	throws MimeException {
	    parseBuffer(new ByteBuffer(bytes));
	}
	
	protected void parseBuffer(ByteBuffer buffer)
	throws MimeException {        	
	    try {
	        String temp = buffer.toString(strings[4]).trim();
            int index = temp.indexOf(EQUALS);
            String name = null;
            String value = null;
            if (index == -1) {
                name = temp;
            }
            else {
                name = temp.substring(0,index);
                value = temp.substring(index + 1);
            }
            this.name = name;
            this.value = value;
            if (name != null) this.name = this.name.trim();
            if (value != null) this.value = this.value.trim();                
        }
        catch (UnsupportedEncodingException e1) {
            throw new MimeException(strings[3],e1);
        }
        catch (StringIndexOutOfBoundsException e1) {
            throw new MimeException(strings[5]+buffer.toString(),e1);
        }        
	}
	
	public String getName () {
	    return name;
    }
    
    public void setName (String name) {
        this.name = name;
    }
    
    public String getQuotedValue() throws MimeException {
    	return MimePart.removeChar(getValue(),'"');
    }
    
    public String getValue()	{
        if (value.indexOf(strings[1]) != -1) {
            return MimeEncoding.decode(value);
        }
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
	
	public String toString() {
	    if (value != null) {
	        return name + "" + value;
	    }
	    return name;
	}
	
	private boolean hasSpecialChars () {
    	for (char c : value.toCharArray()) {
        	for (int i = 0; i < EMPTY_CHARS.length; i++) {
            	if (c == EMPTY_CHARS[i]) {
            		return true; 
            	}
        	} 
    	}
    	return false; 
	}
	
	private static char[] toXorChars(String xorStr) {
		char[] chars = xorStr.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '*';
		}
		return chars;
	}
	
	// decodes an entry of the string table with a repeating five-char XOR key
	private static String xorDecode(char[] xorChars) {
		int i = 0, len = xorChars.length;
		for (; i < len; i++) {
			switch (i % 5) {
				case 0:
					xorChars[i] ^= '.';
					break;
				case 1:
					xorChars[i] ^= '\u0017';
					break;
				case 2:
					xorChars[i] ^= ' ';
					break;
				case 3:
					xorChars[i] ^= 'h';
					break;
				default:
					xorChars[i] ^= '*';
			}
		} 
		return new String(xorChars).intern();
	}
}
