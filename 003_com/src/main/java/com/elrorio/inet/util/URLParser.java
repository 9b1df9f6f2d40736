package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 * Parses a URL allowing access to the constituent components.
 */

public class URLParser {
    
    String whole       = null;
    String server      = null;
    int    port        = -1;
    String path        = null;
    String file        = null;
    String authority   = null;
    String protocol    = null;
    String query       = null;
    String reference   = null;
    
    private static final String[] strings;

    public static Properties protocols = null;

    static {
        String[] temp_strings = {
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),  
                decodeString(toXorChars("")),  
                decodeString(toXorChars("")),    
                decodeString(toXorChars("")),                
                decodeString(toXorChars("")),
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")), 
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))};

        strings = temp_strings;

        Properties p = new Properties();
    
        p.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        p.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        p.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        p.put(decodeString(toXorChars("")), decodeString(toXorChars("")));
        protocols = p;
    }

    /**
     * Construct a URLParser.
     * @param urlString the URL to parse
     * @exception java.net.MalformedURLException throw if URL is invalid
     */
    public URLParser(String urlString) throws MalformedURLException {
        parse(urlString);
    }        

    public void parse(String urlString) throws MalformedURLException {
        
        whole       = null;
        server      = null;
        port        = -1;
        path        = null;
        file        = null;
        authority   = null;
        protocol    = null;
        query       = null;
        reference   = null;
        
        try {
            whole  = new String(urlString);
            int slash = -1;
            int at    = -1;
            String url  = new String(urlString);

            int colon = url.indexOf(strings[12]);
            if (colon == -1) {
                throw new MalformedURLException(strings[10]);
            }
            
            protocol = url.substring(0, colon).toLowerCase();
            
            String getAuthority = url.substring(colon+1);

            while (getAuthority.startsWith("")) {
                getAuthority = getAuthority.substring(1);
            }
            
            boolean justServer = false;
            slash        = getAuthority.indexOf("");
            String front = new String(getAuthority);
            if (slash > 0) {
                front      = getAuthority.substring(0, slash);
                getAuthority = getAuthority.substring(slash);
            }
            else {
                justServer = true;
            }
            at = front.lastIndexOf("");
            if (at > 0) {
                authority = front.substring(0, at);
                front   = front.substring(at+1);
            }
             // if there is a colon, the port follows it
            colon = front.indexOf(':');
            if (colon > -1) {
                server = front.substring(0, colon);
                port = Integer.parseInt(front.substring(colon+1));
            }
            else {
                server = front;
                Object getPort = (Object)protocols.get(protocol);
                if (getPort != null) {
                    port = Integer.parseInt((String)getPort);
                }
                else {
                    port = -1;
                }
            }
            
             // only the server was given, so there is no path part
            if (justServer) {
                path = new String("");
                return;
            }
            
            int poundLoc = getAuthority.indexOf('#');
             // pound should be LAST part
            if(poundLoc > -1) {
                reference = getAuthority.substring(poundLoc+1);
                getAuthority    = getAuthority.substring(0, poundLoc);
            }
            
            int qLoc = getAuthority.indexOf('?');
             // query info should be LAST part
            if (qLoc > -1) {
                query = getAuthority.substring(qLoc+1);
                getAuthority    = getAuthority.substring(0, qLoc);
            }
            
             // then comes the path
            slash = getAuthority.lastIndexOf('/');
                 // it is possible that the ONLY slash is the 0th character . . . . 
            if (slash == 0) {
                path = new String(getAuthority);
                 // we also have a file name in the slashed position
                String fileStr = getAuthority.substring(slash+1);
                if (fileStr.length() > 0) {
                    file = new String(fileStr);
                }
            }
                 // otherwise, there was a slash, so set the path
            else if(slash != -1) {
                path = new String(getAuthority);
                 // we also have a file name in the slashed position
                String fileStr = getAuthority.substring(slash+1);
                if (fileStr.length() > 0) {
                    file = new String(fileStr);
                }
            }
                // no slash at all, the getAuthority includes all info
            else {
                path = new String(getAuthority);
            }
        }
        catch(Exception e) {
            throw new MalformedURLException(strings[11]);
        }
    }

    private static void debug(URLParser p) {
        System.out.println(strings[4]);
        System.out.println(strings[6] + p.getURLString());
        System.out.println(strings[9] + p.getProtocol());
        System.out.println(strings[8] + p.getHost());
        System.out.println(strings[7] + p.getPort());
        System.out.println(strings[3] + p.getAuthority());
        System.out.println(strings[1] + p.getPath());
        System.out.println(strings[2] + p.getFile());
        System.out.println(strings[5] + p.getQuery());
        System.out.println(strings[0] + p.getReference());
        System.out.println(strings[4]);    
    }

     /**
     * Return the host part of the URL
     * @return a String containing the host
    */
    public String getHost() {
       return server;
    }

     /**
     * Return the port part of the URL
     * @return the port number as an int
    */
    public int getPort() {
        return port;    
    }

     /**
     * Get the remote path.
     * @return the remote path
    */
    public String getPath() {
        return path;    
    }

     /**
     * Get the remote file name.
     * @return the remote file name
    */
    public String getFile() {
        return file;    
    }

     /**
     * The user info (if any)
     * @return user info
     */
    public String getAuthority() {
        return authority;
    }

     /**
     * The protocol (if any)
     * @return the protocol
     */
    public String getProtocol() {
        return protocol;
    }

     /**
     * The query (after the ?)
     * @return the query string
     */
    public String getQuery() {
        return query;
    }

     /**
     * The #ref
     * @return the reference string
     */
    public String getReference() {
        return reference;
    }

    /**
     * Returns the whole string from the URL
     * @return the url string
     */
     
    public String getURLString() {
        return whole;    
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0]^=101;
        }
        return c;
    }

    private static String decodeString(char[] sArray) {
        
    int length;
        
        for(int i=0, l = (length = sArray.length); i < l; i++) {
            sArray[i] = (char)(sArray[i] 
                          ^ (i % 5 == 0 ? 26:(i % 5 == 1 ? 117:(i % 5 == 2 ? 60:(i % 5 == 3 ? 110:'e')))));
        }
        
        return (new String(sArray)).intern();
    }    
}
