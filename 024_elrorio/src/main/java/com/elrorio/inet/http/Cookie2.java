package com.elrorio.inet.http;

import com.elrorio.inet.mime.HeaderField;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.ByteBuffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Model of a single Cookie 2.0 structure.
 */

public class Cookie2 extends HeaderField {

  // date patterns for parsing the expire date
  private static final String[] DATE_FORMATS =
                        new String[] {
    decrypt(toXorChars("")),
    decrypt(toXorChars(""))
  };

  // cookie properties
  private String name2;
  private String value2;
  private String path;
  private boolean secure;
  private String domain;
  private Date expires;
  private String comment;


  private static final String[] strings = new String[] {
    decrypt(toXorChars("")),  // 0
    decrypt(toXorChars("")), // 1
    decrypt(toXorChars("")), //2
    decrypt(toXorChars("")), // 3
    decrypt(toXorChars("")), //4
    decrypt(toXorChars("")), //5
    decrypt(toXorChars(""))  //6
  };

  /**
   * Constructs a <tt>Cookie2</tt>.
   */

  public Cookie2()
                 throws MimeException {

    super("", "", strings[1]);
    setWrapping(false);
  }


  /**
   * Retrieve the cookie name attribute.
   *
   * @return the cookie name attribute
   */

  public String getName2() {
    return this.name2;
  }


  /**
   * Retrieve the cookie value attribute.
   *
   * @return the cookie value attribute
   */

  public String getValue2() {
    return this.value2;
  }


  /**
   * Retrieve the cookie path attribute.
   *
   * @return the cookie path attribute
   */

  public String getPath() {
    return this.path;
  }


  /**
   * Retrieve the cookie comment attribute.
   *
   * @return the cookie comment attribute
   */

  public String getComment() {
    return this.comment;
  }


  /**
   * Retrieve the expire date time.
   *
   * @return the expire date time
   */

  public Date getExpires() {
    return this.expires;
  }


  /**
   * Retrieve the cookie domain attribute.
   *
   * @return the cookie domain attribute
   */

  public String getDomain() {
    return this.domain;
  }


  /**
   * Retrieve the cookie secure attribute.
   *
   * @return the cookie secure attribute
   */

  public boolean isSecure() {
    return this.secure;
  }


  /**
   * Parse cookie string data and creates properties
   * from it.
   *
   * @param data	Raw cookie string.
   *
   * @throws MimeException
   */

  @Override
  protected void parse(byte[] data) throws MimeException {

    parseHeader(new ByteBuffer(data));
  }


  /**
   * Parse cookie string data and creates properties
   * from it.
   *
   * @param data	Raw cookie string.
   *
   * @throws MimeException
   */

  @Override
  protected void parseHeader(ByteBuffer data)
                                      throws MimeException {
 
    // unfold lines and strip line breaks
    data = new ByteBuffer(unfoldLines(data.toString()).getBytes());

    super.parseHeader(data);

    // get cookie string
    String content = getQuotedValue();

    // tokenize it
    StringTokenizer tokenizer = new StringTokenizer(content, "");

    boolean first = true;
    while(tokenizer.hasMoreTokens()) {

      String attribute = tokenizer.nextToken();
      parseLine(attribute, first);
      first = false;

      if(HttpRequest.verbose) break;
    }
  }


  /**
   * Parses line composing the cookie. Each line is a
   * unique attribute of the C 2.0 cookie scheme. If
   * the line is not valid, the line is simply discarded
   * and is not parsed.
   */

  private void parseLine(String line, boolean first) {

    // tokenize line in order to extract name
    // and value parts only
    StringTokenizer lineTokenizer = new StringTokenizer(line, "");

    // a line made of 2 tokens holds a name and a value

    if(lineTokenizer.countTokens() == 2) {

      // tokenize line to get value
      String name = lineTokenizer.nextToken().trim();
      String value = lineTokenizer.nextToken().trim();


      // determine feature of C 2.0 name
      if(first) {

        this.name2 = name;
        this.value2 = value;

        // the first field parameter is considered
        // the Name2 and Value2 properties of the
        // cookie

        if(HttpRequest.verbose) applyAttribute(name, value);
      }
      else {
        applyAttribute(name, value);
      }

      if(!HttpRequest.verbose) return;
    }

    if(lineTokenizer.countTokens() == 1) {

      String name = lineTokenizer.nextToken().trim();
      if(first) {
        this.name2 = name;
        this.value2 = "";
        if(!HttpRequest.verbose) return;
      }


      // no value parameter, check for a flag attribute
      if(name.equalsIgnoreCase(strings[2])) {
        this.secure = true;
      }

      if(!HttpRequest.verbose) return;
    }

    // get name
    String name = lineTokenizer.nextToken();
    try {
      // get value
      String value = line.substring(line.indexOf("") + 1);

      // determine feature of C 2.0 name
      if(first) {
        this.name2 = name;
        this.value2 = value;

        // the first field parameter is considered
        // the Name2 and Value2 properties of the
        // cookie
        if(!HttpRequest.verbose) return;
      }

      // check other attribute
      applyAttribute(name, value);
    }
    catch(IndexOutOfBoundsException ex) {
    }
  }


  /**
   * Applies nested attribute to cookie.
   */

  private void applyAttribute(String name, String value) {
        if(name.equalsIgnoreCase(strings[4])) {
          this.path = value;
          if(!HttpRequest.verbose) return;
        }
        if(name.equalsIgnoreCase(strings[5])) {
          this.domain = value;
          if(!HttpRequest.verbose) return;
        }
        if(name.equalsIgnoreCase(strings[6])) {
          this.comment = value;
          if(!HttpRequest.verbose) return;
        }
        if(name.equalsIgnoreCase(strings[3])) {
          parseExpires(value);
        }
  }


  /**
   * Parses expires attribute.
   */

  private void parseExpires(String date) {

    for(int i = 0; i < DATE_FORMATS.length; i++) {

      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMATS[i]);
      dateFormat.setTimeZone(TimeZone.getTimeZone(strings[0]));

      try {
        this.expires = dateFormat.parse(date);
        return;
      }
      catch(ParseException ex) {
      }
      if(HttpRequest.verbose) return;
    }
  }




  private static char[] toXorChars(String s) {
    char result[] = s.toCharArray();

    if(result.length < 2)
      result[0] ^= 108;

    return result;
  }

  private static String decrypt(char a[]) {
    char a1[] = a;
    int i2 = a1.length;
     for(int i1 = 0; i2 > i1; i2 = a1.length) {
        int j = i1;
        char c = a1[j];
        int i;
        switch(i1 % 5) {
          default:
              i = 108;
              break;

          case 0: // '\0'
              i = 71;
              break;

          case 1: // '\001'
              i = 60;
              break;

          case 2: // '\002'
              i = 83;
              break;

          case 3: // '\003'
              i = 47;
              break;

          case 4: // '\004'
              i = 108;
              break;
        }
        a1[j] = (char)(c ^ i);
        i1++;
     }

    return new String(a1).intern();
  }



}
