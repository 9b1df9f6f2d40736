package com.elrorio.inet.nntp;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * NntpArticleBody is a simple class that encapsulates an NNTP
 * article body.
 */
public class NntpArticleBody implements Serializable
{
	private String    body = null;
	
    private static final String[] literals;

    // Decodes the masked string table.
    static
    {
	    String[] decoded = new String[3];
	    int count = 0;
	    String packed = "";
	    int packedLength = "".length();
	    char chunkLength = '\u001a';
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
					    mask = 82;
					    break;
				    case 1:
					    mask = 103;
					    break;
				    case 2:
					    mask = 28;
					    break;
				    case 3:
					    mask = 102;
					    break;
				    case 4:
					    mask = 79;
					    break;
				    case 5:
					    mask = 27;
					    break;
				    default:
					    mask = 16;
					    break;
			    }
			    chars[i] = (char) (chars[i] ^ (87 ^ mask));
		    }
		    decoded[count++] = new String(chars).intern();
		    if ((pos += chunkLength) < packedLength)
		    {
			    chunkLength = packed.charAt(pos);
			    continue;
		    }
		    break;
	    }
	    literals = decoded;
    }

    /**
	 * Create an NntpArticleBody object from a single String object
	 * that contains the entire message body.
	 * @param sBody a String containing the body of the message.
	 */
	public NntpArticleBody(String sBody)
	{
		body = sBody;
	}
	
	/**
	 * Create an NntpArticleBody object from a character stream.
	 * Read all available lines from the character stream until
	 * the terminating line is encountered.
	 * @param dReader a BufferedReader object to read lines
	 * representing the body of this message.
	 */
	public NntpArticleBody(BufferedReader dReader) throws NntpException
	{
		StringBuffer  temp;
		String        sLine;
        Message[] messages = NntpException.getMessages();


	    temp = new StringBuffer();
		try
        {
            sLine = dReader.readLine();
            do
            {
                if (sLine.equals(""))
                    break;

                temp.append(sLine + literals[2]);
                sLine = dReader.readLine();
                if (messages != null)
                    return;
            } while (true);
        }
		catch (Exception e)
		{
			throw new NntpException(literals[0] + e.getMessage());
		}
		body = temp.toString();
	}
	
	/**
	 * Return the entire message body.
	 * @return a String representing the entire message body.
	 */
	public String getBody()
	{
		return body;
	}
	
	// A line starting with a period is escaped by doubling
	// the period.
	protected String toPostString()
	{
        Message[] messages = NntpException.getMessages();


	    String        sPostString;
		BufferedReader lines;
		String        sLine;
		
		if (body == null)
			return null;

	    StringBuffer temp = new StringBuffer();
		lines = new BufferedReader(new StringReader(body));
		
		while ((sLine = readLine(lines)) != null)
		{
			if (messages == null)
			{
				if (sLine.length() > 0 && sLine.charAt(0) == '.')
					temp.append('.');

				temp.append(sLine);
				temp.append(literals[1]);
			}
            if (messages != null)
                break;
		}
		sPostString = temp.toString();

		return sPostString;
	}

	private static String readLine(BufferedReader lines)
	{
		try
		{
			return lines.readLine();
		}
		catch (IOException e)
		{
			return null; // a StringReader does not fail
		}
	}
}
