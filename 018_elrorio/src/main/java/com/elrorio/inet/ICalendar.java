package com.elrorio.inet;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

/**
 * A MimeMessage that starts out with a fixed set of default headers.
 */
public class ICalendar extends MimeMessage {

	public ICalendar() throws InetIoException {
		super();
		addHeader(new MessageHeader(strings[26], currentTimestamp()));
		addHeader(new MessageHeader(strings[23], strings[52]));
		addHeader(new MessageHeader(strings[58], generateUid()));
		addHeader(new MessageHeader(strings[4], strings[13]));
		MessageHeader crHdr = new MessageHeader(strings[48], strings[39]);
		crHdr.addField(new NameValuePair(strings[16], strings[53]));
		addHeader(crHdr);
	}

	/**
	 * Creates an ICalendar message using <code>method</code> and <code>prodID</code>.
	 */
	public ICalendar(String method, String prodID) throws InetIoException {
		this();
		addHeader(new MessageHeader(strings[11], method));
		addHeader(new MessageHeader(strings[14], prodID));
	}

	/**
	 * Creates an ICalendar message using <code>method</code>, <code>prodID</code>,
	 * <code>contentClass</code>, and <code>body</code>.
	 */
	public ICalendar(String method, String prodID, String contentClass, String body) throws InetIoException {
		this();
		addHeader(new MessageHeader(strings[11], method));
		addHeader(new MessageHeader(strings[14], prodID));
		addHeader(new MessageHeader(strings[51], contentClass));
		setBodyWithCharset(body, StandardCharsets.UTF_8.name());
	}

	/**
	 * Creates an ICalendar message from the raw bytes of a MimeMessage.
	 */
	public ICalendar(byte[] msgbytes) throws InetIoException {
		super(msgbytes);
	}

	/**
	 * Returns a <code>byte[]</code> representation of this ICalendar. When the marker header is present, the serialized
	 * message is parsed again and one header is removed before it is serialized.
	 */
	@Override
	public byte[] toBytes() throws InetIoException {
		if (getHeader(strings[55]) != null) {
			MimeMessage msg = new MimeMessage(super.toBytes());
			msg.removeHeaders(strings[28]);
			return msg.toBytes();
		}
		return super.toBytes();
	}

	/**
	 * Replaces the property header with one for <code>propname</code>. A null <code>value</code> adds a default parameter
	 * instead of the given value.
	 */
	public void setProperty(String propname, String value) throws InetIoException {
		MessageHeader mh = new MessageHeader(strings[37], propname);
		if (value == null) {
			mh.addField(new NameValuePair(strings[7], strings[57]));
		} else {
			mh.addField(new NameValuePair(strings[16], value));
		}
		setHeader(mh);
	}

	/**
	 * Sets the content type from just the type.
	 */
	@Override
	public void setContentType(String contentType) throws InetIoException {
		setProperty(contentType, null);
	}

	/**
	 * Returns this message's content type, or null if a content type header does not exist.
	 */
	@Override
	public String getContentType2() {
		MessageHeader ctHdr = getHeader(strings[48]);
		return (ctHdr == null) ? null : ctHdr.getQuotedValue();
	}

	/**
	 * Adds an attachment as an attachment part.
	 */
	public void addAttachment(AttachmentPart ap) throws InetIoException {
		addAttachment(ap, true);
	}

	/**
	 * Adds an attachment <code>part</code> to this ICalendar. If <code>includeBody</code> is true (default when calling
	 * addAttachment(part) ), the current body is first moved into a separate part when there are no parts yet, and the
	 * body is replaced with a fixed text.
	 */
	public void addAttachment(AttachmentPart part, boolean includeBody) throws InetIoException {
		if (includeBody) {
			if (!getParts().hasMoreElements()) {
				MessageHeader ctHdr = getHeader(strings[48]);
				MessageHeader encHdr = getHeader(strings[12]);
				MimeMessage multi = new MimeMessage();
				multi.addHeader(ctHdr);
				multi.addHeader(encHdr);
				multi.setBody(getDecodedBody());
				addPart(multi);
			}
			setBody(strings[15].getBytes(StandardCharsets.US_ASCII));
		}
		addPart(part);
	}

	/**
	 * Returns an enumeration of the AttachmentParts in this ICalendar.
	 *
	 * @return an Enumeration of AttachmentPart objects contained in this message's MIME parts. The order of the AttachmentPart
	 *         objects returned is the order in which the MIME parts are contained in the body of this ICalendar.
	 */
	public Enumeration entries() throws InetIoException {
		Enumeration enumm = null;
		synchronized (this) {
			enumm = collectAttachments(this).elements();
		}
		return enumm;
	}

	/**
	 * Converts <code>mm</code>'s parts into AttachmentPart objects and returns them in a Vector. If <code>mm</code> has no
	 * parts, <code>mm</code> itself is converted. This method does not work recursively.
	 */
	private Vector collectAttachments(MimeMessage mm) throws InetIoException {
		Enumeration parts = mm.getParts();
		Vector attachments = new Vector();
		if (!parts.hasMoreElements()) {
			AttachmentPart ap = toAttachment(mm);
			if (ap != null) {
				attachments.add(ap);
			}
			return attachments;
		}
		while (parts.hasMoreElements()) {
			AttachmentPart ap = toAttachment((MimeMessage) parts.nextElement());
			if (ap != null) {
				attachments.add(ap);
			}
		}
		return attachments;
	}

	/**
	 * Attempts to convert <code>mm</code> into an AttachmentPart according to its content type. For the container type the
	 * first suitable part is converted; some other types convert the whole message. Otherwise the attachment header
	 * decides. Returns null if no conversion applies.
	 */
	private AttachmentPart toAttachment(MimeMessage mm) throws InetIoException {
		MessageHeader contentType = mm.getHeader(strings[48]);
		if (null != contentType) {
			String ct = contentType.getQuotedValue().toLowerCase(Locale.ENGLISH);
			if (ct.equals(strings[36])) {
				Enumeration parts = mm.getParts();
				while (parts.hasMoreElements()) {
					MimeMessage part = (MimeMessage) parts.nextElement();
					MessageHeader partCT = part.getHeader(strings[48]);
					MessageHeader encHdr = part.getHeader(strings[33]);
					if ((null != partCT) && !(partCT.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(strings[42]))) {
						NameValuePair fnExt = null;
						String apFilename = null;
						if (null != encHdr) {
							fnExt = encHdr.getField(strings[47]);
						}
						if (null != fnExt) {
							apFilename = fnExt.getQuotedValue();
						} else {
							NameValuePair nameExt = partCT.getField(strings[61]);
							if (null != nameExt) {
								apFilename = nameExt.getQuotedValue();
							}
						}
						byte[] apEncodedBody = part.getDecodedBody();
						if (apFilename != null) {
							return new AttachmentPart(apFilename, apEncodedBody);
						} else {
							return new AttachmentPart(apEncodedBody);
						}
					}
				}
			} else if (ct.equals(strings[44])) {
				return new AttachmentPart(mm);
			} else if (ct.equals(strings[34]) ||
					(ct.startsWith(strings[35]) && (contentType.getField(strings[54]) != null))) {
				return new AttachmentPart(mm);
			}
		}

		/*
		 * No matching content type: fall back to the attachment header.
		 */
		MessageHeader ah = mm.getHeader(strings[18]);
		if (ah != null) {
			String ahValue = ah.getQuotedValue().toLowerCase(Locale.ENGLISH);
			if (ahValue.equals(strings[6]) ||
					(ahValue.equals(strings[30]) && (ah.getField(strings[46]) != null))) {
				return new AttachmentPart(mm);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public void setProductId(String productId) throws InetIoException {
		setHeader(new MessageHeader(strings[14], productId));
	}

	public void setDescription(String description, String altrep) throws InetIoException {
		setHeader(new MessageHeader(strings[14], description, altrep));
	}

	public void setVersion(String version) throws InetIoException {
		setHeader(new MessageHeader(strings[11], version));
	}

	public void setCalendarScale(String calendarScale, String version) throws InetIoException {
		setHeader(new MessageHeader(strings[11], calendarScale, version));
	}

	public void setLocation(String location) throws InetIoException {
		setHeader(new MessageHeader(strings[22], location));
	}

	public void setLocation(String location, String altrep) throws InetIoException {
		setHeader(new MessageHeader(strings[22], location, altrep));
	}

	public void setUid(String uid) throws InetIoException {
		setHeader(new MessageHeader(strings[28], uid));
	}

	public void setOrganizer(String mailto, String cn) throws InetIoException {
		setHeader(new MessageHeader(strings[59], mailto, cn));
	}

	public void setAttendee(String mailto) throws InetIoException {
		setHeader(new MessageHeader(strings[59], mailto));
	}

	public void setMethod(String method) throws InetIoException {
		setHeader(new MessageHeader(strings[51], method));
	}

	public void setTimezone(String timeZone, String altrep) throws InetIoException {
		setHeader(new MessageHeader(strings[51], timeZone, altrep));
	}

	public String getProductId() {
		MessageHeader prodIDHdr = getHeader(strings[25]);

		return (prodIDHdr == null) ? null : prodIDHdr.getQuotedValue();
	}

	public String getDescription() {
		MessageHeader description = getHeader(strings[49]);

		return (description == null) ? null : description.getQuotedValue();
	}

	public String getVersion() {
		MessageHeader versionHdr = getHeader(strings[5]);

		return (versionHdr == null) ? null : versionHdr.getQuotedValue();
	}

	public String getCalendarScale() {
		MessageHeader calendarHdr = getHeader(strings[45]);

		return (calendarHdr == null) ? null : calendarHdr.getQuotedValue();
	}

	public String getUid() {
		MessageHeader uidHdr = getHeader(strings[28]);

		return (uidHdr == null) ? null : uidHdr.getQuotedValue();
	}

	public String getTimezone() {
		MessageHeader timezoneHdr = getHeader(strings[24]);

		return (timezoneHdr == null) ? null : timezoneHdr.getQuotedValue();
	}

	public String getMethod() {
		MessageHeader methodHdr = getHeader(strings[9]);

		return (methodHdr == null) ? null : methodHdr.getQuotedValue();
	}

	/**
	 * Returns the body for this calendar as a String. For some content types the text is taken from the parts.
	 */
	@Override
	public String getBodyText() throws InetIoException {
		String contentType = getContentType2();
		if (contentType != null) {
			if (contentType.equalsIgnoreCase(strings[50]) ||
					contentType.equalsIgnoreCase(strings[17]) ||
					contentType.equalsIgnoreCase(strings[38]))
				return extractText(this);
		}
		return super.getBodyText();
	}

	/**
	 * Retrieves the text of <code>mimeBody</code> from its first part. If that part has one of the nested content types,
	 * the text is extracted from it recursively. Without parts, this message's own body text is returned.
	 */
	private String extractText(MimeMessage mimeBody) throws InetIoException {
		String contents = null;
		Enumeration parts = mimeBody.getParts();
		if (!parts.hasMoreElements()) {
			contents = super.getBodyText();
		}
		if (parts.hasMoreElements()) {
			MimeMessage part = (MimeMessage) parts.nextElement();
			String contentType = part.getContentType2();
			if (contentType == null) {
				contents = part.getBodyText();
			} else if (contentType.equalsIgnoreCase(strings[43]) ||
					contentType.equalsIgnoreCase(strings[41]) ||
					contentType.equalsIgnoreCase(strings[27])) {
				contents = extractText(part);
			} else {
				return part.getBodyText();
			}
		}
		return contents;
	}

	/**
	 * Generates a Unique ID (UID) suitable for an ICalendar.
	 */
	private String generateUid() {
		return new StringBuilder().append(strings[32]).append(UUID.randomUUID().toString().replace('-', '.')).append(strings[8]).toString();
	}

	/**
	 * Returns the current timestamp followed by the default time zone's offset.
	 */
	private String currentTimestamp() {
		offsetFormat.setPositivePrefix(emptyString);
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		int offset = defaultZone.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.MILLISECOND));
		// offset in hundredths of an hour
		String os = offsetFormat.format(offset / 36000);
		SimpleDateFormat sdf = new SimpleDateFormat(strings[2], Locale.ENGLISH);
		return sdf.format(new java.util.Date()) + " " + os;
	}

	/**
	 * Sets the status headers for status code 1, 3 or 5; other codes are ignored.
	 */
	public void setStatus(int sValue) throws InetIoException {
		switch (sValue) {
			case 1:
				setHeader(strings[19], "");
				setHeader(strings[40], strings[3]);
				break;
			case 3:
				setHeader(strings[29], "");
				setHeader(strings[31], strings[56]);
				break;
			case 5:
				setHeader(strings[29], "");
				setHeader(strings[31], strings[10]);
				break;
		}
	}

	/**
	 * Returns this ICalendar's status code. If the numeric status header is present, its first token is parsed; otherwise
	 * the value of the second status header is mapped to 1, 3 or 5. Defaults to 3.
	 */
	public int getStatus() throws InetIoException {
		MessageHeader statushdr = getHeader(strings[29]);
		if (statushdr != null) {
			try {
				StringTokenizer statusTok = new StringTokenizer(statushdr.getQuotedValue());
				String sValue = statusTok.nextToken();
				return Integer.parseInt(sValue);
			} catch (Exception ie) {
				return 3;
			}
		} else {
			MessageHeader sensitivityhdr = getHeader(strings[31]);
			if (sensitivityhdr != null) {
				String sValue = sensitivityhdr.getQuotedValue();

				if (sValue.equalsIgnoreCase(strings[60])) {
					return 1;
				} else if (sValue.equalsIgnoreCase(strings[21])) {
					return 3;
				} else if (sValue.equalsIgnoreCase(strings[0])) {
					return 5;
				}
			}
		}
		return 3;
	}

	private static final String lineSeparator;
	private static final DecimalFormat offsetFormat;
	private static final TimeZone defaultZone;
	private static final String emptyString = "";
	private static final String[] strings;

	static {
		String[] decoded = new String[62];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0003';
		int pos = -1;
		outer:
		while (true) {
			int key = 77;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toCharArray3(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						lineSeparator = strings[1];
						offsetFormat = new DecimalFormat(strings[20]);
						defaultZone = TimeZone.getDefault();
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0004';
						pos = -1;
						break;
				}
				key = 7;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	private static Exception asException(Exception t) {
		return t;
	}

	private static char[] toCharArray3(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 114;
		}
		return cs;
	}

	private static String decodeString(int n, char[] _s) {
		final int l = _s.length;
		int i = 0;
		for (char[] s = _s; l > i; i++) {
			int k;
			switch (i % 7) {
				case 0:
					k = 119;
					break;
				case 1:
					k = 4;
					break;
				case 2:
					k = 11;
					break;
				case 3:
					k = 95;
					break;
				case 4:
					k = 11;
					break;
				case 5:
					k = 97;
					break;
				default:
					k = 114;
					break;
			}
			s[i] ^= n ^ k;
		}
		return new String(_s).intern();
	}
}
