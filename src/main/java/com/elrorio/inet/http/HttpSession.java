/*
 * Sends requests through one Http or Https transport, chosen from each URL's scheme, and keeps
 * cookies across requests in a table keyed by cookie domain. getResponse attaches stored cookies
 * whose domain matches the request host and records Set-Cookie values from the reply. It also
 * follows 302 redirects, repeating both cookie steps for each hop. Request handling and cookie
 * lookups lock on this session, so each instance runs one request at a time.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.https.Https;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The HttpSession keeps a collection of cookies available for each request sent through this
 * class.  The user is not required to directly handle any cookie operations.
 */
public class HttpSession
{
	/**
	 * Maps each domain string, with its case kept as received, to a Vector of HttpCookie whose
	 * names are unique within that domain.
	 */
	private Hashtable cookies = new Hashtable();
	/**
	 * Current transport; getResponse replaces it whenever the URL scheme changes.
	 */
	private Http http;
	private boolean allowCookies = true;
	private boolean debug = false;
	private PrintStream debugStream = System.out;

	public HttpSession()
	{
		http = new Http();
	}

	public HttpSession(Http http)
	{
		this.http = http;
	}

	public HttpResponse getResponse(String url, String method)
		throws HttpException
	{
		HttpResponse response = null;

		synchronized(this)
		{
			response = getResponse(new HttpRequest(url, method));
		}

		return response;
	}

	public HttpResponse getResponse(String url)
		throws HttpException
	{
		HttpResponse response = null;

		synchronized(this)
		{
            debug("getting response for - "+url);
			response = getResponse(new HttpRequest(url));
		}


		return response;
	}

	public HttpResponse getResponse(HttpRequest req)
		throws HttpException
	{
		HttpResponse response = null;

		synchronized(this)
		{
			String url = req.getURL();

            // Switching transport creates a fresh instance, so settings made on the previous one,
            // such as certificates or an SSL factory, are not carried over; only the debug flag is
            // copied.
            if(url.toLowerCase().startsWith("https")){
                if(!(http instanceof Https)){
                    http = new Https();
			        http.setDebug(debug);
                }
            }else{
                if(http instanceof Https){
                    http = new Http();
                    http.setDebug(debug);
                }
            }

			addCookiesForRequest(req);

			response = http.getResponse(req);

			// With cookies disabled, stored cookies are still sent; only new ones are not
			// recorded.
			if(allowCookies)
			{
				try{
					handleCookies(req, response);
				}catch(MimeException e){
					throw new HttpException(e.getMessage(), e);
				}
			}

			// handle redirects, adding any cookies that are generated through the redirect(s)
			while(response.getResponseCode() == 302)
			{
				// Only status 302 loops; other redirect codes are returned to the caller as is.
				String redirectURL = response.getHeader("Location").getValue();

                debug("got a redirect - "+redirectURL);
                
                if(!(redirectURL.toLowerCase().startsWith("http://"))
                   && !(redirectURL.toLowerCase().startsWith("https://"))){
                    try{
                        // URL is relative, rebuild absolute URL
                        URLParser parser = new URLParser(url);
                        StringBuffer sb = new StringBuffer();

                        sb.append(parser.getProtocol());
                        sb.append("://");
                        sb.append(parser.getHost());

                        // Ports 80 and 443 are dropped whatever the scheme; any other port is
                        // kept.
                        if(parser.getPort() != 80 && parser.getPort() != 443){
                            sb.append(":"+parser.getPort());
                        }

                        if(redirectURL.startsWith("/")){
                            sb.append(redirectURL);
                        }else{
                            String path = parser.getPath();
                            int slash = path.lastIndexOf('/');
                            // If the path has no slash, the result is "/" followed by the
                            // location.
                            sb.append((slash >= 0 ? path.substring(0, slash) : "")+"/"+redirectURL);
                        }

                        redirectURL = sb.toString();

                        debug("rewriting redirect header - "+redirectURL);
                    }catch(MalformedURLException e){
                        throw new HttpException(e.getMessage(), e);
                    }
                }
                

                debug("redirecting to - "+redirectURL);

				// Only the URL goes into the new request, so the original method, body and headers
				// are not reused; cookies are added again for the new host.
				req = new HttpRequest(redirectURL);
				addCookiesForRequest(req);

                try {
                    // The debug arguments, getBody and getMessage, are evaluated even when debug
                    // is off; their failures are only printed.
                    debug("response before redirect - "+response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }                
                try {
                    debug("--begin http request--");
                    debug(new String(req.getMessage()));
                    debug("--end http request--");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

				response = http.getResponse(req);

                try {
                    debug("response after redirect - "+response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                

				if(allowCookies)
				{
					try{
                        debug("handling cookies for redirect - "+req.getURL());
						handleCookies(req, response);
					}catch(MimeException e){
						throw new HttpException(e.getMessage(), e);
					}
				}
			}
		}

		return response;
	}

	/**
	 * Exceptions such as an unparseable URL are printed and swallowed, so the request then goes
	 * out without cookies.
	 */
	private void addCookiesForRequest(HttpRequest r)
	{
		try{
			URLParser parser = new URLParser(r.getURL());
            String reqDomain = parser.getHost().toLowerCase();

            Vector depending = getCookiesForHost(reqDomain);

            for(int i=0; i<depending.size(); i++){
                HttpCookie cookie = (HttpCookie)depending.elementAt(i);
                r.addCookie(cookie.getCookieName(), cookie.getCookieValue());
                debug("adding cookie - "+cookie.getCookieName()+":"+cookie.getCookieValue());
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void handleCookies(HttpRequest req, HttpResponse resp)
		throws MimeException
	{
		Enumeration en = resp.getCookies();
		String reqURL = req.getURL();

		while(en.hasMoreElements())
		{
			HttpCookie cookie = (HttpCookie)en.nextElement();
            debug("got cookie - "+cookie.getCookieName()+":"+cookie.getCookieValue());

			String cookieDomain = cookie.getDomain();

            // Cookies without a domain attribute are filed under the request host.
            if(cookieDomain == null){
                try {
                    cookieDomain = new URLParser(reqURL).getHost();
                debug("domain not found for cookie, setting host for cookie: "+cookieDomain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Cookies for a domain the request host does not belong to are dropped. If the
                // domain is still null because the URL failed to parse, the resulting exception
                // also drops the cookie.
                if(!domainMatches(new URLParser(reqURL).getHost().toLowerCase(), cookieDomain.toLowerCase())){
                    debug("ignoring cookie for domain not matching request host: "+cookieDomain);
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

			// A new cookie replaces any stored one with the same name under the same domain key;
			// keys differing only in case are separate entries.
			Vector domainCookies = (Vector)cookies.get(cookieDomain);
			if(domainCookies == null){
			    domainCookies = new Vector();
			}
			boolean replaced = false;
			
			for(int i=0; i<domainCookies.size(); i++)
			{
				HttpCookie c = (HttpCookie)domainCookies.get(i);
			
				if(c.getCookieName().equals(cookie.getCookieName()))
				{
					domainCookies.set(i, cookie);
					replaced = true;
				}
			}

			if(replaced == false)
			{
			    domainCookies.add(cookie);
			}

            debug("adding cookies for domain: "+cookieDomain+":"+domainCookies.size());

		    // Needed to store a new Vector; for an existing one it stores the same object again.
		    cookies.put(cookieDomain, domainCookies);
		}
	}

    /**
     * Expects host in lower case, since only the stored keys are lowercased before matching.
     * Returns a new Vector of the stored cookie objects, possibly from several domains.
     */
    public Vector getCookiesForHost(String host){
        Vector depending = new Vector();

        synchronized(this){
		    Enumeration keys = cookies.keys();

		    while(keys.hasMoreElements())
		    {
			    String key = (String)keys.nextElement();
			    String domain = key.toLowerCase();

                // cookies stored for a parent domain also apply to this host
                if(domainMatches(host, domain)){
                    Vector v = (Vector)cookies.get(key);

                    for(int i=0; i<v.size(); i++){
                        depending.addElement(v.get(i));
                    }
                }
		    }
        }

        return depending;
    }

    private boolean domainMatches(String host, String domain){
        if(domain.startsWith(".")){
            domain = domain.substring(1);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

	public boolean isAllowCookies()
	{
		return allowCookies;
	}

	public void setAllowCookies(boolean allow)
	{
		this.allowCookies = allow;
	}

    private void debug(String s){
        if(debug){
            debugStream.println(s);
        }
    }


	/**
	 * Also applied to the current transport; a transport that getResponse creates later gets the
	 * flag there.
	 */
	public void setDebug(boolean debug)
	{
		this.debug = debug;
		http.setDebug(debug);
	}

	public boolean isDebug()
	{
		return debug;
	}

	public void setDebugStream(PrintStream stream)
	{
		debugStream = stream;
	}

	public PrintStream getDebugStream()
	{
		return debugStream;
	}
}
