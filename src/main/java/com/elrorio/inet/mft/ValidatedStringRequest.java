package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ValidatedStringRequest implements Request<ValidatedStringRequestHandler> {

	private final String name;
	private final String value;
	private static final String[] strings;

	public ValidatedStringRequest(String name, String value)
	{
		Assert.notNull(name);
		this.name = name;
		Assert.isValidString(value);
		this.value = value;
	}

	@Override
	public boolean accept(ValidatedStringRequestHandler requesthandler, EventContext eventcontext)
			throws Request.RequestException
	{
		requesthandler.handle(this, eventcontext);
		return true;
	}

	@Override
	public void onNotHandled()
			throws Request.RequestException
	{
		throw new Request.RequestNotHandledException(this);
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return (new StringBuilder()).append(strings[0]).append(name).append('\'').append(strings[1]).append(value).append('\'').append('}').toString();
	}

	static 
	{
		strings = (new String[] {
				unscramble(scrambleChars("")), unscramble(scrambleChars(""))
		});
	}
	
	private static char[] scrambleChars(String str) {
		char ac[] = str.toCharArray();
		if(ac.length < 2) {
			char c = ac[0];
			c ^=(char) 15;
			ac[0] = c;
		}
		return ac;
	}
	
	// XORs each char with a key that repeats every five positions
	private static String unscramble(char ac[]) {
		char ac1[] = ac;
		int length = ac1.length;
		for (int j = 0; length > j; j++) {
			char c = ac1[j];
			int i;
			switch(j % 5)
			{
			case 0: 
				i = 69;
				break;
			case 1: 
				i = 6;
				break;
			case 2: 
				i = 27;
				break;
			case 3: 
				i = 49;
				break;
			default: 
				i = 15;
				break;
			}
			ac1[j] = (char)(c ^ i);
		}
		return (new String(ac1)).intern();
	}

}
