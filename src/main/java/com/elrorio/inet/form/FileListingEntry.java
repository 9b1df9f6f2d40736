package com.elrorio.inet.form;

import com.elrorio.inet.cookie.CookieException;
import com.elrorio.inet.cookie.SetCookie;
import com.elrorio.util.ByteBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * FileListingEntry instances represent individual file listing entries parsed from a
 *  <code>SetCookie</code> formatted value.<p>
 * The first line of the value holds the entry's file name and detail; the following lines
 *  hold name-value attribute settings.<p>
 * @see SetCookie
 */

public class FileListingEntry extends SetCookie {

	private String fileName;
	private String detail;

	private String owner;
	private String group;
	private String linkTarget;
	private boolean complete;
	private Date modifiedDate;
	private SimpleDateFormat dateFormat = new SimpleDateFormat(lookupKeys[0]);
	private static final String lookupKeys[] = new String[] {
		decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Constructs a new instance.
	 * @exception com.elrorio.inet.cookie.CookieException
	 */

	public FileListingEntry() throws CookieException {
		super("", "", lookupKeys[1]);
		setWrapping(false);
	}

	/**
	 * Returns the instance's file name value.
	 */

	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the instance's detail (<i>empty if the first line held only a name</i>).
	 */

	public String getDetail() {
		return detail;
	}

	/**
	 * Returns the instance's "owner" setting.
	 */

	public String getOwner() {
		return owner;
	}

	/**
	 * Returns the instance's "group" setting, returning null
	 * if the settings was not part of the listing description.
	 */

	public String getGroup() {
		return group;
	}

	/**
	 * Returns the last modification date for the file
	 * or directory, if the "modification date" setting was
	 * part of the listing description, and returns null otherwise.
	 */

	public Date getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Returns the linkTarget setting, returning null if the settings was not part of the listing description.
	 */

	public String getLinkTarget() {
		return linkTarget;
	}

	/**
	 * Indicates whether the completion marker was found in the listing description.
	 */

	public boolean isComplete() {
		return complete;
	}

	/**
	 * Parses the listing entry from the specified byte array.
	 * @param buffer
	 * @exception com.elrorio.inet.cookie.CookieException
	 */

	@Override
	protected void parse(byte[] buffer) throws CookieException {
		parse(new ByteBuffer(buffer));
	}

	/**
	 * Parses the listing entry from the specified byte buffer.
	 * @param listing
	 * @exception CookieException
	 */

	@Override
	protected void parse(ByteBuffer listing) throws CookieException {
		super.parse(new ByteBuffer(unfold(listing.toString()).getBytes()));
		StringTokenizer stk = new StringTokenizer(getQuotedValue(), "");

		boolean first = true;
		while (stk.hasMoreTokens()) {
			parseLine(stk.nextToken(), first);
			first = false;
		}
	}

	/**
	 * Parses an individual line of the listing description, assigning values
	 *  as appropriate. Should not be invoked directly.
	 */

	private void parseLine(String line, boolean first) {
		StringTokenizer stk = new StringTokenizer(line, "");
		if (stk.countTokens() == 2) {
			String paramName = stk.nextToken().trim();
			String paramValue = stk.nextToken().trim();

			if (first) {
				setFileName(paramName);
				setDetail(paramValue);
			}
			else applyAttribute(paramName, paramValue);
		}
		else if ((stk.countTokens() == 1)) {
			String paramName = stk.nextToken().trim();

			if (first) {
				setFileName(paramName);
				setDetail("");
			}
			else if (paramName.equalsIgnoreCase(lookupKeys[2]))
				setComplete(true);
		}
		else {
			String paramName = stk.nextToken();

			try {
				String paramValue = line.substring(line.indexOf("") + 1);

				if (first) {
					setFileName(paramName);
					setDetail(paramValue);
				}
				else applyAttribute(paramName, paramValue);
			}
			catch (IndexOutOfBoundsException ex) {
			}
		}

	}

	/**
	 * Applies the specified name-value pair to the instance as an attribute setting.
	 *  Should not be invoked directly.
	 */

	private void applyAttribute(String paramName, String paramValue) {
		if (paramName.equalsIgnoreCase(lookupKeys[7]))
			setOwner(paramValue);
		else if (paramName.equalsIgnoreCase(lookupKeys[6]))
			setLinkTarget(paramValue);
		else if (paramName.equalsIgnoreCase(lookupKeys[5]))
			setGroup(paramValue);
		else if (paramName.equalsIgnoreCase(lookupKeys[3])) {
			try {
				dateFormat.setTimeZone(TimeZone.getTimeZone(lookupKeys[4]));
				setModifiedDate(dateFormat.parse(paramValue));
			}
			catch (Exception ex) {
				// fall back to the secondary date format
				try {
					dateFormat = new SimpleDateFormat(lookupKeys[8]);
					dateFormat.setTimeZone(TimeZone.getTimeZone(lookupKeys[4]));
					setModifiedDate(dateFormat.parse(paramValue));
				}
				catch (Exception pex) {
					pex.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sets the instance's "complete" field.
	 */

	private void setComplete(boolean complete) {
		this.complete = complete;
	}

	/**
	 * Sets the instance's "owner" field.
	 */

	private void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Sets the instance's "linkTarget" field.
	 */

	private void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

	/**
	 * Sets the instance's "group" field.
	 */

	private void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Sets the instance's modification date.
	 */

	private void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * Sets the instance's file name setting.
	 */

	private void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Sets the instance's detail setting.
	 */

	private void setDetail(String detail) {
		this.detail = detail;
	}

	private static char[] decodeChars(String enc) {
		char[] dec = enc.toCharArray();
		if (dec.length < 2) dec[0] ^= 'u';
		return dec;
	}


	private static String decodeString(char[] dec) {
		int i = 0;
		for (int len = dec.length; i < len; i++)
			dec[i] = (char) ((int) dec[i] ^ (i % 5 == 0 ? 29 : i % 5 == 1 ? 96 : i % 5 == 2 ? 120 : i % 5 == 3 ? 122 : 117));
		return new String(dec).intern();
	}

}
