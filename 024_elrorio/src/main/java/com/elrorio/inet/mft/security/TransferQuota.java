package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

/**
 * A transfer quota with exceeding status.
 * Object state can be modified using a property accessors, though using specialized method
 * is always preferable because it is thread-safe.
 */
public class TransferQuota {

	private long value;

	private long resetPeriod;

	private volatile long transferredBytes;

	private long nextResetTime;

    private static final String[] messages = {
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))
    };

    public TransferQuota() {
	}

	public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime) {
		setValue(value);
		setResetPeriod(resetPeriod);
		setTransferredBytes(transferredBytes);
		setNextResetTime(nextResetTime);
		onTimer();
	}

	public TransferQuota(Quota quota) {
		this(quota.getBytes(), quota.getResetPeriod(), 0, 0);
	}

	public TransferQuota(TransferQuota original, Quota newProfile) {
		this(newProfile.getBytes(), newProfile.getResetPeriod(), original.getTransferredBytes(), original.getNextResetTime());
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		Assert.greater(value, 0L, messages[0]);
		this.value = value;
	}

	public long getResetPeriod() {
		return resetPeriod;
	}

	public void setResetPeriod(long resetPeriod) {
		Assert.greater(resetPeriod, 0L, messages[0]);
		this.resetPeriod = resetPeriod;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	public void setTransferredBytes(long transferredBytes) {
		Assert.greaterOrEqual(transferredBytes, 0L, messages[0]);
		this.transferredBytes = transferredBytes;
	}

	public long getNextResetTime() {
		return nextResetTime;
	}

	public void setNextResetTime(long nextResetTime) {
		this.nextResetTime = nextResetTime;
	}

	public boolean isExceeded() {
		return transferredBytes >= value;
	}

	public synchronized void onTimer() {
		long time = System.currentTimeMillis();
		if (nextResetTime <= time) {
			nextResetTime = time + resetPeriod;
			transferredBytes = 0;
		}
	}

	public synchronized void onBytesTransferred(long newTransferredBytes) {
		transferredBytes += newTransferredBytes;
	}

	@Override
    public String toString() {
        int count = IPAccessRule.debugCount;
        String text = messages[1] + value + messages[2] + resetPeriod + messages[3] + transferredBytes + messages[4] + nextResetTime + '}';
        // shared static state, toggled while the counter is set
        if (count != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }

        return text;
    }

	// Decodes an encoded string constant: first step.
	private static char[] decodeToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	// Decodes an encoded string constant: second step, XOR with a five-value key.
	private static String decodeToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
