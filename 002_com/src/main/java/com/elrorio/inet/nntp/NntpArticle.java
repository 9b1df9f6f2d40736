package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;

/**
 * The NntpArticle class represents an NNTP article.
 */
public class NntpArticle extends NntpArticleHeader
{
	/**
	 * Creates a new NntpArticle.
	 */
	public NntpArticle()
	{
	}

	/**
	 * Builds an article with From, Newsgroups and Subject set through the setters below.
	 */
	public NntpArticle(String from, String newsgroups, String subject) throws MimeException
	{
		this();

		setFrom(from);
		setNewsgroups(newsgroups);
		setSubject(subject);
	}
	
	/**
	 * Creates a new NntpArticle based on the data supplied in contents.
	 */
	public NntpArticle(byte[] contents) throws MimeException
	{
		super(contents);
	}

	/**
	 * Sets the From header.
	 */
	public void setFrom(String from) throws MimeException
	{
		// All three setters pass a fixed header name to addHeader, and a rejected value surfaces
		// as MimeException.
		addHeader("From", from);
	}

	/**
	 * Sets the Newsgroups header.
	 */
	public void setNewsgroups(String newsgroups) throws MimeException
	{
		addHeader("Newsgroups", newsgroups);
	}

	/**
	 * Sets the Subject header.
	 */
	public void setSubject(String subject) throws MimeException
	{
		addHeader("Subject", subject);
	}
}
