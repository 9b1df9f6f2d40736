package com.elrorio.inet.nntp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.Serializable;
import java.util.StringTokenizer;

/** Holds the body text of a USENET article. */

public class NntpArticleBody implements Serializable {

  private String body;

  public NntpArticleBody(String body) {
    this.body = body;
  }


  public NntpArticleBody(BufferedReader reader) throws NntpException {
    StringBuffer buffer = new StringBuffer();
    String line;

    boolean done = true;
    try {
      line = reader.readLine();
      while(done) {
        if(!(line.equals(""))) {
          buffer.append(line + decode(""));
          line = reader.readLine();
        } else {
          done = false;
        }
      }
    } catch(Exception e) {
      throw new NntpException(decode("") + e.getMessage());
    }
    body = buffer.toString();
  }



  /**
   *  Gets the message body
   *
   * @return the entired message body
   */
  public String getBody() {
    return body;
  }


  protected String toPostString() {
    if(body == null) {
        return null;
    }
    StringBuffer buffer = new StringBuffer();
    String token;
    BufferedReader lines = new BufferedReader(new StringReader(body));
    try {
      while((token = lines.readLine()) != null) {
        // lines starting with a dot get an extra leading dot
        if(token.length() > 0 && token.charAt(0) == 46) {
          buffer.append('.');
        }
        buffer.append(token);
        buffer.append(decode(""));
      }
    } catch(IOException e) {
      // a StringReader does not fail
    }

    return buffer.toString();
  }

  /** Decodes an obfuscated string literal. */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 75; break;
        case 1: key = 63; break;
        case 2: key = 40; break;
        case 3: key = 5; break;
        default: key = 73; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
