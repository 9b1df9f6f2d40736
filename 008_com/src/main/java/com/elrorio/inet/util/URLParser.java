package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 *
 * This is a URL parser implementation that returns parts of a URL string.
 * 
 */
public class URLParser {
	
	String whole = null;
	String server = null;
	int port = -1;
	String path = null;
	String file = null;
	String authority = null;
	String protocol = null;
	String query = null;
	String reference = null;
	public static Properties protocols;

	static {
		protocols = new Properties();
		protocols.put(decodeString(prepareChars("")), decodeString(prepareChars("")));
		protocols.put(decodeString(prepareChars("")), decodeString(prepareChars("")));
		protocols.put(decodeString(prepareChars("")), decodeString(prepareChars("")));
		protocols.put(decodeString(prepareChars("")), decodeString(prepareChars("")));
	}
	
	//Errors
	private static final String err0 = decodeString(prepareChars(""));
	private static final String err1 = decodeString(prepareChars(""));
	private static final String err2 = decodeString(prepareChars(""));
	
	//Other strings
	private static final String mesg0 = decodeString(prepareChars(""));
	private static final String mesg1 = decodeString(prepareChars(""));
	private static final String mesg2 = decodeString(prepareChars(""));
	private static final String mesg3 = decodeString(prepareChars(""));
	private static final String mesg4 = decodeString(prepareChars(""));
	private static final String mesg5 = decodeString(prepareChars(""));
	private static final String mesg7 = decodeString(prepareChars(""));
	private static final String mesg8 = decodeString(prepareChars(""));
	private static final String mesg9 = decodeString(prepareChars(""));
	private static final String mesg10 = decodeString(prepareChars(""));

	// Create a new URLParser for URL url 
	public URLParser(String url) throws MalformedURLException {
		parse(url);
	}

	// Parse a URL 
	public void parse(String url) throws MalformedURLException {
		// reset variables
		whole = null;
		server = null;
		port = -1;
		path = null;
		file = null;
		authority = null;
		protocol = null;
		query = null;
		reference = null;

		try {
			whole = new String(url);
			String input = new String(url);

			// parse out protocol, if one has been defined
			int index = input.indexOf(err1);
			if (index == -1)
				throw new MalformedURLException(err0);
			protocol = input.substring(0, index).toLowerCase();
			input = input.substring(index + 1);

			// skip the leading prefix characters
			while (input.startsWith(""))
				input = input.substring(1);

			boolean isFile = false;
			// find the end of the authority
			index = input.indexOf("");
			String authorityString = new String(input);
			// if no path specified, just use the filename
			if (index > 0) {
				authorityString = input.substring(0, index);
				input = input.substring(index);
			} else {
				isFile = true;
			}

			// split off the authority part if present
			int atIndex = authorityString.lastIndexOf("");
			if (atIndex > 0) {
				authority = authorityString.substring(0, atIndex);
				authorityString = authorityString.substring(atIndex + 1);
			}

			// separate out host and port if one has been defined
			int colonIndex = authorityString.indexOf(':');
			if (colonIndex > -1) {
				server = authorityString.substring(0, colonIndex);
				port = Integer.parseInt(authorityString
						.substring(colonIndex + 1));
			} else {
				server = authorityString;
				Object val = protocols.get(protocol);
				if (val != null) {
					port = Integer.parseInt((String) val);
				} else
					port = -1;
			}

			// if no path, just return now
			if (isFile) {
				path = new String("");
				return;
			}

			// now get any reference frag from the url
			index = input.indexOf('#');
			if (index > -1) {
				reference = input.substring(index + 1);
				input = input.substring(0, index);
			}

			// now get any query frag from the url
			index = input.indexOf('?');
			if (index > -1) {
				query = input.substring(index + 1);
				input = input.substring(0, index);
			}

			// now process the path/file
			index = input.lastIndexOf('/');
			
			if (index == 0) {
				// path with just '/'
				path = new String(input);
				String temp = input.substring(index + 1);
				if (temp.length() > 0)
					file = new String(temp);
			} else if (index != -1) {
				// path exists
				path = new String(input);
				String temp = input.substring(index + 1);
				if (temp.length() > 0)
					file = new String(temp);
			} else {
				// no path or /
				path = new String(input);
			}

		} catch (Exception e) {
			throw new MalformedURLException(err2);
		}
	}

	// prints the parsed parts of the given parser
	private static void debug(URLParser test) {
		System.out.println(mesg0);
		System.out.println(mesg1 + test.getURLString());
		System.out.println(mesg9 + test.getProtocol());
		System.out.println(mesg5 + test.getHost());
		System.out.println(mesg8 + test.getPort());
		System.out.println(mesg10 + test.getAuthority());
		System.out.println(mesg7 + test.getPath());
		System.out.println(mesg4 + test.getFile());
		System.out.println(mesg3 + test.getQuery());
		System.out.println(mesg2 + test.getReference());
		System.out.println(mesg0);
	}

	// Returns the host.
	// @return The host. 
	public String getHost() {
		return server;
	}

	// Returns the port.
	// @return The port. 
	public int getPort() {
		return port;
	}

	// Returns the path.
	// @return The path. 
	public String getPath() {
		return path;
	}

	// Returns the filename.
	// @return The filename. 
	public String getFile() {
		return file;
	}

	// Returns the authority.
	// @return The authority. 
	public String getAuthority() {
		return authority;
	}

	// Returns the protocol.
	// @return The protocol. 
	public String getProtocol() {
		return protocol;
	}

	// Returns the URL query string.
	// @return The query. 
	public String getQuery() {
		return query;
	}

	// Returns the URL reference.
	// @return The reference. 
	public String getReference() {
		return reference;
	}

	// Returns the URL that was parsed.
	// @return The URL. 

	public String getURLString() {
		return whole;
	}

	 private static final char[] prepareChars(String s) {
		  char[] key = s.toCharArray();
		  if (key.length < 2) {
		      key[0] ^= 26; 
		  }
		  return key;
	  }

	  private static final String decodeString(char[] key) {
		  char[] result = key;
		  for (int i=0; i<result.length; i++) {  
		      switch(i%5) {
		      case 0: result[i] ^= 125; break;         	 
		      case 1: result[i] ^= 53; break;   	         	 
		      case 2: result[i] ^= 103; break;         	 
		      case 3: result[i] ^= 92; break;         	 
		      default: result[i] ^= 26;
		      }
		  }
		  return (new String(result)).intern();
	  }
}
