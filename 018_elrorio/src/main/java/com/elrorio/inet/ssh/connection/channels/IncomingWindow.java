package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.Checks;

import java.io.IOException;

public class IncomingWindow {

	public static long MIN_WINDOW_SIZE = 96 * 1024;
	public static long MAX_WINDOW_SIZE = 2 * 1024 * 1024;

	private long minWindowSize = MIN_WINDOW_SIZE;
	private long maxWindowSize = MAX_WINDOW_SIZE;
	private final Channel channel;
	private long windowSize;

	public IncomingWindow(Channel channel, long windowSize) {
		Checks.checkNotNull(channel);
		this.channel = channel;

		Checks.checkNotBelow(windowSize, 0L, m[4]);			
		this.windowSize = windowSize;
	}

	public void setMinWindowSize(long minWindowSize) {
		this.minWindowSize = minWindowSize;
	}

	public void setMaxWindowSize(long maxWindowSize) {
		this.maxWindowSize = maxWindowSize;
	}

	public long getMaxWindowSize() {
		return maxWindowSize;
	}
	
	public void decrease(long delta) {
		Checks.checkAbove(delta, 0L, m[3]);

		windowSize -= delta;
	}

	// Refills the window up to its maximum once both it and the buffered data fall to the minimum
	public void adjust(int bufferedBytes) {
		if ((windowSize > minWindowSize) || (bufferedBytes > minWindowSize)) {
			return;
		}
		long delta = maxWindowSize - Math.max(windowSize, bufferedBytes);
		try {
			channel.sendMessage(new SshMsgChannelWindowAdjust(channel.getRemoteNo(), delta));
			windowSize += delta;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public String toString() {
		return m[0] + minWindowSize + m[1] + maxWindowSize + m[2] + windowSize + '}';
	}

	private static final String[] m;

	static {
		m=new String[5];

		m[0] = decode(toChars(""));
		m[1] = decode(toChars(""));
		m[2] = decode(toChars(""));
		m[3] = decode(toChars(""));
		m[4] = decode(toChars(""));
	}

	private static char[] toChars(String j) {
		char[] ca=j.toCharArray();	
		if (ca.length<2) ca[0]^=7;
		return ca;		
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(char[] ca) {

		int l=ca.length;
		for (int i=0; i<l; i++) {
			switch(i % 5) {
					case 0:ca[i] ^= 'I';
					break;
					case 1:ca[i] ^= 'i';
					break;
					case 2:ca[i] ^= 'f';
					break;
					case 3:ca[i] ^= 'V';
					break;
					default:ca[i] ^= 7;
					break;
				}
			}
			return (new String(ca)).intern();
	}
}
