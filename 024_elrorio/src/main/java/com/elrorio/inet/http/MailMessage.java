package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class MailMessage
  extends MimeMessage
  implements Serializable
{
  private int code;
  private String reason;
  private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  public MailMessage(byte[] data)
    throws MimeException
  {
    super(data);
  }
  
  public int getCode()
  {
    return this.code;
  }
  
  protected void setCode(int code)
  {
    this.code = code;
  }
  
  public String getReason()
  {
    return this.reason;
  }
  
  protected void setReason(String reason)
  {
    this.reason = reason;
  }
  
  public int getNumericHeader()
  {
    int i = -1;
    MimeHeader header = getHeader(strings[0]);
    if (header != null) {
      i = Integer.parseInt(header.getValue());
    }
    return i;
  }
  
  @Override
  public String getMimeType()
  {
    String str = null;
    MimeHeader header = getHeader(strings[6]);
    if (header != null) {
      str = header.getValue();
    }
    return str;
  }
  
  public Date getModifiedDate()
  {
    MimeHeader header = getHeader(strings[1]);
    if (header == null) {
      return null;
    }
    return new Date(parseDate(header.getValue()));
  }
  
  public Date getCreatedDate()
  {
    MimeHeader header = getHeader(strings[2]);
    if (header == null) {
      return null;
    }
    return new Date(parseDate(header.getValue()));
  }
  
  public Date getExpiryDate()
  {
    MimeHeader header = getHeader(strings[5]);
    if (header == null) {
      return null;
    }
    return new Date(parseDate(header.getValue()));
  }
  
  // Returns -1 when the value cannot be parsed
  private long parseDate(String value)
  {
    try
    {
      return new SimpleDateFormat(strings[3]).parse(value).getTime();
    }
    catch (Throwable throwable)
    {
      return -1L;
    }
  }
  
  public Enumeration randomSuffix()
    throws MimeException
  {
    boolean verbose = HttpRequest.verbose;
    Vector cookies = new Vector();
    for (int i = 0; i < this.headers.size(); i++)
    {
      MimeHeader header = (MimeHeader)this.headers.elementAt(i);
      header.setWrapping(false);
      if (header.getName().equalsIgnoreCase(strings[4]))
      {
        Cookie2 cookie = new Cookie2();
        cookie.parse(header.toString().getBytes());
        cookies.addElement(cookie);
      }
      if (verbose) {
        break;
      }
    }
    return cookies.elements();
  }
  
  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x6A));
    }
    return chars;
  }
  
  private static String decode(char[] chars)
  {
    int length = chars.length;
    char[] result = chars;
    for (int j = 0; (length = length) > j; j++)
    {
      char[] target = result;
      int index = j;
      char ch = target[index];
      int k;
      switch (j % 5)
      {
      case 0: 
        k = 19;
        break;
      case 1: 
        k = 87;
        break;
      case 2: 
        k = 32;
        break;
      case 3: 
        k = 62;
        break;
      default: 
        k = 106;
      }
      target[index] = ((char)(ch ^ k));
    }
    return new String(result).intern();
  }
}
