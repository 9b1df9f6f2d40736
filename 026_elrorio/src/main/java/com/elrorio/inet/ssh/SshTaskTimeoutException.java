package com.elrorio.inet.ssh;

import com.elrorio.util.ComponentAnnotation;

/**
 * Indicates that an ssh task timed out.
 */

@ComponentAnnotation
public class SshTaskTimeoutException extends SshException {

	/**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 2159866950340366808L;

	private SshTask task;

	private static final String[] messages;

	// decodes the message strings
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int key = 95;
		int[] mask = { 29, 77, 63, 24, 77, 74, 47 };
		int length = data.length();
		int segmentLength = '\u0019';
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += segmentLength) >= length)
				break;
			segmentLength = data.charAt(index);
		}
		messages = decoded;
	}

	/**
	 * Creates a new exception with the specified SSH task.
	 * 
	 * @param task The ssh task that timed out.
	 */
	public SshTaskTimeoutException(SshTask task) {
		super(messages[0] + task.getEndPromptTimeout() + messages[1]);
		this.task = task;
	}

	/**
	 * Returns the SSH task associated with the exception.
	 * 
	 * @return The ssh task that threw the timeout exception.
	 */
	public SshTask getTask() {
		return task;
	}
}
