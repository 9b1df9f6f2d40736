package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Assert;

public class BufferedLogWriter implements LogSink {
	private final LogSettingsPanel panel;
	private final LogBuffer buffer;

	public BufferedLogWriter(LogSettingsPanel panel) {
		Assert.notNull(panel);
		this.panel = panel;
		this.buffer = new LogBuffer(1000);
	}

	public void reset() {
		this.panel.setListener(this);
	}

	public void write(String e) {
		this.buffer.append(e);
		String text = this.buffer.tail(this.panel.getMaxLines());
		this.panel.setText(text);
	}

	public void refresh(int maxLines) {
		String text = this.buffer.tail(maxLines);
		this.panel.setText(text);
	}

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String marker = decodeString(toXorChars(""));
}
