package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;

/**
 * <code>NntpArticleHeader</code> deals exclusively
 * with the headers of messages stored on a USENET
 * server.
 */

public class NntpArticleHeader extends MimeMessage implements Serializable {

  private int articleId;

  /**
   *  Constructs a new NntpArticleHeader.
   */
  public NntpArticleHeader() {
    super();
  }

  /**
   *  Constructs a new NntpArticleHeader instance and
   * initializes the headers to the specified byte array.
   *
   * @param data the byte array to initialize the headers with
   *
   * @exception com.elrorio.inet.mime.MimeException when headers may be set incorrectly
   */
  public NntpArticleHeader(byte[] data) throws MimeException {
    super(data);
  }

  /**
   * Gets the message from field;
   * @return the value of the message from field
   */
  public String getFrom() {
    return getHeaderValue(decode(""));
  }



  /**
   * Gets the message subject.
   *
   * @return the message subject.
   */

  public String getSubject() {
    return getHeaderValue(decode(""));
  }



  /**
   * Gets the newsgroup(s) that this article was posted to.
   *
   * @return a String containing the newsgroup(s) the article was
   *         posted to.
   */

  public String getNewsgroups() {
    return getHeaderValue(decode(""));
  }




  /**
   * Gets the message ID.
   *
   * @return the message ID
   */
  public String getMessageID() {
    return getHeaderValue(decode(""));
  }



  /**
   * Sets the articleId. This is not the <b>Message-ID</b> it is
   * the identifier the server uses to identify messages temporarily.
   *
   * @param id the id to associate with the message.
   */
  protected void setID(int id) {
    articleId = id;
  }



  /**
   * Gets the messageId associated with this object.
   *
   *
   * @return the servers temporary messageId
   */
  public int getID() {
    return articleId;
  }



  /**
   * Sets the message subject.
   *
   * @param subject the subject of the message.
   */
  public void setSubject(String subject) throws MimeException {
    addReplaceHeader(decode(""), subject);
  }



  /**
   * Sets the message from field
   *
   * @param from the value to set the message from field
   */
  public void setFrom(String from) throws MimeException {
    addReplaceHeader(decode(""), from);
  }



  /**
   * Sets the date of this message
   *
   * @param date value the date is to be set to.
   */
  public void setDate(String date) throws MimeException {
    addReplaceHeader(decode(""), date);
  }



  /**
   * Retrieves the date the message was posted
   *
   * @return the date the article was posted to a USENET server
   */
  public String getDate() {
    return getHeaderValue(decode(""));
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 43; break;
        case 1: key = 69; break;
        case 2: key = 81; break;
        case 3: key = 127; break;
        default: key = 42; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }

}
