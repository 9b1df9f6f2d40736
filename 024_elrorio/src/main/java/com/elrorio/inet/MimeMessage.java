package com.elrorio.inet;

import com.elrorio.inet.mime.Cookie2;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeFilePart;
import com.elrorio.inet.mime.NameValuePair;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 A MIME message with header helpers, message parts and priority handling.
 */
public class MimeMessage extends com.elrorio.inet.mime.MimeMessage {
  private final static String[] strings = {

                decode(toChars("")),
                decode(toChars("")),
               decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
               decode(toChars("")),
               decode(toChars("")),
              decode(toChars("")),
               decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
               decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
               decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
               decode(toChars("")),
              decode(toChars("")),
               decode(toChars("")),
               decode(toChars("")),
               decode(toChars("")),
                decode(toChars("")),
               decode(toChars("")),
               decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
               decode(toChars("")),
              decode(toChars("")),
              decode(toChars("")),
                decode(toChars(""))
  };

  private static final String datePattern = decode(toChars(""));
  private static final DecimalFormat offsetFormat = new DecimalFormat(decode(toChars("")));
  private static final TimeZone timeZone      = TimeZone.getDefault();
  private static final String emptyString = "";
  public static boolean flag;

  /**
   Constructs a message with its default headers.

   @throws MimeException If an error occurs during the construction of the
   message.
   */
  public MimeMessage()
          throws MimeException {
    super();
    boolean flag = MimeMessage.flag;

    addHeader(new Cookie2(strings[9], timestampHeader()));
    addHeader(new Cookie2(strings[11], strings[7]));
    addHeader(new Cookie2(strings[14], newBoundary()));
    addHeader(new Cookie2(strings[12], strings[8]));

    Cookie2 cookie2 = new Cookie2(strings[10], strings[6]);

    cookie2.putAttribute(new NameValuePair(strings[13], strings[15]));
    addHeader(cookie2);
    if(AbstractEvent.a)
    {  MimeMessage.flag = !flag;
        return;
    }
  }

  /**
   Constructs a message with its default headers and adds the user and
   password headers.

   @param userid the userid to use.
   @param password the password to use.
   @throws MimeException If an error occurs during the construction of the
   message.
   */
  public MimeMessage(String userid, String password)throws MimeException {
    this();
    addHeader(new Cookie2(strings[5], userid));
    addHeader(new Cookie2(strings[22], password));
  }

  /**
   Constructs a message with its default headers, adds the user, password
   and Cc headers and sets the message text.

   @param userid the userid to use.
   @param password the password to use.
   @param cc the addressee to whom the message is to be copied.
   @param text the data to use.
   @throws MimeException If an error occurs during the construction of the
   message.
   */
  public MimeMessage(String userid, String password, String cc, String text)
          throws MimeException {
    this();
    addHeader(new Cookie2(strings[5], userid));
    addHeader(new Cookie2(strings[22], password));
    addHeader(new Cookie2(strings[1], cc));
    setText(text);
  }

  /**
   Constructs a message using an array of bytes to initialize its
   contents.
   @param data The message data as an array of bytes.
   @throws MimeException If an error occurs during the construction of the
   message.
   */
  public MimeMessage(byte[] data)
          throws MimeException { super(data); }

  /**
   Returns this message as an array of bytes. If the header returned by
   {@link #getFrom()} is set, it is left out of the result.

   @return this message as an array of bytes.
   @throws MimeException If an error occurs converting the message to
   bytes.
   */
  public byte[] toBytes()
          throws MimeException {
    Cookie2 depBelow = getHeader(strings[0]);

    if(depBelow != null) {
      com.elrorio.inet.mime.MimeMessage b = new com.elrorio.inet.mime.MimeMessage(super.toBytes());
      b.removeHeader(strings[0]);
      return(b.toBytes());
    }
    return(super.toBytes());
  }

  /**
   Sets the type header with the given value and attribute value; a
   <CODE>null</CODE> attribute value takes the default one.

   @param address the header value.
   @param host the attribute value, or <CODE>null</CODE>.
   @throws MimeException If an error occurs setting the header.
   */
  public void setSenderWithName(String address, String host) throws MimeException {
    Cookie2 temp = new Cookie2(strings[10], address);
    if(host == null) {
      NameValuePair nvp = new NameValuePair(strings[13], strings[15]);
      temp.putAttribute(nvp);
      if(!MimeMessage.flag)
      {  setHeader(temp);
        return;
      }
    }
    NameValuePair nvp = new NameValuePair(strings[13], host);
    temp.putAttribute(nvp);
    setHeader(temp);
  }

  /**
   Sets the type header with the default attribute value.

   @param uaName the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setMimeType(String uaName) throws MimeException {
    setSenderWithName(uaName, null);
  }

  /**
   Returns the value of the type header.

   @return the header value, or <CODE>null</CODE> if it is not set.
   */
  public String getMimeType() {
    Cookie2 cookie2 = getHeader(strings[10]);
    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Adds the given MimeFilePart to this message.

   @param messagePart the messagePart to use.
   @throws MimeException If an error occurs adding the message.
   */
  public void addMessage(MimeFilePart messagePart) throws MimeException {
    addMessageWithHeaders(messagePart, true);
  }

  /**
   Adds the specified messagePart.
   <P>
   If <CODE>addHeaders</CODE> is set, the current body is first moved
   into a part of its own when this message has no parts yet, and the
   body of this message is replaced.

   @param messagePart the messagePart to use.
   @param addHeaders whether to prepare this message as a container.
   @throws MimeException If an error occurs adding the message.
   */
  public void addMessageWithHeaders(MimeFilePart messagePart, boolean addHeaders) throws MimeException {
    try {
      if(addHeaders) {
        if(!getParts().hasMoreElements()) {
          Cookie2 cookie2   = getHeader(strings[10]);
          Cookie2 cookie2_6 = getHeader(strings[12]);

          com.elrorio.inet.mime.MimeMessage tempmimemessage = new com.elrorio.inet.mime.MimeMessage();
          tempmimemessage.addHeader(cookie2);
          tempmimemessage.addHeader(cookie2_6);
          tempmimemessage.setContent(getContent());
          addPart(tempmimemessage);
        }

        byte[] availableTer = strings[38].getBytes(strings[36]);
        setContent(availableTer);
      }
      addPart((com.elrorio.inet.mime.MimeMessage)messagePart);
    } catch(UnsupportedEncodingException b) {
      throw new MimeException(strings[37]);
    }
  }

  /**
   Lists the message parts (if any) of this message.
   <P>
   Each message is represented by a <CODE>MimeFilePart</CODE>
   object.

   @return A list of messageParts.
   @throws MimeException If an error occurs listing the messages.
   */
  public Enumeration listMessages() throws MimeException {
    Enumeration  jobsTable;
    synchronized(this) {
      jobsTable = collectMessages(this).elements();
    }
    return(jobsTable);
  }

  /**
   Collects the message parts (if any) of this message in a Vector.

   @return A Vector of messageParts.
   */
  private Vector collectMessages(com.elrorio.inet.mime.MimeMessage mimemessage)
          throws MimeException {
    boolean    flag   = MimeMessage.flag;
    Enumeration aMDnEnumeration         = mimemessage.getParts();
    Vector     attFileNames         = new Vector();

    if(aMDnEnumeration.hasMoreElements()) {
      do {
        if(!aMDnEnumeration.hasMoreElements()) {
          return(attFileNames);
        }
        com.elrorio.inet.mime.MimeMessage mimeMessage = (com.elrorio.inet.mime.MimeMessage)aMDnEnumeration.nextElement();
        MimeFilePart mimeFilePart = parseMessage(mimeMessage);
        if(mimeFilePart != null) {
          attFileNames.add(mimeFilePart);
        }
      } while(!flag);
    }
    MimeFilePart messagePart = parseMessage(mimemessage);

    if(messagePart != null) {
      attFileNames.add(messagePart);
    }
    return(attFileNames);
  }

  private MimeFilePart parseMessage(com.elrorio.inet.mime.MimeMessage mimemessage)
          throws MimeException {
    boolean flag = MimeMessage.flag;
    Cookie2  cookie2   = mimemessage.getHeader(strings[10]);
    typeChecks:
    if(cookie2 != null) {
      String s = cookie2.getQuotedValue().toLowerCase();
      if(s.equals(strings[26])) {
        Enumeration aMDnEnumeration = mimemessage.getParts();
        while(aMDnEnumeration.hasMoreElements()) {
          com.elrorio.inet.mime.MimeMessage mimeMessage  = (com.elrorio.inet.mime.MimeMessage)aMDnEnumeration.nextElement();
          Cookie2  cookie2_2 = mimeMessage.getHeader(strings[10]);
          Cookie2  cookie2_3 = mimeMessage.getHeader(strings[32]);

          if(cookie2_2 != null &&
                  !cookie2_2.getQuotedValue().toLowerCase().equals(strings[29])) {
            NameValuePair nvp2 = null;
            String filename  = null;

            // look for the name in the second header first, then in the type header
            if(cookie2_3 != null) {
              nvp2 = cookie2_3.getAttribute(strings[30]);
            }
            if(nvp2 != null) {
              filename = nvp2.getQuotedValue();
            } else {
              nvp2 = cookie2_2.getAttribute(strings[34]);

              if(nvp2 != null) {
                filename = nvp2.getQuotedValue();
              }
            }
            byte[] data = mimeMessage.getContent();

            // without a name the part is created unnamed
            if(filename != null) {
              return(new MimeFilePart(filename, data));
            } else {
              return(new MimeFilePart(data));
            }
          }
          if(flag)
          {  break;
          }
        }
        // no matching part: only the second header is checked
        if(!flag)
        {  break typeChecks;
        }
      }
      if(s.equals(strings[31])) {
        return(new MimeFilePart(mimemessage));
      }
      if(s.equals(strings[35])) {
        return(new MimeFilePart(mimemessage));
      }
      if(s.startsWith(strings[28])) {
        if(cookie2.getAttribute(strings[34]) != null) {
          return(new MimeFilePart(mimemessage));
        }
      }
    }
    Cookie2 cookie2_4 = mimemessage.getHeader(strings[32]);
    if(cookie2_4 != null) {
      if(cookie2_4.getQuotedValue().toLowerCase().equals(strings[27])) {
        return(new MimeFilePart(mimemessage));
      }
      if(cookie2_4.getQuotedValue().toLowerCase().equals(strings[33])) {
        if(cookie2_4.getAttribute(strings[30]) != null) {
          return(new MimeFilePart(mimemessage));
        }
      }
    }
    return(null);
  }

  /**
   Sets the header returned by {@link #getPassword()}.

   @param password the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setPassword(String password) throws MimeException {
    setHeader(new Cookie2(strings[22], password));
  }

  /**
   Sets the header returned by {@link #getUser()}.

   @param username the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setUser(String username) throws MimeException {
    setHeader(new Cookie2(strings[5], username));
  }

  /**
   Sets the header returned by {@link #getUser()} with a second value.

   @param username the header value.
   @param mimeType the second value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setUserWithHost(String username, String mimeType) throws MimeException {
    setHeader(new Cookie2(strings[5], username, mimeType));
  }

  /**
   Sets the header returned by {@link #getPassword()} with a second value.

   @param password the header value.
   @param mimeType the second value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setPasswordWithHost(String password, String mimeType) throws MimeException {
    setHeader(new Cookie2(strings[22], password, mimeType));
  }

  /**
   Sets the header returned by {@link #getReplyTo()}.

   @param replyAddress the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setReplyTo(String replyAddress) throws MimeException {
    setHeader(new Cookie2(strings[23], replyAddress));
  }

  /**
   Sets the header returned by {@link #getReplyTo()} with a second value.

   @param replyAddress the header value.
   @param dsAddress the second value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setReplyToWithName(String replyAddress, String dsAddress)
          throws MimeException { setHeader(new Cookie2(strings[23], replyAddress, dsAddress)); }

  /**
   Sets the header returned by {@link #getFrom()}.

   @param sender the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setFrom(String sender) throws MimeException {
    setHeader(new Cookie2(strings[0], sender));
  }

  /**
   Sets the header returned by {@link #getHeaderValue()} with a second value.

   @param subjectString the header value.
   @param strmCharSet the second value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setSubjectWithCharset(String subjectString, String strmCharSet)
          throws MimeException { setHeader(new Cookie2(strings[21], subjectString, strmCharSet)); }

  /**
   Sets the header returned by {@link #getHeaderValue()}.

   @param subjectString the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setSubject(String subjectString) throws MimeException {
    setHeader(new Cookie2(strings[21], subjectString));
  }

  /**
   Sets the header returned by {@link #getCc()}.

   @param toStr the header value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setCc(String toStr) throws MimeException { setHeader(new Cookie2(strings[1], toStr)); }

  /**
   Sets the header returned by {@link #getCc()} with a second value.

   @param carbon the header value.
   @param hint the second value.
   @throws MimeException If an error occurs setting the header.
   */
  public void setCcWithName(String carbon, String hint) throws MimeException {
    setHeader(new Cookie2(strings[1], carbon, hint));
  }

  /**
   Returns the Cc address.

   @return the Cc address, or <CODE>null</CODE> if it is not set.
   */
  public String getCc() {
    Cookie2 cookie2 = getHeader(strings[1]);
    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the password.

   @return the password, or <CODE>null</CODE> if it is not set.
   */
  public String getPassword() {
    Cookie2 cookie2 = getHeader(strings[22]);

    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the user.

   @return the user, or <CODE>null</CODE> if it is not set.
   */
  public String getUser() {
    Cookie2 cookie2 = getHeader(strings[5]);
    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the replyTo address.

   @return the replyTo address, or <CODE>null</CODE> if it is not set.
   */
  public String getReplyTo() {
    Cookie2 cookie2 = getHeader(strings[23]);

    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the From: address for this message.

   @return the From: address, or <CODE>null</CODE> if it is not set.
   */
  public String getFrom() {
    Cookie2 cookie2 = getHeader(strings[0]);
    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the value of the header that is set to a timestamp when the
   message is constructed.

   @return the header value, or <CODE>null</CODE> if it is not set.
   */
  public String getSubject() {
    Cookie2 cookie2 = getHeader(strings[9]);

    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the value of the header set by {@link #setSubject(String)}.

   @return the header value, or <CODE>null</CODE> if it is not set.
   */
  public String getHeaderValue() {
    Cookie2 cookie2 = getHeader(strings[21]);

    if(cookie2 == null) {
      return(null);
    }
    return(cookie2.getQuotedValue());
  }

  /**
   Returns the text message of this MimeMessage. For container types the
   text of the first part is returned.

   @return the text message of this object.
   @throws MimeException If the text could not be retrieved.
   */
  public String getText() throws MimeException {
    String text = null;
    String s    = getMimeType();

    if(s != null && (s.equalsIgnoreCase(strings[4]) ||
            s.equalsIgnoreCase(strings[3]) ||
            s.equalsIgnoreCase(strings[2]))) {
      text = bodyOf(this);

    } else {
      text = super.getText();
    }
    return(text);
  }

  /**
   Returns the text of the first part, descending into nested container
   parts.
   @return the text of the first part.
   */
  private String bodyOf(com.elrorio.inet.mime.MimeMessage mimemessage)
          throws MimeException {
    boolean flag = MimeMessage.flag;
    String text = null;
    Enumeration aMDnEnumeration = mimemessage.getParts();

    if(!aMDnEnumeration.hasMoreElements()) {
      text = super.getText();
    }

    if(aMDnEnumeration.hasMoreElements()) {
      com.elrorio.inet.mime.MimeMessage mimeMessage = (com.elrorio.inet.mime.MimeMessage)aMDnEnumeration
              .nextElement();

      String s = mimeMessage.getMimeType();

      if(s == null) {
        text = mimeMessage.getText();
        if (!flag)
    		return(text);
      }
      if(s.equalsIgnoreCase(strings[4]) ||
              s.equalsIgnoreCase(strings[3]) ||
              s.equalsIgnoreCase(strings[2])) {
        text = bodyOf(mimeMessage);
        if (!flag)
        	return(text);
      }
      text = mimeMessage.getText();
    }
    return(text);
  }

  /**
   Builds a unique header value from the current time.
   */
  private String newBoundary() {
    return(strings[24] + System.currentTimeMillis() +
            strings[25]);
  }

  /**
   Generates a timestamp header with time zone.
   */
  private String timestampHeader() {
    offsetFormat.setPositivePrefix(emptyString);    // no plus for positive offsets

    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    String offset = offsetFormat.format(timeZone.getOffset(
            calendar.get(Calendar.ERA), calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
            calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.MILLISECOND))
            / 36000);

    return(new SimpleDateFormat(
            datePattern, Locale.ENGLISH).format(new Date()) + " " + offset);
  }

  /**
   Sets the message priority for this MIME mail message.
   <P>
   @param priorityLevel the priority value to use (1, 3 or 5).
   @throws MimeException If an error occurs setting the priority.
   @see getPriority
   */
  @SuppressWarnings("fallthrough")
  public void setPriority(int priorityLevel) throws MimeException {
    boolean tempFlag = MimeMessage.flag;

    switch(priorityLevel) {
      default:
        break;

      case 1:
        setHeaderValue(strings[18], emptyString);
        setHeaderValue(strings[17], strings[16]);
        if(!tempFlag)
        {  break;
        }

      case 3:
        setHeaderValue(strings[18], emptyString);
        setHeaderValue(strings[17], strings[20]);
        if(!tempFlag)
        {  break;
        }

      case 5:
        setHeaderValue(strings[18], emptyString);
        setHeaderValue(strings[17], strings[19]);
        break;
    }
  }

  /**
   Gets the message priority for this MIME mail message.
   <P>
   @return The priority value, 3 if none can be read.
   @throws MimeException If an error occurs retrieving the priority.
   @see setPriority
   */
  public int getPriority() throws MimeException {
    boolean  eap   = MimeMessage.flag;
    Cookie2 cookie2 = getHeader(strings[18]);
    int     aPriority2;

    if(cookie2 == null) {
      Cookie2 cookie2_2 = getHeader(strings[17]);
      if(cookie2_2 != null) {
        String s = cookie2_2.getQuotedValue();

        if(s.equalsIgnoreCase(strings[16])) {
          aPriority2 = 1;
          if(!eap)
          {  return(aPriority2);
          }
        }
        if(s.equalsIgnoreCase(strings[20])) {
          aPriority2 = 3;
          if(!eap)
          {  return(aPriority2);
          }
        }
        if(s.equalsIgnoreCase(strings[19])) {
          aPriority2 = 5;
          if(eap) {
            aPriority2 = 3;
          }
        } else {
          aPriority2 = 3;
        }
        if(eap) {
          aPriority2 = 3;
        }
      } else {
        aPriority2 = 3;
      }
      if(!eap)
      {  return(aPriority2);
      }
    }
    try {
      aPriority2 = Integer.parseInt(new StringTokenizer(cookie2.getQuotedValue()).nextToken());
    } catch(Exception exception) {
      aPriority2 = 3;
    }
    return(aPriority2);
  }

  private static char[] toChars(String s) {
    char achar[] = s.toCharArray();
    if(achar.length < 2)
      achar[0] ^= 0x17;
    return achar;
  }
  private static String decode(char achar[]) {
    char achar1[] = achar;
    int i = 0;
    for(int j = achar1.length; j > i; i++) {
      char achar2[] = achar1;
      int i2 = i;
      char ac = achar2[i2];
      int j2;
      switch(i % 5) {
        case 0: j2 = 89; break;
        case 1: j2 = 12; break;
        case 2: j2 = 15; break;
        case 3: j2 = 3; break;
        default: j2 = 23; break;
      }
      achar2[i2] = (char)(ac ^ j2);
    }
    return (new String(achar1)).intern();
  }
}
