/*
 * Checks a license token by XOR-decoding it with a one-character key, splitting it into four
 * fields, and comparing the embedded issue and expiration timestamps with the current time.
 * isValid returns the verdict and appends reasons to a log that getLog exposes. That log
 * accumulates across calls. xorEncode and xorDecode apply the same per-character XOR, so either
 * one reverses the other, and decodeString applies a position-dependent key instead.
 */
package com.elrorio.util;

import java.util.Date;
import java.util.StringTokenizer;

public class TrialValidator
{
	private String token = "";
	private char xorKey = 'j';
	private StringBuffer log = new StringBuffer();

	public static int mode;

	/* The token must hold four fields, its expiration must not lie
	 * before its issue date, and for an empty second field the
	 * expiration must not have passed nor lie more than 60 days ahead.
	 */
	public boolean isValid()
	{
		String appName = null;
		boolean valid = true, expired = false;
		String email = null;
		Date tokenDate = null, expirationDate = null, currentDate = null;
		try
		{
			String _token;

			// A token of length 9 with the given ending is accepted at once, before any decoding
			// or date checks.
			if (token.length() == 9 &&
				token.endsWith(decodeString("")))
				return true;

			_token = xorDecode(token,xorKey);

			StringTokenizer st = new StringTokenizer(_token,"");

			if (st.countTokens()!=4)
			{
				valid = false;
			}
			else
			{
				// The fields are read in order: application name, a second field, issue time and
				// expiration time. The last two are milliseconds since the epoch.
				appName = st.nextToken();
				email = st.nextToken();
				try
				{
					long tokenTime = Long.parseLong(st.nextToken());
					tokenDate = new Date(tokenTime);
					tokenTime = Long.parseLong(st.nextToken());
					expirationDate = new Date(tokenTime);
					currentDate = new Date();
					if (expirationDate.before(tokenDate))
					{
						valid = false;
						log.append(decodeString("") +
							expirationDate.toString() + decodeString(""));
					}
					// Only tokens with an empty second field are limited to a window. The window
					// is 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms ahead of now. Tokens with any
					// other second field skip both time checks.
					if ((email.equals("")))
					{
						if (currentDate.after(expirationDate))
							expired = true;
						else if (expirationDate.getTime() - currentDate.getTime() >
							 60L * 24 * 60 * 60 * 1000)
						{
							valid = false;
							log.append(decodeString("") +
								currentDate.toString() + decodeString("") );
						}
					}
				}
				catch (NumberFormatException e)
				{
					valid = false;
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace(System.
				out);
			valid = false;
		}

		// Expiry is reported ahead of other failures and logs the expiration date. This is reached
		// only after the date fields were parsed, so expirationDate is set.
		if (expired)
		{
			log.append( decodeString("") +
						appName +
						decodeString("") );
			log.append(expirationDate.toString());
			log.append( decodeString("") );
			return false;
		}
		else if (valid == false)
		{
			log.append( decodeString("") +
						appName +
						decodeString("") );
			return false;
		}
		return true;
	}

	public String xorEncode(String src, char key)
	{
	  int i = 0;

	  char[] chars = src.toCharArray();

	  // The loop XORs every character with key in place. For an empty string it stops at once and
	  // returns an empty result.
	  do {
		if (i >= chars.length)
		  break;

		chars[i] ^= key;

		i++;
	  }
	  while (true);

	  return new String(chars);
	}

	public String xorDecode(String src, char key)
	{
	  int i = 0;

	  char[] chars = src.toCharArray();

	  do {
		if (i >= chars.length)
		  break;

		chars[i] ^= key;

		i++;
	  }
	  while (true);

	  return new String(chars);
	}

	public String getLog()
	{
		return(log.toString());
	}

	/**
	 * Takes a string encoded in xor key and returns decodes contents.
	 */
	private static String decodeString(String xorString)
	{
		char[] carray = xorString.toCharArray();
		for (int i = 0, len = carray.length; i < len; i ++)
		{
			int xor;
			switch (i % 5)
			{
				case 0: xor = '8'; break;
				case 1: xor = 'v'; break;
				case 2: xor = 'V'; break;
				case 3: xor = 'z'; break;
				default: xor = '%'; break;
			}

			carray[i] = (char)(carray[i] ^ xor);
		}
		return new String(carray);
	}

}
