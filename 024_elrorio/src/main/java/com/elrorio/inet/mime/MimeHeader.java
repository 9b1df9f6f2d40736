package com.elrorio.inet.mime;

import com.elrorio.inet.AddressListParser;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader
implements MimeConstants, Serializable {
	private static final byte[] SEMICOLON_BYTES = new byte[]{SEMICOLON};
	
    protected String name, value;
	private Vector parameters = null;
	private boolean foldingEnabled = true;
	private boolean folded = false;
	private static final String[] strings = {
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
		xorDecode(toXorChars("")), 
	};
    
    public MimeHeader() 
    throws MimeException {
        this("","");
    }
    
    public MimeHeader(String name, String value)
    throws MimeException {
        this(name,value,strings[0]);
    }
    
	public MimeHeader(String name, String value, String charset)
	throws MimeException {
		this.name = name;
		this.value = value;
		parameters = new Vector();
		try {
		    this.value = buildValue(name,value,charset);
		}
		catch (UnsupportedEncodingException e1) {
		    throw new MimeException(strings[1]+charset);
		}
	}
	
	public MimeHeader(byte[] bytes) 
	throws MimeException {
	    this();
        parse(bytes);
	}
	
	private String buildValue(String name, String value, String charset) throws UnsupportedEncodingException {
	    if (name.equalsIgnoreCase(strings[14]) || 
			name.equalsIgnoreCase(strings[11]) ||
			name.equalsIgnoreCase(strings[12])) {
			return value;
		}
		else if (name.equalsIgnoreCase(strings[10]) || 
		            name.equalsIgnoreCase(strings[9]) ||
					name.equalsIgnoreCase(strings[6]) ||
					name.equalsIgnoreCase(strings[7])
				) {
			Enumeration addressElements = new AddressListParser(value).getElements();
			StringBuffer buffer = new StringBuffer();
			int i = 0;
			while (addressElements.hasMoreElements()) {
				i++;
				EmailAddress address = (EmailAddress)addressElements.nextElement();
				String addrName = address.getName();
				String addr = address.getEmail();
				if (i != 1) {
					buffer.append(strings[13]);
				}
				if (addrName == null || addrName.trim().length() == 0) { //no name-address
					buffer.append(addr);
				}
				else { //name-address
					StringBuffer tmp = new StringBuffer();
					addrName = addrName.trim();
					addr = addr.trim();
					if (addrName.startsWith("") && addrName.endsWith("")) {
						tmp.append("");
						tmp.append(encodeValue(addrName.substring(1,addrName.length()-1),charset,0));
						tmp.append("");
					}
					else {
						tmp.append(encodeValue(addrName,charset,0));
					}
					tmp.append(strings[8] + addr + "");
					buffer.append(tmp.toString());
				}
			}
			return buffer.toString();
		}
		// other headers are encoded with an offset for the "name: " prefix
		return encodeValue(value, charset, name.length() + 2);
	}
	
	private String encodeValue(String value, String charset, int offset)
	throws UnsupportedEncodingException {
		if(value == null) value = "";
		return MimeEncoding.encode(value, charset, offset);
	}
	
	protected void parse(byte[] bytes)
	throws MimeException {
	    parseBuffer(new ByteBuffer(bytes));
	}
	
	protected void parseBuffer(ByteBuffer buffer)
	throws MimeException {
	    buffer = new ByteBuffer(unfoldLines(buffer.toString()).getBytes());
	    try {
	        int separatorIndex = buffer.indexOf(COLON);
	        ByteBuffer nameBuffer = buffer.getBuffer(0,separatorIndex);
	        ByteBuffer valueBuffer = buffer.getBuffer(separatorIndex + 1);
	        if (valueBuffer.startsWith(" ",strings[18])) {
	            valueBuffer = valueBuffer.getBuffer(1);
	        }
	        name = nameBuffer.toString(strings[18]);
	        if (name.toLowerCase().startsWith(strings[19]) ||
		    name.toLowerCase().startsWith(strings[15])) {
		        ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(valueBuffer, SEMICOLON_BYTES);
		        value = tokenizer.nextToken().toString(strings[18]);
		        while (tokenizer.hasMoreElements()) {
		            ByteBuffer parameterApart = tokenizer.nextToken();
		            if (parameterApart.toString().trim().length() == 0) {
		                break;
		            }
                    MimeParameter mimeParameter = new MimeParameter();
                    mimeParameter.parseBuffer(parameterApart);
                    addParameter(mimeParameter);
		        }
	        }
	        else {
	            value = valueBuffer.toString(strings[18]);
	        }
	    }
	    catch (UnsupportedEncodingException e1) {
	        throw new MimeException(strings[17]);
	    }
	    catch (Exception e1) {
	        throw new MimeException(strings[16]+e1,e1);
	    }
	}
	
	public String getName() {
	    return name;
	}
	
	public String getQuotedValue() {
	    return MimePart.removeChar(getValue(),'"');
	}
	
	public String getValue () {
	    if (name.toLowerCase().equals(strings[19]) ||
		    name.toLowerCase().equals(strings[15])) {
	        return value;
	    }
	    if (value.indexOf(strings[20]) == -1) {
	        return value;
	    }
	    return MimeEncoding.decode(value);
	}
	
	public void setName(String name) {
	    this.name = name;
	}
	
	public void setValue(String value) {
	    this.value = value;
	}
	
	public void addParameter(MimeParameter mimeParameter){
	    int repeatedIndex = -1;
	    for (int i = 0; i < parameters.size(); i++) {
	        MimeParameter currentParameter = (MimeParameter)parameters.elementAt(i);
	        if (currentParameter.name.toLowerCase().equals(mimeParameter.name.toLowerCase())) {
	            repeatedIndex = i;
	        }
	    }
	    if (repeatedIndex != -1) {
	        parameters.set(repeatedIndex, mimeParameter);
	    }
	    else parameters.add(mimeParameter);
	}
	
	public void addParameter(String parameter, String parameterValue)
	throws MimeException {
	    addParameter(new MimeParameter(parameter, parameterValue));
	}
    
    public void removeParameter(int index) {
        parameters.removeElementAt(index);
    }
	
	public MimeParameter getParameter(String parameter) {
		for (int i = 0; i < parameters.size(); i++) {
		    MimeParameter currentParameter = (MimeParameter)parameters.elementAt(i);
		    if (currentParameter.name.toLowerCase().equals(parameter.toLowerCase())) {
				return currentParameter;
			}
		}
		return null;
	}
	
	public Enumeration getParameters() {
		return parameters.elements();
	}
	
	public String toString() {
	    StringBuffer buffer = new StringBuffer(name);
        buffer.append(strings[5]);
        buffer.append(value);
        for (int i = 0; i < parameters.size(); i++) {
	        MimeParameter mimeParameter = (MimeParameter)parameters.elementAt(i);
	        buffer.append(strings[4]);
	        buffer.append(mimeParameter.toString());
	    }
	    return foldLines(buffer.toString());
	}
	
	protected String foldLines(String text) {
	    if (!foldingEnabled) {
	        return text;
	    }
	    int maxlen = 75;
	    if (text.length() <= maxlen || folded) {
	        return text;
	    }
	    StringBuffer buffer = new StringBuffer();
	    String temp = text;
		String value = null;
	    int lineCount = 0;
	    int index = 0;
	    index = temp.indexOf("") + 1;
	    value = temp.substring(0,index);
	    temp = temp.substring(index);
	    buffer.append(value);
	    while(true) {
		    index = temp.lastIndexOf(" ",maxlen);
		    if (index <= 0) {
			    // no space to break at: cut the rest into fixed-width chunks
			    try {
			        while (true) {
					    index = lineCount == 0 ? (maxlen-value.length()) : maxlen;
						value = temp.substring(0,index);
					    temp = temp.substring(index);
						if (lineCount == 0) {
							lineCount++;
							buffer.append(value);
				    	}
					    else {
							buffer.append(" " + value);
						}
						if (temp.length() > maxlen) {
				            buffer.append(strings[2]);
				        }
				        else {
				            buffer.append(strings[3]+temp);
							break;
				        }
			        }
			        break;
				}
				catch (IndexOutOfBoundsException e1) {
				    buffer.append(temp+strings[2]);
				    break;
				}
		    }
		    value = temp.substring(0,index);
			temp = temp.substring(index);
			if (lineCount == 0) {
				lineCount++;
				buffer.append(value);
			}
			else {
				buffer.append(" " + value);
			}
			if (temp.length() > maxlen) {
			    buffer.append(strings[2]);
			}
			else {
			    buffer.append(strings[3]+temp);
				break;
			}
		}
		folded = true;
		return buffer.toString();
	}
	
	protected String unfoldLines(String text) {
	    StringBuffer buffer = new StringBuffer();
	    StringTokenizer tokenizer = new StringTokenizer(text, strings[2]);
	    for (boolean first = true; tokenizer.hasMoreElements(); first = false) {
	        String temp = ((String)tokenizer.nextElement()).trim();
	        if (first) {
	            buffer.append(temp);
	        }
	        else {
	            buffer.append(" " + temp);
	        }
	    }
	    return buffer.toString();
	}

	public boolean isFoldingEnabled() {
		return this.foldingEnabled;
	}

	public void setFoldingEnabled(boolean val) {
		this.foldingEnabled = val;
	}

	public boolean hasName() {
		return this.name != null && this.name.trim().length() > 0;
	}
	
	private static char[] toXorChars(String xorStr) {
		char[] chars = xorStr.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'H';
		}
		return chars;
	}
	
	// decodes an entry of the string table with a repeating five-char XOR key
	private static String xorDecode(char[] xorChars) {
		int i = 0, len = xorChars.length;
		for (; i < len; i++) {
			switch (i % 5) {
				case 0:
					xorChars[i] ^= '>';
					break;
				case 1:
					xorChars[i] ^= '\u0014';
					break;
				case 2:
					xorChars[i] ^= 'J';
					break;
				case 3:
					xorChars[i] ^= '\'';
					break;
				default:
					xorChars[i] ^= 'H';
			}
		} 
		return new String(xorChars).intern();
	}
}
