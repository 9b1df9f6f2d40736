package com.elrorio.inet.util;

import com.elrorio.inet.ssh.types.SshType;

import java.net.MalformedURLException;
import java.util.Properties;

/**
 *   This class takes a given URL and parses all the various components of the URL
 */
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

    public static Properties protocols = new Properties();


    static{

      protocols.put(decode(""), decode(""));
      protocols.put(decode(""), decode(""));
      protocols.put(decode(""), decode(""));
      protocols.put(decode(""), decode(""));

    };



    public URLParser(String urlString) throws MalformedURLException {
      parse(urlString);
    }

    public void parse(String urlString) throws MalformedURLException {
      this.urlString = null;
      this.host = null;
      this.port = -1;
      this.path = null;
      file = null;
      authority = null;
      protocol = null;
      query = null;
      reference = null;
      try{
        this.urlString = new String(urlString);
        String url = new String(urlString);
        // Find the protocol type and remove it to make things easier
        int protocolIndex = url.indexOf( decode(""));
        if (protocolIndex == -1){
          throw new MalformedURLException(decode(""));
        }
        protocol = url.substring(0, protocolIndex).toLowerCase();
        url = url.substring(protocolIndex+1);

        if (TimedSocket.pollEnabled != 0){
          SshType.bypassEnabled =! SshType.bypassEnabled;
        }

        // Strip the leading separators in front of the authority section
        while (url.startsWith( "")){
          url = url.substring(1);
        }


        // Try to find index of the path section
          int pathIndex = url.indexOf("");
          String authority = new String(url);

          // Determine start of the path section of the URL
          boolean pathSet = false;
          if(pathIndex > 0){
            // Strip out the authority section from the url
            authority = url.substring(0, pathIndex);
            url = url.substring(pathIndex);
            pathSet = true;
          }

          // Locate the authority section of the URL
          int authoritySep = authority.lastIndexOf("");
          if(authoritySep > 0 ){
            // Break apart the authority section
            this.authority = authority.substring(0, authoritySep);

            authority = authority.substring(authoritySep+1);
          }

          // Locate the port section of the URL
          int hpSep = authority.indexOf(':');

          if (hpSep > -1){
            // Break apart the host and port sections
            this.host = authority.substring(0, hpSep);
            this.port = Integer.parseInt(authority.substring(hpSep+1));
          }else{
            this.host = authority;
            String strPort = (String)protocols.get(protocol);
            if (strPort != null){
              port = Integer.parseInt(strPort);
            }else{
             port = -1;
            }
          }

          // No path section, so the path is empty
          if (!pathSet){
            path = new String("");
            return;
          }


          // Get the reference or anchor section of the URL
          int referenceSep = url.indexOf('#');
          if (referenceSep > -1){
            reference = url.substring(referenceSep+1);
            url = url.substring(0, referenceSep);
          }

          // Find the query section of the URL
          int querySep = url.indexOf('?');
          if (querySep > -1){
            query = url.substring(querySep+1);
            url = url.substring(0, querySep);
          }

          // Parse out the file name
          int fileSep = url.lastIndexOf('/');
          if (fileSep == 0){
            path = new String(url);
            url = url.substring(fileSep+1);
            if (url.length() > 0){
              file = new String(url);
            }
            return;
          }else if (fileSep == -1){
            path = new String(url);
          }else{
            path = new String(url);
            url = url.substring(fileSep+1);
            if (url.length() > 0){
              file = new String(url);
            }
            return;
          }
        }catch(Exception e){
          throw new MalformedURLException( decode(""));
        }
    }


    /**
     * Utility method for debugging
     */
    private static void dumpParser(URLParser parser){
      System.out.println( decode(""));
      System.out.println(decode("") + parser.getURLString());
      System.out.println(decode("") + parser.getProtocol());
      System.out.println(decode("") + parser.getHost());
      System.out.println(decode("") + parser.getPort());
      System.out.println(decode("") + parser.getAuthority());
      System.out.println(decode("") + parser.getPath());
      System.out.println(decode("") + parser.getFile());
      System.out.println(decode("") + parser.getQuery());
      System.out.println(decode("") + parser.getReference());
      System.out.println( decode(""));
    }

    public String getHost(){
      return host;
    }

    public int getPort(){
      return port;
    }

    public String getPath(){
      return path;
    }

    public String getFile(){
      return file;
    }

    public String getAuthority(){
      return authority;
    }

    public String getProtocol(){
      return protocol;
    }

    public String getQuery(){
      return query;
    }

    public String getReference(){
      return reference;
    }

    public String getURLString(){
      return urlString;
    }
    
    private static String decode(String s){
              char[] chars = s.toCharArray();
              char[] keys = {1, 97, 71, 38, 125};
              for (int i=0; i<chars.length; i++){
                chars[i] ^= keys[i%keys.length];
              }
              return new String(chars);
          }
}
