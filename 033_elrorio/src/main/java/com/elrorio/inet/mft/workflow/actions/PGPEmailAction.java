package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.util.StringTools;

public abstract class PGPEmailAction extends PGPAction
{
	//##################################################
	//## Constants
	//##################################################

	protected static final String BODY_SEPARATOR = decodeString("".toCharArray());
	protected static final String CHARSET = decodeString("".toCharArray());

	//##################################################
	//## Constructors
	//##################################################

	protected PGPEmailAction(String name)
	{
		super(name);
	}

	//##################################################
	//## Instance Methods
	//##################################################
	

	protected String[] splitMessageData(EmailMessage email) throws Exception
	{
		return splitMessageData(StringTools.newString(email.getMessage(), CHARSET));
	}
	
	protected String[] splitMessageData(String messageBody) throws Exception
	{
		int index = messageBody.indexOf(BODY_SEPARATOR);

		String signature = index > 0? messageBody.substring(0, index) : null;
		String data = index > 0? messageBody.substring(index + BODY_SEPARATOR.length()) : messageBody;
	
		return new String[] { signature, data };
	}

	//##################################################
	//## Static Methods
	//##################################################

	// Decodes a constant string: each char is XORed with a repeating five-value key
	private static String decodeString(final char[] chars)
	{
		int i = 0;

		do
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 60;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 91;
					break;
			}

			chars[i] ^= key;
			i++;
		}
		while(i < chars.length);

		return new String(chars).intern();
	}
}
