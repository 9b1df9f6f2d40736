package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 * Parses a URL string into the following parts:
 * <ul>
 * <li>Protocol
 * <li>Host
 * <li>Port - taken from the known protocols when not given
 * <li>Authority
 * <li>file - excludes path
 * <li>path - includes file
 * <li>Query
 * <li>Reference
 * </ul>
 */
public class URLParser {

    // URL variables...
    String whole = null, server = null, path = null, file = null, authority = null, protocol = null, query = null,
        reference = null;

    // port
    int port = -1;

    public static Properties protocols = new Properties();

    /**
     * Known protocols and their default ports.
     */
    static {
        protocols.put(decodeToString(decodeToChars("")),
                      decodeToString(decodeToChars("")));
        protocols.put(decodeToString(decodeToChars("")),
                      decodeToString(decodeToChars("")));
        protocols.put(decodeToString(decodeToChars("")),
                      decodeToString(decodeToChars("")));
        protocols.put(decodeToString(decodeToChars("")),
                      decodeToString(decodeToChars("")));
    }

    /**
     * Constructs a URLParser object for the given URL string.
     * 
     * @param url  a URL string
     */
    public URLParser(final String url) throws MalformedURLException {
        parse(url);
    }

    /**
     * Parse a URL string
     * 
     * @param url  the URL
     * @exception java.net.MalformedURLException will be thrown if any problems are encountered parsing the URL.
     */
    public void parse(final String url) throws MalformedURLException {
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
            final int starIndex = -1;

            whole = new String(url);
            String urlString = new String(url);

            // Find protocol
            int colonIndex = urlString.indexOf(URLParser.stringTable[11]);

            if (colonIndex == starIndex)
                throw new MalformedURLException(URLParser.stringTable[10]);

            protocol = urlString.substring(0,
                                           colonIndex).toLowerCase();
            urlString = urlString.substring(colonIndex + 1);

            while (urlString.startsWith(""))
                urlString = urlString.substring(1);

            // Check for host
            boolean missingHost = false;

            int slashIndex = urlString.indexOf("");

            String hostPortion = new String(urlString);

            if (slashIndex > 0) {
                hostPortion = urlString.substring(0,
                                                  slashIndex);
                urlString = urlString.substring(slashIndex);
            } else
                missingHost = true;

            // Check for authority
            int size_t = hostPortion.lastIndexOf("");

            if (size_t > 0) {
                authority = hostPortion.substring(0,
                                                  size_t);
                hostPortion = hostPortion.substring(size_t + 1);
            }

            // Check for port
            colonIndex = hostPortion.indexOf(58);

            if (colonIndex > -1) {
                server = hostPortion.substring(0,
                                               colonIndex);
                port = Integer.parseInt(hostPortion.substring(colonIndex + 1));
            } else {
                server = hostPortion;

                final Object o = URLParser.protocols.get(protocol);

                if (o != null)
                    port = Integer.parseInt((String) o);
                else
                    port = -1;
            }

            // Don't parse the path, filename, query, or reference.
            if (missingHost) {
                this.path = new String("");
                return;
            }

            size_t = urlString.indexOf(35);
            if (size_t > -1) {
                reference = urlString.substring(size_t + 1);
                urlString = urlString.substring(0,
                                                size_t);
            }

            // Check for query
            size_t = urlString.indexOf(63);

            if (size_t > -1) {
                query = urlString.substring(size_t + 1);
                urlString = urlString.substring(0,
                                                size_t);
            }

            // Extract filename from the path
            int loc = urlString.lastIndexOf(47);

            if (loc == 0) {
                path = new String(urlString);

                String tempString = urlString.substring(loc + 1);
                if (tempString.length() > 0)
                    file = new String(tempString);
            } else if (loc != -1) {
                path = new String(urlString);

                String tempString = urlString.substring(loc + 1);
                if (tempString.length() > 0)
                    file = new String(tempString);
            } else
                path = new String(urlString);

        } catch (final Exception e) {
            throw new MalformedURLException(URLParser.stringTable[12]);
        }
    }

    // dump variables for debugging purposes...
    private static void debug(final URLParser parser) {

        System.out.println(URLParser.stringTable[9]);
        System.out.println(URLParser.stringTable[2] + parser.getURLString());
        System.out.println(URLParser.stringTable[1] + parser.getProtocol());
        System.out.println(URLParser.stringTable[8] + parser.getHost());
        System.out.println(URLParser.stringTable[6] + parser.getPort());
        System.out.println(URLParser.stringTable[5] + parser.getAuthority());
        System.out.println(URLParser.stringTable[4] + parser.getPath());
        System.out.println(URLParser.stringTable[3] + parser.getFile());
        System.out.println(URLParser.stringTable[0] + parser.getQuery());
        System.out.println(URLParser.stringTable[7] + parser.getReference());
        System.out.println(URLParser.stringTable[9]);
    }

    /**
     * Get the host portion of the URL
     */
    public String getHost() {
        return server;
    }

    /**
     * Get the port portion of the URL
     */
    public int getPort() {
        return port;
    }

    /**
     * Get the path portion of the URL
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the file portion of the URL
     */
    public String getFile() {
        return file;
    }

    /**
     * Get the authority portion of the URL
     */
    public String getAuthority() {
        return authority;
    }

    /**
     * Get the protocol portion of the URL
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Get the query portion of the URL
     */
    public String getQuery() {
        return query;
    }

    /**
     * Get the reference portion of the URL
     */
    public String getReference() {
        return reference;
    }

    /**
     * This method returns the URL string used to build the URLParser object when it was instantiated.
     */
    public String getURLString() {
        return whole;
    }

    private static final String[] stringTable = new String[] {decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")), decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars("")),};

    private static char[] decodeToChars(final String source) {
        char[] temp = source.toCharArray();
        if (temp.length < 2)
            temp[0] = (char) (temp[0] ^ 0x60);
        return temp;
    }

    private static String decodeToString(final char[] source) {
        final int n = source.length;
        char[] temp = source;
        int i = 0;

        while (n > i) {
            switch (i % 5) {
            case (0):
                temp[i] = (char) (temp[i] ^ 0x20);
                break;
            case (1):
                temp[i] = (char) (temp[i] ^ 0x40);
                break;
            case (2):
                temp[i] = (char) (temp[i] ^ 0x48);
                break;
            case (3):
                temp[i] = (char) (temp[i] ^ 0x1);
                break;
            default:
                temp[i] = (char) (temp[i] ^ 0x60);
                break;
            }
            i++;
        }

        return (new String(temp)).intern();
    }

}
