package com.elrorio.inet.sftp.protocol.v4.messages;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class SshFxpSymLink extends Message<SshFxpSymLink.Handler> {
	
	public final int id;
	public final String linkPath;
	public final String targetPath;

	public SshFxpSymLink(int id, String linkPath, String targetPath) {
		super();
		this.id = id;
		Parameters.assertNotNull(linkPath);
		this.linkPath = linkPath;
		Parameters.assertNotNull(targetPath);
		this.targetPath = targetPath;
	}

	@Override
	public void accept( Handler handler, MessageConnection<Message> connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(strings[2]).append(id)
			.append(strings[1]).append(linkPath).append('\'')
			.append(strings[0]).append(targetPath).append('\'')
			.append('}')
			.toString();
	}
	
	public static interface Handler extends Message.HandlerBase {

		void handle(SshFxpSymLink msg, MessageConnection<Message> connection);
		
	}

	static private final String[] strings;
	
	/**
	 * Obfuscated String Pool Decoder
	 */
	static {
		String[] decoded = new String[3];
		int count = 0;
		String pool = "";
		int poolLength = ""
				.length();
		char chunkLength = '\u000e';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = pool.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int key = 108;
			boolean checkDone = charCount > 1;
			while (true) {
				if (!checkDone) {
					int mixKey = key;
					int slot = index;
					while (true) {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 101;
								break;
							case 1:
								mask = 71;
								break;
							case 2:
								mask = 30;
								break;
							case 3:
								mask = 77;
								break;
							case 4:
								mask = 65;
								break;
							case 5:
								mask = 6;
								break;
							default:
								mask = 9;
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
