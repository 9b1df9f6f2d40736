package com.elrorio.inet.nntp;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.StringTokenizer;

public class NntpArticleBody implements Serializable
{
	private String body;

	public NntpArticleBody(String body)
	{
		this.body = body;
	}

	/**
	 * Reads up to a line holding only "."; that line is not stored, and each kept line ends in
	 * CRLF. A stream ending first gives a null line, reported as NntpException.
	 */
	public NntpArticleBody(BufferedReader reader) throws NntpException
	{
		StringBuffer buf = new StringBuffer();

		try
		{
			String line = reader.readLine();
			while (!line.equals("."))
			{
				buf.append(line + "\r\n");
				line = reader.readLine();
			}
		}
		catch (Exception e)
		{
			throw new NntpException("Could not parse message : " + e.getMessage());
		}

		this.body = buf.toString();
	}

	public String getBody()
	{
		return body;
	}

	protected String toPostString()
	{
		if (body == null)
			return null;

		StringBuffer buf = new StringBuffer();
		StringTokenizer tok = new StringTokenizer(body, "\r\n");
		String line;
		while (tok.hasMoreElements())
		{
			line = tok.nextToken();
			// Dot-stuffing: a line starting with '.' gets an extra '.' so it is never read as the
			// terminator. Tokens are never empty, so charAt(0) always exists.
			if (line.charAt(0) == '.')
				buf.append('.');
			buf.append(line);
			buf.append("\r\n");
		}
		return buf.toString();
	}
}
