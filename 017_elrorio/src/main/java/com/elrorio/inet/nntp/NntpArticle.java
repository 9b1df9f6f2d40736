package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;

/** The article class represents a USENET article. */

public class NntpArticle
extends NntpArticleHeader
{
  /**
   *  Constructs a new NntpArticle instance.
   */
  public NntpArticle()
  {

  }



  /**
   * Constructs a new NntpArticle instance and initializes the message
   * headers to the specified values.
   *
   * @param from the message <i>From</i> field
   * @param newsgroup a comma separated String of newsgroups to post the message to
   * @param subject the message <i> Subject </i> field
   * @exception com.elrorio.inet.mime.MimeException if values are not set correctly
   */
  public NntpArticle(String from, String newsgroup, String subject)
    throws MimeException
  {
    this();
    setFrom(from);
    setNewsgroups(newsgroup);
    setSubject(subject);
  }



  /**
   * Constructs an NntpArticle initialized from specified byte array.
   *
   * @param data the byte array to be initialized with
   * @exception com.elrorio.inet.mime.MimeException if article headers cannot be set.
   */
  public NntpArticle(byte[] data)
    throws MimeException
  {
    super(data);
  }



  /**
   * Sets the message from field.
   *
   * @param from the message <i> From </i> field
   * @exception com.elrorio.inet.mime.MimeException if <b>from</b> is set incorrectly
   */
  public void setFrom(String from)
    throws MimeException
  {
    addHeader(decodeString2(""), from);
  }



  /**
   * Sets the message newsgroups. Newsgroups are to be
   * separated with commas.
   *
   * @param newsgroups a comma separated String of newsgroups
   * @exception com.elrorio.inet.mime.MimeException if newsgroups cannot be set
   */
  public void setNewsgroups(String newsgroups)
    throws MimeException
  {
    addHeader(decodeString2(""), newsgroups);
  }



  /**
   * Sets the message subject
   *
   * @param subject the text of the message subject
   * @exception com.elrorio.inet.mime.MimeException if subject cannot be set
   */
  public void setSubject(String subject)
    throws MimeException
  {
    addHeader(decodeString2(""), subject);
  }

  /** Decodes an obfuscated string literal. */
  private static  String decodeString2(String cipher) {
    char[] tmp = cipher.toCharArray();
    for (int i = 0, j = tmp.length; i < j; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 65; break;
        case 1: key = 97; break;
        case 2: key = 43; break;
        case 3: key = 96; break;
        default: key = 94; break;
      }
      tmp[i] = (char) (tmp[i] ^ key);
    }
    return new String(tmp);
  }



}
