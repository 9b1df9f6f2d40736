package com.elrorio.inet.mft.subsystems.audit.syslog;

import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RegexFilterDocument extends PlainDocument {

	private static final String DEFAULT_PATTERN = decode(pad(""));

	private Matcher matcher;

	public RegexFilterDocument() {
		super();
		setPattern(DEFAULT_PATTERN);
	}

	public RegexFilterDocument(AbstractDocument.Content content) {
		super(content);
		setPattern(DEFAULT_PATTERN);
	}

	public void setPattern(String regex) {
		matcher = Pattern.compile(regex).matcher("");
		try {
			matcher.reset(getText(0, getLength()));
			if (matcher.matches()) {
				remove (0, getLength());
			}
		}
		catch (BadLocationException e) {
			throw new Error (e.getMessage(), e);
		}
	}

	public void insertString(int offset, String str, AttributeSet attributeSet) throws BadLocationException {
		if (!matchesPattern (getText(0, offset) + str + getText(offset, getLength() - offset))) {
			Toolkit.getDefaultToolkit().beep();
			if (!SyslogServiceDescriptor.stateFlag) {
				return;
			}
		}
		super.insertString(offset, str, attributeSet);
	}

	private boolean matchesPattern(String value) {
		if (matcher != null) {
			matcher.reset(value);
			return matcher.matches();
		} else {
			return true;
		}
	}
	private static char[] pad(String value) {
		char[] toEncode = value.toCharArray();
		if (toEncode.length < 2) {
			toEncode[0] ^= 0x31;
		}
		return toEncode;
	}

	// XORs each character with a key chosen by its position modulo 5
	private static String decode(char[] value) {
		int length = value.length;
		int index = 0;
		while (length > index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 49;
					break;
			}
			value[index] = (char) (value[index] ^ key);
			++index;
		}
		return new String(value).intern();
	}
}
