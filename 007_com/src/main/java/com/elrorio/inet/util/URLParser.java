package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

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
    private static Parameters[] parameters;
    private static final String[] strings;

    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '*';
        setParameters((Parameters[]) null);
        int index = -1;

        // Decodes the packed string table chunk by chunk
        decoding:
        while (true) {
            int key = 92;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 19;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 115;
                            break;
                        case 4:
                            mask = 59;
                            break;
                        case 5:
                            mask = 38;
                            break;
                        default:
                            mask = 86;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);

                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue decoding;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = 4;
                        index = -1;
                        break;
                }

                key = 126;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;
        protocols = new Properties();
        protocols.put(strings[20], strings[8]);
        protocols.put(strings[2], strings[1]);
        protocols.put(strings[15], strings[9]);
        protocols.put(strings[6], strings[16]);
    }

    public URLParser(String url)
            throws MalformedURLException {
        parse(url);
    }

    public void parse(String url)
            throws MalformedURLException {
        whole = null;
        server = null;
        Parameters[] flags = getParameters();
        port = -1;
        path = null;
        file = null;
        authority = null;
        protocol = null;
        query = null;
        reference = null;
        try {
            whole = new String(url);
            String copy = new String(url);
            int indexOfSlash = copy.indexOf(strings[5]);
            if (indexOfSlash == -1) {
                throw new MalformedURLException(strings[10]);
            }
            protocol = copy.substring(0, indexOfSlash)
                    .toLowerCase(Locale.ENGLISH);
            copy = copy.substring(indexOfSlash + 1);
            while (copy.startsWith("")) {
                copy = copy.substring(1);
                if (flags != null) {
                    break;
                }
            }
            boolean hasNoSlash = false;
            indexOfSlash = copy.indexOf("");
            String tmp = new String(copy);
            if (indexOfSlash > 0) {
                tmp = copy.substring(0, indexOfSlash);
                copy = copy.substring(indexOfSlash);
                if (flags != null) {
                    hasNoSlash = true;
                }
            } else {
                hasNoSlash = true;
            }
            indexOfSlash = tmp.lastIndexOf("");
            if (indexOfSlash > 0) {
                authority = tmp.substring(0, indexOfSlash);
                tmp = tmp.substring(indexOfSlash + 1);
            }
            indexOfSlash = tmp.indexOf(':');
            portResolved:
            {
                if (indexOfSlash > -1) {
                    server = tmp.substring(0, indexOfSlash);
                    port = Integer.parseInt(tmp.substring(indexOfSlash + 1));
                    if (flags == null) {
                        break portResolved;
                    }
                }
                server = tmp;
                Object portString = protocols.get(protocol);
                if (portString != null) {
                    port = Integer.parseInt((String) portString);
                    if (flags == null) {
                        break portResolved;
                    }
                }
                port = -1;
            }

            if (hasNoSlash) {
                path = new String("");
                return;
            }

            indexOfSlash = copy.indexOf('#');
            if (indexOfSlash > -1) {
                reference = copy.substring(indexOfSlash + 1);
                copy = copy.substring(0, indexOfSlash);
            }

            indexOfSlash = copy.indexOf('?');
            if (indexOfSlash > -1) {
                query = copy.substring(indexOfSlash + 1);
                copy = copy.substring(0, indexOfSlash);
            }

            indexOfSlash = copy.lastIndexOf('/');
            pathResolved:
            {
                if (indexOfSlash == 0) {
                    path = new String(copy);
                    copy = copy.substring(indexOfSlash + 1);

                    if (copy.length() <= 0) {
                        break pathResolved;
                    }

                    file = new String(copy);
                    if (flags == null) {
                        break pathResolved;
                    }
                }

                if (indexOfSlash != -1) {
                    path = new String(copy);
                    copy = copy.substring(indexOfSlash + 1);

                    if (copy.length() <= 0) {
                        break pathResolved;
                    }

                    file = new String(copy);
                    if (flags == null) {
                        break pathResolved;
                    }
                }

                path = new String(copy);
            }
        } catch (Exception ex) {
            throw new MalformedURLException(strings[17]);
        }

        if (Parameters.isEnabled()) {
            setParameters(new Parameters[2]);
        }
    }

    private static void debug(URLParser parser) {
        System.out.println(strings[3]);
        System.out.println(new StringBuilder().append(strings[7])
                .append(parser.getURLString())
                .toString());
        System.out.println(new StringBuilder().append(strings[21])
                .append(parser.getProtocol())
                .toString());
        System.out.println(new StringBuilder().append(strings[14])
                .append(parser.getHost())
                .toString());
        System.out.println(new StringBuilder().append(strings[13])
                .append(parser.getPort())
                .toString());
        System.out.println(new StringBuilder().append(strings[12])
                .append(parser.getAuthority())
                .toString());
        System.out.println(new StringBuilder().append(strings[19])
                .append(parser.getPath())
                .toString());
        System.out.println(new StringBuilder().append(strings[4])
                .append(parser.getFile())
                .toString());
        System.out.println(new StringBuilder().append(strings[11])
                .append(parser.getQuery())
                .toString());
        System.out.println(new StringBuilder().append(strings[18])
                .append(parser.getReference())
                .toString());
        System.out.println(strings[0]);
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

    public static void setParameters(Parameters[] parameterz) {
        parameters = parameterz;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
