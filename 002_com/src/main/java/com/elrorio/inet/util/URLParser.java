package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 * Utility class for parsing a given URL.
 */
public class URLParser 
{
    String whole = null;
    String server = null;
    int port = -1;
    String path = null;
    String file = null;
    String authority = null;
    String protocol = null;
    String query = null;
    String reference = null;

    /**
     * Default ports are keyed by lowercase protocol name and stored as strings. The table is
     * public and shared, so an entry added here changes the default port for every later parse.
     */
    public static Properties protocols = new Properties();

    static
    {
        protocols.put("http", "80");
        protocols.put("https", "443");
        protocols.put("ftp",  "21");
        protocols.put("file", "-1");
    }


    /**
     * Construct a URLParser.
     *
     * @param url a URL in String format
     *
     * @exception MalformedURLException if the provided URL is malformed
     */
    public URLParser(String url)
      throws MalformedURLException
    {
        parse(url);
    }


    /**
     * Parses a given URL into its individual components.
     *
     * @param url the url to parse
     *
     * @exception MalformedURLException when an invalid or IllformedURL is specified
     */
    public void parse(String url)
      throws MalformedURLException
    {
        // All fields are reset first, so a URLParser reused through parse() keeps nothing from an
        // earlier URL.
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
            String u = new String(url);
         
            int at = u.indexOf(":/");
            if (at == -1) 
            {
                throw new MalformedURLException("Missing protocol specification.\nURL should be specified as : <protocol>://<authority><server>[:<port>][ [/< file>] | [/<path>] | [/<path>/< file>] ]");
            } 
           
            protocol = u.substring(0, at).toLowerCase();
            u = u.substring(at + 1);
            while (u.startsWith("/")) { u = u.substring(1); }
           
            boolean nopath = false;
            at = u.indexOf("/");
            String tmp = new String(u);
            // If no '/' follows the host part, the whole rest is taken as the host and path
            // becomes "/". Query and reference then stay null.
            if (at > 0) 
            {
                tmp = u.substring(0, at);
                u = u.substring(at);
            }
            else 
            {
                nopath = true;
            }
           
            // lastIndexOf keeps any earlier '@' inside the authority. An '@' at position 0 is not
            // treated as a separator.
            at = tmp.lastIndexOf("@");
            if (at > 0) 
            {
                authority = tmp.substring(0, at);
                tmp = tmp.substring(at + 1);
            }
            
            at = tmp.indexOf(':');
            if (at > -1) 
            {
                server = tmp.substring(0, at);
                // A non-numeric port throws NumberFormatException, which the catch below turns
                // into a MalformedURLException.
                port = Integer.parseInt(tmp.substring(at + 1));
            }
            else 
            {
                server = tmp;
                // Without an explicit port the default comes from protocols, and an unknown
                // protocol gives -1.
                Object p = protocols.get(protocol);
                if (p != null)
                {
                    port = Integer.parseInt((String) p);
                }
                else
                {
                    port = -1;
                }
            }
            if (nopath) {
                path = new String("/");
                return;
            }
     
            at = u.indexOf('#');
            if (at > -1) 
            {
                reference = u.substring(at + 1);
                u = u.substring(0, at);
            }
     
            at = u.indexOf('?');
            if (at > -1) 
            {
                query = u.substring(at + 1);
                u = u.substring(0, at);
            }
     
            at = u.lastIndexOf('/');
            if (at == 0) 
            {
                path = new String(u);
                u = u.substring(at + 1);
                if (u.length() > 0) 
                {
                    file = new String(u);
                }
     
                return;
            }
            
            if (at != -1) 
            {
                path = new String(u);
                u = u.substring(at + 1);
                if (u.length() > 0) 
                    file = new String(u);
                return;
            }
     
            path = new String(u);
            return;
     
        }
        catch (Exception e) 
        {
            // Every failure ends here with this one message, including the missing-protocol
            // exception thrown above. Fields set before the failure keep their values.
            throw new MalformedURLException("URL should be specified as : <protocol>://<authority><server>[:<port>][ [/< file>] | [/<path>] | [/<path>/< file>] ]");
        }
    }

    private static void debug(URLParser p)
    {
        System.out.println("==========================================");
        System.out.println("Parsed URL       :  " + p.getURLString());
        System.out.println("Parsed Protocol  :  " + p.getProtocol());
        System.out.println("Parsed Server    :  " + p.getHost());
        System.out.println("Parsed Port      :  " + p.getPort());
        System.out.println("Parsed Authority :  " + p.getAuthority());
        System.out.println("Parsed Path      :  " + p.getPath());
        System.out.println("Parsed File      :  " + p.getFile());
        System.out.println("Parsed Query     :  " + p.getQuery());
        System.out.println("Parsed Reference :  " + p.getReference());
        System.out.println("==========================================");
    }



 
    /**
     * Return the host of this URL.
     *
     * @return a String representing the server component of this URL
     */
    public String getHost() 
    {
        return server;
    }


    /**
     * Return the port number this URL connects to.
     *
     * @return the port number that this URL connects to
     */
    public int getPort() 
    {
        return port; 
    }
 

    /**
     * Return the file path of this URL.
     *
     * @return the file path of this URL
     */
    public String getPath() 
    { 
        return path;
    }

    
    /**
     * Return the file name portion of this URL.
     *
     * @return the file name portion of this URL.
     */
    public String getFile() 
    {
        return file;
    }


    /**
     * Return the authority portion of this URL.
     *
     * @return the authority portion of this URL.
     */
    public String getAuthority() 
    {
        return authority;
    }


    /**
     * Return the protocol component of the URL.
     *
     * @return a String representing the protocol of this URL
     */
    public String getProtocol() 
    { 
        return protocol; 
    }


    public String getQuery() 
    { 
        return query; 
    }


    public String getReference() 
    { 
        return reference; 
    }


    public String getURLString()
    {
        return whole;
    }
}
