package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class PacketStrings {

    private static final String DELIMITER = "";

    private static final String strings = unmask(prepare(""));

    public static String encode(Bytes packet) {
        byte[] source = packet.getData();
        int extraData = packet.getExtraData();

        StringBuffer buffer = new StringBuffer();

        // -- source
        buffer.append(packet.getMode());
        buffer.append(DELIMITER);
        buffer.append(source.length);
        for (int i = 0; i < source.length; i++) {
            buffer.append(DELIMITER);
            buffer.append(source[i] & 0xFF);
        }

        // -- extra data
        buffer.append(DELIMITER);
        buffer.append(2);
        buffer.append(DELIMITER);
        buffer.append((extraData >> 8) & 0xFF);
        buffer.append(DELIMITER);
        buffer.append(extraData & 0xFF);

        return buffer.toString();
    }

    public static Bytes decode(String packetContents) {
        String[] tokens = StringTools.split(packetContents, DELIMITER, false);

        int current = 0;

        TransferMode mode = TransferMode.fromValue(tokens[current++]);

        int length = Integer.parseInt(tokens[current++]);
        byte[] contents = new byte[length];
        for (int i = 0; i < contents.length; i++, current++) {
            contents[i] = (byte) Integer.parseInt(tokens[current]);
        }


        int extraBytes = Integer.parseInt(tokens[current++]);
        Assert.areEqual(
                extraBytes,
                2L,
                strings);


        int extraData = 0;
        for (int i = 0; i < extraBytes; i++, current++) {
            extraData = (extraData << 8) | (Integer.parseInt(tokens[current]) & 0xFF);
        }

        return new Bytes(contents, extraData, mode);
    }

    private PacketStrings() {
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 113;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 65; break;
				case 1: in[i] ^= 10; break;
				case 2: in[i] ^= 58; break;
				case 3: in[i] ^= 39; break;
				default: in[i] ^= 113;
			}
		}
		return new String(in).intern();
	}
}
