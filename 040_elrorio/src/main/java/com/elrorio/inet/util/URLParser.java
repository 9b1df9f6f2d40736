package com.elrorio.inet.util;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class URLParser {
    String urlString = null;
    String host = null;
    int port = -1;
    String path = null;
    String file = null;
    String authority = null;
    String protocol = null;
    String query = null;
    String reference = null;
    public static Properties protocols;
    private static final String[] strings;

    public URLParser(String url) throws MalformedURLException {
        parse(url);
    }

    public void parse(String str) throws MalformedURLException {
        URLParser parser = this;

        parser.urlString = null;
        parser.host = null;
        Message[] messages = TimedSocket.getMessages();
        parser.port = -1;
        parser.path = null;
        parser.file = null;
        parser.authority = null;
        parser.protocol = null;
        parser.query = null;
        parser.reference = null;
        try {
            parser.urlString = new String(str);
            str = new String(str);
            int index = str.indexOf(strings[4]);
            if (messages == null) {
                if (index == -1) {
                    throw new MalformedURLException(strings[16]);
                }
                parser.protocol = str.substring(0, index).toLowerCase(Locale.ENGLISH);
            }
            str = str.substring(index + 1);
            while (str.startsWith("")) {
                str = str.substring(1);
                if (messages != null) {
                    break;
                }
            }
            index = str.indexOf("");
            String authority = new String(str);
            int noPath = 0;
            if (messages != null) {
                noPath = index;
            } else if (index > 0) {
                authority = str.substring(0, index);
                str = str.substring(index);
            } else {
                noPath = 1;
            }
            index = authority.lastIndexOf("");
            if (messages == null) {
                if (index > 0) {
                    parser.authority = authority.substring(0, index);
                    authority = authority.substring(index + 1);
                }
                index = authority.indexOf(58);
            }
            if (index > -1) {
                parser.host = authority.substring(0, index);
                parser.port = Integer.parseInt(authority.substring(index + 1));
            }
            if (index <= -1 || messages != null) {
                parser.host = authority;
                Object value = protocols.get(parser.protocol);
                if (messages == null && value != null) {
                    parser.port = Integer.parseInt((String) value);
                } else {
                    parser.port = -1;
                }
            }
            int queryIndex = noPath;
            if (messages == null) {
                if (noPath != 0) {
                    parser.path = new String("");
                    return;
                }
                index = str.indexOf(35);
                if (index > -1) {
                    parser.reference = str.substring(index + 1);
                    str = str.substring(0, index);
                }
                index = str.indexOf(63);
                queryIndex = index;
            }
            if (queryIndex > -1) {
                parser.query = str.substring(index + 1);
                str = str.substring(0, index);
            }
            index = str.lastIndexOf(47);
            if (messages != null) {
                if (index > 0) {
                    parser.file = new String(str);
                    parser.path = new String(str);
                }
            } else if (index == 0) {
                parser.path = new String(str);
                str = str.substring(index + 1);
                if (str.length() > 0) {
                    parser.file = new String(str);
                }
            } else if (index != -1) {
                parser.path = new String(str);
                str = str.substring(index + 1);
                if (str.length() > 0) {
                    parser.file = new String(str);
                }
            } else {
                parser.path = new String(str);
            }
        } catch (Exception e) {
            throw new MalformedURLException(strings[3]);
        }
        if (!Message.isEnabled()) {
            TimedSocket.setMessages(new Message[1]);
        }
    }

    private static void printDetails(URLParser parser) {
        System.out.println(strings[7]);
        System.out.println(strings[17] + parser.getURLString());
        System.out.println(strings[12] + parser.getProtocol());
        System.out.println(strings[20] + parser.getHost());
        System.out.println(strings[8] + parser.getPort());
        System.out.println(strings[19] + parser.getAuthority());
        System.out.println(strings[6] + parser.getPath());
        System.out.println(strings[1] + parser.getFile());
        System.out.println(strings[9] + parser.getQuery());
        System.out.println(strings[15] + parser.getReference());
        System.out.println(strings[10]);
    }

    public String getHost() {
        return host;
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
        return urlString;
    }

    // decodes the string table in two parts, then fills the default ports
    static {
        String[] table = new String[22];
        int count = 0;
        String data = "";
        int length = "".length();
        char size = '\u0003';
        int pos = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + size).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            size = '\u0014';
            pos = -1;
            key = 18;
            lastPart = true;
        }
        strings = table;
        protocols = new Properties();
        protocols.put(strings[2], strings[11]);
        protocols.put(strings[21], strings[18]);
        protocols.put(strings[0], strings[13]);
        protocols.put(strings[5], strings[14]);
    }
}
