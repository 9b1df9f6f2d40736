package com.elrorio.inet;

import com.elrorio.ByteSequence;
import com.elrorio.ByteTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
   Defines a message header.
*/
public class MessageHeader implements Serializable
{
  /**
   * Parameter separator byte.
   */
  private static final byte[]
    parameterSeparator = new byte[] {';'};

  protected String
    name;
  protected String
    value;
  private Vector
    parameters = null;
  private boolean
    folding = true,
    folded = false;
  private static final String[]
    strings = {decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
      decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
      decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
      decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
      decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
      decode(toXorChars(""))};


  /**
   * Constructs the <i>MessageHeader</i> instance.
   */
  public MessageHeader() throws InetException 
  {
    this("", "", strings[12]);
  }

  /**
   * Constructs the <i>MessageHeader</i> instance.
   */
  public MessageHeader(String name, String value) throws InetException
  {
    this(name, value,strings[12]);
  }

  /**
   * Constructs the <i>MessageHeader</i> instance.
   */
  public MessageHeader(String name, String value, String charset) throws InetException
  {
	this.name = name;
	this.value = value;
    
    parameters = new Vector();

    try {	    
      this.value = encodeValue(name, value, charset);
    } catch(UnsupportedEncodingException e) {
      throw new InetException(strings[9] + charset);
    }    
  }  
  
  
  
  /**
   * Constructs the <i>MessageHeader</i> instance.
   *
   * @param   data  Message data (as it occurs in a MIME message).
   *
   * @throws  InetException
   */
  public MessageHeader(byte[] data) throws InetException
  {
    this();
    parse(data);
  }


  /**
	 * Encodes the header value. Some headers keep their value as is, some have
   * each element of their token list encoded, the rest is encoded as a whole.
	 * @param name Header name.
	 * @param value Header value.
	 * @param charset Character set of value.
	 * @return Encoded value.
	 * @throws UnsupportedEncodingException Thrown when a character set is un-encodable.
	 */
	private String encodeValue(String name, String value, String charset) throws UnsupportedEncodingException {
	  if (name.equalsIgnoreCase(strings[5]) || 
      name.equalsIgnoreCase(strings[0]) || 
      name.equalsIgnoreCase(strings[6]))
	  {
		      return value;
	  }

	  else if (name.equalsIgnoreCase(strings[7]) ||
			  name.equalsIgnoreCase(strings[4]) || 
        name.equalsIgnoreCase(strings[3]) ||
			  name.equalsIgnoreCase(strings[8])) 
	  {
	    TokenListParser tlp = new TokenListParser(value);

		Enumeration e = tlp.elements();
		StringBuffer sb = new StringBuffer();
		int num = 0;

		while (e.hasMoreElements()) {
			num++;
			HeaderElement he = (HeaderElement) e.nextElement();
			String el = he.getName();
			String at = he.getValue();

			if (num !=1) {
				sb.append(strings[1]);
			}

			if (el == null || el.trim().length() == 0) {
				sb.append(at);
				continue;
			}

			StringBuffer bufLine = new StringBuffer();
			el = el.trim();
			at = at.trim();

			if(el.startsWith("") && el.endsWith("")) {
				bufLine.append("");
				bufLine.append(encodeParameter(el.substring(1, el.length() - 1), charset, 0));
				bufLine.append("");
			} else {
				bufLine.append(encodeParameter(el, charset, 0));
			}

			bufLine.append(strings[2] + at + "");
			sb.append(bufLine.toString());
		}

		return sb.toString();
	  } 
    else  {
	     return encodeParameter(value, charset, name.length() + 2);
    }
	}

	/**
	 * Encodes the parameter.
	 * @param strHeader Parameter value.
	 * @param charset Character set of the parameter.
	 * @return Encoded parameter.
	 * @throws UnsupportedEncodingException Thrown when a character set is un-encodable.
	 */
	private String encodeParameter(String strHeader, String charset,
			int startSpace) throws UnsupportedEncodingException {
		
		if (strHeader == null) {
			strHeader = "";
		}
		
		return  EncodedWordCodec.wrapText(strHeader, charset, startSpace);
	}


  /**
   * Parses a message header.
   *
   * @param   data  Message data (as it occurs in a MIME message).
   *
   * @throws  InetException
   */
  protected void parse(byte[] data) throws InetException
  {
    parse(new ByteSequence(data));
  }

  /**
   * Parses a message header.
   *
   * @param   data  Message data (as it occurs in a MIME message).
   *
   * @throws  InetException
   */
  protected void parse(ByteSequence data) throws InetException
  {
    ByteSequence
      key,
      element;

    data = new ByteSequence(unfold(data.toString()).getBytes(StandardCharsets.US_ASCII));

    try {
      int
        end = data.indexOf((byte)':'),
        start = end+1;
      
      key = data.slice(0, end);
      element = data.skip(start);

      if (element.startsWith(" ", StandardCharsets.US_ASCII)) {
        element = element.skip(1);
      }

      name = key.asString(StandardCharsets.US_ASCII);

      if(name.toLowerCase().startsWith(strings[15]) || name.toLowerCase().startsWith(strings[17])) {
        ByteTokenizer st = new ByteTokenizer(element, parameterSeparator);

        value = st.nextToken().asString(StandardCharsets.US_ASCII);
        while (st.hasMoreElements())  {
					ByteSequence param = st.nextToken();
					if (param.toString().trim().length() == 0) {
						break;
					}
					HeaderParameter par = new HeaderParameter();					
					par.parse(param);
					addParameter(par);
				}
      } else {
        value = element.asString(StandardCharsets.US_ASCII);
      }
    } catch(UnsupportedEncodingException e) {
      throw new InetException(strings[19]);
    } catch(Exception e) {
      throw new InetException(strings[18] + e, e);                
    }    
  }


  /**
   * Gets the name.
   *
   * @return  Returns the name.
   */
  public String getName()
  {
    return name;
  }


  public String getQuotedValue() {
    return MimeMessage.stripChar(getValue(), '"');
  }


  /**
   * Gets the value.
   * Note: Where the value contains encoded words, it's decoded
   * and returned.
   * @see MessageHeader#MessageHeader(String, String, String)
   *
   * @return  Returns the value or decoded value.
   */
  public String getValue()
  {
    if (name.toLowerCase().equals(strings[15]) || name.toLowerCase().equals(strings[17])) {
      return value;
    }

    return (value.contains(strings[16]))? 
      EncodedWordCodec.decodeHeader(value) : 
      value;
  }


  /**
   * Sets the name.
   *
   * @param   name  Name to set.
   */
  public void setName(String name)
  {
    this.name = name;
  }


  /**
   * Sets the value.
   *
   * @param   value Value to set.
   */
  public void setValue(String value)
  {
    this.value = value;
  }


  /**
   * Adds or replaces the specified header parameter.
   *
   * @param   name  Name of the parameter.
   * @param   value Value of the parameter.
   *
   * @throws  InetException
   */
  public void addParameter(String name, String value) throws InetException
  {
    addParameter(new HeaderParameter(name, value));
  }


  /**
   * Adds or replaces the specified header parameter.
   *
   * @param   param HeaderParameter instance.
   */
  public void addParameter(HeaderParameter param)
  {
    int
      index = -1;

    for (int i = 0; i < parameters.size(); i++) {
      if (((HeaderParameter)parameters.elementAt(i)).name.toLowerCase().equals(param.name.toLowerCase())) {
        index = i;
      }
    }
    if (index != -1) {
      parameters.set(index, param);
    } else {
      parameters.add(param);
    }
  }


  /**
   * Removes the specified parameter.
   *
   * @param   index Index of parameter to remove.
   */
  public void removeParameter(int index)
  {
    parameters.removeElementAt(index);
  }


  /**
   * Gets the specified parameter.
   *
   * @param   name  Name of parameter to get.
   *
   * @return  HeaderParameter instance.
   */
  public HeaderParameter getParameter(String name)
  {
    HeaderParameter
      hp;

    for (int i = 0; i < parameters.size(); i++) {
      hp = (HeaderParameter)parameters.elementAt(i);
      if (hp.name.toLowerCase().equals(name.toLowerCase())) return hp;
    }

    return null;
  }


  /**
   * Lists available message header parameters.
   *
   * @return  Enumeration of HeaderParameter instances.
   */
  public Enumeration getParameters()
  {
    return parameters.elements();
  }


  /**
   * Builds a string representation of this instance.
   *
   * @return String representation.
   */
  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer(name);

    buf.append(strings[13]);
    buf.append(value);
    for (int i = 0; i < parameters.size(); i++) {
      buf.append(strings[14]);
      buf.append(((HeaderParameter)parameters.elementAt(i)).toString());
    }

    return fold(buf.toString());
  }


  protected String fold(String h)
  {
    if (!folding)
    {
      return h;
    }
    int
      maxLineLength = 75;
    if (h.length() > maxLineLength &&
      !folded) {
      StringBuffer
        nw = new StringBuffer();
      String
        work = h;
      int
        i = 0;
      int i2 = 0;
      boolean first = true;
      String part = null;
      String part2 = null;

      i2 = work.indexOf("");
      i2++;
      part = work.substring(0, i2);
      part2 = work.substring(i2);
      nw.append(part);
      while (true) {
        i = part2.lastIndexOf(" ", maxLineLength);
        if (i <= 0) {
          // no space to break at: cut into pieces of fixed width
          try {
            do {
              if (first) {
                i = maxLineLength - part.length();
              } else {
                i = maxLineLength;
              }
              part = part2.substring(0, i);
              part2 = part2.substring(i);
              if (first) {
                first = false;
                nw.append(part);
              } else
                nw.append(' ' + part);
              if (part2.length() <= maxLineLength) {
                break;
              }
              nw.append(strings[11]);
            }
            while (true);
            nw.append(strings[10] + part2);
          } catch (IndexOutOfBoundsException e) {
            nw.append(part2 + strings[11]);
          }
          break;
        }

        part = part2.substring(0, i);
        part2 = part2.substring(i);
        if (first) {
          first = false;
          nw.append(part);
        } else {
          nw.append(' ' + part);
        }
        if (part2.length() > maxLineLength) {
          nw.append(strings[11]);
        }
        else {
          nw.append(strings[10] + part2);
          break;
        }
      }
      folded = true;
      return nw.toString();
    }
    return h;
  }

  protected String unfold(String u)
  {
		StringTokenizer st = new StringTokenizer(u, strings[11]);
		StringBuffer nw = new StringBuffer();
		String line;
		boolean first = true;

		while(st.hasMoreElements()) {
			line = ((String)st.nextElement()).trim();
			if (first) {
                nw.append(line);
            } else {
                nw.append(' ' + line);
            }
            first = false;
		}
		return nw.toString();        
  }


  public boolean isFolding()
  {
    return folding;
  }


  public void setFolding(boolean folding)
  {
    this.folding = folding;
  }


  public boolean hasValue()
  {
    return name != null && name.trim().length() > 0;  
  }

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xD);
    }
    return chars;
}

private static String decode(char[] chars) {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (
            i % 5 == 0 ? 0x61 :
            i % 5 == 1 ? 0x20 :
            i % 5 == 2 ? 0x1C :
            i % 5 == 3 ? 0x1D :
            0xD
            ));
    }
    return new String(chars).intern();
}
}
