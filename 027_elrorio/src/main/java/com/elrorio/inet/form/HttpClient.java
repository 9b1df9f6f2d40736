package com.elrorio.inet.form;

import com.elrorio.inet.http.HttpException;
import com.elrorio.inet.cookie.CookieException;
import com.elrorio.inet.https.HttpsTunnelClient;
import com.elrorio.inet.util.URLParser;
import com.elrorio.inet.http.HttpResponse;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A simple HTTP client supporting cookies and redirects. By default an
 * HttpConnection2 is used; an HttpsTunnelClient is used automatically
 * for URLs that need it.
 * Cookies are only valid for the lifetime of a client instance.
 */
public class HttpClient
{
    private Hashtable cookieStore = new Hashtable();
    private HttpConnection2 connection;
    private boolean followRedirects = true;
    private boolean debug;
    private PrintStream debugStream = System.out;

    private final static String[] stringTable;

    /**
     * Default constructor.
     */
    public HttpClient()
    {
        connection = new HttpConnection2();
    }

    /**
     * Creates a client using a specific HTTP connection.
     * @param connection a connection to use to issue HTTP requests.
     */
    public HttpClient(HttpConnection2 connection)
    {
        this.connection = connection;
    }

    /**
     * Issue an HTTP fetch and return an HTTP response.
     * @param url the destination URL.
     * @param body the HTTP message body.
     * @return an HTTP response.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    public HttpResponse fetchWithBody(String url, String body) throws HttpException
    {
        synchronized (this)
        {
            return executeFollowingRedirects(new FormRequest(url, body));
        }
    }

    /**
     * Issue an HTTP fetch and return an HTTP response.
     * @param url the destination URL.
     * @return an HTTP response.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    public HttpResponse fetch(String url) throws HttpException
    {
        synchronized (this)
        {
            log(stringTable[17] + url);
            return executeFollowingRedirects(new FormRequest(url));
        }
    }

    /**
     * Execute an HTTP request. This method will manage HTTP redirects
     * and cookies.
     * @param request the HTTP request to issue.
     * @return an HTTP response.
     * @throws HttpException if an unrecoverable error occurs during the
     * HTTP session. i.e. Socket error.
     */
    public HttpResponse executeFollowingRedirects(FormRequest request) throws HttpException
    {
        synchronized (this)
        {
            // choose the connection type for this URL
            String url = request.getUrl();
            if (url.toLowerCase().startsWith(stringTable[3]))
            {
                if (!(this.connection instanceof HttpsTunnelClient))
                {
                    this.connection = new HttpsTunnelClient();
                    this.connection.setDebug(debug);
                }
            }
            else
            {
                if (this.connection instanceof HttpsTunnelClient)
                {
                    this.connection = new HttpConnection2();
                    this.connection.setDebug(debug);
                }
            }

            // set cookies for this request
            applyCookies(request);

            // issue request
            HttpResponse response = this.connection.execute(request);
            if (followRedirects)
            {
                try
                {
                    storeCookies(request, response);
                }
                catch (CookieException ce)
                {
                    throw new HttpException(ce.getMessage(), ce);
                }
            }

            while (response.getResponseCode() == 302)
            {
                String location = response.getHeader(stringTable[12]).getValue();
                log(stringTable[11] + location);

                if (!(location.toLowerCase().startsWith(stringTable[2])) &&
                        !(location.toLowerCase().startsWith(stringTable[7])))
                {
                    // build an absolute location from the original URL
                    try
                    {
                        URLParser up = new URLParser(url);
                        StringBuffer buf = new StringBuffer();
                        buf.append(up.getProtocol());
                        buf.append(stringTable[1]);
                        buf.append(up.getHost());
                        if ((up.getPort() != 80) && (up.getPort() != 443))
                        {
                            buf.append("" + up.getPort());
                        }

                        if (location.startsWith(""))
                        {
                            buf.append(location);
                        }
                        else
                        {
                            buf.append(up.getPath() + "" + location);
                        }

                        location = buf.toString();
                        log(stringTable[6] + location);
                    }
                    catch (MalformedURLException me)
                    {
                        throw new HttpException(me.getMessage(), me);
                    }
                }

                log(stringTable[8] + location);

                request = new FormRequest(location);

                // check for new cookies
                applyCookies(request);

                try
                {
                    log(stringTable[5] + response.getHeaders());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                try
                {
                    log(stringTable[4]);
                    log(new String(request.getBody()));
                    log(stringTable[10]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                response = this.connection.execute(request);

                try
                {
                    log(stringTable[9] + response.getHeaders());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (followRedirects)
                {
                    try
                    {
                        log(stringTable[13] + request.getUrl());
                        storeCookies(request, response);
                    }
                    catch (CookieException ce)
                    {
                        throw new HttpException(ce.getMessage(), ce);
                    }
                }
            }

            return response;
        }
    }

    /**
     * Apply cookies for the given request.
     * @param request the request to apply cookies.
     */
    private void applyCookies(FormRequest request)
    {

        try
        {
            URLParser up = new URLParser(request.getUrl());
            String domain = up.getHost().toLowerCase();

            Vector cookies = getCookiesFor(domain);
            for (int i = 0; i < cookies.size(); i++)
            {
                FileListingEntry entry = (FileListingEntry) cookies.elementAt(i);
                request.setHeaders(entry.getFileName(), entry.getDetail());

                log(stringTable[0] + entry.getFileName() + "" +
                        entry.getDetail());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Store all cookies from the given response.
     * @param request the request made.
     * @param response the response to get cookie headers.
     * @throws CookieException if an invalid or a bad cookie is given.
     */
    private void storeCookies(FormRequest request, HttpResponse response) throws CookieException
    {
        FileListingEntry entry;
        for (Enumeration e = response.getCookies(); e.hasMoreElements();)
        {
            entry = (FileListingEntry) e.nextElement();
            log(stringTable[15] + entry.getFileName() +
                    "" + entry.getDetail());

            String host = entry.getDomain();

            if (host == null)
            {
                // no domain in cookie, use the request host
                try
                {
                    URLParser up = new URLParser(request.getUrl());
                    host = up.getHost();
                    log(stringTable[16] + host);
                }
                catch (Exception me)
                {
                    me.printStackTrace();
                }
            }
            else
            {
                // the cookie domain must cover the request host
                String requestHost = null;
                try
                {
                    URLParser up = new URLParser(request.getUrl());
                    requestHost = up.getHost();
                }
                catch (Exception me)
                {
                    me.printStackTrace();
                }

                if (!domainMatches(requestHost, host))
                {
                    continue;
                }
            }

            Vector cookies = getCookiesFor(host);

            // replace an existing cookie with the same name
            boolean replace = false;
            for (int i = 0; i < cookies.size(); i++)
            {
                FileListingEntry existing = (FileListingEntry) (cookies.get(i));
                if ((existing.getFileName()).equals(entry.getFileName()))
                {
                    cookies.set(i, entry);
                    replace = true;
                }
            }

            if (!replace)
            {
                cookies.add(entry);
            }

            log(stringTable[14] + host + "" + cookies.size());
            cookieStore.put(host, cookies);
        }
    }

    /**
     * Get all cookies stored for domains the given host name ends with.
     * @param hostName the host name to check for cookies.
     * @return all cookies for the given domain.
     */
    public Vector getCookiesFor(String hostName)
    {
        Vector domainCookies = new Vector();

        synchronized (this)
        {
            for (Enumeration e = cookieStore.keys(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                String domain = key.toLowerCase();
                if (domainMatches(hostName, domain))
                {
                    Vector cookies = ((Vector) cookieStore.get(key));
                    for (int i = 0; i < cookies.size(); i++)
                    {
                        domainCookies.addElement(cookies.get(i));
                    }
                }
            }
        }
        return domainCookies;
    }

    /**
     * Check if a host name equals a domain or lies within it.
     */
    private static boolean domainMatches(String hostName, String domain)
    {
        if (hostName == null || domain == null)
        {
            return false;
        }
        String h = hostName.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith("."))
        {
            d = d.substring(1);
        }
        return d.length() > 0 && (h.equals(d) || h.endsWith("." + d));
    }

    /**
     * Check if cookies from responses are stored.
     * @return true if cookies from responses are stored.
     */
    public boolean isFollowRedirects()
    {
        return followRedirects;
    }

    /**
     * Set if cookies from responses should be stored.
     * @param flag true if the client should store cookies from responses.
     */
    public void setFollowRedirects(boolean flag)
    {
        this.followRedirects = flag;
    }

    /**
     * Log a message.
     * @param message the message to log.
     */
    private void log(String message)
    {
        if (debug)
        {
            debugStream.println(message);
        }
    }

    /**
     * Set debug flag.
     * @param debug set true to enable debug mode.
     */
    public void setDebug(boolean debug)
    {
        this.debug = debug;
        this.connection.setDebug(debug);
    }

    /**
     * Check if debug mode is enabled.
     * @return true if debug mode is enabled.
     */
    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Set the debug stream.
     * @param debugStream the output stream to write debug information.
     */
    public void setDebugStream(PrintStream debugStream)
    {
        this.debugStream = debugStream;
    }

    /**
     * Return the debug output stream.
     * @return debug output stream.
     */
    public PrintStream getDebugStream()
    {
        return debugStream;
    }

    static
    {
        String[] tempTable = new String[18];

        char[] temp = toXorChars("");
        tempTable[0] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[12] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[1] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[2] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[3] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[11] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[4] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[5] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[6] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[17] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[7] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[8] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[9] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[13] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[10] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[14] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[15] = xorDecode(temp);

        temp = toXorChars("");
        tempTable[16] = xorDecode(temp);

        stringTable = tempTable;
    }

    /**
     * First step of decoding a string table entry.
     */
    private static char[] toXorChars(String in)
    {
        char[] mask = in.toCharArray();
        if (mask.length < 2)
        {
            mask[0] ^= 88;
        }
        return mask;
    }

    /**
     * Second step of decoding a string table entry, XORing with a repeating key.
     */
    private static String xorDecode(char[] mask)
    {
        int tempLength;
        char[] temp = mask;
        int i = 0;
        for (tempLength = temp.length; tempLength > i; i++)
        {
            int num0 = i % 5;
            char c = temp[i];
            int num1;
            switch (num0)
            {
                case 0:
                {
                    num1 = 108;
                    break;
                }
                case 1:
                {
                    num1 = 105;
                    break;
                }
                case 2:
                {
                    num1 = 9;
                    break;
                }
                case 3:
                {
                    num1 = 79;
                    break;
                }
                default:
                {
                    num1 = 88;
                    break;
                }
            }

            temp[i] = (char) (c ^ num1);
        }

        return (new String(temp)).intern();
    }
}
