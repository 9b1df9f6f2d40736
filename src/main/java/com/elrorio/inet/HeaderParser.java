package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HeaderParser extends MimeHeader {
	
	private static final String[] dateFormats = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	private String firstToken;
	private String secondToken;
	private String messageId;
	private boolean flagged;
	private String contentType;
	private Date date;
	private String subject;

	public HeaderParser() throws MimeException {
		super("", "", strings[4]);
		
		setFolding(false);
	}

	public String getFirstToken() {
		return firstToken;
	}
	
	public String getSecondToken() {
		return secondToken;
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public Date getDate() {
		return date;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public boolean isFlagged() {
		return flagged;
	}
	
	@Override
	protected void parse(byte[] data) throws MimeException {
		parse(new ByteBuffer(data));
	}

	@Override
	protected void parse(ByteBuffer buffer) throws MimeException {
		super.parse(new ByteBuffer(unfold(buffer.toString()).getBytes()));

		boolean first = true;
		StringTokenizer tokenizer = new StringTokenizer(getValue(), "");
		
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			
			parseToken(token, first);
			
			first = false;
		}
	}

	private void parseToken(String token, boolean first) {
		StringTokenizer tokenizer = new StringTokenizer(token, "");
		
		if (tokenizer.countTokens() == 2) {
			String name = tokenizer.nextToken().trim();
			String value = tokenizer.nextToken().trim();
			
			if (first) {
				firstToken = name;
				secondToken = value;
			} else {
				parseField(name, value);
			}
			
			return;
		}

		if (tokenizer.countTokens() == 1) {
			String value = tokenizer.nextToken().trim();
			
			if (first) {
				firstToken = value;
				secondToken = "";
			} else if (value.equalsIgnoreCase(strings[5])) {
				flagged = true;
			}
			
			return;
		}

		String name = tokenizer.nextToken();
		
		try {
			String value = token.substring(token.indexOf("") + 1);
			
			if (first) {
				firstToken = name;
				secondToken = value;
			} else {
				parseField(name, value);
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	private void parseField(String name, String value) {
		if (name.equalsIgnoreCase(strings[0])) {
			messageId = value;
			
			return;
		}

		if (name.equalsIgnoreCase(strings[3])) {
			contentType = value;
			
			return;
		}

		if (name.equalsIgnoreCase(strings[2])) {
			subject = value;
			
			return;
		}

		if (name.equalsIgnoreCase(strings[1])) {
			parseDate(value);
		}
	}

	private void parseDate(String value) {
		for (int i = 0; i < dateFormats.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(dateFormats[i]);
			format.setTimeZone(TimeZone.getTimeZone(strings[6]));
			
			try {
				date = format.parse(value);
				
				return;
			} catch (ParseException e) {
				// try the next format
			}
		}
	}
	
	private static final String[] strings = new String[] {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 0b10) {
			chars[0] ^= 0b1100010;
		}
		
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			int key;
			
			switch (i % 5) {
			case 0:
				key = 0b01001101;
				break;
			case 1:
				key = 0b01111001;
				break;
			case 2:
				key = 0b00000111;
				break;
			case 3:
				key = 0b00111001;
				break;
			default:
				key = 0b01100010;
				break;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}

}
