package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

import java.net.Inet4Address;

public class PortAddress extends Flags
{
    public final int sourcePort;
    public final int targetPort;
    public final Inet4Address address;

	private static final String[] strings = new String[]{
  decodeString( decodeChars("") ), 
  decodeString( decodeChars("") ), 
  decodeString( decodeChars("") )
  };

    public PortAddress(int localPort, int remotePort, Inet4Address remoteAddress)
    {
        sourcePort = localPort;
        targetPort = remotePort;
        ArgumentChecks.requireNonNull( remoteAddress );
        address    = remoteAddress;
    }

    @Override
    public String toString()
    {
        return strings[ 0 ] + sourcePort + strings[ 1 ]+ targetPort + strings[ 2 ]+ address +
               '}';
    }

private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0xd;
		}
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0x3b;
					break;
				case 1:
					chars[i] ^= 0x2e;
					break;
				case 2:
					chars[i] ^= 0x18;
					break;
				case 3:
					chars[i] ^= 0x44;
					break;
				default:
					chars[i] ^= 0xd;
					break;
				}
		}
		return new String(chars).intern();
	}
}
