package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

public class URLParser {

	// ******************************************
	// Class Data
	// ******************************************

	// Main copy of URL;
	String whole = null;

	// Server or Host
	String server = null;

	// Port (if none entered for protocol, use default)
	int port = -1;

	// Full path part of URL
	String path = null;

	// File part of the path
	String file = null;

	// Authority (part before the host)
	String authority = null;

	// Protocol (ftp, smtp, etc.)
	String protocol = null;

	// Query (part after ? symbol)
	String query = null;

	// Reference (ex: part after # symbol)
	String reference = null;


	public static Properties protocols;

	private static final String[] encodedStrings = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))};

	static {
		 protocols = new Properties();
        protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        protocols.put(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
	}


	public URLParser(String url) throws MalformedURLException {
		parse(url);

	}

	// ******************************************
	// Public Methods
	// ******************************************

	public void parse(String url) throws MalformedURLException {
		// RESET ALL VALUES. URL may have changed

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

			// Key parsing points
			int firstCulDeSac = 0;
			int secondCulDeSac = 0;
			// set to 1 when the URL has no path part
			int hasPath = 0;

			String urlMinusFile = new String(url);

			// urlMinusFile is stripped as parsing goes on.

			String fullNetAddress = null;

			// Get Major Culdesacs out of the way

			firstCulDeSac = urlMinusFile.indexOf(encodedStrings[1]);

			// DO we have a protocol
			if (firstCulDeSac == -1) {
				throw new MalformedURLException(encodedStrings[0]);
				}

			// Set Protocol
			protocol = urlMinusFile.substring(0, firstCulDeSac).toLowerCase();

			// Start Stripping Process
			urlMinusFile = urlMinusFile.substring(firstCulDeSac + 1);

			// left trim leading separator chars
			while (urlMinusFile.startsWith("")) {
				urlMinusFile = urlMinusFile.substring(1);
				}

			// Find the path start
			firstCulDeSac = urlMinusFile.indexOf("");
			fullNetAddress = new String(urlMinusFile);

			if (firstCulDeSac > 0) {
				fullNetAddress = urlMinusFile
						.substring(0, firstCulDeSac);

				urlMinusFile = urlMinusFile.substring(firstCulDeSac);
			} else {
				hasPath = 1;
			}

			// Authority
			firstCulDeSac = fullNetAddress.lastIndexOf("");
			if (firstCulDeSac > 0) {
				authority = fullNetAddress.substring(0, firstCulDeSac);
				fullNetAddress = fullNetAddress
						.substring(firstCulDeSac + 1);
			}

			// Separate server info
			firstCulDeSac = fullNetAddress.indexOf(':');
			if (firstCulDeSac > -1) {
				server = fullNetAddress.substring(0, firstCulDeSac);
				port = Integer.parseInt(fullNetAddress
						.substring(firstCulDeSac + 1));
			} else {
				server = fullNetAddress;
				String defaultPort = (String) protocols.get(protocol);
				if (defaultPort != null) {
					port = Integer.parseInt(defaultPort);
				} else {
					port = -1;

				}

			}

			// If just site, set the default path
			if (hasPath == 1) {
				path = new String("");
				// done processing
				return;
			}

			// Reference (#)
			firstCulDeSac = urlMinusFile.indexOf('#');
			if (firstCulDeSac > -1) {
				reference = urlMinusFile.substring(firstCulDeSac + 1);
				urlMinusFile = urlMinusFile.substring(0, firstCulDeSac);
			}

			// Query (?)
			firstCulDeSac = urlMinusFile.indexOf('?');
			if (firstCulDeSac > -1) {
				query = urlMinusFile.substring(firstCulDeSac + 1);
				urlMinusFile = urlMinusFile.substring(0, firstCulDeSac);
			}

			// See if there is a file name
			secondCulDeSac = urlMinusFile.lastIndexOf('/');
			if (secondCulDeSac == 0) {
				path = new String(urlMinusFile);
				String p = urlMinusFile.substring(secondCulDeSac + 1);
				if (p.length() > 0) {
					file = new String(p);
				}
			} else if (secondCulDeSac != -1) {
				// We have a filename. Assign everything to path. Then set
				// file
				// to the file portion of the path
				path = new String(urlMinusFile);
				String p = urlMinusFile.substring(secondCulDeSac + 1);
				if (p.length() > 0) {
					file = new String(p);
				}
			} else {
				path = new String(urlMinusFile);
			}

			return;

		} // try

		catch (Exception e) {
			throw new MalformedURLException(encodedStrings[2]);
		}

	} // parse

	// Only for debugging
	private static void debug(URLParser urlh) {
		System.out.println(encodedStrings[10]);
		System.out.println(encodedStrings[7] + urlh.getURLString());
		System.out.println(encodedStrings[9] + urlh.getProtocol());
		System.out.println(encodedStrings[4] + urlh.getHost());
		System.out.println(encodedStrings[12] + urlh.getPort());
		System.out.println(encodedStrings[8] + urlh.getAuthority());
		System.out.println(encodedStrings[11] + urlh.getPath());
		System.out.println(encodedStrings[3] + urlh.getFile());
		System.out.println(encodedStrings[6] + urlh.getQuery());
		System.out.println(encodedStrings[5] + urlh.getReference());
		System.out.println(encodedStrings[10]);

	}

	public String getHost() {
		return server;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public String getFile() {
		return file;
	}

	public String getAuthority() {
		return authority;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getQuery() {
		return query;
	}

	public String getReference() {
		return reference;
	}

	public String getURLString() {
		return whole;
	}

	   private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        char[] newChars = null;
        int key = 0;
        for (int i = 0, length = (newChars = chars).length; length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    key = 13;
                    break;
                }
                case 1: {
                    key = 8;
                    break;
                }
                case 2: {
                    key = 89;
                    break;
                }
                case 3: {
                    key = 44;
                    break;
                }
                default: {
                    key = 84;
                    break;
                }
            }
            newChars[i] = (char) (newChars[i] ^ key);
        }
        return new String(newChars).intern();
    }

} // URLParser class
