package com.elrorio.inet;

public class ConnectionStatistics2 {
	
	private volatile int connectCount;
	private volatile int sendCount;
	private volatile int receiveCount;
	
	private volatile int lastSequence;
	private volatile int outOfOrderCount;
	private volatile int retryCount;
	private volatile int timeoutCount;
	private volatile int errorCount;
	private volatile int resetCount;
	private volatile int closeCount;
	
	private volatile long startTime;
	private volatile long endTime;
	
	private volatile long lastActivity;
	
	private volatile long roundTripTime;
	private volatile long minRoundTripTime;
	private volatile long maxRoundTripTime;
	
	private volatile long payloadSize;
	private volatile long minPayloadSize;
	private volatile long maxPayloadSize;
	
	private volatile int retransmitCount;
	
	{
		lastSequence = Integer.MIN_VALUE;
		minRoundTripTime = Long.MAX_VALUE;
		maxRoundTripTime = Long.MIN_VALUE;
		minPayloadSize = Long.MAX_VALUE;
		maxPayloadSize = Long.MIN_VALUE;
	}

	public int getConnectCount() {
		return connectCount;
	}

	public void incrementConnectCount() {
		connectCount++;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void incrementSendCount() {
		sendCount++;
	}

	public int getReceiveCount() {
		return receiveCount;
	}
	
	public void recordSequence(int sequenceNumber) {
		receiveCount++;
		
		// a number not above the last one seen counts as out of order
		if (lastSequence < sequenceNumber) {
			lastSequence = sequenceNumber;
		} else {
			outOfOrderCount++;
		}
	}

	public int getOutOfOrderCount() {
		return outOfOrderCount;
	}

	public void incrementOutOfOrderCount() {
		outOfOrderCount++;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void incrementRetryCount() {
		retryCount++;
	}

	public int getTimeoutCount() {
		return timeoutCount;
	}

	public void incrementTimeoutCount() {
		timeoutCount++;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void incrementErrorCount() {
		errorCount++;
	}

	public int getResetCount() {
		return resetCount;
	}

	public void incrementResetCount() {
		resetCount++;
	}

	public int getCloseCount() {
		return closeCount;
	}

	public void incrementCloseCount() {
		closeCount++;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(long lastActivity) {
		this.lastActivity = lastActivity;
	}

	public long getRoundTripTime() {
		return roundTripTime;
	}

	public void recordRoundTripTime(long roundTripTime) {
		this.roundTripTime = roundTripTime;
		
		minRoundTripTime = Math.min(minRoundTripTime, roundTripTime);
		maxRoundTripTime = Math.max(maxRoundTripTime, roundTripTime);
	}

	public long getMinRoundTripTime() {
		return minRoundTripTime;
	}
	
	public long getMaxRoundTripTime() {
		return maxRoundTripTime;
	}

	public long getPayloadSize() {
		return payloadSize;
	}

	public void recordPayloadSize(long payloadSize) {
		this.payloadSize = payloadSize;
		
		minPayloadSize = Math.min(minPayloadSize, payloadSize);
		maxPayloadSize = Math.max(maxPayloadSize, payloadSize);
	}

	public long getMinPayloadSize() {
		return minPayloadSize;
	}
	
	public long getMaxPayloadSize() {
		return maxPayloadSize;
	}

	public int getRetransmitCount() {
		return retransmitCount;
	}

	public void incrementRetransmitCount() {
		retransmitCount++;
	}

	@Override
	public String toString() {
		return strings[7] + connectCount +
			strings[10] + sendCount +
			strings[11] + receiveCount + 
			strings[9] + outOfOrderCount +
			strings[18] + retryCount +
			strings[4] + timeoutCount +
			strings[15] + errorCount +
			strings[1] + resetCount +
			strings[12] + closeCount +
			strings[16] + startTime +
			strings[0] + endTime +
			strings[2] + lastActivity +
			strings[8] + roundTripTime +
			strings[14] + minRoundTripTime +
			strings[13] + maxRoundTripTime +
			strings[6] + payloadSize +
			strings[17] + minPayloadSize +
			strings[5] + maxPayloadSize +
			strings[3] + retransmitCount +
		'}';
	}
	
	private static final String[] strings = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 0b10) {
			chars[0] ^= 0b1011011;
		}
		
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			int key;
			
			switch (i % 5) {
			case 0:
				key = 0b01001010;
				break;
			case 1:
				key = 0b01000010;
				break;
			case 2:
				key = 0b01111001;
				break;
			case 3:
				key = 0b01010001;
				break;
			default:
				key = 0b01011011;
				break;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}

}
