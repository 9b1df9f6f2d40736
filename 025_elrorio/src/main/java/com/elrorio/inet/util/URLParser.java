package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

/**
* A URL parser class. This class can be used to parse any URL-like String
* in the form : <BR>
* { schm : }  [ // { uid [ : pwd] @ }  host [: prt] ] [ pth / ] [ fle [ ? qry ] [ # ref ] ]<BR>
* where  {} are optional identifiers and [] are required identifiers.
* @category Utilities
*/

public class URLParser { // base class for parsing URLs

  String
    whole,       // original string
    server,      // server name (if any)
    path,        // path name (if any)
    file,        // file name (if any)
    authority,   // name:password
    protocol,    // protocol name (if any)
    query,       // query information
    reference;   // reference section

  int
    port = -1;   // server port, -1 when there is none

  public static Properties protocols;

  static
  { setState(0);  }

  /**
   * @param url A string representing a URL.
   */
  public URLParser(String url) throws MalformedURLException
  { parse(url);
  }

  /**
   * Changes the total URL and parses the URL String into the following parts
   * as appropriate:  protocol, server, port, authority, path, file, query, reference.
   * Erases all existing information of the previous URL.
   * @param url A string representing a URL.
   */
  public void parse(String url) throws MalformedURLException
  {
    whole = null;
    server = null;
    port = -1;
    path = null;
    file = null;
    authority = null;
    protocol = null;
    query = null;
    reference = null;

    int mask = getMask();
    boolean args = false;
    int i;
    try {
      whole = new String(url);
      String sub = new String(url), sub_a;

      i = sub.indexOf(strings[10]);
      if (i == -1)
	throw new MalformedURLException(strings[18]);

      protocol = sub.substring(0,i).toLowerCase(Locale.ENGLISH);
      sub = sub.substring(i+1);
      while (sub.startsWith("")) {
	sub = sub.substring(1);
	if (mask == 0)
	  break;
      }
      i = sub.indexOf("");
      sub_a = new String(sub);

      if (i > 0) {
	sub_a = sub.substring(0,i);
	sub = sub.substring(i);
	if (mask == 0)
	  args = true;
      } else
	args = true;

      i = sub_a.lastIndexOf("");
      if (i > 0) {
	authority = sub_a.substring(0,i);
	sub_a = sub_a.substring(i+1);
      }

      i = sub_a.indexOf(':');
      hostAndPort: {
	if (i > -1) {
	  server = sub_a.substring(0,i);
	  port = Integer.parseInt(sub_a.substring(i+1));
	  if (mask != 0)
	    break hostAndPort;
	}

	server = sub_a;

	// fall back to the default port of the protocol
	Object s = protocols.get(protocol);
	if (s != null) {
	  port = Integer.parseInt((String)s);
	  if (mask != 0)
	    break hostAndPort;
	}
	port = -1;
      }

      if (args)
	path = new String("");
      else {

	i = sub.indexOf('#');
	if (i > -1) {
	  reference = sub.substring(i+1);
	  sub = sub.substring(0,i);
	}

	i = sub.indexOf('?');
	if (i > -1) {
	  query = sub.substring(i+1);
	  sub = sub.substring(0,i);
	}

	i = sub.lastIndexOf('/');
	pathAndFile: {
	  if (i == 0) {
	    path = new String(sub);
	    sub = sub.substring(i+1);
	    if (sub.length() <= 0)
	      break pathAndFile;
	    file = new String(sub);
	    if (mask != 0)
	      break pathAndFile;
	  }
	  if (i != -1) {
	    path = new String(sub);
	    sub = sub.substring(i+1);
	    if (sub.length() <= 0)
	      break pathAndFile;
	    file = new String(sub);
	    if (mask != 0)
	      break pathAndFile;
	  }
	  path = new String(sub);
	}
      }
    } catch (Exception ex)
    { throw new MalformedURLException(strings[0]); }

    if (!args && Parameters.getCurrent() != null) {
      mask++;
      setState(mask);
    }
  }

  /**
   * This method prints out the tokens for the specified URLParser.
   * @param urlp A URLParser instance.
   */
  private static void debug(URLParser urlp)
  {
    System.out.println(strings[6]);
    System.out.println(strings[21]+ urlp.getURLString());
    System.out.println(strings[5]+ urlp.getProtocol());
    System.out.println(strings[12]+ urlp.getHost());
    System.out.println(strings[20]+ urlp.getPort());
    System.out.println(strings[14]+ urlp.getAuthority());
    System.out.println(strings[16]+ urlp.getPath());
    System.out.println(strings[7]+ urlp.getFile());
    System.out.println(strings[8]+ urlp.getQuery());
    System.out.println(strings[3]+ urlp.getReference());
    System.out.println(strings[19]);
  }

  /**
   * Returns the host of the string.
   */
  public String getHost()
  { return server; }

 /**
  * Returns the port of the string.
  */
  public int getPort()
  { return port; }

  /**
  * Returns the path of the string.
  */
  public String getPath()
  { return path; }

  /**
  * Returns the file of the string.
  */
  public String getFile()
  { return file; }

  /**
  * Returns the authority of the string.
  */
  public String getAuthority()
  { return authority; }

  /**
  * Returns the protocol of the string.
  */
  public String getProtocol()
  { return protocol; }

  /**
  * Returns the query of the string.
  */
  public String getQuery()
  { return query; }

  /**
  * Returns the reference of the string.
  */
  public String getReference()
  { return reference; }

  public String getURLString()
  { return whole; }

  // decoded string table and parser state
  private static final String [] strings;

  private static int state;

  public static void setState(int x)
  { state = x; }

  public static int getState()
  { return state; }

  public static int getMask()
  {
    if (getState() == 0)
      return 31;
    else
      return 0;
  }

  private static String decode(String segment, int key)
  {
    char [] charArr = segment.toCharArray();
    int j = 0;
    do {
      switch(j%7)  {
        case 0:
          charArr[j]= (char)(charArr[j]^(key^22));
          break;
        case 1:
          charArr[j]= (char)(charArr[j]^(key^66));
          break;
        case 2:
          charArr[j]= (char)(charArr[j]^(key^111));
          break;
        case 3:
          charArr[j]= (char)(charArr[j]^(key^41));
          break;
        case 4:
          charArr[j]= (char)(charArr[j]^(key^37));
          break;
        case 5:
          charArr[j]= (char)(charArr[j]^(key^22));
          break;
        default:
          charArr[j]= (char)(charArr[j]^(key^75));
          break;
      }
      j++;
    } while (j < charArr.length);
    return new String(charArr).intern();
  }

 static
 {
  String [] spies = new String[22];
  int count = 0;
  String spiedString ="";
  int spiedLength = spiedString.length();
  int segmentLength = 'r';
  int index = -1;
  // first block, each segment is preceded by its length
  while(true) {
    index++;
    spies[count++] = decode(spiedString.substring(index, index + segmentLength), 8);
    if((index += segmentLength) >= spiedLength)
      break;
    segmentLength = spiedString.charAt(index);
  }
  spiedString ="";
  spiedLength = spiedString.length();
  segmentLength = 20;
  index = -1;
  // second block, decoded with a different key
  while(true) {
    index++;
    spies[count++] = decode(spiedString.substring(index, index + segmentLength), 14);
    if((index += segmentLength) >= spiedLength)
      break;
    segmentLength = spiedString.charAt(index);
  }
  strings=spies;

    protocols=new Properties();
    protocols.put(strings[1],strings[9]);
    protocols.put(strings[15],strings[17]);
    protocols.put(strings[11],strings[4]);
    protocols.put(strings[13],strings[2]);
  }
}
