package com.elrorio.inet.util;

import java.net.MalformedURLException;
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
    public static Properties protocols = new Properties();
    private static final String[] strings = new String[]{unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare(""))};

    public URLParser(String urlString) throws MalformedURLException {
        this.parse(urlString);
    }

    public void parse(String urlString) throws MalformedURLException {
        int b = MD5.flowFlag;
        this.whole = null;
        this.server = null;
        this.port = -1;
        this.path = null;
        this.file = null;
        this.authority = null;
        this.protocol = null;
        this.query = null;
        this.reference = null;

        try {
            boolean isUnix = false;
            this.whole = new String(urlString);
            String urlString0 = new String(urlString);
            int colon = urlString0.indexOf(strings[10]);
            if(colon == -1) {
                throw new MalformedURLException(strings[12]);
            }

            this.protocol = urlString0.substring(0, colon).toLowerCase();
            String portString = null;
            String pathstring = urlString0.substring(colon + 1);

            while(pathstring.startsWith("")) {
                pathstring = pathstring.substring(1);
                if(b != 0) {
                    break;
                }
            }

            int ix = pathstring.indexOf("");
            String authorityAndServerStr = new String(pathstring);
            if(ix > 0) {
                authorityAndServerStr = pathstring.substring(0, ix);
                pathstring = pathstring.substring(ix);
                if(b != 0) {
                    isUnix = true;
                }
            } else {
                isUnix = true;
            }

            int colon1;
            int litslash = authorityAndServerStr.lastIndexOf("");
            if(litslash > 0) {
                this.authority = authorityAndServerStr.substring(0, litslash);
                authorityAndServerStr = authorityAndServerStr.substring(litslash + 1);
            }

            colon1 = authorityAndServerStr.indexOf(58);
            serverParsed: {
                if(colon1 > -1) {
                    this.server = authorityAndServerStr.substring(0, colon1);
                    this.port = Integer.parseInt(authorityAndServerStr.substring(colon1 + 1));
                    if(b == 0) {
                        break serverParsed;
                    }
                }

                // no explicit port: fall back to the protocol's default
                this.server = authorityAndServerStr;
                Object portObj = null;
                portObj = protocols.get(this.protocol);
                if(portObj != null) {
                    portString = (String)portObj;
                    this.port = Integer.parseInt(portString);
                    if(b != 0) {
                        this.port = -1;
                    }
                } else {
                    this.port = -1;
                }
            }

            if(isUnix) {
                this.path = new String("");
            } else {
                litslash = pathstring.indexOf(35);
                if(litslash > -1) {
                    this.reference = pathstring.substring(litslash + 1);
                    pathstring = pathstring.substring(0, litslash);
                }

                colon1 = pathstring.indexOf(63);
                if(colon1 > -1) {
                    this.query = pathstring.substring(colon1 + 1);
                    pathstring = pathstring.substring(0, colon1);
                }

                int slash = pathstring.lastIndexOf(47);
                if(slash == 0) {
                    this.path = new String(pathstring);
                    pathstring = pathstring.substring(slash + 1);
                    if(pathstring.length() <= 0) {
                        return;
                    }

                    this.file = new String(pathstring);
                    if(b == 0) {
                        return;
                    }
                }

                if(slash != -1) {
                    this.path = new String(pathstring);
                    pathstring = pathstring.substring(slash + 1);
                    if(pathstring.length() <= 0) {
                        return;
                    }

                    this.file = new String(pathstring);
                    if(b == 0) {
                        return;
                    }
                }

                this.path = new String(pathstring);
            }
        } catch (Exception e) {
            throw new MalformedURLException(strings[11]);
        }
    }

    private static void debug(URLParser urlparser) {
        System.out.println(strings[1]);
        System.out.println(strings[8] + urlparser.getURLString());
        System.out.println(strings[9] + urlparser.getProtocol());
        System.out.println(strings[7] + urlparser.getHost());
        System.out.println(strings[6] + urlparser.getPort());
        System.out.println(strings[0] + urlparser.getAuthority());
        System.out.println(strings[5] + urlparser.getPath());
        System.out.println(strings[3] + urlparser.getFile());
        System.out.println(strings[4] + urlparser.getQuery());
        System.out.println(strings[2] + urlparser.getReference());
        System.out.println(strings[1]);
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

    // single-character strings carry an extra mask on their only character
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if(cs.length == 1) {
            cs[0] ^= 0x3a;
        }
        return cs;
    }

    // removes the XOR mask from a stored constant string
    private static String unmask(char[] cs) {
        for(int i = 0; i < cs.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 48;
                    break;
                default:
                    mask = 58;
                    break;
            }
            cs[i] = (char)(cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    static {
        protocols.put(unmask(prepare("")), unmask(prepare("")));
        protocols.put(unmask(prepare("")), unmask(prepare("")));
        protocols.put(unmask(prepare("")), unmask(prepare("")));
        protocols.put(unmask(prepare("")), unmask(prepare("")));
    }
}
