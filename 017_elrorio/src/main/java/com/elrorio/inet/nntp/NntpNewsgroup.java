package com.elrorio.inet.nntp;

import java.util.StringTokenizer;

/** This is a small wrapper around a Newsgroup*/

public class NntpNewsgroup {

  private String name;
  private boolean postPermission;
  private int first, last;
  private String firstText, lastText;
  private int articleCount;

  protected NntpNewsgroup(String msg) throws NntpException {
    try {
      StringTokenizer tokenizer = new StringTokenizer(msg, " ");
      name = tokenizer.nextToken();
      lastText = tokenizer.nextToken();
      firstText = tokenizer.nextToken();
      postPermission =  tokenizer.nextToken().equals("");
      first = Integer.parseInt(firstText);
      last = Integer.parseInt(lastText);
      articleCount = last - first;
    } catch(Exception ex) {
      throw new NntpException(decode(""));
    }

  }

  protected NntpNewsgroup(String msg, boolean tmp) throws NntpException {

    try {
      StringTokenizer tokens = new StringTokenizer(msg, " ");
      String counts = tokens.nextToken();
      firstText = tokens.nextToken();
      lastText = tokens.nextToken();
      String name = tokens.nextToken();

      this.name = name;
      this.postPermission = tmp;
      this.first = Integer.parseInt(firstText);
      this.last = Integer.parseInt(lastText);
      this.articleCount = Integer.parseInt(counts);

    } catch(Exception ex) {
      throw new NntpException(decode(""));
    }
  }



  /** Retrieves the newsgroup name */

  public String getName() {
    return name;
  }




  /** Retrieves the first message in this newsgroup */

  public int getFirst() {
    return first;
  }




  /** Retrieves the last message in this newsgroup */

  public int getLast() {
    return last;
  }




  /** Retrieves the number of messages in the newsgroup */

  public int getArticleCount() {
    return articleCount;
  }




  /** If true, messages to this newsgroup may be posted */

  public boolean getPostPermission() {
    return postPermission;
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(name);
    b.append(" ");
    b.append(lastText);
    b.append(" ");
    b.append(firstText);
    b.append(" ");
    if(postPermission)
      b.append("");
    else
      b.append("");

    return b.toString();
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 111; break;
        case 1: key = 120; break;
        case 2: key = 60; break;
        case 3: key = 125; break;
        default: key = 92; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }


}
