package com.elrorio.inet.datagram;

import com.elrorio.inet.message.MessagePart;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.BoundedList;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class StreamReader implements Runnable
{
	private static final Time pollTimeout = Time.millis(10L);

	private final int streamId;
	private final InputStream input;
	private final int blockSize;
	private final int blocksPerMessage;
	private final BlockingQueue<BoundedList<byte[]>> queue;
	private int messageCount;
	private volatile boolean stopped;
	private volatile Throwable failure;
	private boolean endOfStream;
	private static final String[] strings;

	public StreamReader(int streamId, InputStream input, int blockSize, int blocksPerMessage, int queueSize)
	{
		this.streamId = streamId;
		Parameters.assertNotNull(input);
		this.input = input;
		Parameters.assertGreater(blockSize, 0L, strings[0]);
		this.blockSize = blockSize;
		Parameters.assertGreater(blocksPerMessage, 0L, strings[1]);
		this.blocksPerMessage = blocksPerMessage;
		this.queue = new ArrayBlockingQueue<>(queueSize - 1);
	}
	
	public void start()
	{
		Thread thread = new Thread(this, String.format(strings[2], Integer.valueOf(streamId)));
		thread.setDaemon(true);
		thread.start();
	}
	
	@Override
	public void run()
	{
		try 
		{
			while (! stopped)
			{
				BoundedList<byte[]> block = readBatch();
				if (block != null)
				{
					enqueue(block);
				}
			}
			signalEnd();
		} 
		catch (Throwable e)
		{
			failure = e;
		}
	}

	public void stop()
	{
		stopped = true;
		IoUtils.closeQuietly(input);
	}

	public Message take() throws IOException
	{
		if (failure != null) 
		{
			throw IoUtils.asException(failure);
		}
		if (endOfStream) 
		{
			return null;
		}
		BoundedList<byte[]> ret = null;
		while (!stopped && ret == null) 
		{
			try 
			{
				ret = queue.poll(pollTimeout.value, pollTimeout.unit);
			} 
			catch (InterruptedException e) 
			{
				// keep polling until stopped or a batch arrives
			}
		}
		// an empty batch marks the end of the stream
		if (ret == null || ret.isEmpty()) 
		{
			endOfStream = true;
			return null;
		}
		return toMessage(ret);
	}

	private BoundedList<byte[]> readBatch() throws IOException
	{
		BoundedList<byte[]> buffer = new BoundedList<>(blocksPerMessage);
		for (int i = 0; i < blocksPerMessage; i++) 
		{
			byte[] block = readBlock();
			if (block == null) 
			{
				break;
			}
			buffer.add(block);
		}
		if (buffer.isEmpty()) 
		{
			return null;
		}
		return buffer;
	}

	private void enqueue(BoundedList<byte[]> block)
	{
		boolean offer = false;
		while (!stopped && ! offer)
		{
			try 
			{
				offer = queue.offer(block, pollTimeout.value, pollTimeout.unit);
			} 
			catch (InterruptedException e) 
			{
				// keep offering until stopped or accepted
			}
		}
	}

	private void signalEnd()
	{
		enqueue(new BoundedList<byte[]>(0));
	}
	
	private byte[] readBlock() throws IOException
	{
		byte[] buffer = new byte[blockSize];
		int offset = 0;
		int length = buffer.length;
		int readCount = 0;
		while (length > 0) 
		{
			readCount = input.read(buffer, offset, length);
			if (readCount == -1) 
			{
				break;
			}
			offset += readCount;
			length -= readCount;
		}
		if (readCount != -1) 
		{
			return buffer;
		}
		// end of stream: return what was read so far, if anything
		return offset > 0 ? (length > 0 ? ArrayUtils.copy(buffer, new byte[offset]) : buffer) : null;
	}
	
	private Message toMessage(BoundedList<byte[]> block)
	{
		MessagePart[] parts = toParts(block);
		Message message = new Message(streamId, messageCount, parts);
		messageCount += 1;
		return message;
	}
	
	private MessagePart[] toParts(BoundedList<byte[]> block)
	{
		MessagePart[] parts = new MessagePart[block.size()];
		int i = 0;
		for (byte[] blockValue : block) 
		{
			parts[i] = new MessagePart(streamId, messageCount, i, parts.length, blockValue);
			i += 1;
		}
		return parts;
	}
	
	// decodes the string table
	static {
		int[] mask = { 89, 3, 2, 110, 70, 79, 12 };
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 27;
		int position = -1;
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				chars[j] ^= 120 ^ mask[j % 7];
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) >= encodedLength)
			{
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		strings = decoded;
	}
}
