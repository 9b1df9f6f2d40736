package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

public class MimeMessage extends MimeEntity {

	private static final String[] strings2 = decodeStrings();
	private static final String defaultValue = strings2[55];
	private static final String EMPTY = "";
	private static final DecimalFormat offsetFormat = new DecimalFormat(strings2[31]);
	private static final TimeZone timeZone = TimeZone.getDefault();

	public MimeMessage() throws SessionException {
		super();
		addHeader(new MimeHeader(strings2[21], formatDate()));
		addHeader(new MimeHeader(strings2[6], strings2[34]));
		addHeader(new MimeHeader(strings2[40], generateBoundary()));
		boolean j = FlowState.primary();
		addHeader(new MimeHeader(strings2[48], strings2[28]));
		MimeHeader fz1 = new MimeHeader(strings2[54], strings2[19]);
		try {
			fz1.addParameter(new MimeParameter(strings2[13], strings2[0]));
			addHeader(fz1);
			if (!j)
				return;
			Preconditions.setEnabled(Preconditions.isEnabled());
		} catch (SessionException a) {
			throw (SessionException) wrap(a);
		}
	}

	public MimeMessage(String s, String s1) throws SessionException {
		this();
		addHeader(new MimeHeader(strings2[39], s));
		addHeader(new MimeHeader(strings2[26], s1));
	}

	public MimeMessage(String s, String s1, String s2, String s3) throws SessionException {
		this();
		addHeader(new MimeHeader(strings2[53], s));
		addHeader(new MimeHeader(strings2[61], s1));
		boolean j = FlowState.primary();
		addHeader(new MimeHeader(strings2[11], s2));
		try {
			setText(s3, StandardCharsets.UTF_8.name());
			if (Preconditions.isDisabled())
				FlowState.update(!j);
		} catch (SessionException a) {
			throw (SessionException) wrap(a);
		}
	}

	public MimeMessage(byte[] abyte0) throws SessionException {
		super(abyte0);
	}

	@Override
	public byte[] toBytes() throws SessionException {
		if (getHeader(strings2[51]) != null) {
			MimeEntity fz = new MimeEntity(super.toBytes());
			fz.removeHeader(strings2[51]);
			return fz.toBytes();
		} else {
			return super.toBytes();
		}
	}

	public void setContentTypeWithCharset(String s, String s1) throws SessionException {
		boolean j = FlowState.primary();
		MimeHeader fz = new MimeHeader(strings2[54], s);
		try {
			if (s1 == null) {
				fz.addParameter(new MimeParameter(strings2[35], strings2[1]));
			}
			if (s1 != null || j)
				fz.addParameter(new MimeParameter(strings2[35], s1));
			putHeader(fz);
		} catch (SessionException a) {
			throw (SessionException) wrap(a);
		}
	}

	@Override
	public void setName(String s) throws SessionException {
		setContentTypeWithCharset(s, null);
	}

	@Override
	public String getName() {
		MimeHeader fz = getHeader(strings2[54]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public void addPart(FilePart filepart) throws SessionException {
		addPart(filepart, true);
	}

	public void addPart(FilePart filepart, boolean flag) throws SessionException {
		if (flag) {
			if (!getParts().hasMoreElements()) {
				MimeHeader fz = getHeader(strings2[54]);
				MimeHeader fz1 = getHeader(strings2[7]);
				MimeEntity fz2 = new MimeEntity();
				fz2.addHeader(fz);
				fz2.addHeader(fz1);
				fz2.setBytes(getDecodedBytes());
				addPart(fz2);
			}
			setBytes(strings2[46].getBytes(StandardCharsets.US_ASCII));
		}
		addPart(((MimeEntity) (filepart)));
	}

	public Enumeration getFileParts() throws SessionException {
		synchronized (this) {
			return collectParts(this).elements();
		}
	}

	private Vector collectParts(MimeEntity fz) throws SessionException {
		Enumeration enumeration = fz.getParts();
		boolean flag = FlowState.secondary();
		Vector vector = new Vector();
		try {
			if (enumeration.hasMoreElements())
				while (true) {
					if (!enumeration.hasMoreElements())
						return vector;
					FilePart filepart = toPart((MimeEntity) enumeration.nextElement());
					if (filepart != null)
						vector.add(filepart);
					if (!flag)
						break;
				}
		} catch (SessionException a) {
			throw (SessionException) wrap(a);
		}
		FilePart filepart1 = toPart(fz);
		if (filepart1 != null)
			vector.add(filepart1);
		return vector;
	}

	private FilePart toPart(MimeEntity fz) throws SessionException {
		boolean flag = FlowState.secondary();
		MimeHeader fz1 = fz.getHeader(strings2[24]);
		try {
			MimeHeader fz4;
			findHeader: {
				if (fz1 != null) {
					String s = fz1.getQuotedValue().toLowerCase(Locale.ENGLISH);
					if (s.equals(strings2[57])) {
						Enumeration enumeration = fz.getParts();
						while (enumeration.hasMoreElements()) {
							MimeEntity fz5 = (MimeEntity) enumeration.nextElement();
							MimeHeader fz6 = fz5.getHeader(strings2[54]);
							MimeHeader fz7 = fz5.getHeader(strings2[33]);
							fz4 = fz6;
							if (!flag)
								break findHeader;
							if (fz6 != null
									&& !fz6.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(strings2[2])) {
								String s1 = null;
								MimeParameter fa = null;
								if (fz7 != null)
									fa = fz7.getParameter(strings2[16]);
								if (fa != null)
									s1 = fa.getQuotedValue();
								else {
									fa = fz6.getParameter(strings2[49]);
									if (fa != null)
										s1 = fa.getQuotedValue();
								}
								byte abyte0[] = fz5.getDecodedBytes();
								return s1 == null ? new FilePart(abyte0) : new FilePart(s1, abyte0);
							}
						}
						if (flag) {
							fz4 = fz.getHeader(strings2[25]);
							break findHeader;
						}
					}
					if (s.equals(strings2[36]))
						return new FilePart(fz);
					if (s.equals(strings2[45])
							|| s.startsWith(strings2[14]) && fz1.getParameter(strings2[43]) != null)
						return new FilePart(fz);
				}
				fz4 = fz.getHeader(strings2[25]);
			}
			if (fz4 == null)
				return null;
			if (fz4.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(strings2[5]))
				return new FilePart(fz);
			if (fz4.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(strings2[12]))
				if (fz4.getParameter(strings2[38]) != null)
					return new FilePart(fz);
		} catch (SessionException a) {
			throw (SessionException) wrap(a);
		}
		return null;
	}

	public void setTo(String s) throws SessionException {
		putHeader(new MimeHeader(strings2[26], s));
	}

	public void setTo(String s, String s1) throws SessionException {
		putHeader(new MimeHeader(strings2[26], s, s1));
	}

	public void setFrom(String s) throws SessionException {
		putHeader(new MimeHeader(strings2[39], s));
	}

	public void setFrom(String s, String s1) throws SessionException {
		putHeader(new MimeHeader(strings2[39], s, s1));
	}

	public void setMessageId(String s) throws SessionException {
		putHeader(new MimeHeader(strings2[30], s));
	}

	public void setReplyTo(String s, String s1) throws SessionException {
		putHeader(new MimeHeader(strings2[4], s, s1));
	}

	public void setReplyTo(String s) throws SessionException {
		putHeader(new MimeHeader(strings2[20], s));
	}

	public void setComments(String s, String s1) throws SessionException {
		putHeader(new MimeHeader(strings2[56], s, s1));
	}

	public void setKeywords(String s) throws SessionException {
		putHeader(new MimeHeader(strings2[41], s));
	}

	public void setSubject(String s) throws SessionException {
		putHeader(new MimeHeader(strings2[17], s));
	}

	public void setSubject(String s, String s1) throws SessionException {
		putHeader(new MimeHeader(strings2[17], s, s1));
	}

	public String getSubject() {
		MimeHeader fz = getHeader(strings2[17]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public String getTo() {
		MimeHeader fz = getHeader(strings2[26]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public String getFrom() {
		MimeHeader fz = getHeader(strings2[39]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public String getMessageId() {
		MimeHeader fz = getHeader(strings2[30]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public String getContentId() {
		MimeHeader fz = getHeader(strings2[51]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public String getEncoding() {
		MimeHeader fz = getHeader(strings2[22]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	public String getComments() {
		MimeHeader fz = getHeader(strings2[56]);
		return fz != null ? fz.getQuotedValue() : null;
	}

	@Override
	public String getText() throws SessionException {
		String s = getName();
		if (s != null) {
			try {
				if (s.equalsIgnoreCase(strings2[47]) || s.equalsIgnoreCase(strings2[42]))
					return textOf(this);
				if (s.equalsIgnoreCase(strings2[8]))
					return textOf(this);
			} catch (SessionException a) {
				throw (SessionException) wrap(a);
			}
			return super.getText();
		} else {
			return super.getText();
		}
	}

	private String textOf(MimeEntity fz) throws SessionException {
		String s = null;
		boolean flag = FlowState.secondary();
		Enumeration enumeration = fz.getParts();
		if (!enumeration.hasMoreElements())
			s = super.getText();
		if (enumeration.hasMoreElements()) {
			MimeEntity fz1 = (MimeEntity) enumeration.nextElement();
			String s1 = fz1.getName();
			try {
				if (s1 == null) {
					s = fz1.getText();
					if (flag)
						return s;
				}
				if (s1.equalsIgnoreCase(strings2[27]) || s1.equalsIgnoreCase(strings2[44])
						|| s1.equalsIgnoreCase(strings2[9])) {
					s = textOf(fz1);
					if (flag)
						return s;
				}
			} catch (SessionException a) {
				throw (SessionException) wrap(a);
			}
			return fz1.getText();
		} else {
			return s;
		}
	}

	private String generateBoundary() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append(strings2[58]);
		stringbuilder.append(UUID.randomUUID().toString().replace('-', '.'));
		stringbuilder.append(strings2[3]);
		return stringbuilder.toString();
	}

	private String formatDate() {
		offsetFormat.setPositivePrefix(EMPTY);
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		String s = offsetFormat.format(timeZone.getOffset(calendar.get(0), calendar.get(1), calendar.get(2),
				calendar.get(5), calendar.get(7), calendar.get(14)) / 36000);
		SimpleDateFormat simpledateformat = new SimpleDateFormat(strings2[32], Locale.ENGLISH);
		return simpledateformat.format(new Date()) + " " + s;
	}

	public void setPriority(int i) throws SessionException {
		boolean j = FlowState.primary();
		try {
			switch (i) {
			case 1: // '\001'
				putHeader(strings2[52], EMPTY);
				putHeader(strings2[10], strings2[37]);
				if (!j)
					break;

			case 3: // '\003'
				putHeader(strings2[52], EMPTY);
				putHeader(strings2[10], strings2[60]);
				if (!j)
					break;

			case 5: // '\005'
				putHeader(strings2[52], EMPTY);
				putHeader(strings2[10], strings2[18]);
				break;

			default:
				break;
			}
		} catch (SessionException a) {
			throw (SessionException) wrap(a);
		}
	}

	public int getPriority() throws SessionException {
		int i = 3;
		MimeHeader fz = getHeader(strings2[15]);
		boolean flag = FlowState.primary();
		if (fz != null) {
			try {
				i = Integer.parseInt(new StringTokenizer(fz.getQuotedValue()).nextToken());
			} catch (Exception exception) {
				return 3;
			}
		} else {
			fz = getHeader(strings2[23]);
			if (fz != null) {
				String s = fz.getQuotedValue();
				if (s.equalsIgnoreCase(strings2[59]))
					i = 1;
				else if (s.equalsIgnoreCase(strings2[29]))
					i = 3;
				else if (s.equalsIgnoreCase(strings2[50]))
					i = 5;
				else
					i = 3;
			}
			if (flag)
				i = 3;
		}
		return i;
	}

	private static Exception wrap(Exception e) {
		return e;
	}

	// Decodes the packed string table: each part is prefixed by its length and
	// XOR-masked with a per-segment key and a rotating 7-entry table.
	private static String[] decodeStrings() {
		String[] decoded = new String[62];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 8;
		int index = -1;
		int key = 60;
		boolean secondSegment = false;
		while (true) {
			index++;
			decoded[count++] = decode(data.substring(index, index + partLength), key);
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (secondSegment)
				break;
			secondSegment = true;
			data = "";
			dataLength = data.length();
			partLength = 6;
			index = -1;
			key = 69;
		}
		return decoded;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = '&';
				break;

			case 1:
				mask = 'J';
				break;

			case 2:
				mask = ';';
				break;

			case 3:
				mask = '+';
				break;

			case 4:
				mask = '\r';
				break;

			case 5:
				mask = '\037';
				break;

			default:
				mask = 's';
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

}
