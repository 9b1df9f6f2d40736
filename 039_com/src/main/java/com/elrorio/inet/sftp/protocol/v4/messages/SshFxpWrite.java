package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class SshFxpWrite extends Message<SshFxpWrite.Handler> {
	
	public final int id;
	public final byte[] handle;
	public final long offset;
	public final byte[] data;
	public final int dataOffset;
	public final int dataLength;
	
	public SshFxpWrite(int id, byte[] handle, long offset, byte[] data, int dataOffset, int dataLength) {
		super();
		this.id = id;
		Parameters.assertNotNull(handle);
		this.handle = handle;
		this.offset = offset;
		Parameters.assertNotNull(data);
		this.data = data;
		this.dataOffset = dataOffset;
		this.dataLength = dataLength;
	}
	
	public SshFxpWrite(int id, byte[] handle, long offset, byte[] data) {
		this(id, handle, offset, data, 0, data.length);
	}

	@Override
	public void accept( Handler handler, MessageConnection<Message> connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[0]).append(id)
			.append(strings[3]).append(Arrays.toString(handle))
			.append(strings[1]).append(offset)
			.append(strings[2]).append(dataLength)
			.append('}')
			.toString();
	}
	
	public static interface Handler extends Message.HandlerBase  {

		void handle(SshFxpWrite msg, MessageConnection<Message> connection);
		
	}

	static private final String[] strings;
	
	/**
	 * Obfuscated String Pool Decoder
	 */
	static {
		String[] decoded = new String[4];
		int count = 0;
		String pool = "";
		int poolLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		outer: while (true) {
			int key = 93;
			position++;
			String chunk = pool.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkKey = key;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < poolLength) {
										chunkLength = pool.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < poolLength) {
										chunkLength = pool.charAt(position);
										continue outer;
									}
									pool = "";
									poolLength = "".length();
									chunkLength = '\r';
									position = -1;
									break;
							}
							key = 76;
							position++;
							chunk = pool.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int mixKey = chunkKey;
					int slot = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 96;
								break;
							case 1:
								mask = 1;
								break;
							case 2:
								mask = 71;
								break;
							case 3:
								mask = 81;
								break;
							case 4:
								mask = 121;
								break;
							case 5:
								mask = 68;
								break;
							default:
								mask = 85;
								break;
						}
						chars[slot] = (char) (chars[slot] ^ (mixKey ^ mask));
						index++;
						if (chunkKey != 0) {
							checkDone = true;
							break;
						}
						mixKey = chunkKey;
						slot = chunkKey;
					}
				}
			}
		}
	}
}
