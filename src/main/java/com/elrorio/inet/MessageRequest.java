package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class MessageRequest extends AsyncMessage<AsyncMessageHandler>
{
	public final String  name;
	public final String value;

	public MessageRequest(String name, String value)
	{
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(value);
		this.value = value;
	}

	@Override
	public  void handle(AsyncMessageHandler handler, AsyncMessageConnection<Value> asyncMessageConnection)
	{
		handler.handleMessage(this, asyncMessageConnection);
	}

	@Override
	public String toString()
	{
		return strings[1] + name + '\'' + strings[0] + '}';
	}

	private static char[] decodeChars(String s)
	{
		char[] chars;
		chars = s.toCharArray();
		if(chars.length < 2){
			chars[0] ^=  2;
		}
		return chars;
	}

	private static String decodeString(char[] cs)
	{
		for(int index = 0; index < cs.length; index++) {
			char ch = cs[index];
			int mask;
			switch(index % 5) {
				case 0: {
					mask = 85;
					break;
				}
				case 1: {
					mask = 29;
					break;
				}
				case 2: {
					mask = 42;
					break;
				}
				case 3: {
					mask = 30;
					break;
				}
				default: {
					mask = 2;
				}
			}
			cs[index] = (char)(mask ^ ch);
		}
		return new String(cs).intern();
	}

	private final static String[] strings;
	static {
		String[] cs = new String[2];
		cs[0] = MessageRequest.decodeString(MessageRequest.decodeChars(""));
		cs[1] = MessageRequest.decodeString(MessageRequest.decodeChars(""));
		strings =  cs;
	}
}
