package com.elrorio.inet;

public class RangeMessage extends AbstractEndpoint<PacketListener2> {

	public final int start;
	public final int end;

	public RangeMessage(int packetCount, int start, int end)
	{
		super(packetCount);
		this.start = start;
		this.end = end;
	}

	@Override
	public void handle(PacketListener2 messageListener)
	{
		messageListener.onPacket(this);
	}

	@Override
	public String toString()
	{
		return strings[1] + start + strings[2] + end + strings[0] + super.toString();
	}

	private static char[] decodeChars(String s)
	{
		char[] chars;
		chars = s.toCharArray();
		if(chars.length < 2){
			chars[0] ^=  87;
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
					mask = 56; 
					break;
				}
				case 1: {
					mask = 2; 
					break;
				}
				case 2: {
					mask = 15; 
					break;
				}
				case 3: {
					mask = 66; 
					break;
				}
				default: {
					mask = 87; 
				}
			}
			cs[index] = (char)(mask ^ ch);
		}
		return new String(cs).intern();
	}

	private final static String[] strings;
	static {
		String[] cs = new String[3];
		cs[0] = RangeMessage.decodeString(RangeMessage.decodeChars(""));
		cs[1] = RangeMessage.decodeString(RangeMessage.decodeChars(""));
		cs[2] = RangeMessage.decodeString(RangeMessage.decodeChars(""));
		strings =  cs;
	}
}
