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
    public static Properties protocols;
    private static final String[] strings = {xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars(""))};
    
    public URLParser(String url) throws MalformedURLException {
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
            url = new String(url);
            int idx = url.indexOf(strings[0]);
            if (idx == -1) {
                throw new MalformedURLException(strings[2]);
            }
            protocol = url.substring(0, idx).toLowerCase();
            url = url.substring(idx + 1);
            while (url.startsWith("")) {
                url = url.substring(1);
            }
            int simpleURL = 0;
            idx = url.indexOf("");
            String check = new String(url);
            if (idx > 0) {
                check = url.substring(0, idx);
                url = url.substring(idx);
            } else {
                simpleURL = 1;
            }
            idx = check.lastIndexOf("");
            if (idx > 0) {
                authority = check.substring(0, idx);
                check = check.substring(idx + 1);
            }
            idx = check.indexOf(58);
            if (idx > -1) {
                server = check.substring(0, idx);
                port = Integer.parseInt(check.substring(idx + 1));
            } else {
                server = check;
                // Fall back to the default port of the protocol, if known
                Object check2 = protocols.get(protocol);
                if (check2 != null) {
                    port = Integer.parseInt((String) check2);
                } else {
                    port = -1;
                }
            }
            if (simpleURL != 0) {
                path = new String("");
                return;
            } else {
                idx = url.indexOf(35);
                if (idx > -1) {
                    reference = url.substring(idx + 1);
                    url = url.substring(0, idx);
                }
                idx = url.indexOf(63);
                if (idx > -1) {
                    query = url.substring(idx + 1);
                    url = url.substring(0, idx);
                }
                idx = url.lastIndexOf(47);
                if (idx == 0) {
                    path = new String(url);
                    String tmp = url.substring(idx + 1);
                    if (tmp.length() > 0) {
                        file = new String(tmp);
                    }
                } else if (idx != -1) {
                    path = new String(url);
                    String tmp = url.substring(idx + 1);
                    if (tmp.length() > 0) {
                        file = new String(tmp);
                    }
                } else {
                    path = new String(url);
                }
                return;
            }
        } catch (Exception e) {
            throw new MalformedURLException(strings[1]);
        }
    }
    
    private static void debug(URLParser p) {
        System.out.println(strings[5]);
        System.out.println(strings[6] + p.getURLString());
        System.out.println(strings[9] + p.getProtocol());
        System.out.println(strings[8] + p.getHost());
        System.out.println(strings[10] + p.getPort());
        System.out.println(strings[12] + p.getAuthority());
        System.out.println(strings[7] + p.getPath());
        System.out.println(strings[3] + p.getFile());
        System.out.println(strings[11] + p.getQuery());
        System.out.println(strings[4] + p.getReference());
        System.out.println(strings[5]);
    }
    static {
        protocols = new Properties();
        protocols.put(xorToString(xorToChars("")), xorToString(xorToChars("")));
        protocols.put(xorToString(xorToChars("")), xorToString(xorToChars("")));
        protocols.put(xorToString(xorToChars("")), xorToString(xorToChars("")));
        protocols.put(xorToString(xorToChars("")), xorToString(xorToChars("")));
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
    
    private static char[] xorToChars(String s) {
        char[] c = s.toCharArray();
        if (c.length<2) {
            c[0] ^= 0x29;
        }
        return c;
    }

    // Decodes an encoded string constant
    private static String xorToString(char[] c) {
        for (int i=0,n=c.length; i<n; i++) {
            c[i] ^= i%5==0 ? 0x28 : i%5==1 ? 0xa : i%5==2 ? 0x75 : i%5==3 ? 0x5c : 0x29;
        }
        return new String(c).intern();
    }
}
