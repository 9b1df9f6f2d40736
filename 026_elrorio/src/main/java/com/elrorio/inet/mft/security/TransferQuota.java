package com.elrorio.inet.mft.security;

import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Assert;
import com.elrorio.util.Timing;
import com.elrorio.util.ComponentAnnotation;

@ComponentAnnotation
public class TransferQuota
{

	private long value;
	private long resetPeriod;
	private volatile long transferredBytes;
	private long nextResetTime;

	public TransferQuota(long value, long resetPeriod, long transferredBytes, long nextResetTime)
	{
		this.value = value;
		this.resetPeriod = resetPeriod;
		this.transferredBytes = transferredBytes;
		this.nextResetTime = nextResetTime;
		onTimer();
	}

	public TransferQuota(TransferQuota other)
	{
		this(other.value, other.resetPeriod, other.transferredBytes, other.nextResetTime);
	}

	public TransferQuota(Quota quota)
	{
		this(quota.getBytes(), quota.getResetPeriod(), 0L, 0L);
	}

	public TransferQuota(TransferQuota quota, Quota overridden)
	{
		this(overridden.getBytes(), overridden.getResetPeriod(), quota.getTransferredBytes(), quota.getNextResetTime());
	}

	public TransferQuota()
	{}

	public long getValue()
	{
		return value;
	}

	public void setValue(long value)
	{
		Assert.greater(value, 0L, messages[2]);
		this.value = value;
	}

	public long getResetPeriod()
	{
		return resetPeriod;
	}

	public void setResetPeriod(long resetPeriod)
	{
		Assert.greater(resetPeriod, 0L, messages[5]);
		this.resetPeriod = resetPeriod;
	}

	public long getTransferredBytes()
	{
		return transferredBytes;
	}

	public void setTransferredBytes(long transferredBytes)
	{
		Assert.greaterOrEqual(transferredBytes, 0L, messages[2]);
		this.transferredBytes = transferredBytes;
	}

	public long getNextResetTime()
	{
		return nextResetTime;
	}

	public void setNextResetTime(long nextResetTime)
	{
		this.nextResetTime = nextResetTime;
	}

	public boolean isExceeded()
	{
		return transferredBytes >= value;
	}

	public synchronized void onTimer()
	{
		if (Timing.isExpired(nextResetTime))
		{
			nextResetTime = Timing.now() + resetPeriod;
			transferredBytes = 0L;
		}
	}

	public synchronized void onBytesTransferred(long bytesTransferred)
	{
		transferredBytes += bytesTransferred;
	}

	public synchronized long remained()
	{
		return value - transferredBytes;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(messages[1])
		  .append(value)
		  .append(messages[4])
		  .append(resetPeriod)
		  .append(messages[0])
		  .append(transferredBytes)
		  .append(messages[3])
		  .append(nextResetTime)
		  .append('}');
		return sb.toString();
	}

	private static final String[] messages;

	// decodes the obfuscated message strings from two length-prefixed sources
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0013';
		int position = -1;
		boolean secondSource = false;
		while (true)
		{
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int key = secondSource ? 12 : 49;
			for (int index = 0; index < chars.length; index++)
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 2;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 3;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 62;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			position += chunkLength;

			if (position < sourceLength)
			{
				chunkLength = source.charAt(position);
				continue;
			}

			if (secondSource)
			{
				break;
			}

			source = "";
			sourceLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			secondSource = true;
		}
		messages = decoded;
	}

}
