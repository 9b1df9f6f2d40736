package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.io.Serializable;
import java.util.Locale;

public class ImapMessage implements Serializable
{
	private EmailMessage message;
	private String flags = null;
	private int id;
	private static final String[] flagNames;
	
	public ImapMessage(EmailMessage message, int id, String flags)
	{
		this.message = message;
		this.id = id;
		if (flags != null)
		{
			this.flags = flags.toLowerCase(Locale.ENGLISH);
		}
	}
	
	public boolean isSeen()
	{
		return hasFlag(flagNames[2]);
	}

	public boolean isRecent()
	{
		return hasFlag(flagNames[1]);
	}

	public boolean isDraft()
	{
		return hasFlag(flagNames[0]);
	}

	public boolean isDeleted()
	{
		return hasFlag(flagNames[3]);
	}

	public boolean isAnswered()
	{
		return hasFlag(flagNames[4]);
	}
	
	public EmailMessage getMessage()
	{
		return message;
	}
	
	public int getId()
	{
		return id;
	}

	private boolean hasFlag(String flagName)
	{
		if (flags == null)
		{
			return false;
		}
		return flags.indexOf(flagName) != -1;
	}

	// decodes the flag name table from two encoded groups
	static {
		int[] mask = { 29, 65, 126, 85, 101, 81, 69 };
		String[] groups = { "", "" };
		int[] firstLengths = { 6, 8 };
		int[] keys = { 120, 64 };
		String[] decoded = new String[5];
		int count = 0;
		for (int group = 0; group < groups.length; group++)
		{
			String encoded = groups[group];
			int encodedLength = encoded.length();
			int chunkLength = firstLengths[group];
			int position = -1;
			while (true)
			{
				position++;
				char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++)
				{
					chars[j] ^= keys[group] ^ mask[j % 7];
				}
				decoded[count++] = new String(chars).intern();
				if ((position += chunkLength) >= encodedLength)
				{
					break;
				}
				chunkLength = encoded.charAt(position);
			}
		}
		flagNames = decoded;
	}
}
