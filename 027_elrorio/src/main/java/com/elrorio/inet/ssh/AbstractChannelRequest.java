package com.elrorio.inet.ssh;

import com.elrorio.util.Assert;

/**
 * Abstracts a Channel Request.
 *
 */
public abstract class AbstractChannelRequest implements ChannelRequest {
	private static final String[] strings = { xorDecode(toKeyChars("")), xorDecode(toKeyChars("")) };

    protected long windowSize;
    protected int packetSize;

    /**
     * Creates an instance of this object with the specified window size and
     * packet size.
     *
     * @param windowSize Window size.
     * @param packetSize Packet size.
     */
    protected AbstractChannelRequest(long windowSize, int packetSize) {
        Assert.greaterOrEqual(windowSize, 0L, strings[1]);
        this.windowSize = windowSize;
        Assert.greaterOrEqual(packetSize, 0L, strings[0]);
        this.packetSize = packetSize;
    }

    /**
     * Creates an instance of this request with default configuration.
     */
    protected AbstractChannelRequest() {
        this(0x20000, 0x8000);
    }

    /**
     * Returns the window size of the new channel.
     *
     * @return Window size.
     */
    public long getWindowSize() {
        return windowSize;
    }

    /**
     * Returns the maximum packet size this entity is willing to receive.
     *
     * @return Maximum packet size.
     */
    public int getPacketSize() {
        return packetSize;
    }
    
	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (45 ^ chars[0]);
		return chars;
	}
 
	private static String xorDecode(char[] chars) {
		char[] decodedChars = chars;
		for (int i = 0, len = decodedChars.length; i < len; i++) {
			int j = i % 5; int k;
			if (j == 0) k = 127;
			else if (j == 1) k = 54;
			else if (j == 2) k = 112;
			else if (j == 3) k = 92;
			else  k = 45;
			decodedChars[i] ^= k;
		}
		return new String(decodedChars).intern();
	}
}
