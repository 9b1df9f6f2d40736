package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;

/**
 * NntpArticleHeader defines the header for an NNTP article. This class
 * includes methods to access the relevant items in the header.
 */
public class NntpArticleHeader extends MimeMessage implements Serializable
{
	private int id;

    private static final String[] headerKeys;

    // Decodes the masked string table.
    static
    {
	    String[] decoded = new String[7];
	    int count = 0;
	    String packed = "";
	    int packedLength = "".length();
	    char chunkLength = '\u0004';
	    int pos = -1;
	    int key = 26;
	    boolean lastPart = false;
	    while (true)
	    {
		    pos++;
		    char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
		    for (int i = 0; i < chars.length; i++)
		    {
			    int mask;
			    switch (i % 7)
			    {
				    case 0:
					    mask = 64;
					    break;
				    case 1:
					    mask = 90;
					    break;
				    case 2:
					    mask = 14;
					    break;
				    case 3:
					    mask = 111;
					    break;
				    case 4:
					    mask = 69;
					    break;
				    case 5:
					    mask = 28;
					    break;
				    default:
					    mask = 11;
					    break;
			    }
			    chars[i] = (char) (chars[i] ^ (key ^ mask));
		    }
		    decoded[count++] = new String(chars).intern();
		    if ((pos += chunkLength) < packedLength)
		    {
			    chunkLength = packed.charAt(pos);
			    continue;
		    }
		    if (lastPart)
			    break;
		    packed = "";
		    packedLength = "".length();
		    chunkLength = '\u0007';
		    pos = -1;
		    key = 50;
		    lastPart = true;
	    }
	    headerKeys = decoded;
    }
	/**
	 * Constructor.
	 */
	public NntpArticleHeader()
	{
		super();
	}
	
	/**
	 * Constructor.
	 * @param sHeader A byte[] representing the headers.
	 */
	public NntpArticleHeader(byte[] sHeader) throws MimeException
	{
		super(sHeader);
	}
	
	/**
	 * Get the senders name.
	 */
	public String getFrom()
	{
        return getHeaderValue(headerKeys[6]);
	}

	/**
	 * Get the subject line from the header.
	 */
	public String getSubject()
	{
        return getHeaderValue(headerKeys[1]);
	}
	
	/**
	 * Get the list of newsgroups posted to.
	 */
	public String getNewsgroups()
	{
        return getHeaderValue(headerKeys[3]);
	}

	/**
	 * Set the article ID as an integer. This function is
	 * used internally to assign the article number.
     * @param idx the index to set
	 */
	protected void setID(int idx)
	{
		id = idx;
	}
	
	/**
	 * Get the article ID as an int.
	 */
	public int getID()
	{
		return id;
	}

	/**
	 * Set the subject line for the header.
	 */
	public void setSubject(String s) throws MimeException
	{
    	addReplaceHeader(headerKeys[5], s);
	}

	/**
	 * Set the senders name.
	 */
	public void setFrom(String s) throws MimeException
	{
		addReplaceHeader(headerKeys[4], s);
	}

	/**
	 * Set the Date line for the header.
	 */
    public void setDate(String s) throws MimeException
	{
        addReplaceHeader(headerKeys[2], s);
	}

	/**
	 * Get the Date for the header.
	 */
    public String getDate()
	{
        return getHeaderValue(headerKeys[0]);
	}

}
