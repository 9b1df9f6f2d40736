package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 * This class is a small and simple URL parser.  It handles strings that represent URLs
 * and dissects their parts into various String components.  For example, it will determine
 * the protocol, host, port, authority, path, file, query and reference sections.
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

    public static Properties protocols = new Properties();

    static {
        // Default ports by protocol.
        protocols.put(decrypt(prepareChars("")), decrypt(prepareChars("")));

        protocols.put(decrypt(prepareChars("")), decrypt(prepareChars("")));

        protocols.put(decrypt(prepareChars("")), decrypt(prepareChars("")));

        protocols.put(decrypt(prepareChars("")), decrypt(prepareChars("")));
    }

    /**
	* Constructs a URLParser and parses the specified URL.
	* @param url A String representing a URL to parse.
	* @throws MalformedURLException If the URL string had invalid syntax.
	*/
    public URLParser(String url) throws MalformedURLException {
        parse(url);
    }

    /**
	* Parses a specified URL into various String parts.
	* @param url A String representing a URL to parse.
	* @throws MalformedURLException If the URL string had invalid syntax.
	*/
    public void parse(String url) throws MalformedURLException {
        // reset all components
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
            // make this splittable
            String toParse = new String(url);

            // extract protocol
            int indexOfProtocolEnd = toParse.indexOf(strings[0]);

            if (indexOfProtocolEnd == -1)
                throw new MalformedURLException(strings[2]);

            protocol = toParse.substring(0, indexOfProtocolEnd).toLowerCase();

            toParse = toParse.substring(indexOfProtocolEnd + 1);

            while (toParse.startsWith(""))
                toParse = toParse.substring(1);

            // separate the host part from the rest
            boolean isHostOnly = false;
            int indexOfHostEnd = toParse.indexOf("");

            String authorityAndHost = new String(toParse);

            if (indexOfHostEnd > 0) {
                authorityAndHost = toParse.substring(0, indexOfHostEnd);
                toParse = toParse.substring(indexOfHostEnd);
            } else
                isHostOnly = true;

            // extract authority
            int indexOfAuthorityEnd = authorityAndHost.lastIndexOf("");

            if (indexOfAuthorityEnd > 0) {
                // everything before the separator is authority, after it host and port

                authority = authorityAndHost.substring(0, indexOfAuthorityEnd);
                authorityAndHost = authorityAndHost.substring(indexOfAuthorityEnd + 1);
            }

            // extract host and port

            int indexOfPort = authorityAndHost.indexOf(':');

            if (indexOfPort > -1) {
                // we got a port, as well

                // everything from 0 to indexOfPort should be the host
                server = authorityAndHost.substring(0, indexOfPort);

                // everything after port should be the port number
                port = Integer.parseInt(authorityAndHost.substring(indexOfPort + 1));
            } else {
                // no port

                server = authorityAndHost;

                // check to see if the protocol exists in the table, if present, use that port
                String oport = null;

                oport = (String) protocols.get(protocol);

                if (oport != null) {
                    port = Integer.parseInt(oport);
                } else {
                    port = -1;
                }
            }

            // next step is to extract query, ref, path and file

            if (isHostOnly) {
                // in this case we have no path and no file

                path = new String("");

                return;
            }

            // check for ref
            int indexOfRef = toParse.indexOf('#');

            if (indexOfRef > -1) {
                // everything after '#' is the ref, and we get rid of the ref in toParse
                reference = toParse.substring(indexOfRef + 1);
                toParse = toParse.substring(0, indexOfRef);
            }

            // check for query
            int indexOfQuery = toParse.indexOf('?');

            if (indexOfQuery > -1) {
                // everything after '?' is the query, and we get rid of the query in toParse
                query = toParse.substring(indexOfQuery + 1);
                toParse = toParse.substring(0, indexOfQuery);
            }

            // check for file and path
            int indexOfLastSlash = toParse.lastIndexOf('/');

            if (indexOfLastSlash == 0) {
                // set the path to everything
                path = new String(toParse);

                // anything after the last slash is the file
                String afterLastSlash = toParse.substring(indexOfLastSlash + 1);

                if (afterLastSlash.length() > 0) {
                    file = new String(afterLastSlash);
                }
            } else if (indexOfLastSlash != -1) {
                path = new String(toParse);

                // anything after the last slash is the file
                String afterLastSlash = toParse.substring(indexOfLastSlash + 1);

                if (afterLastSlash.length() > 0) {
                    file = new String(afterLastSlash);
                }
            } else {
                // no slash means no file

                path = new String(toParse);
            }
        }

        catch(Exception e) {
            throw new MalformedURLException(strings[1]);
        }
    }

    private static void debug(URLParser o) {
        System.out.println(strings[5]);
        System.out.println(strings[3] + o.getURLString());
        System.out.println(strings[7] + o.getProtocol());
        System.out.println(strings[10] + o.getHost());
        System.out.println(strings[8] + o.getPort());
        System.out.println(strings[12] + o.getAuthority());
        System.out.println(strings[4] + o.getPath());
        System.out.println(strings[9] + o.getFile());
        System.out.println(strings[6] + o.getQuery());
        System.out.println(strings[11] + o.getReference());
        System.out.println(strings[5]);
    }

    /**
	* Returns the host portion of the parsed URL.
	*/
    public String getHost() {
        return server;
    }

    /**
	* Returns the port portion of the parsed URL.
	*/
    public int getPort() {
        return port;
    }

    /**
	* Returns the path portion of the parsed URL.
	*/
    public String getPath() {
        return path;
    }

    /**
	* Returns the file portion of the parsed URL.
	*/
    public String getFile() {
        return file;
    }

    /**
	* Returns the authority portion of the parsed URL.
	*/
    public String getAuthority() {
        return authority;
    }

    /**
	* Returns the protocol portion of the parsed URL.
	*/
    public String getProtocol() {
        return protocol;
    }

    /**
	* Returns the query portion of the parsed URL.
	*/
    public String getQuery() {
        return query;
    }

    /**
	* Returns the reference portion of the parsed URL.
	*/
    public String getReference() {
        return reference;
    }

    /**
	* Returns the URL string that was initially passed to this parser.
	*/
    public String getURLString() {
        return whole;
    }

    private static final String[] strings = { decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")) };
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
        }
        return chars;
    }

    private static String decrypt(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= (i % 5 == 0 ? 68 : i % 5 == 1 ? 86 : i % 5 == 2 ? 7 : i % 5 == 3 ? 120 : 94);
        }
        return new String(chars).intern();
    }
}
