package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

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
    // Shared flag array; a null value changes which branches parse() takes
    private static String[] scratch;
    private static final String[] constants;

    public URLParser(String urlName) throws MalformedURLException {
        parse(urlName);
    }

    public void parse(String urlName) throws MalformedURLException {
        whole = null;
        server = null;
        port = -1;
        path = null;
        file = null;
        String[] flag = getScratch();
        authority = null;
        protocol = null;
        query = null;
        reference = null;

        try {
            whole = new String(urlName);
            String url = new String(urlName);
            int colon = url.indexOf(constants[9]);
            if (colon == -1) {
                throw new MalformedURLException(constants[6]);
            }

            protocol = url.substring(0, colon).toLowerCase(Locale.ENGLISH);
            url = url.substring(colon + 1);

            while (url.startsWith("")) {
                url = url.substring(1);
                if (flag == null) {
                    break;
                }
            }

            boolean getpath = false;
            colon = url.indexOf("");
            String serverpt = new String(url);
            if (colon > 0) {
                serverpt = url.substring(0, colon);
                url = url.substring(colon);
                if (flag == null) {
                    getpath = true;
                }
            } else {
                getpath = true;
            }

            colon = serverpt.lastIndexOf("");
            if (colon > 0) {
                authority = serverpt.substring(0, colon);
                serverpt = serverpt.substring(colon + 1);
            }

            colon = serverpt.indexOf(58);
            hostAndPort: {
                if (colon > -1) {
                    server = serverpt.substring(0, colon);
                    port = Integer.parseInt(serverpt.substring(colon + 1));
                    if (flag != null) {
                        break hostAndPort;
                    }
                }
                server = serverpt;
                // Fall back to the default port registered for the protocol
                Object handler = protocols.get(protocol);
                if (handler != null) {
                    port = Integer.parseInt((String) handler);
                    if (flag != null) {
                        break hostAndPort;
                    }
                }
                port = -1;
            }

            if (getpath) {
                path = new String("");
                return;
            }

            colon = url.indexOf(35);
            if (colon > -1) {
                reference = url.substring(colon + 1);
                url = url.substring(0, colon);
            }

            colon = url.indexOf(63);
            if (colon > -1) {
                query = url.substring(colon + 1);
                url = url.substring(0, colon);
            }

            colon = url.lastIndexOf(47);
            pathAndFile: {
                if (colon == 0) {
                    path = new String(url);
                    url = url.substring(colon + 1);
                    if (url.length() <= 0) {
                        break pathAndFile;
                    }
                    file = new String(url);
                    if (flag != null) {
                        break pathAndFile;
                    }
                }
                if (colon != -1) {
                    path = new String(url);
                    url = url.substring(colon + 1);
                    if (url.length() <= 0) {
                        break pathAndFile;
                    }
                    file = new String(url);
                    if (flag != null) {
                        break pathAndFile;
                    }
                }
                path = new String(url);
            }
        } catch (Exception e) {
            throw new MalformedURLException(constants[7]);
        }

        if (Parameters.getFlowCode() == 0) {
            setScratch(new String[3]);
        }
    }

    private static void debug(URLParser parser) {
        PrintStream out = System.out;
        String[] text = constants;
        out.println(text[1]);
        System.out.println(text[10] + parser.getURLString());
        System.out.println(text[14] + parser.getProtocol());
        System.out.println(text[12] + parser.getHost());
        System.out.println(text[19] + parser.getPort());
        System.out.println(text[2] + parser.getAuthority());
        System.out.println(text[11] + parser.getPath());
        System.out.println(text[16] + parser.getFile());
        System.out.println(text[20] + parser.getQuery());
        System.out.println(text[5] + parser.getReference());
        System.out.println(text[15]);
    }

    public String getHost() {
        return this.server;
    }

    public int getPort() {
        return this.port;
    }

    public String getPath() {
        return this.path;
    }

    public String getFile() {
        return this.file;
    }

    public String getAuthority() {
        return this.authority;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getQuery() {
        return this.query;
    }

    public String getReference() {
        return this.reference;
    }

    public String getURLString() {
        return this.whole;
    }

    public static void setScratch(String[] value) {
        scratch = value;
    }

    public static String[] getScratch() {
        return scratch;
    }

    // Decodes a packed run of segments into the table: the first segment has the given length,
    // every later one is preceded by a char holding its length.
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 32;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            table[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
        }
    }

    static {
        String[] table = new String[22];
        int count = 0;
        setScratch(new String[3]);
        count = unpack("", 2, 1, table, count);
        unpack("", 20, 121, table, count);

        constants = table;
        protocols = new Properties();
        protocols.put(table[8], table[3]);
        protocols.put(table[13], table[4]);
        protocols.put(table[17], table[0]);
        protocols.put(table[18], table[21]);
    }
}
