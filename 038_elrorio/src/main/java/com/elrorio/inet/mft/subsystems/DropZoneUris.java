package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;

import java.net.URI;

public class DropZoneUris {

	public static DropZoneKey forDescriptor(DropZoneDescriptor descriptor, String tradingPartner) {
		return new DropZoneKey(tradingPartner, descriptor.getZoneName());
	}

	public static DropZoneKey create(String tradingPartner, String zoneName) {
		return new DropZoneKey(tradingPartner, zoneName);
	}

	public static URI uriOf(String tradingPartner, String zoneName) {
		return toUri(new DropZoneKey(tradingPartner, zoneName));
	}

	public static URI toUri(DropZoneKey key) {
		return URI.create(String.format(uriFormat, key.toString())).normalize();
	}

	private DropZoneUris() {}

    public static void setKeys(int[] keys) {
        DropZoneUris.keys = keys;
    }

    public static int[] getKeys() {
        return keys;
    }

    private static final String uriFormat;
    private static int keys[];

    // Decodes the XOR-encoded URI format.
    static {
        setKeys(null);
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 76;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (51 ^ key));
            index++;
        } while (index < chars.length);
        uriFormat = new String(chars).intern();
    }
}
