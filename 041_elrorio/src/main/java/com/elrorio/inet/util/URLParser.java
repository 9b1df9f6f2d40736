package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class URLParser
{

    public
    URLParser(String url)
        throws MalformedURLException
    {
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

    public
    void parse(String url)
        throws MalformedURLException
    {
        int seperator = 0;
        String toParse = null;
        whole = null;
        server = null;
        port = -1;
        path = null;
        file = null;
        TimedSocket.isNoThreads();
        authority = null;
        protocol = null;
        query = null;
        reference = null;
        // any failure while parsing is reported as one malformed URL error
        try
        {
            whole = new String(url);
            toParse = new String(url);
            seperator = toParse.indexOf(stringTable[20]);
            if(seperator == -1)
                throw new MalformedURLException(stringTable[4]);
            protocol = toParse.substring(0, seperator).toLowerCase(Locale.ENGLISH);
            toParse = toParse.substring(seperator + 1);
            for(; toParse.startsWith(""); toParse = toParse.substring(1));
            String tempServer = null;
            seperator = toParse.indexOf("");
            boolean noPath = false;
            if(seperator > 0)
            {
                tempServer = new String(toParse.substring(0, seperator));
                toParse = toParse.substring(seperator);
            } else
            {
                tempServer = new String(toParse);
                noPath = true;
            }
            seperator = tempServer.lastIndexOf("");
            if(seperator > 0)
            {
                authority = tempServer.substring(0, seperator);
                tempServer = tempServer.substring(seperator + 1);
            }
            seperator = tempServer.indexOf(':');
            if(seperator > -1)
            {
                server = tempServer.substring(0, seperator);
                port = Integer.parseInt(tempServer.substring(seperator + 1));
            } else
            {
                server = tempServer;
                Object lookUp = protocols.get(protocol);
                if(lookUp != null)
                    port = Integer.parseInt((String)lookUp);
                else
                    port = -1;
            }
            if(noPath)
            {
                path = new String("");
                return;
            }
            seperator = toParse.indexOf('#');
            if(seperator > -1)
            {
                reference = toParse.substring(seperator + 1);
                toParse = toParse.substring(0, seperator);
            }
            seperator = toParse.indexOf('?');
            if(seperator > -1)
            {
                query = toParse.substring(seperator + 1);
                toParse = toParse.substring(0, seperator);
            }
            seperator = toParse.lastIndexOf('/');
            if(seperator == 0)
            {
                path = new String(toParse);
                toParse = toParse.substring(seperator + 1);
                if(toParse.length() > 0)
                    file = new String(toParse);
            } else
            if(seperator != -1)
            {
                path = new String(toParse);
                toParse = toParse.substring(seperator + 1);
                if(toParse.length() > 0)
                    file = new String(toParse);
            } else
            {
                path = new String(toParse);
            }
        }
        catch(Exception e)
        {
            throw new MalformedURLException(stringTable[11]);
        }
    }

    private static void debug(URLParser tokens)
    {
        System.out.println(stringTable[17]);
        System.out.println(stringTable[13] + tokens.getURLString());
        System.out.println(stringTable[7] + tokens.getProtocol());
        System.out.println(stringTable[19] + tokens.getHost());
        System.out.println(stringTable[5] + tokens.getPort());
        System.out.println(stringTable[0] + tokens.getAuthority());
        System.out.println(stringTable[6] + tokens.getPath());
        System.out.println(stringTable[8] + tokens.getFile());
        System.out.println(stringTable[10] + tokens.getQuery());
        System.out.println(stringTable[9] + tokens.getReference());
        System.out.println(stringTable[3]);
    }

    public String getHost()
    {
        return server;
    }

    public int getPort()
    {
        return port;
    }

    public String getPath()
    {
        return path;
    }

    public String getFile()
    {
        return file;
    }

    public String getAuthority()
    {
        return authority;
    }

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
    private static final String stringTable[] = {
        "^B\036n|D0)\037\005K_H", "E\035x", "Z\032", "r\177QOi\025,\007M\007\"+#\022B<f", "I\031oz \023_9\035|", "r\177|", "r\177n_Msi", ")\007\036E'", "r\177i|r", "!\023_@", 
        "ZF|Ii6M)\007E", "!_N", "7)-", "d1r?X\t:-/\036\005:\179;", "Y]", "8\tg\"\"\bv$\036", "3\tY\034*\007(\b\\\"", "=?", "ViL\\Wf\177\035\035sjL9<4EyY~s!\026jRXj~\025\014jrWk\177\b", "A [", 
        "~", "r\177{KPe"
    };

    // default ports per protocol
    static
    {
        protocols = new Properties();
        protocols.put(stringTable[12], stringTable[2]);
        protocols.put(stringTable[15], stringTable[18]);
        protocols.put(stringTable[21], stringTable[14]);
        protocols.put(stringTable[16], stringTable[1]);
    }

}
