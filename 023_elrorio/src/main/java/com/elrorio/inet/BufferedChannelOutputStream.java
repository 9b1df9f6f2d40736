package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

  public class BufferedChannelOutputStream extends OutputStream {

  	private final Long id;

  	private final SharedBuffer channel;

  	private final int chunkSize;

  	private final ChunkSender sender;

  	private final byte[] buffer;

  	private int count;

  	private boolean closed;

  	private static final String[] strings = { decrypt(toChars("")),
  			decrypt(toChars("")) };

  	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6f;
		}
		return chars;
  	}

  	/* restores an obfuscated string constant */
  	private static String decrypt(char[] chars) {
  		for (int i = 0; i < chars.length; i++) {
  			int key;
  			switch (i % 5) {
  				case 0:
  					key = 6;
  					break;
  				case 1:
  					key = 3;
  					break;
  				case 2:
  					key = 73;
  					break;
  				case 3:
  					key = 19;
  					break;
  				default:
  					key = 111;
  					break;
  			}
  			chars[i] = (char) (chars[i] ^ key);
  		}
  		return new String(chars).intern();
  	}

  	public BufferedChannelOutputStream(Long id, SharedBuffer channel, long chunkSize, ChunkSender sender) {
  		this.id = id;
  		Assert.notNull(channel);
  		this.channel = channel;
  		Assert.greater(chunkSize, 0L, strings[1]);
  		this.chunkSize = (int) chunkSize;
  		Assert.notNull(sender);
  		this.sender = sender;
  	    buffer = new byte[this.chunkSize];
  	}

  	public synchronized void flush() throws IOException {
  		synchronized (channel) {
  			int i = 0;
  			while (i < count) {
  				awaitChannel();
  				byte[] chunk = new byte[chunkFor(count - i)];
  				System.arraycopy(buffer, i, chunk, 0, chunk.length);
  				i += chunk.length;
  				channel.consume(chunk.length);
  				sender.send(id, chunk);
  			}
  			count = 0;
  		}
  	}

  	public synchronized void write(int b) throws IOException {
  		buffer[count++] = (byte) b;
  		flushIfFull();
  	}

  	public synchronized void write(byte b[], int off, int len) throws IOException {
        Assert.isValidArray(b, off, len);
  		while (len > 0) {
  			int maxFit = buffer.length - count;
  			int byteCount = maxFit > len ? len : maxFit;
  			System.arraycopy(b, off, buffer, count, byteCount);
  			off += byteCount;
  			len -= byteCount;
  			count += byteCount;
  			flushIfFull();
  		}
  	}

  	public synchronized void close() {
		closed = true;
		synchronized (channel) {
			channel.notifyAll();
		}
	}

  	private void flushIfFull() throws IOException {
  		if (count == buffer.length) {
  			flush();
  		}
  	}

  	/* blocks until the channel has room or the stream is closed */
  	private void awaitChannel() throws IOException {
  		while (!closed && channel.available() == 0) {
  			try {
  				channel.wait();
  			} catch (Exception ignore) {
  				// ignore
  			}
  		}
		if (closed) {
			throw new IOException(strings[0]);
		}
	}

  	private int chunkFor(int count) {
  		return Math.min(count, Math.min(channel.available(), chunkSize));
  	}

}
