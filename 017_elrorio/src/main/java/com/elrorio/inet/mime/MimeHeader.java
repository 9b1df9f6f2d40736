package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements MimeConstants, java.io.Serializable {

  protected java.lang.String name;

  protected java.lang.String value;

  private Vector attributes = null;

  private boolean folding = true;

  private static final byte[] SEPARATOR_BYTES = { 59 };

  private boolean folded = false;

  /**
   * Constructs empty MimeHeader
   * 
   * @return a new <code>MimeHeader</code> object instance
   * @throws MimeException
   *           on this exception condition
   */
  public MimeHeader() throws MimeException {
    this("", "", deobfuscate(""));
  }

  /**
   * ctor
   * 
   * @param name
   *          header name
   * @param value
   *          header value
   * @return a new <code>MimeHeader</code> object instance
   * @throws MimeException
   *           on this exception condition
   */
  public MimeHeader(java.lang.String name, java.lang.String value) throws MimeException {
    this(name, value, deobfuscate(""));

  }

  /**
   * ctor
   * 
   * @param name
   *          email header name
   * @param value
   *          email header value
   * @return a new <code>MimeHeader</code> object instance
   * @throws MimeException
   *           on this exception condition
   */
  public MimeHeader(java.lang.String name, java.lang.String value, java.lang.String charset) throws MimeException {
    this.name = name;
    this.value = value;
    this.attributes = new Vector();
    try {
      this.value = formatAddresses(name, value, charset);
    }
    catch (UnsupportedEncodingException e) {
      throw new MimeException(new StringBuffer().append(deobfuscate("")).append(charset).toString());
    }
  }

  /**
   * ctor
   * 
   * @param bytes
   *          array of bytes
   * @return a new <code>MimeHeader</code> object instance
   * @throws MimeException
   *           on this exception condition
   */
  public MimeHeader(byte[] bytes) throws MimeException {
    this();
    parse(bytes);

  }

  private java.lang.String formatAddresses(java.lang.String name, java.lang.String value, java.lang.String charset) throws UnsupportedEncodingException {
    if (name.equalsIgnoreCase(deobfuscate(""))) {
      return value;
    }
    if (name.equalsIgnoreCase(deobfuscate(""))) {
      return value;
    }
    if (name.equalsIgnoreCase(deobfuscate(""))) {
      return value;
    }
    if (!name.equalsIgnoreCase(deobfuscate("")) && !name.equalsIgnoreCase(deobfuscate(""))
        && !name.equalsIgnoreCase(deobfuscate("")) && !name.equalsIgnoreCase(deobfuscate(""))) {
      return encodeWords(value, charset, name.length() + 2);
    }

    // rebuild the address list, encoding display names
    StringTokenizer st = new StringTokenizer(value, "");
    StringBuffer addresses = new StringBuffer();
    int numberOfElements = 0;
    while (st.hasMoreElements()) {
      numberOfElements++;

      EmailAddress ea = new EmailAddress((java.lang.String) st.nextElement());
      java.lang.String name1 = ea.getName();
      java.lang.String email = ea.getEmail();

      // append separator
      if (numberOfElements != 1) {
        addresses.append(deobfuscate(""));
      }

      if (name1 == null || name1.trim().length() == 0) {
        addresses.append(email);
        continue;
      }

      StringBuffer name2Ctrl = new StringBuffer();
      java.lang.String nameTrimmed = name1.trim();
      java.lang.String emailTrimmed = email.trim();
      if (nameTrimmed.startsWith("") && nameTrimmed.endsWith("")) {
        name2Ctrl.append("");
        name2Ctrl.append(encodeWords(nameTrimmed.substring(1, nameTrimmed.length() - 1), charset, 0));
        name2Ctrl.append("");
      } else {
        name2Ctrl.append(encodeWords(nameTrimmed, charset, 0));
      }
      name2Ctrl.append(new StringBuffer().append(deobfuscate("")).append(emailTrimmed).append("").toString());

      addresses.append(name2Ctrl.toString());
    }
    return addresses.toString();
  }

  private java.lang.String encodeWords(java.lang.String nameTrimmed, java.lang.String charset, int offset) throws UnsupportedEncodingException {
    if (nameTrimmed == null) {
      nameTrimmed = "";
    }
    return RFC2047Encoder.encode(nameTrimmed, charset, offset);
  }

  private java.lang.String toTitleCase(java.lang.String toTitleCase) {
    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer(toTitleCase, "");
    while (st.hasMoreTokens()) {
      java.lang.String current = st.nextToken().toUpperCase();

      sb.append(current.substring(0, 1));
      sb.append(current.substring(1).toLowerCase());

      if (st.hasMoreTokens()) {
        sb.append("");
      }
    }

    return sb.toString();
  }

  /**
   * Parse
   * 
   * @param bytes
   *          parameter <i>bytes</i>
   * @throws MimeException
   *           on exception
   * @return void
   */
  protected void parse(final byte[] bytes) throws MimeException {

    parse(new ByteBuffer(bytes));

  }

  /**
   * Parse
   * 
   * @param buffer
   *          parameter <i>buffer</i>
   * @throws MimeException
   *           on exception
   * @return void
   */
  protected void parse(ByteBuffer buffer) throws MimeException {
    ByteBuffer name;
    ByteBuffer value;
    ByteBufferTokenizer values;
    ByteBuffer attr;

    buffer = new ByteBuffer(unfold(buffer.toString()).getBytes());

    try {
      int idx = buffer.indexOf((byte) ':');

      name = buffer.getBuffer(0, idx);
      value = buffer.getBuffer(idx + 1);
      if (value.startsWith(" ", deobfuscate(""))) {
        value = value.getBuffer(1);
      }

      this.name = name.toString(deobfuscate(""));
      if (this.name.toLowerCase().startsWith(deobfuscate("")) || this.name.toLowerCase().startsWith(deobfuscate(""))) {

        values = new ByteBufferTokenizer(value, MimeHeader.SEPARATOR_BYTES);

        this.value = values.nextBuffer().toString(deobfuscate(""));

        while (values.hasMoreElements()) {
          attr = values.nextBuffer();
          // an empty attribute ends the list
          if (attr.toString().trim().length() == 0) {
            return;
          }
          MimeHeaderAttr mha = new MimeHeaderAttr();
          mha.parse(attr);
          addAttribute(mha);
        }
      } else {
        this.value = value.toString(deobfuscate(""));
      }
    }
    catch (UnsupportedEncodingException e) {
      throw new MimeException(deobfuscate(""));
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MimeException(new StringBuffer().append(deobfuscate("")).append(e).toString(), e);
    }
  }

  /**
   * Obtains header name
   * 
   * @return java.lang.String header name
   */
  public java.lang.String getName() {
    return name;
  }

  /**
   * Obtains header value
   * 
   * @return java.lang.String header value
   */
  public java.lang.String getValue() {
    return MimeMessage.removeChar(getValueString(), '"');
  }

  /**
   * Obtains header value with encoded words decoded.
   * 
   * @return java.lang.String
   */
  public java.lang.String getValueString() {
    if (name.toLowerCase().equals(deobfuscate(""))) {
      return value;
    }
    if (name.toLowerCase().equals(deobfuscate(""))) {
      return value;
    }
    if (value.indexOf(deobfuscate("")) == -1) {
      return value;
    }
    StringBuffer sb = new StringBuffer();
    try {
      int start = 0;
      int i = -1;
      int j = -1;

      for (;;) {
        i = value.indexOf(deobfuscate(""), start);

        if (i == -1) {
          sb.append(value.substring(start));
          break;
        }
        j = value.indexOf(deobfuscate(""), i) + 2;

        try {
          while (!Character.isWhitespace(value.charAt(j))) {
            int savedIDx = j;

            j = value.indexOf(deobfuscate(""), j);
            // if no other encoded value found
            if (j == -1) {
              j = savedIDx;
              break;
            }
            j += 2;
          }
        }
        catch (IndexOutOfBoundsException e) {
          // end of value reached
        }

        if (j == -1) {
          sb.append(value.substring(start));
          break;
        }

        // append unencoded
        if (i > start) {
          java.lang.String ns = value.substring(start, i);
          if (ns.trim().length() != 0) {
            sb.append(ns);
          }
        }

        start = j;

        // append encoded
        sb.append(RFC2047Encoder.decode(value.substring(i, j)));
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return sb.toString();
  }

  /**
   * Sets header name
   * 
   * @param name
   *          header name
   */
  public void setName(java.lang.String name) {
    this.name = name;
  }

  /**
   * Sets header value
   * 
   * @param value
   *          header value
   */
  public void setValue(java.lang.String value) {
    this.value = value;
  }

  /**
   * Adds header attribute
   * 
   * @param attr
   *          header attribute
   */
  public void addAttribute(MimeHeaderAttr attr) {
    // replace existing, if any with the same name
    int rep = -1;
    for (int i = 0; i < attributes.size(); i++) {
      if (((MimeHeaderAttr) attributes.elementAt(i)).name.toLowerCase().equals(attr.name.toLowerCase())) {
        rep = i;
      }
    }

    if (rep != -1) {
      attributes.set(rep, attr);
      return;
    }

    attributes.add(attr);
  }

  /**
   * Adds header attribute.
   * 
   * @param name
   *          attribute name
   * @param value
   *          attribute value
   * @throws MimeException
   *           on this exception condition
   * @return void
   */
  public void addAttribute(java.lang.String name, java.lang.String value) throws MimeException {
    addAttribute(new MimeHeaderAttr(name, value));

  }

  /**
   * Removed attribute specified by index
   * 
   * @param idx
   *          parameter <i>idx</i>
   * @return void
   */
  public void removeAttribute(int idx) {

    attributes.removeElementAt(idx);

  }

  /**
   * Obtains attribute specified by name
   * 
   * @param name
   *          attribute name
   */
  public MimeHeaderAttr getAttribute(java.lang.String name) {

    for (int i = 0; i < attributes.size(); i++) {
      MimeHeaderAttr mha = (MimeHeaderAttr) attributes.elementAt(i);
      if (mha.name.toLowerCase().equals(name.toLowerCase())) {
        return mha;
      }
    }

    return null;
  }

  /**
   * Obtains attributes enumeration
   * 
   * @return attributes enumeration
   */
  public java.util.Enumeration getAttributes() {
    return attributes.elements();
  }

  /**
   * Convrets to string
   * 
   * @return string
   */
  public java.lang.String toString() {
    StringBuffer sb = new StringBuffer(name);

    sb.append(deobfuscate(""));
    sb.append(value);

    java.lang.String text = null;
    for (int i = 0; i < attributes.size(); i++) {

      sb.append(deobfuscate(""));

      sb.append(((MimeHeaderAttr) attributes.elementAt(i)).toString());
    }

    text = fold(sb.toString());

    return text;
  }

  /**
   * Fold
   * 
   * @param text
   *          parameter text
   * @return java.lang.String
   */
  protected java.lang.String fold(java.lang.String text) {
    if (!folding) {
      return text;
    }
    int maxLineLength = 75;
    if (text.length() > maxLineLength && !folded) {
      StringBuffer strBuffer = new StringBuffer();
      java.lang.String tempS = null;

      int first = 0;

      int iSeparator = text.indexOf("") + 1;
      java.lang.String sOrg = text.substring(0, iSeparator);

      tempS = text.substring(iSeparator);
      strBuffer.append(sOrg);

      for (;;) {
        java.lang.String between = null;

        int cut = tempS.lastIndexOf(" ", maxLineLength);
        if (cut <= 0) {
          // no blank to break at, so cut at the line length
          try {
            for (;;) {
              int newSize;
              if (first == 0) {
                newSize = maxLineLength - sOrg.length();
              } else {
                newSize = maxLineLength;
              }
              between = tempS.substring(0, newSize);
              tempS = tempS.substring(newSize);

              if (first == 0) {
                first++;
                strBuffer.append(between);
              } else {
                strBuffer.append(" " + between);
              }

              if (tempS.length() <= maxLineLength) {
                break;
              }
              strBuffer.append(deobfuscate(""));
            }
            strBuffer.append(deobfuscate("") + tempS);
          }
          catch (IndexOutOfBoundsException e) {
            strBuffer.append(tempS + deobfuscate(""));
          }
          break;
        }

        between = tempS.substring(0, cut);
        tempS = tempS.substring(cut);

        if (first == 0) {
          first++;

          strBuffer.append(between);

        } else {
          strBuffer.append(" " + between);
        }

        if (tempS.length() > maxLineLength) {
          strBuffer.append(deobfuscate(""));

          continue;
        }

        strBuffer.append(deobfuscate("") + tempS);
        break;
      }

      folded = true;

      return strBuffer.toString();
    }
    return text;
  }

  /**
   * Unfold
   * 
   * @param text
   *          parameter text
   * @return java.lang.String
   */
  protected java.lang.String unfold(java.lang.String text) {
    StringBuffer strBuffer = new StringBuffer();
    StringTokenizer st = new StringTokenizer(text, deobfuscate(""));
    boolean firstToken = true;
    while (st.hasMoreElements()) {
      java.lang.String newLine = (java.lang.String) st.nextElement();

      // trim line
      newLine = newLine.trim();

      if (firstToken == true) {
        strBuffer.append(newLine);
      } else {
        strBuffer.append(" " + newLine);
      }
      firstToken = false;
    }

    return strBuffer.toString();
  }

  /**
   * Obtains
   * 
   * @return boolean
   */
  public boolean isFolding() {
    return folding;
  }

  /**
   * Sets
   * 
   * @param folding
   *          parameter folding
   */
  public void setFolding(boolean folding) {
    this.folding = folding;
  }

  /**
   * Obtains
   * 
   * @return boolean
   */
  public boolean isValid() {
    java.lang.String name1 = name == null ? "" : name.trim();

    return name1.length() > 0 ? true : false;

  }

  private static java.lang.String deobfuscate(java.lang.String s) {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 76;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new java.lang.String(chars);
  }

}
