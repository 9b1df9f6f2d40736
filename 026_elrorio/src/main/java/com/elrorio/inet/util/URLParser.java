package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class URLParser {
    String whole;
    String server;
    int port;
    String path;
    String file;
    String authority;
    String protocol;
    String query;
    String reference;

    public static Properties protocols;

    public URLParser(String url) throws MalformedURLException {
        whole = null;
        server = null;
        port = -1;
        path = null;
        file = null;
        authority = null;
        protocol = null;
        query = null;
        reference = null;
        parse(url);
    }

    public void parse(String url) throws MalformedURLException {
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
            String urlString = new String(url);
            int ipos = urlString.indexOf(decodedStrings[17]);
            if (ipos == -1) {
                throw new MalformedURLException(decodedStrings[18]);
            }
            protocol = urlString.substring(0, ipos).toLowerCase(Locale.ENGLISH);
            urlString = urlString.substring(ipos + 1);
            while (urlString.startsWith("") == true) {
                urlString = urlString.substring(1);
            }
            int ne = urlString.indexOf("");
            String location;
            boolean noPath;
            if (ne > 0) {
                location = urlString.substring(0, ne);
                urlString = urlString.substring(ne);
                noPath = false;
            } else {
                location = new String(urlString);
                noPath = true;
            }
            int userEnd = location.lastIndexOf("");
            if (userEnd > 0) {
                authority = location.substring(0, userEnd);
                location = location.substring(userEnd + 1);
            }
            ipos = location.indexOf(':');
            if (ipos > -1) {
                server = location.substring(0, ipos);
                port = Integer.parseInt(location.substring(ipos + 1));
            } else {
                server = location;
                Object portObject = protocols.get(protocol);
                if (portObject != null) {
                    port = Integer.parseInt((String) portObject);
                } else {
                    port = -1;
                }
            }
            if (noPath == true) {
                path = new String("");
                return;
            }
            ipos = urlString.indexOf('#');
            if (ipos > -1) {
                reference = urlString.substring(ipos + 1);
                urlString = urlString.substring(0, ipos);
            }
            ipos = urlString.indexOf('?');
            if (ipos > -1) {
                query = urlString.substring(ipos + 1);
                urlString = urlString.substring(0, ipos);
            }
            ipos = urlString.lastIndexOf( 47 );
            if (ipos==0) {
                path = new String(urlString);
                urlString = urlString.substring(ipos+1);
                if (urlString.length()>0) {
                    file = new String(urlString);
                }
            } else if (ipos==-1) {
                path = new String(urlString);
            } else {
                path = new String(urlString);
                urlString = urlString.substring(ipos+1);
                if (urlString.length()>0) {
                    file = new String(urlString);
                }
            }
        } catch (Exception e) {
            throw new MalformedURLException(decodedStrings[1]);
        }
        if (Parameters.getDecodeBuffer() == null) {
            setDecodeBuffer(new int[1]);
        }
    }

    private static void debug(URLParser u) {
        System.out.println(decodedStrings[8]);
        System.out.println(decodedStrings[11]+u.getURLString());
        System.out.println(decodedStrings[7]+u.getProtocol());
        System.out.println(decodedStrings[16]+u.getHost());
        System.out.println(decodedStrings[19]+u.getPort());
        System.out.println(decodedStrings[10]+u.getAuthority());
        System.out.println(decodedStrings[3]+u.getPath());
        System.out.println(decodedStrings[5]+u.getFile());
        System.out.println(decodedStrings[15]+u.getQuery());
        System.out.println(decodedStrings[14]+u.getReference());
        System.out.println(decodedStrings[4]);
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
        String[] strings = new String[22];
        int count = 0;
        int[] buffer = new int[5];
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;

        setDecodeBuffer(buffer);

        // the string table is stored as length-prefixed chunks in two blocks, each XOR-ed with a key and a 7-value mask
        decode:
        while (true) {
            int key = 29;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 29;
                            break;
                        case 2:
                            mask = 104;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 40;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 31;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;

                        protocols = new Properties();
                        protocols.put(URLParser.decodedStrings[9], URLParser.decodedStrings[6]);
                        protocols.put(URLParser.decodedStrings[12], URLParser.decodedStrings[2]);
                        protocols.put(URLParser.decodedStrings[20], URLParser.decodedStrings[21]);
                        protocols.put( URLParser.decodedStrings[ 0 ], URLParser.decodedStrings[ 13 ] );
                        break decode;
                    default:
                        strings[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0003';
                        offset = -1;
                        break;
                }
                key = 2;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static int[] decodeBuffer;

    public static void setDecodeBuffer(int[] i) {
        decodeBuffer = i;
    }

    public static int[] getDecodeBuffer() {
        return decodeBuffer;
    }

    private static final String[] decodedStrings;


}
