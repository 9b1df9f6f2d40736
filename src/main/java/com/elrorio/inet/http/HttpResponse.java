/*
 * Wraps a raw HTTP response parsed by MimeMessage and reads typed values from its headers: content
 * length, content type, three date headers and Set-Cookie entries. Status code and version are not
 * parsed here; they stay 0 and null until set through the protected setters.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class HttpResponse extends MimeMessage implements Serializable
{
	private int responseCode;
	private String httpVersion;

	public HttpResponse(byte[] raw)
		throws MimeException
	{
		super(raw);
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	protected void setResponseCode(int code)
	{
		responseCode = code;
	}

	public String getHttpVersion()
	{
		return httpVersion;
	}

	protected void setHttpVersion(String version)
	{
		httpVersion = version;
	}

	/**
	 * Returns -1 when the header is absent; a non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	public int getContentLength()
	{
		int length = -1;

		MimeHeader h = getHeader("Content-Length");

		if(h != null)
		{
			String value = h.getValue();

			length = Integer.parseInt(value);
		}

		return length;
	}

	public String getContentType()
	{
		String contentType = null;
		MimeHeader h = getHeader("Content-Type");

		if(h != null)
		{
			String value = h.getValue();

			contentType = value;
		}

		return contentType;
	}

	public Date getLastModified()
	{
		MimeHeader h = getHeader("Last-Modified");

		if(h == null)
		{
			return null;
		}

		String value = h.getValue();

		long l = getHeaderFieldDate(value);
		// An absent or unparseable date header gives null rather than an error; the same pattern
		// is used for Date and Expires.
		if(l == -1)
		{
			return null;
		}
		Date d = new Date(l);

		return d;
	}

	public Date getDate()
	{
		MimeHeader h = getHeader("Date");

		if(h == null)
		{
			return null;
		}

		String value = h.getValue();
		long l = getHeaderFieldDate(value);
		if(l == -1)
		{
			return null;
		}
		Date d = new Date(l);

		return d;
	}

	public Date getExpires()
	{
		MimeHeader h = getHeader("Expires");

		if(h == null)
		{
			return null;
		}

		String value = h.getValue();

		long l = getHeaderFieldDate(value);
		if(l == -1)
		{
			return null;
		}
		Date d = new Date(l);

		return d;
	}

	private long getHeaderFieldDate(String dateString)
	{
		try{
			// Uses the RFC 1123 pattern with the US locale, so English day and month names parse
			// whatever the default locale is; any failure, including a null string, returns -1.
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			Date d = format.parse(dateString);

			return d.getTime();
		}catch(Throwable t){
			// cannot parse, bad format date in the field
			return -1;
		}
	}

    public Enumeration getCookies() throws MimeException{
        Vector cookies = new Vector();
        for(int i=0; i<headers.size(); i++){
            MimeHeader h = (MimeHeader)headers.elementAt(i);
            // Folding is switched off on every header, not only on cookie headers, and it stays
            // off afterwards; the full text of each Set-Cookie header, name included, is handed to
            // HttpCookie.parse.
            h.setFolding(false);
            if(h.getName().equalsIgnoreCase("Set-Cookie")){
                HttpCookie cookie = new HttpCookie();
                cookie.parse(h.toString().getBytes());
                cookies.addElement(cookie);
            }
        }

        return cookies.elements();
    }
}
