package com.elrorio.inet.mft.management.descriptors;

public class StatisticsServiceDescriptor implements ServiceDescriptor {

    private static final String description = xorDecode(toXorChars(""));

	public StatisticsServiceDescriptor() { 
	}

	public String toString() {
		return description;
	}
	
    // Decoding of the XOR-obfuscated string constants
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) xorChars[0] = (char) (0x3e ^ xorChars[0]);
        return xorChars;
    }

    private static String xorDecode(char[] xor) {
        for (int i = 0, xorLength = xor.length; i < xorLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 62;
                    break;
            }
            xor[i] = (char) (xor[i] ^ key);
        }
        return new String(xor).intern();
    }
}
