package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.io.Serializable;

public class ImapMessage implements Serializable {
	private static final String[] flagNames;
	    static {
            flagNames = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
		}

	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private EmailMessage message;
	private String flags = null;
	private int messageId;

	public ImapMessage(EmailMessage msg, int msgnum, String flags) {
		message = msg;
		messageId = msgnum;
		if (flags != null)
			this.flags = flags.toLowerCase();
	}

	public boolean isSeen() {
		return containsFlag(flagNames[3]);
	}

	public boolean isRecent() {
		return containsFlag(flagNames[2]);
	}

	public boolean isDraft() {
		return containsFlag(flagNames[0]);
	}

	public boolean isDeleted() {
		return containsFlag(flagNames[1]);
	}

	public boolean isAnswered() {
		return containsFlag(flagNames[4]);
	}

	public EmailMessage getMessage() {
		return message;
	}

	public int getId() {
		return messageId;
	}

	private boolean containsFlag(String flag) {
		boolean result = false;
		if (flags != null)
			result = flags.indexOf(flag) != -1;
		return result;
	}
}
