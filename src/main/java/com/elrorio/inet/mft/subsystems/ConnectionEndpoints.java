package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.net.TransportAddress;

public class ConnectionEndpoints {
    
    public final TransportAddress localAddress;
    public final TransportAddress remoteAddress;
    public final String name;
    
    public ConnectionEndpoints(TransportAddress localAddress, TransportAddress remoteAddress, String name) {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.name = name;
    }
    
    @Override
    public String toString() {
        return strings[1] + localAddress + strings[2] + remoteAddress + strings[0] +
               name + '\'' + '}';
    }

	// Single-character strings get an extra XOR before the keyed decoding.
	private static char[] toKeyedChars(String src) {
		char[] result = src.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x2A;
		}
		return result;
	}

	// Decodes a string constant by XOR with a repeating five-value key.
	private static String decodeStrings(char[] src) {
		for (int i = 0, x = src.length; i < x; i++) {
			src[i] ^= decodeMasks[i % decodeMasks.length];
		}
		return new String(src).intern();
	}

	private static final int[] decodeMasks = new int[] {0x19, 0x5A, 0x16, 0x29, 0x2A};

	private static final String[] strings =  new String[] {
	/* 00 */           decodeStrings(toKeyedChars("")),
	/* 01 */           decodeStrings(toKeyedChars("")),
	/* 02 */           decodeStrings(toKeyedChars("")),
	};

}
