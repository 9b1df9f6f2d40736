package com.elrorio.inet.util;

import com.elrorio.util.Preconditions;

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


    public URLParser(String url)
            throws MalformedURLException {
        parse(url);
    }

    public void parse(String url) throws MalformedURLException {

        // Original URL
        whole = null;
        // Host and Port
        server = null;
        int start = Uuencode.getFlag();
        port = -1;
        // Path, File, Query, Reference settings
        path = null;
        file = null;
        //  Authority settings
        authority = null;
        int flag = start;
        // Protocol
        protocol = null;
        query = null;
        reference = null;

        try {
        loop:
        {
            // 1. Get Protocol
            whole = url;
            boolean rooted = false;
            int protocolEnd = url.indexOf(messages[7]);
            try {
                if (protocolEnd == -1) {
                    throw new MalformedURLException(messages[5]);
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }
            protocol = url.substring(0, protocolEnd).toLowerCase(Locale.ENGLISH);

            // 2. Get Authority and Server/Port
            url = url.substring(protocolEnd + 1);
            while (url.startsWith("")) {
                url = url.substring(1);
                if (flag != 0) {
                    Preconditions.setFlags(new int[2]);
                    break;
                }
            }

            int abs2 = url.indexOf('/');
            String auth = url;
            if (abs2 > 0) {
                auth = url.substring(0, abs2);
                url = url.substring(abs2);
                if (flag != 0) {
                    rooted = true;
                }
            } else
                rooted = true;

            abs2 = auth.lastIndexOf('@');
            if (abs2 > 0) {
                authority = auth.substring(0, abs2);
                auth = auth.substring(abs2 + 1);
            }

            // 3. Get Server/IP/Port
            abs2 = auth.indexOf(':');
            hostPort:
            {
                try {
                    if (abs2 > -1) {
                        server = auth.substring(0, abs2);
                        try {
                            port = Integer.parseInt(auth.substring(abs2 + 1));
                        } catch (NumberFormatException ex) {
                            throw passThrough(ex);
                        }
                        if (flag == 0) {
                            break hostPort;
                        }
                    }
                } catch (Exception ex) {
                    throw passThrough(ex);
                }

                server = auth;
                Object port1 = protocols.get(protocol);
                try {
                    if (port1 != null)
                        port = Integer.parseInt((String) port1);
                } catch (Exception ex) {
                    throw passThrough(ex);
                }
            }

            if (rooted) {
                path = "";
                break loop;
            }

            // 4. Filter off Reference and Query Strings
            abs2 = url.indexOf('#');
            if (abs2 > -1) {
                reference = url.substring(abs2 + 1);
                url = url.substring(0, abs2);
            }
            abs2 = url.indexOf('?');
            if (abs2 > -1) {
                query = url.substring(abs2 + 1);
                url = url.substring(0, abs2);
            }

            // 5. Interpret the Path/File
            abs2 = url.lastIndexOf('/');
            try {
                if (abs2 == 0) {
                    path = url;
                    url = url.substring(1);
                    if (url.length() <= 0) {
                        break loop;
                    }
                    file = url;
                    if (flag == 0) {
                        break loop;
                    }
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }
            try {
                if (abs2 != -1) {
                    path = url;
                    url = url.substring(abs2 + 1);
                    if (url.length() <= 0) {
                        break loop;
                    }
                    file = url;
                    if (flag == 0) {
                        break loop;
                    }
                }
                path = url;
            } catch (Exception ex) {
                throw passThrough(ex);
            }
        }
        } catch (Exception ex) {
            throw new MalformedURLException(messages[11]);
        }
    }

    private static void debug(URLParser url) {
        System.out.println(messages[16]);
        System.out.println(messages[3] + url.getURLString());
        System.out.println(messages[14] + url.getProtocol());
        System.out.println(messages[13] + url.getHost());
        System.out.println(messages[6] + url.getPort());
        System.out.println(messages[4] + url.getAuthority());
        System.out.println(messages[2] + url.getPath());
        System.out.println(messages[9] + url.getFile());
        System.out.println(messages[18] + url.getQuery());
        System.out.println(messages[19] + url.getReference());
        System.out.println(messages[17]);
    }

    public static Properties protocols;

    private static final String[] messages;

    // Decodes the packed string table; the strings are split over two packed literals with different seeds
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0003';
        int pos = -1;
        int seed = 121;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 46;
                        break;
                    case 5:
                        key = 89;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0002';
            pos = -1;
            seed = 115;
            secondPart = true;
        }
        messages = decoded;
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

    static {
        protocols = new Properties();
        protocols.put(messages[15], messages[10]);
        protocols.put(messages[1], messages[12]);
        protocols.put(messages[0], messages[20]);
        protocols.put(messages[21], messages[8]);
    }

    private static Exception passThrough(Exception toRethrow) {
        return toRethrow;
    }
}
