package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersion extends Message<SshFxpVersion.Handler> {

	public final int version;
	public final Map<String, String> extensionData;
	
	public SshFxpVersion(int version, Map<String, String> extensionData) {
		super();
		this.version = version;
		Parameters.assertNotNull(extensionData);
		this.extensionData = extensionData;
	}

	public SshFxpVersion(int version) {
		this(version, new LinkedHashMap<String, String>());
	}

	@Override
	public void accept( Handler handler, MessageConnection<Message> connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[1]).append(version)
			.append(strings[0]).append(extensionData)
			.append('}')
			.toString();
	}
	
	public static interface Handler extends Message.HandlerBase  {

		void handle(SshFxpVersion msg, MessageConnection<Message> connection);
		
	}

	static private final String[] strings;
	
	/**
	 * Obfuscated String Pool Decoder
	 */
	static {
		String[] decoded = new String[2];
		int count = 0;
		String pool = "";
		int poolLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = pool.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int key = 68;
			boolean checkDone = charCount > 1;
			while (true) {
				if (!checkDone) {
					int mixKey = key;
					int slot = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 121;
								break;
							case 1:
								mask = 15;
								break;
							case 2:
								mask = 4;
								break;
							case 3:
								mask = 32;
								break;
							case 4:
								mask = 5;
								break;
							case 5:
								mask = 24;
								break;
							default:
								mask = 66;
								break;
						}
						chars[slot] = (char) (chars[slot] ^ (mixKey ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						mixKey = key;
						slot = key;
					}
					checkDone = true;
					continue;
				}
				if (charCount <= index) {
					decoded[count++] = new String(chars).intern();
					if ((position += chunkLength) < poolLength) {
						chunkLength = pool.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				}
				checkDone = false;
			}
		}
	}
}
