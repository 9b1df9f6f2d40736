/*
 * Parses a cookie header value into a name, a value and attributes, which are kept in private
 * fields and exposed only through getters. parseBytes wraps the bytes in a ByteBuffer for
 * parseBuffer, which unfolds continued lines, lets MimeHeaders parse the result, then splits the
 * quoted value into segments. Each segment goes to parseHeaderLine: the first segment sets the
 * cookie's own name and value, and later segments become attributes through applyAttribute or set
 * the secure flag. The fields are written only during parsing, so before that the getters return
 * null or false.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeaders;
import com.elrorio.util.ByteBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A cookie sent by a Web server to an HTTP client. This class inherits from
 * {@link MimeHeaders} and parses the cookie's name, value and attributes
 * from the header value.
 */
public class Cookie2 extends MimeHeaders
{

  private String name2;
  private String value2;
  private String domain;
  private boolean secure;
  private String path;
  private Date expiryDate;
  private String comment;

  /**
   * Held per instance because applyAttribute replaces it with the fallback pattern when a parse
   * fails, so later expiry parses on the same cookie start with that pattern.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat(encodedStrings[8]);

  private static final String encodedStrings[] = {
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars(""))
  };

  /**
   * Constructs a new cookie.
   *
   * @throws MimeException if problems occur constructing the cookie.
   */
  public Cookie2() throws MimeException
  {
    super("", "", encodedStrings[7]);
    setWrapEnabled(false);
  }

  /**
   * @return Returns the name of this cookie.
   */
  public String getName2()
  {
    return name2;
  }

  /**
   * @return Returns the value of this cookie.
   */
  public String getValue2()
  {
    return value2;
  }

  /**
   * @return Returns the domain of the cookie.
   */
  public String getDomain()
  {
    return domain;
  }

  /**
   * @return Returns the comment of the cookie.
   */
  public String getComment()
  {
    return comment;
  }

  /**
   * @return Returns the expiry date of the cookie.
   */
  public Date getExpiryDate()
  {
    return expiryDate;
  }

  /**
   * @return Returns the path of the cookie.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * @return Returns if this cookie is secure.
   */
  public boolean isSecure()
  {
    return secure;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void parseBytes(byte[] data) throws MimeException
  {
    parseBuffer(new ByteBuffer(data));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void parseBuffer(ByteBuffer buffer) throws MimeException
  {
    boolean eHttpException = HttpException.bitFlag;
    // Unfolding before the superclass parses means continuation lines reach the tokenizer below as
    // part of one value.
    super.parseBuffer(new ByteBuffer(unfoldLines(buffer.toString()).getBytes()));

    String cookieString = getQuotedValue();
    StringTokenizer strtok = new StringTokenizer(cookieString, "");
    String headerLine;
    // Only the first segment names the cookie; every later segment is treated as an attribute or
    // keyword.
    boolean firstLine = true;
    while (strtok.hasMoreTokens())
    {
      headerLine = strtok.nextToken();
      parseHeaderLine(headerLine, firstLine);
      firstLine = false;
      if (eHttpException) break;
    }
  }

  /**
   * Chooses a case by token count: two tokens are a name and a value, one token is a keyword, and
   * anything else takes the first token as the name and the rest of the line as the value. When
   * HttpException.bitFlag is false, each case returns once it has been handled.
   */
  private void parseHeaderLine(String headerLine, boolean firstLine)
  {
    boolean eHttpException = HttpException.bitFlag;
    StringTokenizer strtok = new StringTokenizer(headerLine, "");
    String name;
    String value;

    // Two tokens: name and value; the first line holds the cookie itself
    if (strtok.countTokens() == 2)
    {
      name = strtok.nextToken().trim();
      value = strtok.nextToken().trim();
      if (firstLine)
      {
        setName2(name);
        setValue2(value);
        if (eHttpException) applyAttribute(name, value);
      }
      else
        applyAttribute(name, value);
      if (!eHttpException) return;
    }
    // One token: a keyword
    if (strtok.countTokens() == 1)
    {
      name = strtok.nextToken().trim();
      if (firstLine)
      {
        setName2(name);
        setValue2("");
        if (!eHttpException) return;
      }
      // A bare keyword on a later segment can only set the secure flag; on the first segment it
      // becomes the cookie name with an empty value.
      if (name.equalsIgnoreCase(encodedStrings[0])) setSecure(true);
      if (!eHttpException) return;
    }

    // Otherwise the value is the rest of the line
    name = strtok.nextToken();
    String value2;
    try
    {
      // Taking the substring after the first delimiter keeps any later delimiters inside the
      // value. If the substring fails, the exception is swallowed and the fields stay unchanged.
      value2 = headerLine.substring(headerLine.indexOf("") + 1);
      if (firstLine)
      {
        setName2(name);
        setValue2(value2);
        if (!eHttpException) return;
      }
      applyAttribute(name, value2);
    }
    catch (IndexOutOfBoundsException iEx)
    {
    }
  }

  /**
   * Names are matched case-insensitively against the keys, and a name that matches none of them is
   * ignored.
   */
  private void applyAttribute(String name, String value)
  {
    boolean eHttpException = HttpException.bitFlag;
    if (name.equalsIgnoreCase(encodedStrings[3]))
    {
      setDomain(value);
      if (!eHttpException) return;
    }
    if (name.equalsIgnoreCase(encodedStrings[4]))
    {
      setPath(value);
      if (!eHttpException) return;
    }
    if (name.equalsIgnoreCase(encodedStrings[5]))
    {
      setComment(value);
      if (!eHttpException) return;
    }
    if (name.equalsIgnoreCase(encodedStrings[2]))
    {
      try
      {
        // The time zone is set before parsing so the date is read in that zone. If both patterns
        // fail, a stack trace is printed and expiryDate keeps its earlier value, which is null if
        // it was never set.
        dateFormat.setTimeZone(TimeZone.getTimeZone(encodedStrings[6]));
        setExpiryDate(dateFormat.parse(value));
      }
      catch (Exception ex)
      {
        try
        {
          dateFormat = new SimpleDateFormat(encodedStrings[1]);
          dateFormat.setTimeZone(TimeZone.getTimeZone(encodedStrings[6]));
          setExpiryDate(dateFormat.parse(value));
        }
        catch (Exception ex2)
        {
          ex2.printStackTrace();
        }
      }
    }
  }

  private void setSecure(boolean secure)
  {
    this.secure = secure;
  }

  private void setDomain(String domain)
  {
    this.domain = domain;
  }

  private void setPath(String path)
  {
    this.path = path;
  }

  private void setComment(String comment)
  {
    this.comment = comment;
  }

  private void setExpiryDate(Date expiryDate)
  {
    this.expiryDate = expiryDate;
  }

  private void setName2(String name2)
  {
    this.name2 = name2;
  }

  private void setValue2(String value2)
  {
    this.value2 = value2;
  }

  /**
   * For a single-character string, XORs that character with 35 before decodeLiteral applies its
   * own key.
   */
  private static char[] toKeyedChars(String str)
  {
    char[] arr = str.toCharArray();
    if ((arr.length < 2)) arr[0] = (char) (arr[0] ^ 35);
    return arr;
  }

  /**
   * XORs each character with one of five keys chosen by its position modulo 5; for example, index
   * 7 gives 7 % 5 = 2 and is XORed with 3. The result is interned.
   */
  private static String decodeLiteral(char[] arr)
  {
    for (int i = 0, m = arr.length; m > i; i++)
    {
      switch (i % 5)
      {
        case 0:
          arr[i] = ((char) (arr[i] ^ 31));
          break;
        case 1:
          arr[i] = ((char) (arr[i] ^ 102));
          break;
        case 2:
          arr[i] = ((char) (arr[i] ^ 3));
          break;
        case 3:
          arr[i] = ((char) (arr[i] ^ 124));
          break;
        default:
          arr[i] = ((char) (arr[i] ^ 35));
          break;
      }
    }
    return new String(arr).intern();
  }
}
