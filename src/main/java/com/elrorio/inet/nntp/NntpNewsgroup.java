package com.elrorio.inet.nntp;

import java.util.StringTokenizer;

/**
 * This class represents an NNTP newsgroup.
 */
public class NntpNewsgroup
{
	private String name;
	private String sfirst;
	private String slast;
	private int count;
	private int first;
	private int last;
	private boolean post;

	/**
	 * Parses "name last first flag". Posting is allowed only when the flag is exactly "y"; a
	 * missing or non-numeric field gives NntpException.
	 */
	protected NntpNewsgroup(String desc) throws NntpException
	{
		try
		{
			StringTokenizer tok = new StringTokenizer(desc, " ");
			name = tok.nextToken();
			slast = tok.nextToken();
			sfirst = tok.nextToken();
			String perm = tok.nextToken();
			post = perm.equals("y");
			first = Integer.parseInt(sfirst);
			last = Integer.parseInt(slast);
			// Derived, not reported: last 120 and first 100 give 20.
			count = last - first;
		}
		catch (Exception e)
		{
			throw new NntpException("Invalid server response.");
		}
	}

	/**
	 * Parses "count first last name" with permission supplied by the caller; the count is taken as
	 * reported.
	 */
	protected NntpNewsgroup(String desc, boolean post) throws NntpException
	{
		try
		{
			StringTokenizer tok = new StringTokenizer(desc, " ");
			String snum = tok.nextToken();
			sfirst = tok.nextToken();
			slast = tok.nextToken();
			name = tok.nextToken();
			this.post = post;
			first = Integer.parseInt(sfirst);
			last = Integer.parseInt(slast);
			count = Integer.parseInt(snum);
		}
		catch (Exception e)
		{
			throw new NntpException("Invalid server response.");
		}
	}

	/**
	 * Returns the group's name.
	 * @return the group name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the group's first article.
	 * @return the group's first article.
	 */
	public int getFirst()
	{
		return first;
	}

	/**
	 * Returns the group's last article.
	 * @return the group's last article.
	 */
	public int getLast()
	{
		return last;
	}

	/**
	 * Returns the approximate number of articles in the group.
	 * @return the number of articles in the group.
	 */
	public int getArticleCount()
	{
		return count;
	}

	/**
	 * Returns true if posting is allowed for this group.
	 * @return true if posting is allowed for this group.
	 */
	public boolean getPostPermission()
	{
		return post;
	}

	/**
	 * Rebuilds the "name last first flag" form read by the first constructor, using the original
	 * number strings.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(name);
		buf.append(" ");
		buf.append(slast);
		buf.append(" ");
		buf.append(sfirst);
		buf.append(" ");
		if (post)
			buf.append("y");
		else
			buf.append("n");

		return buf.toString();
	}
}
