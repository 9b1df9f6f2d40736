package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * Creates a HTTP request. The kind of request is defined by its method.
 *
 */

public class HttpRequest extends MimeMessage implements Serializable 
{
	private static final byte carriageReturn = (byte)13;
	private static final byte lineFeed = (byte)10;
	private Hashtable cookies = new Hashtable();
	private Vector parameters = new Vector();
	private String method = encodedStrings[4];
	private String url;
	private int proxyPort;
	private String proxyHost;
	private String proxyUsername;
	private String proxyPassword;
	private String httpVersion = encodedStrings[8];
	private boolean utf8 = true;

	static final String escapeTable[] = {
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
	};

	private static String encodedStrings[] = {
		decodeString(toXorChars("")),     //0
		decodeString(toXorChars("")),     //1
		decodeString(toXorChars("")),     //2
		decodeString(toXorChars("")),     //3
		decodeString(toXorChars("")),     //4
		decodeString(toXorChars("")),     //5
		decodeString(toXorChars("")),     //6
		decodeString(toXorChars("")),     //7
		decodeString(toXorChars("")),     //8
		decodeString(toXorChars("")),    //9
		decodeString(toXorChars("")),   //10
		decodeString(toXorChars("")),   //11
		decodeString(toXorChars("")),   //12
		decodeString(toXorChars("")),   //13
		decodeString(toXorChars("")),   //14
		decodeString(toXorChars("")),    //15
		decodeString(toXorChars("")),    //16
		decodeString(toXorChars("")),   //17
		decodeString(toXorChars("")),  //18
		decodeString(toXorChars("")),   //19
		decodeString(toXorChars("")),  //20
		decodeString(toXorChars("")),  //21
		decodeString(toXorChars(""))   //22
	};

	/**
	 * Constructs a new HttpRequest object to be sent to the HTTP server.
	 * 
	 * @param url the URL for this HttpRequest.
	 * @throws HttpException
	 */
	public HttpRequest(String url) throws HttpException
	{
		this(url, encodedStrings[4]);
	}

	/**
	 * Constructs a new HttpRequest object to be sent to the HTTP server.
	 * 
	 * @param url the URL for this HttpRequest.
	 * @param method this HttpRequest's method.
	 * @throws HttpException
	 */
	public HttpRequest(String url, String method) throws HttpException
	{
		this.method = method.toUpperCase();

		try
		{
			setURL(url);
			addReplaceHeader(encodedStrings[7], encodedStrings[9]);

			// Just to make sure the URL is OK before sending the request to ensure
			// that an exception is thrown up-front and not when sending the request.
			new URLParser(url); 
			updateHostHeader();
		}
		catch(java.net.MalformedURLException mue)
		{
			throw new HttpException(mue.getMessage(), mue);
		}
		catch(MimeException mimee)
		{
			throw new HttpException(mimee.getMessage(), mimee);
		}
	}

	/**
	 * Sets the host of the proxy for this HttpRequest. If <i>null</i> no proxy host is specified.
	 * @param proxyHost Proxy host to use.
	 */
	public void setProxyHost(String proxyHost )
	{
		synchronized (this)
		{
			this.proxyHost = proxyHost;
			try { updateHostHeader();} catch (Exception e){}
		}
	}

	/**
	 * Returns proxy host for this HttpRequest.
	 * 
	 * @return proxy host.
	 */
	public String getProxyHost()
	{
		return proxyHost;
	}

	/**
	 * Sets port number for the proxy host. 
	 * @param proxyPort Port number for the host.
	 */
	public void setProxyPort(int proxyPort)
	{
		this.proxyPort = proxyPort;
	}

	/**
	 * Returns port number of proxy host.
	 * 
	 * @return port number of proxy host.
	 */
	public int getProxyPort()
	{
		return proxyPort;
	}

	/**
	 * Returns proxy username that was used for setting proxy authentication.
	 * Returns null if no proxy login has been set.
	 * 
	 * @return proxy username that is used for proxy authentication
	 */
	public String getProxyUsername()
	{
		return proxyUsername;
	}
	
	/**
	* Sets username and password for proxy host. If <i>null</i>, username and password are not specified.
	*/
	public void setProxyLogin(String proxyUsername, String proxyPassword)
	{
		synchronized (this)
		{
			this.proxyUsername = proxyUsername;
			this.proxyPassword = proxyPassword;
		}
	}

	/**
	 * Adds a cookie with its name-value pair to this HttpRequest.
	 * 
	 * @param name the name of the cookie.
	 * @param value the value of the cookie.
	 */
	public void addCookie(String name, String value)
	{
		cookies.put(name, value);

		try 
		{
			MimeHeader header = new MimeHeader();
			header.setName(encodedStrings[5]);
			Enumeration e = cookies.keys();
			StringBuffer value2 = new StringBuffer();

			while(e.hasMoreElements()) 
			{
				String cookieName = (String)e.nextElement();
				String cookieValue = (String)cookies.get(cookieName);

				value2.append(cookieName);
				value2.append("");
				value2.append(cookieValue);

				if(e.hasMoreElements()) 
				{
					value2.append(encodedStrings[6]);
				}
			}

			header.setValue(value2.toString());
			addReplaceHeader(header);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a header to the HTTP request.
	 * 
	 * @param header a MimeHeader for this HttpRequest
	 */
	public void addHeader(MimeHeader header)
	{
		header.setFolding(false);
		super.addHeader(header);
	}

	/**
	 * Adds a header to the HTTP request.
	 * 
	 * @param headerName the name of the HttpRequest's header.
	 * @param headerValue the value of the HttpRequest's header.
	 * @throws MimeException 
	 */
	public void addHeader(String headerName, String headerValue) throws MimeException
	{
		MimeHeader mh = new MimeHeader(headerName, headerValue);
		mh.setFolding(false);
		super.addHeader(mh);
	}
	
	/**
	 * Adds and replaces a header in the HTTP request.
	 * 
	 * @param header a MimeHeader for this HttpRequest
	 */
	public void addReplaceHeader(MimeHeader header)
	{
		header.setFolding(false);
		super.addReplaceHeader(header);
	}
	
	/**
	 * Adds and replaces a header to the HTTP request.
	 * 
	 * @param headerName the name of the HttpRequest's header.
	 * @param headerValue the value of the HttpRequest's header.
	 * @throws MimeException 
	 */
	public void addReplaceHeader(String headerName, String headerValue) throws MimeException
	{
		MimeHeader mh = new MimeHeader(headerName, headerValue);
		mh.setFolding(false);
		super.addReplaceHeader(mh);
	}
	
	/**
	 * Adds a parameter for this HttpRequest.
	 * 
	 * @param parameter type: HttpParameter
	 * @see HttpParameter
	 */
	public void addParameter(HttpParameter parameter)
	{
		parameters.add(parameter);
	}

	/**
	 * Adds and replaces a parameter for this HttpRequest.
	 * 
	 * @param parameter type: HttpParameter
	 * @see HttpParameter
	 */
	public void addReplaceParameter(HttpParameter parameter)
	{
		String parameterName = parameter.getName();
		boolean replaced = false;
		for (int i = 0; i < parameters.size(); i++) 
		{
			HttpParameter param = (HttpParameter) parameters.get(i);
			if (param.getName().equals(parameterName)) 
			{
				replaced = true;
				parameters.set(i, parameter);
			}
		}
		if (!replaced) 
		{
			addParameter(parameter);		
		}
	}
	
	/**
	 * Adds and replaces a parameter for this HttpRequest.
	 * 
	 * @param parameterName
	 * @param parameterValue
	 * @see HttpParameter
	 */
	public void addReplaceParameter(String parameterName, String parameterValue)
	{
		HttpParameter parameter = new HttpParameter(parameterName, parameterValue);
		addReplaceParameter(parameter);
	}
	
	/**
	 * Adds a parameter with name and value pair to this HttpRequest.
	 * 
	 * @param parameterType the name of the parameter.
	 * @param parameterValue the parameter's value.
	 */
	public void addParameter(String parameterType, String parameterValue)
	{
		HttpParameter parameter = new HttpParameter(parameterType, parameterValue);
		addParameter(parameter);
	}

	/**
	 * Removes all parameters for this HttpRequest.
	 */
	public void clearParameters()
	{
		parameters.clear();
	}

	/**
	 * Removes all cookies from this HttpRequest.
	 */
	public void clearCookies()
	{
		cookies.clear();
	}

	/**
	 * Gets all parameters that have been set.
	 * 
	 * @return an enumeration of parameters.
	 */
	public Enumeration getParameters()
	{
		return parameters.elements();
	}

	/**
	 * Sets the basic authentication for this HttpRequest. The header value is automatically Base64 encoded.
	 * 
	 * @param username the username to be sent to the server.
	 * @param password the password to be sent to the server. 
	 * @throws HttpException
	 */
	public void setBasicAuthentication(String username, String password) throws HttpException
	{
		synchronized (this)
		{
			try
			{	// username and password are sent Base64 encoded
				StringBuffer buffer = new StringBuffer();
				buffer.append(username);
				buffer.append(':');
				buffer.append(password);
				Base64 base64 = new Base64();
				addReplaceHeader(new MimeHeader(encodedStrings[10], encodedStrings[2] + new String(base64.encode(buffer.toString().getBytes()))));
			}
			catch(MimeException mimee)
			{
				throw new HttpException(mimee.getMessage(), mimee);
			}
		}
	}

	/**
	 * Sets user agent name for this HttpRequest.
	 * 
	 * @param userAgent the user agent.
	 * @throws HttpException
	 */
	public void setUserAgent(String userAgent) throws HttpException
	{
		try
		{
			addReplaceHeader(new MimeHeader(encodedStrings[3], userAgent));
		}
		catch(MimeException mimee)
		{
			throw new HttpException(mimee.getMessage(), mimee);
		}
	}

	/**
	 * Returns user agent name for this HttpRequest.
	 * 
	 * @return user agent.
	 */
	public String getUserAgent()
	{
		MimeHeader headerUA = getHeader(encodedStrings[3]);

		if (headerUA == null) 
		{
			return null;
		}
		return headerUA.getValue();
	}
	
	/**
	 * Sets method type for this HttpRequest.
	 * 
	 * @param method the method for this HttpRequest.
	 */
	public void setMethod(String method) 
	{
		if (method != null) 
		{
			synchronized (this)
			{
				this.method = method.toUpperCase();
			}
		}
	}

	/**
	 * Returns this HttpRequest's method.
	 * 
	 * @return the method for this HttpRequest.
	 */
	public String getMethod() 
	{
		return method;
	}

	/**
	 * Sets the URL for this HttpRequest.
	 * 
	 * @param url the URL for this HttpRequest.
	 */
	public void setURL(String url)
	{
		synchronized (this)
		{
			try 
			{
				URLParser urlParser = new URLParser(url);
				urlParser.getQuery();
			}
			catch (Exception e) 
			{
			}

			this.url = url;
			try {updateHostHeader();} catch (Exception e){}
		}
	}

	/**
	 * Returns the URL for this HttpRequest.
	 * 
	 * @return the URL for this HttpRequest.
	 */
	public String getURL()
	{
		return url;
	}

	private String getTargetUrl()
	{
		String targetUrl = getProxyHost();

		if(targetUrl != null)
		{
			URLParser urlParser = null;

			try
			{
				urlParser = new URLParser(url);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if(urlParser.getProtocol().equalsIgnoreCase(encodedStrings[19]))
			{    
				targetUrl = (encodedStrings[18] + urlParser.getURLString().substring(8));				
			}
			else
			{
				targetUrl = url;
			}
		}
		else
		{
			targetUrl = url;
		}

		return targetUrl;
	}

	private void updateHostHeader() throws java.net.MalformedURLException, MimeException {
		URLParser urlParser = new URLParser(getTargetUrl());
		if (urlParser.getPort() == 80) {
			addReplaceHeader(encodedStrings[0], urlParser.getHost());
		} else {
			addReplaceHeader(encodedStrings[0], urlParser.getHost()+ "" + urlParser.getPort());
		}           
	}

	// first line of the output stream for the connection
	/**
	 * HttpRequest line that would be sent to HTTP server. This is the first output stream
	 * of the connection.
	 * 
	 * @return the HttpRequest line.
	 * @throws java.net.MalformedURLException
	 */
	protected String getRequestLine() throws java.net.MalformedURLException
	{
		StringBuffer ret = new StringBuffer();
		if (getMethod().equals(encodedStrings[4])) 
		{
			// appending the parameters at the end of the request line
			String targetURL = getTargetUrl();
			StringBuffer urlAndParams = new StringBuffer(targetURL);
			Enumeration e = parameters.elements();
			
			if (e.hasMoreElements()) 
			{
				if (url.indexOf("") == -1) 
				{
					urlAndParams.append("");
				} 
				else 
				{
					urlAndParams.append("");
				}
				while (e.hasMoreElements()) 
				{
					HttpParameter param = (HttpParameter) e.nextElement();
					if ( !param.isEncoded() ) 
					{
						urlAndParams.append(urlEncode(param.getName()));
					} 
					else 
					{
						urlAndParams.append(param.getName());
					}
					urlAndParams.append("");
					if (param.getValue() != null) 
					{
						if ( !param.isEncoded() ) 
						{
							urlAndParams.append(urlEncode(param.getValue()));
						} 
						else 
						{
							urlAndParams.append(param.getValue());
						}
					}
					if (e.hasMoreElements()) 
					{
						urlAndParams.append("");
					}
				}
			}
			URLParser urlParser = new URLParser(urlAndParams.toString());

			ret.append(encodedStrings[22]);
			String proxy = getProxyHost();
			if (proxy != null)
			{
				ret.append(urlParser.getURLString());
			}
			else
			{
				String path = urlParser.getPath();
				if (!path.startsWith("")) 
				{
					ret.append("");
				}
				ret.append(urlParser.getPath());

				String query = urlParser.getQuery();
				if (query != null) 
				{
					ret.append("");
					ret.append(query);
				}
			}
		}
		else if (getMethod().equals(encodedStrings[12])) 
		{
			StringBuffer urlAndParams = new StringBuffer(getURL());
			URLParser urlParser = new URLParser(urlAndParams.toString());

			ret.append(encodedStrings[20]);
			String proxy = getProxyHost();
			if (proxy != null)
			{
				ret.append(urlParser.getURLString());
			}
			else
			{
				String path = urlParser.getPath();
				if (!path.startsWith("")) 
				{
					ret.append("");
				}
				ret.append(urlParser.getPath());

				String query = urlParser.getQuery();
				if (query != null)
				{
					ret.append("");
					ret.append(query);
				}
			}
		}

		ret.append(encodedStrings[21] + httpVersion);
		return ret.toString();
	}

	/**
	 * Returns the data sent by the request.
	 * 
	 * @return the request data.
	 * @throws HttpException if data sent by the request could not be determined.
	 */
	protected String getRequestData() throws HttpException
	{
		StringBuffer ret = new StringBuffer();
		synchronized (this)
		{
			try
			{
				Enumeration e = parameters.elements();
				if (e.hasMoreElements()) 
				{
					if (method.equals(encodedStrings[4])) 
					{
						ret.append("");
					}
					while (e.hasMoreElements()) 
					{
						HttpParameter param = (HttpParameter) e.nextElement();
						ret.append(urlEncode(param.getName()));
						String value = param.getValue();
						if (value != null) 
						{
							ret.append("");
							ret.append(urlEncode(value));
						}
						if (e.hasMoreElements()) 
						{
							ret.append("");
						}
					}
				}
			}
			catch(Exception ex)
			{
				throw new HttpException(ex.getMessage(), ex);
			}
		}
		return ret.toString();
	}

	private void addProxyAuthHeader() throws MimeException
	{
		if (proxyUsername == null) 
		{
			return;
		}
		
		String auth = proxyUsername + "" + proxyPassword;
		Base64 base64 = new Base64();
		addReplaceHeader(encodedStrings[1], encodedStrings[2] + new String(base64.encode(auth.getBytes())));
	}

	/**
	 * Returns the message (HttpRequest + data (if any)) for this HttpRequest as a byte array. This includes the relevant headers.
	 *
	 * @throws MimeException if the message could not be built.
	 * @return the message (HttpRequest + data) in a byte array.
	 */
	public byte[] getMessage() throws MimeException
	{
		String method = this.method;

		if (method.equals(encodedStrings[12]))
		{
			try 
			{
				String data = getRequestData();
				if((data != null) && (data.length() > 0))
				{
					setBody(data);
				}

				ByteBuffer bf = new ByteBuffer(super.getMessage());
				byte[] separator = {}; 
				int offset = bf.indexOf(separator) + separator.length;
				bf = bf.getBuffer(offset);

				MimeHeader contentType = getHeader(encodedStrings[14]);
				if (contentType == null) 
				{
					addReplaceHeader(new MimeHeader(encodedStrings[14], encodedStrings[16]));
				}
			
				MimeHeader contentLength = getHeader(encodedStrings[13]);
				if (contentLength == null) 
				{
					addReplaceHeader(new MimeHeader(encodedStrings[13], Integer.toString(bf.toByteArray().length)));
				}
			} 
			catch (HttpException e) 
			{
				throw new MimeException(e.getMessage(), e);
			}
		}
	
		if (proxyHost != null) 
		{
			addProxyAuthHeader();
			addReplaceHeader(encodedStrings[11], encodedStrings[17]);
		} 
		else 
		{
			addReplaceHeader(encodedStrings[15], encodedStrings[17]);
		}

		return super.getMessage();
	}

	/**
	 * Gets HTTP version
	 * 
	 * @return HTTP version
	 */
	public String getHttpVersion() 
	{
		return httpVersion;
	}

	/**
	 * Sets HTTP version
	 * 
	 * @param httpVersion HTTP version
	 */
	public void setHttpVersion(String httpVersion) 
	{
		this.httpVersion = httpVersion;
	}

	private String urlEncode(String str)
	{
		if (!utf8) 
		{
			return URLEncoder.encode(str);
		}

		StringBuffer result = new StringBuffer();

		for (int i = 0, n = str.length(); i < n; i++) 
		{
			char ch = str.charAt(i);
		
			if ('A' <= ch && ch <= 'Z') 
			{		// 'A'..'Z'
				result.append(ch);
			} 
			else if ('a' <= ch && ch <= 'z') 
			{	// 'a'..'z'
				result.append(ch);
			} 
			else if ('0' <= ch && ch <= '9') 
			{	// '0'..'9'
				result.append(ch);
			} 
			else if (ch == ' ') 
			{            		// space
				result.append('+');
			} 
			else if (ch == '-' || ch == '_'  	// unreserved
				|| ch == '.' || ch == '!'
			    	|| ch == '~' || ch == '*'
			   	|| ch == '\'' || ch == '('
		     		|| ch == ')') 
			{
			    	result.append(ch);
			} 
			else if (ch <= 0x007f) 
			{			// other ASCII
		    		result.append(escapeTable[(int)ch]);
			} 
			else if (ch <= 0x07FF) 
			{			// non-ASCII <= 0x7FF
		    		result.append(escapeTable[0xc0 | (ch >> 6)]);	// 0xC0=11000000
		    		result.append(escapeTable[0x80 | (ch & 0x3F)]);	// 0x80=10000000
			} 
			else 
			{						// 0x7FF < ch <= 0xFFFF
		    		result.append(escapeTable[0xe0 | (ch >> 12)]);	// 0xE0=11100000
		    		result.append(escapeTable[0x80 | ((ch >> 6) & 0x3F)]);
		    		result.append(escapeTable[0x80 | (ch & 0x3F)]);
			}
		}

		return result.toString();
	}

	/**
	 * Checks whether UTF-8 is the default encoding used or not. 
	 * 
	 * @return true if UTF-8 is the default encoding
	 */
	public boolean isUTF8()
	{
		return utf8;
	}

	/**
	 * Sets whether UTF-8 should be used as the default or not. 
	 * 
	 * <p>
	 * Default is true.
	 * 
	 * @param utf8 if true UTF-8 is used as default encoding 
	 */
	public void setUTF8(boolean utf8)
	{
		this.utf8 = utf8;
	}

	private static char [] toXorChars( String s)
	{
		char [] chars =
		    s.toCharArray();
		
		if( chars.length < 2)
		    chars[0] ^= '7';
		
		return chars;
	} 

	private static String decodeString( char [] chars)
	{
		for( int i = 0, n = chars.length; i < n; i++)
		{
		    int key;
		    switch( i % 5)
		    {
			case 0:
			    key = 20;
			    break;
			case 1:
			    key = 124;
			    break;
			case 2:
			    key = 60;
			    break;
			case 3:
			    key = 1;
			    break;
			default:
			    key = 55;
		    }
		    
		    chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
