package com.elrorio.ftpapplet;

class AppendMessageTask implements Runnable {

	final String message;

	final LogPanel logPanel;

	private static final String propertyName = xorDecode(toXorChars(""));

	AppendMessageTask(LogPanel s, String m) {
		logPanel = s;
		message = m;
	}

	@Override
	public void run() {
		logPanel.logArea.append(message + System.getProperty(propertyName));
	}

	private static char[] toXorChars(String source) {
		char[] chars = source.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 52;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int i = 0;
		int length = chars.length;
		for (char[] buffer = chars; length > i; i++) {
			char[] target = buffer;
			int index = i;
			char current = target[index];
			char key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 52;
					break;
			}
			target[index] = (char) (current ^ key);
		}
		return new String(chars).intern();
	}
}
