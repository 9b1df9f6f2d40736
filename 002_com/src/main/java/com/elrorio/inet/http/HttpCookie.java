/*
 * Parses a cookie header value into a name, a value and the Path, Domain, Comment, Expires and
 * Secure attributes. parse lets the MIME header parser read the header, then splits its value on
 * semicolons: the first piece is the name/value pair and each later piece is an attribute, which
 * evaluateCookieParameter stores. The fields stay null, and secure false, until parse runs.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HttpCookie extends MimeHeader {

	private String cookieName;
	private String cookieValue;
	private String path;
	private boolean secure;
	private String domain;
	private Date expires;
	private String comment;
	/**
	 * Pattern tried first for Expires; after the first failure it is replaced by a space-separated
	 * pattern, so later parses on this object start from that one.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.US);

	public HttpCookie() throws MimeException {
		super("", "", "us-ascii");
		setFolding(false);
	}

	public String getCookieName() {
		return cookieName;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public String getPath() {
		return path;
	}

	public String getComment() {
		return comment;
	}

	public Date getExpires() {
		return expires;
	}
	
	public String getDomain() {
		return domain;
	}

	public boolean isSecure() {
		return this.secure;
	}

	protected void parse(byte[] data) throws MimeException {
		parse(new ByteBuffer(data));
	}

	protected void parse(ByteBuffer header) throws MimeException {

		// The header is unfolded before the superclass parses it; e.g. a value "id=7; Path=/;
		// Secure" then splits into "id=7", " Path=/" and " Secure".
		super.parse(new ByteBuffer(unfold(header.toString()).getBytes()));
		StringTokenizer tokenizer = new StringTokenizer(getValue(), ";");
		boolean isCookieName = true;
		while (tokenizer.hasMoreTokens()) {
			parseCookieAttribute(tokenizer.nextToken(), isCookieName);
			// Only the first piece is the name/value pair; every later one is an attribute.
			isCookieName = false;
		}

	}

	/**
	 * Splits one piece on '=' and branches on the token count; a piece with no tokens, such as an
	 * empty string, changes nothing.
	 */
	private void parseCookieAttribute(String cookieAttribute, boolean isCookieName) {
		StringTokenizer tok = new StringTokenizer(cookieAttribute, "=");
		int numTokens = tok.countTokens();
		if (numTokens == 2) {
			String parameterName = tok.nextToken().trim();
			// With an empty delimiter the rest is returned from just after the name, leading '='
			// included; the replace strips them, so "a==b" (two tokens) yields value "b".
			String parameterValue = tok.nextToken("").replaceFirst("^=+", "").trim();
			if (isCookieName) {
				setCookieName(parameterName);
				setCookieValue(parameterValue);
			} else {
				evaluateCookieParameter(parameterName, parameterValue);
			}
		} else if (numTokens == 1) {
			String parameterName = tok.nextToken().trim();
			if (isCookieName) {
				setCookieName(parameterName);
				setCookieValue("");
			} else {
				// A bare attribute counts only when it is Secure, matched case-insensitively.
				if (parameterName.equalsIgnoreCase("Secure")) {
					setSecure(true);
				}
			}
		} else if (numTokens > 2) {
			//At least one "=" in value
			String parameterName = tok.nextToken();
			try {
				// The value keeps every '=' after the first, so "q=a=b" gives value "a=b".
				String parameterValue = cookieAttribute.substring(cookieAttribute.indexOf("=") + 1);
				if (isCookieName) {
					setCookieName(parameterName);
					setCookieValue(parameterValue);
				} else {
					evaluateCookieParameter(parameterName, parameterValue);
				}
			} catch (IndexOutOfBoundsException ex) {
			}
		}
	}

	/**
	 * Unknown names are ignored; Expires is parsed in GMT and left unchanged if neither pattern
	 * matches.
	 */
	private void evaluateCookieParameter(String parameterName, String parameterValue) {
		if (parameterName.equalsIgnoreCase("Path")) {
			setPath(parameterValue);
		} else if (parameterName.equalsIgnoreCase("Domain")) {
			setDomain(parameterValue);
		} else if (parameterName.equalsIgnoreCase("Comment")) {
			setComment(parameterValue);
		} else if (parameterName.equalsIgnoreCase("Expires")) {
			try {
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				setExpires(format.parse(parameterValue));
			} catch (Exception ex1) {
				try {
					format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					setExpires(format.parse(parameterValue));
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
			}
		}
	}

	private void setSecure(boolean secure) {
		this.secure = secure;
	}

	private void setPath(String path) {
		this.path = path;
	}

	private void setDomain(String domain) {
		this.domain = domain;
	}

	private void setComment(String comment) {
		this.comment = comment;
	}

	private void setExpires(Date d) {
		this.expires = d;
	}

	private void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}

	private void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}
}
