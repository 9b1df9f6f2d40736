package com.elrorio.inet.nntp;

import com.elrorio.inet.mime.MimeException;

/**
 * NntpArticle defines a single NNTP article. Applications can
 * create an NntpArticle, set its properties and post it to the NNTP
 * server.
 */
public class NntpArticle extends NntpArticleHeader
{
	/**
	 * Constructor.
	 */
	public NntpArticle()
	{
		super();
	}
	
	/**
	 * Constructor. Create a new NntpArticle and set all required
	 * header lines.
	 * @param sFrom a String representing the sender.
	 * @param sNewsgroups a String repesenting the newsgroups to
	 * post to - one or more newsgroups may be specified.
	 * @param sSubject a String representing the subject of the
	 * article.
	 */
	public NntpArticle(String sFrom, String sNewsgroups, String sSubject)
		throws MimeException
	{
		this();
		setFrom(sFrom);
		setNewsgroups(sNewsgroups);
		setSubject(sSubject);
	}
	
	/**
	 * Constructor.
	 * @param sArticleData a byte[] representing the
	 * NNTP article contents.
	 */
	public NntpArticle(byte[] sArticleData) throws MimeException
	{
		super(sArticleData);
	}

    private static final String[] headerNames;

    // Decodes the masked string table.
    static
    {
	    String[] decoded = new String[3];
	    int count = 0;
	    String packed = "";
	    int packedLength = "".length();
	    char chunkLength = '\u0004';
	    int pos = -1;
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
					    mask = 97;
					    break;
				    case 1:
					    mask = 21;
					    break;
				    case 2:
					    mask = 50;
					    break;
				    case 3:
					    mask = 6;
					    break;
				    case 4:
					    mask = 117;
					    break;
				    case 5:
					    mask = 127;
					    break;
				    default:
					    mask = 119;
					    break;
			    }
			    chars[i] = (char) (chars[i] ^ (12 ^ mask));
		    }
		    decoded[count++] = new String(chars).intern();
		    if ((pos += chunkLength) < packedLength)
		    {
			    chunkLength = packed.charAt(pos);
			    continue;
		    }
		    break;
	    }
	    headerNames = decoded;
    }

    /**
	 * Set the senders name (e-mail address).
	 */
    @Override
    public void setFrom(String s) throws MimeException
    {
        addHeader(headerNames[0], s);
    }

    /**
	 * Set the list of newsgroups to post to.
	 */
    public void setNewsgroups(String s) throws MimeException
    {
        addHeader(headerNames[2], s);
    }

    /**
	 * Set the subject of the article.
	 */
	@Override
	public void setSubject(String s) throws MimeException
    {
        addHeader(headerNames[1], s); 
    }
}
