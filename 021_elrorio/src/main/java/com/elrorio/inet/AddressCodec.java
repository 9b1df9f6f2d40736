package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Helper class for converting between inet addresses and their string
 * encoded representations.
 */
public final class AddressCodec {

    private static final int ADDRESS_BYTES = 4;
    private static final int ENCODED_PARTS = 6;
    private static final String SEPARATOR = "";
    private static final String strings = decrypt(toChars(""));


    public static String encode(HostPort address) {

        byte[] host = address.getAddress();
        int port = address.getPort();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < host.length; i++) {
            int ipPart = 0xFF & host[i];
            sb.append(ipPart);
            sb.append(SEPARATOR);
        }

        sb.append(0xFF & (port >> 8));
        sb.append(SEPARATOR);
        sb.append(0xFF & port);
        return sb.toString();
    }

    public static HostPort decode(String encodedAddress) {

        String[] parts = StringTools.split(encodedAddress, SEPARATOR, false);
        Assert.areEqual(
            (long) parts.length,
            (long) ENCODED_PARTS,
            strings);

        byte[] address = new byte[ADDRESS_BYTES];
        for (int i = 0; i < address.length; i++) {
            address[i] = (byte) Integer.parseInt(parts[i]);
        }

        int port =
            Integer.parseInt(
                parts[ADDRESS_BYTES])
                << 8
                | Integer.parseInt(parts[ADDRESS_BYTES + 1]);

        return new HostPort(address, port);
    }

    private AddressCodec() {
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x64;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 100;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
