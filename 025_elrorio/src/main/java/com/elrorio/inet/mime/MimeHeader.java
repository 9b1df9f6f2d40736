package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteArray;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements Serializable
{
  protected String name;
  protected String value;
  private Vector attributes;
  private boolean folding;
  private boolean folded;
  private static final String[] strings;
  private static final byte[] separator;
  
  public MimeHeader()
    throws MimeException
  {
    this("", "", strings[21]);
  }
  
  public MimeHeader(String name, String value) throws MimeException {
    this(name, value, strings[6]);
  }
  
  public MimeHeader(String name, String value, String charset) throws MimeException {
    attributes = null;
    folding = true;
    folded = false;
    this.name = name;
    this.value = value;
    attributes = new Vector();
    try
    {
      this.value = encodeValue(name, value, charset);
    } catch (UnsupportedEncodingException e) {
      throw new MimeException(strings[10] + charset);
    }
  }
  
  public MimeHeader(byte[] data)
    throws MimeException
  {
    this();
    parse(data);
  }
  
  private String encodeValue(String headerName, String headerValue, String charset)
    throws UnsupportedEncodingException
  {
    String marker = MimeMessage.getMarker();
    if ((headerName.equalsIgnoreCase(strings[0])) || (headerName.equalsIgnoreCase(strings[9])) || (headerName.equalsIgnoreCase(strings[7])))
    {
      return headerValue;
    }
    if ((!headerName.equalsIgnoreCase(strings[19])) && (!headerName.equalsIgnoreCase(strings[15])) && (!headerName.equalsIgnoreCase(strings[18])) && (!headerName.equalsIgnoreCase(strings[17])))
    {
      return encodeWord(headerValue, charset, headerName.length() + 2);
    }
    // address headers: only the display names get encoded
    EmailAddressList addressList = new EmailAddressList(headerValue);
    Enumeration addresses = addressList.getEmailAddresses();
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    while (addresses.hasMoreElements()) {
      i++;
      EmailAddress address = (EmailAddress)addresses.nextElement();
      String personal = address.getName();
      String email = address.getEmail();
      if (marker == null) {
        return email;
      }
      if (i != 1) {
        buffer.append(strings[22]);
      }
      if ((personal == null) || (personal.trim().length() == 0)) {
        buffer.append(email);
      } else {
        StringBuffer part = new StringBuffer();
        String trimmedName = personal.trim();
        String trimmedEmail = email.trim();
        if ((trimmedName.startsWith("")) && (trimmedName.endsWith(""))) {
          part.append("");
          part.append(encodeWord(trimmedName.substring(1, trimmedName.length() - 1), charset, 0));
          part.append("");
        }
        else
        {
          part.append(encodeWord(trimmedName, charset, 0));
        }
        part.append(strings[11] + trimmedEmail + "");
        buffer.append(part.toString());
      }
    }
    return buffer.toString();
  }
  
  private String encodeWord(String text, String charset, int offset)
    throws UnsupportedEncodingException
  {
    if (text == null) {
      text = "";
    }
    return RFC2047Encoder.encode(text, charset, offset);
  }
  
  protected void parse(byte[] data) throws MimeException {
    parse(new ByteArray(data));
  }
  
  protected void parse(ByteArray bytes) throws MimeException
  {
    String marker = MimeMessage.getMarker();
    bytes = new ByteArray(unfold(bytes.toString()).getBytes(StandardCharsets.US_ASCII));
    try
    {
      int i = bytes.indexOf((byte) ':');
      ByteArray nameBytes = bytes.subArray(0, i);
      ByteArray valueBytes = bytes.subArray(i + 1);
      if (valueBytes.startsWith(" ", StandardCharsets.US_ASCII)) {
        valueBytes = valueBytes.subArray(1);
      }
      name = nameBytes.toString(StandardCharsets.US_ASCII);
      parsing:
      {
        if ((name.toLowerCase().startsWith(strings[24])) || (name.toLowerCase().startsWith(strings[2])))
        {
          ByteTokenizer tokenizer = new ByteTokenizer(valueBytes, separator);
          value = tokenizer.nextToken().toString(StandardCharsets.US_ASCII);
          while (tokenizer.hasMoreElements()) {
            ByteArray token = tokenizer.nextToken();
            // parameters end at the first empty one
            if ((marker == null) || (token.toString().trim().length() == 0)) {
              break parsing;
            }
            MimeHeaderAttr attr = new MimeHeaderAttr();
            attr.parse(token);
            addAttribute(attr);
          }
          if (marker != null) {
            break parsing;
          }
        }
        value = valueBytes.toString(StandardCharsets.US_ASCII);
      }
    } catch (UnsupportedEncodingException e) { throw new MimeException(strings[23]);
    } catch (Exception e) { throw new MimeException(strings[16] + e, e);
    }
    if (Parameters.getMarker() != null) {
      MimeMessage.setMarker("");
    }
  }
  
  public String getName() {
    return name;
  }
  
  public String getValue() {
    return MimeMessage.removeChar(getValueString(), '"');
  }
  
  public String getValueString()
  {
    if ((name.toLowerCase().equals(strings[5])) || 
      (name.toLowerCase().equals(strings[13]))) {
      return value;
    }
    if (!value.contains(strings[1]))
      return value;
    return RFC2047Encoder.getDecodedValue(value);
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
  
  public void addAttribute(MimeHeaderAttr attr)
  {
    int i = -1;
    String marker = MimeMessage.getMarker();
    int result = -1;
    for (int j = 0; j < attributes.size(); j++) {
      MimeHeaderAttr existing = (MimeHeaderAttr)attributes.elementAt(j);
      
      boolean flag = existing.name.toLowerCase().equals(attr.name.toLowerCase());
      
      if (marker == null) {
        result = flag ? 1 : 0;
        break;
      }
      if (flag) {
        i = j;
      }
    }
    if (marker != null) {
      result = i;
    }
    if (result != -1) {
      attributes.set(i, attr);
      if (marker != null) {
        return;
      }
    }
    attributes.add(attr);
  }
  
  public void addAttribute(String name, String value) throws MimeException {
    MimeHeaderAttr attr = new MimeHeaderAttr(name, value);
    addAttribute(attr);
  }
  
  public void removeAttribute(int i) {
    attributes.removeElementAt(i);
  }
  
  public MimeHeaderAttr getAttribute(String attributeName) {
    String marker = MimeMessage.getMarker();
    for (int i = 0; i < attributes.size(); i++) {
      MimeHeaderAttr attr = 
        (MimeHeaderAttr)attributes.elementAt(i);
      
      if (attr.name.toLowerCase().equals(attributeName.toLowerCase()))
        return attr;
      if (marker == null) {
        break;
      }
    }
    return null;
  }
  
  public Enumeration getAttributes() {
    return attributes.elements();
  }
  
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer(name);
    buffer.append(strings[4]);
    String marker = MimeMessage.getMarker();
    buffer.append(value);
    for (int i = 0; 
        i < attributes.size(); i++) {
      buffer.append(strings[8]);
      if (marker == null) {
        break;
      }
      MimeHeaderAttr attr = (MimeHeaderAttr)attributes.elementAt(i);
      buffer.append(attr.toString());
    }
    return fold(buffer.toString());
  }
  
  protected String fold(String header)
  {
    String marker = MimeMessage.getMarker();
    if (!folding) { return header;
    }
    int maxLength = 75;
    if (header.length() <= maxLength) {
      return header;
    }
    if (folded) { return header;
    }
    StringBuffer buffer = new StringBuffer();
    int pieces = 0;
    int start = header.indexOf("") + 1;
    String piece = header.substring(0, start);
    String rest = header.substring(start);
    buffer.append(piece);
    for (;;) {
      int j = rest.lastIndexOf(" ", maxLength);
      if (j > 0) {
        piece = rest.substring(0, j);
        rest = rest.substring(j);
      } else if (marker != null) {
        // no space to break at: cut the rest into fixed-width pieces
        try {
          for (;;) {
            int width = pieces == 0 ? maxLength - piece.length() : maxLength;
            piece = rest.substring(0, width);
            rest = rest.substring(width);
            if (pieces == 0) {
              pieces++;
              buffer.append(piece);
            } else {
              buffer.append(" " + piece);
            }
            if (rest.length() <= maxLength) {
              break;
            }
            buffer.append(strings[3]);
          }
          buffer.append(strings[12] + rest);
        } catch (IndexOutOfBoundsException e) {
          buffer.append(rest + strings[3]);
        }
        break;
      }
      
      boolean firstPiece = pieces == 0;
      if (firstPiece) {
        pieces++;
        buffer.append(piece);
      }
      if (!firstPiece || marker == null) {
        buffer.append(" " + piece);
      }
      
      if (rest.length() > maxLength) {
        buffer.append(strings[3]);
        if (marker != null) {
          continue;
        }
      }
      buffer.append(strings[14] + rest);
      break;
    }
    folded = true;
    
    return buffer.toString();
  }
  
  protected String unfold(String header) {
    StringBuffer buffer = new StringBuffer();
    String marker = MimeMessage.getMarker();
    
    boolean flag = true;
    StringTokenizer tokenizer = new StringTokenizer(header, strings[20]);
    while (tokenizer.hasMoreElements()) {
      String line = ((String)tokenizer.nextElement()).trim();
      if (marker == null) {
        return line;
      }
      if (flag) {
        buffer.append(line);
      } else {
        buffer.append(" " + line);
      }
      flag = false;
    }
    String result = buffer.toString();
    
    return result;
  }
  
  public boolean isFolding() {
    return folding;
  }
  
  public void setFolding(boolean flag) {
    folding = flag;
  }
  
  public boolean isValid() {
    if (name == null) return false;
    return name.trim().length() > 0;
  }
  
  static
  {
    // decodes the string table
    String[] decoded = new String[25];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    char chunkLength = '\f';
    int position = -1;
    int key = 123;
    boolean lastBlob = false;
    for (;;) {
      position++;
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7)
        {
        case 0: 
          mask = 14;
          break;
        case 1: 
          mask = 64;
          break;
        case 2: 
          mask = 122;
          break;
        case 3: 
          mask = 31;
          break;
        case 4: 
          mask = 79;
          break;
        case 5: 
          mask = 78;
          break;
        default: 
          mask = 30;
        }
        chars[index] = ((char)(chars[index] ^ (key ^ mask)));
        index++;
      } while (index < chars.length);
      decoded[(count++)] = new String(chars).intern();
      position += chunkLength;
      if (position < blobLength) {
        chunkLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      chunkLength = '3';
      position = -1;
      key = 54;
      lastBlob = true;
    }
    strings = decoded;
    separator = new byte[] { 59 };
  }
}
