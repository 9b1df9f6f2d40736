package com.elrorio.filetransfer;

import com.elrorio.ArgumentChecks;

/**
 * Binds a protocol to the factory that creates its sessions.
 */
public class ProtocolBinding {

	public final TransferProtocol protocol;
	public final TransferFactory factory;

	public ProtocolBinding(TransferProtocol protocol, TransferFactory factory) {
        ArgumentChecks.requireNonNull(protocol);
		this.protocol = protocol;

        ArgumentChecks.requireNonNull(factory);
		this.factory = factory;
	}

	@Override
    public String toString() {
        return encodedStrings[1] + protocol + encodedStrings[0] + factory + '}';
    }

    private static final String[] encodedStrings = {
            // 0
            decodeString(
                    decodeChars("")),
            // 1
            decodeString(
                    decodeChars("")),
    };

    private static char[] decodeChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 109;
        return charArray;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0; i < cs.length; i++) cs[i] ^= switch (i % 5) {
            case 0 -> 76;
            case 1 -> 7;
            case 2 -> 69;
            case 3 -> 51;
            default -> 109;
        };
        return new String(cs).intern();
    }
}
