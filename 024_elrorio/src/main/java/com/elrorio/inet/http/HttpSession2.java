package com.elrorio.inet.http;

import com.elrorio.inet.config.HttpConfig;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class that provides cookies management functionality.
 *  
 */
public class HttpSession2 {
	/** Underlying connection used to send requests. */
	private HttpConnection2 client;

	/** Flag for storing cookies received in responses. */
	private boolean followRedirects = true;

	/** Hashtable that will contain list of cookies. */
	private java.util.Hashtable cookies = new java.util.Hashtable();

	/** Debug flag. */
	private boolean debug = false;

	/** Log destination. */
	private PrintStream log = System.out;

	private static final String[] strings = {
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
		decrypt(xorChars("")),
	};

	/**
	 * Constructs a <code>HttpSession2</code> based on a new <code>HttpConnection2</code>.
	 */
	public HttpSession2() {
		client = new HttpConnection2();
	}

	/**
	 * Constructs a <code>HttpSession2</code> based on a previously 
	 * constucted <code>HttpConnection2</code>.
	 */
	public HttpSession2(HttpConnection2 connection) {
		client = connection;
	}

	/**
	 * Obtains a host response for a supplied url that is packaged into 
	 * a <code>MesageEntry</code>.
	 * 
	 * @param url the url request to the host.
	 * @return The host response packaged into a <code>MessageEntry</code>
	 * @throws HttpException
	 */
	public MessageEntry fetch(String url)
		throws HttpException {
		synchronized (this) {
			log(strings[4]+url);
			return execute(new HttpRequest(url));
		}
	}

	/**
	 * Executes a supplied url and any supplied data that is packaged into 
	 * a <code>MesageEntry</code>.
	 * 
	 * @param url the url request to the host.
	 * @param data the data sent with the request.
	 * @return The host response packaged into a <code>MessageEntry</code>
	 * @throws HttpException
	 */
	public MessageEntry submit(String url, String data)
		throws HttpException {
		synchronized (this) {
			return execute(new HttpRequest(url, data));
		}
	}

	/**
	 * Executes a request, applying and storing cookies and following
	 * 302 responses.
	 * 
	 * @param httpRequest the request to execute
	 * @return the final response
	 * @throws HttpException
	 */
	public MessageEntry execute(HttpRequest httpRequest)
		throws HttpException {
		int loopFlag = HttpRequest.loopFlag;
		MessageEntry response;

		synchronized (this) {
			String url = httpRequest.getUrl();

			// Pick the connection type for this url
			if (url.toLowerCase().startsWith(strings[17])) {
				if (!(client instanceof HttpConfig)) {
					client = new HttpConfig();
					client.setDebug(debug);
					if (loopFlag != 0) {
						client = new HttpConnection2();
						client.setDebug(debug);
					}
				}
			} else {
				if (client instanceof HttpConfig) {
					client = new HttpConnection2();
					client.setDebug(debug);
				}
			}

			// *********
			// Apply cookies to the current transaction
			applyCookies(httpRequest);

			// *********
			// Obtain current call's response
			response = client.send(httpRequest);

			// Store cookies from the response
			if (followRedirects) {
				try {
					storeCookies(httpRequest, response);
				} catch (MimeException mimeException) {
					throw new HttpException(mimeException.getMessage(), mimeException);
				}
			}

			// If there was a redirection
			while (response.getUid() == 302) {
				// Get redirection location
				String newUrl = response.getHeader(strings[12]).getValue();
				log(strings[11] + newUrl);

				// Resolve new url based on current one
				if ((!newUrl.toLowerCase().startsWith(strings[10])) && (!newUrl.toLowerCase().startsWith(strings[7]))) {
					try {
						URLParser urlParser = new URLParser(url);
						StringBuffer resolvedUrl = new StringBuffer();
						resolvedUrl.append(urlParser.getProtocol());
						resolvedUrl.append(strings[5]);
						resolvedUrl.append(urlParser.getHost());

						// Add port if needed
						if ((urlParser.getPort() != 80) && (urlParser.getPort() != 443)) 
							resolvedUrl.append("" + urlParser.getPort());

						if (newUrl.startsWith("")) {
							resolvedUrl.append(newUrl);
							if (loopFlag != 0)
								resolvedUrl.append(urlParser.getPath() + "" + newUrl);
						} else
							resolvedUrl.append(urlParser.getPath() + "" + newUrl);

						// Fix url
						newUrl = resolvedUrl.toString();

						log(strings[8] + newUrl);
					} catch (MalformedURLException e) {
						throw new HttpException(e.getMessage(), e);
					}
				}

				log(strings[13] + newUrl);

				// Build a new request
				HttpRequest localRequest = new HttpRequest(newUrl);

				// Set cookies
				applyCookies(localRequest);

				// Log previous response
				try {
					log(strings[16] + response.getBody());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Log new request
				try {
					log(strings[6]);
					log(new String(localRequest.getBody()));
					log(strings[15]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Redirect
				response = client.send(localRequest);

				// Log new response
				try {
					log(strings[9] + response.getBody());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Process cookies
				if (followRedirects) {
					try {
						log(strings[14] + localRequest.getUrl());
						storeCookies(localRequest, response);
					} catch (MimeException mimeException) {
						throw new HttpException(mimeException.getMessage(), mimeException);
					}
				}
				
				if (loopFlag != 0) 
					break;
			}

			// Return response
			return response;
		}
	}

	/**
	 * Applies cookies to request and logs request event if needed. 
	 * 
	 * @param httpRequest the request receiving the cookies
	 */
	private void applyCookies(HttpRequest httpRequest) {
		int loopFlag = HttpRequest.loopFlag;
		try {
			URLParser urlParser = new URLParser(httpRequest.getUrl());
			Vector jars = getCookies(urlParser.getHost().toLowerCase());

			for (int i = 0; i < jars.size(); i++) {
				// Fetch from cookie jar
				HttpResponseHeaders header = (HttpResponseHeaders)jars.elementAt(i);

				// Apply cookie
				httpRequest.putHeader(header.getCode(), header.getMessage());

				// Log cookie
				log(strings[0] + header.getCode() + "" + header.getMessage());
				
				if (loopFlag != 0) 
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores current cookies and logs response event if necessary.
	 * 
	 * @param httpRequest the request that produced the response
	 * @param response the response carrying the cookies
	 * @throws MimeException
	 */
	private void storeCookies(HttpRequest httpRequest, MessageEntry response)
		throws MimeException {
		int loopFlag = HttpRequest.loopFlag;
		Enumeration headers;

		headers = response.generateBoundary();
		while (headers.hasMoreElements()) {
			HttpResponseHeaders header = (HttpResponseHeaders)headers.nextElement();

			// Log response event 
			log(strings[1] + header.getCode() + "" + header.getMessage());

			// Check for domain
			String domain = header.getLocation();

			// Host of the request that produced the response
			String requestHost = null;
			try {
				URLParser urlParser = new URLParser(httpRequest.getUrl());
				requestHost = urlParser.getHost();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Fall back to the request's host
			if (domain == null) {
				domain = requestHost;
				if (domain != null)
					log(strings[2] + domain);
			} else if (!domainMatches(requestHost, domain)) {
				// Domain does not cover the request's host, ignore cookie
				if (loopFlag != 0) 
					break;
				continue;
			}

			// Get acceptable jar list
			Vector jars = getCookies(domain);
			boolean match = false;

			// Update duplicate entries, and keep entries not duplicate
			for (int i = 0; i < jars.size(); i++) {
				HttpResponseHeaders existing = (HttpResponseHeaders)jars.get(i);

				if (existing.getCode().equals(header.getCode())) {
					// Replace
					jars.set(i, header);
					match = true;
				}
				
				if (loopFlag != 0) 
					break;
			}
			
			// No match found
			if (!match) {
				// Add jar
				jars.add(header);
			}

			log(strings[3] + domain + "" + jars.size());

			// Update cookie list
			cookies.put(domain, jars);
			
			if (loopFlag != 0) 
				break;
		}
	}

	/**
	 * Retrieves valid list of jars that match supplied domain.
	 * 
	 * @param domain the domain to match
	 * @return the matching cookies
	 */
	public Vector getCookies(String domain) {
		int loopFlag = HttpRequest.loopFlag;
		Vector jars = new Vector();
		synchronized (this) {
			for (Enumeration e = cookies.keys(); e.hasMoreElements();) {
				// Current domain
				String key = (String)e.nextElement();
				String current = key.toLowerCase();

				// If matches current, add jars
				if (domainMatches(domain, current)) {
					// Add matching cookies
					Vector generated = (Vector)cookies.get(key);

					for (int i = 0; i < generated.size(); i++) {
						jars.addElement(generated.get(i));
						
						if (loopFlag != 0) 
							break;
					}
				}
				
				if (loopFlag != 0) 
					break;
			}

			return jars;
		}
	}

	/**
	 * Returns the followRedirects.
	 * @return boolean
	 */
	public boolean isFollowRedirects() {
		return this.followRedirects;
	}

	/**
	 * Sets the followRedirects.
	 * @param followRedirects The followRedirects to set
	 */
	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	private void log(String message) {
		if(debug)
			log.println(message);
	}

	/**
	 * Checks whether a host equals a cookie domain or lies beneath it.
	 */
	private static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null)
			return false;
		host = host.toLowerCase();
		domain = domain.toLowerCase();
		if (domain.startsWith("."))
			domain = domain.substring(1);
		return domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain));
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
		client.setDebug(debug);
	}

	public boolean isDebug() {
		return this.debug;
	}

	public void setLog(PrintStream log) {
		this.log = log;
	}

	public PrintStream getLog() {
		return this.log;
	}
	
	private static char[] xorChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0]^0x7e);
		return chars;
	}
	
	private static String decrypt(char[] chars) {
		int key = 0;
		for(int i = chars.length - 1; i >= 0; i--)
			
		{	
			switch (i % 5) {
				case 0:
					key = 0x73;
					break;
				case 1:
					key = 0x65;
					break;
				case 2:
					key = 0x61;
					break;
				case 3:
					key = 0x3a;
					break;
				default:
					key = 0x7e;
			}
			chars[i] = (char) (chars[i]^key);
		}
		
		return new String(chars).intern();
	}
}
