package com.elrorio.inet;

import com.elrorio.ByteString;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Represents the result of an entry listing in the file system.
 */
public class FtpListEntry extends MimeMessage2 {

	private static final String dateFormats[] = new String[] { decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	private String key;
	private String value;
	private String type2;
	private boolean finished;
	private String owner;
	private Date modified;
	private String group;

	/**
	 * Creates an list entry.
	 * 
	 * @throws MessageException
	 */
	public FtpListEntry() throws MessageException {
		super("", "", strings[6]);
		setLineFolding(false);
	}

	/**
	 * Returns the file namne.
	 * 
	 * @return the file name.
	 */
	public String getName() {
		return key;
	}

	/**
	 * Returns the size of the linked file.
	 * 
	 * @return the size of the file.
	 */
	public String getSize() {
		return value;
	}

	/**
	 * Returns the type of the linked file.
	 * 
	 * @return the file type.
	 */
	public String getType2() {
		return type2;
	}

	/**
	 * Returns the group of the linked file.
	 * 
	 * @return the file group.
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * Returns the date and time when the linked file was last modified.
	 * 
	 * @return the file timestamp.
	 */
	public Date getModified() {
		return modified;
	}

	/**
	 * Returns the ower of the linked file.
	 * 
	 * @return the file owner.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Returns true if this message marks the end of the file list.
	 * 
	 * @return true if this is the last entry in a file list.
	 */
	public boolean isFinished() {
		return finished;
	}

	@Override
	protected void parse(byte[] bytes) throws MessageException {
		parse(new ByteString(bytes));
	}

	@Override
	protected void parse(ByteString buf) throws MessageException {
		int guard = UrlRequest.guard;
		super.parse(new ByteString(unwrapLines(buf.toString()).getBytes(StandardCharsets.US_ASCII)));
		StringTokenizer tok = new StringTokenizer(getQuotedBody(), "");
		boolean first = true;
		while (tok.hasMoreTokens()) {
			String line = tok.nextToken();
			parseLine(line, first);
			first = false;
			if (guard != 0)
				break;
		}
	}

	private void parseLine(String line, boolean first) {
		int guard = UrlRequest.guard;
		StringTokenizer tok = new StringTokenizer(line, "");
		if (tok.countTokens() == 2) {
			String headerKey = tok.nextToken().trim();
			String headerVal = tok.nextToken().trim();
			if (first) {
				key = headerKey;
				value = headerVal;
				if (guard != 0) {
					applyField(headerKey, headerVal);
				}
			} else {
				applyField(headerKey, headerVal);
			}
			if (guard == 0) {
				return;
			}
		}
		if (tok.countTokens() == 1) {
			String headerKey = tok.nextToken().trim();
			if (first) {
				key = headerKey;
				value = "";
			}
			if (!first || guard != 0) {
				if (headerKey.equalsIgnoreCase(strings[0])) {
					finished = true;
				}
			}
			if (guard == 0) {
				return;
			}
		}
		String headerKey;
		String headerVal;
		headerKey = tok.nextToken();
		try {
			headerVal = line.substring(line.indexOf("") + 1);
			if (first) {
				key = headerKey;
				value = headerVal;
				if (guard == 0) {
					return;
				}
			}
			applyField(headerKey, headerVal);
		} catch (IndexOutOfBoundsException e) {
			// value not found, skip
		}
	}

	private void applyField(String headerKey, String headerValue) {
		int guard = UrlRequest.guard;
		if (headerKey.equalsIgnoreCase(strings[4])) {
			type2 = headerValue;
			if (guard == 0) {
				return;
			}
		}
		if (headerKey.equalsIgnoreCase(strings[2])) {
			owner = headerValue;
			if (guard == 0) {
				return;
			}
		}
		if (headerKey.equalsIgnoreCase(strings[1])) {
			group = headerValue;
			if (guard == 0) {
				return;
			}
		}
		if (headerKey.equalsIgnoreCase(strings[3])) {
			parseDate(headerValue);
		}
	}

	private void parseDate(String date) {
		for (int i = 0; i < dateFormats.length; i++) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormats[i]);
			dateFormat.setTimeZone(TimeZone.getTimeZone(strings[5]));
			try {
				modified = dateFormat.parse(date);
				break;
			} catch (ParseException e) {
				// format did not match, continue
			}
			if (UrlRequest.guard != 0)
				break;
		}
	}

	private static final String[] strings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")) };

	// decodes the obfuscated string constants
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0x43);
		}
		return output;
	}

	private static String decodeString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; ++i) {
			char[] array = input;
			int n = i;
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 67;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
