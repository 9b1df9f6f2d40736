package com.elrorio.inet.ssh;

import com.elrorio.util.ClassMarker;

/**
 *
 * The SshTaskTimeoutException class signals that an SSH task timed out.
 *
 */

@ClassMarker
public class SshTaskTimeoutException extends SshException {

	private static final long serialVersionUID = 2159866950340366808L;

	private SshTask task;

	private static final String[] messages;

	// Decodes the string table: each chunk is followed by the length of the next one.
	static {

		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0019';
		int offset = -1;

		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 72;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 1;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 86;
						break;
				}
				chars[index] = (char) (chars[index] ^ (127 ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}

			break;
		}

		messages = decoded;
	}

	/**
	 * Constructs an SshTaskTimeoutException with the given task.
	 *
	 * @param task the SSH task that timed out.
	 *
	 */
	public SshTaskTimeoutException(SshTask task) {
		super(messages[0] + task.getEndPromptTimeout() + messages[1]);
		
		this.task = task;
	}

	/**
	 *
	 * The getTask method returns the SSH task.
	 *
	 * @return the Ssh Task instance of this exception.
	 *
	 *
	 */
	public SshTask getTask() {
		return task;
	}
}
