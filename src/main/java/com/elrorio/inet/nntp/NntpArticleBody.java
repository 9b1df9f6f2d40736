package com.elrorio.inet.nntp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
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
		BufferedReader lines = new BufferedReader(new StringReader(body));
		String line;
		try
		{
			while ((line = lines.readLine()) != null)
			{
				// Dot-stuffing: a line starting with '.' gets an extra '.' so it is never read as the
				// terminator. Empty lines are kept as they are.
				if (line.length() > 0 && line.charAt(0) == '.')
					buf.append('.');
				buf.append(line);
				buf.append("\r\n");
			}
		}
		catch (IOException e)
		{
			// reading from a StringReader does not fail
		}
		return buf.toString();
	}
}
