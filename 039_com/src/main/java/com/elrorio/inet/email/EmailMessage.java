package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.Parameters;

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

public class EmailMessage extends MimeMessage {

	private static final String[] strings4 = new String[62];

	private static Parameters[] parameters;

	private static final String empty = "";

	/**
	 * Decodes the string table. The data holds two segments; every entry is
	 * preceded by its length and is XOR-ed with a segment key and a
	 * position-dependent mask.
	 */
	static {
		int str_i = 0;
		Parameters[] prm = new Parameters[3];
		setParameters(prm);
		String data = "";
		int length = "".length();
		int chunkLength = 4;
		int key = 31;
		boolean secondSegment = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = data.substring(i, i + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 118;
					break;
				default:
					mask = 30;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings4[str_i++] = new String(chars).intern();
			if ((i += chunkLength) < length) {
				chunkLength = data.charAt(i);
				continue;
			}
			if (secondSegment) {
				break;
			}
			data = "";
			length = "".length();
			chunkLength = 21;
			key = 18;
			secondSegment = true;
			i = -1;
		}
	}
	
	/**
	 * The default constructor. It creates a new message that is initialized
	 * with default values for MIME headers.
	 *  
	 * @throws MimeException
	 *            Generated if a default header cannot be created.
	 */
	public EmailMessage() throws MimeException {
		this.addHeader(new MimeHeader(strings4[41], formatDateHeader()));
		this.addHeader(new MimeHeader(strings4[14], strings4[30]));
		Parameters[] params = getParameters();
		this.addHeader(new MimeHeader(strings4[49],
				generateBoundary2()));
		this.addHeader(new MimeHeader(strings4[9], strings4[21]));
		MimeHeader mtype = new MimeHeader(strings4[38], strings4[7]);

		mtype.addAttribute(new MimeHeaderAttr(strings4[2],
				strings4[42]));
		this.addHeader(mtype);
		if (params == null) {
			Parameters.setFlags(new int[2]);
		}
	}

	/**
	 * Creates new message with the default headers described for the default
	 * constructor, updated by the recipient and one further header value.
	 * 
	 * @param to
	 *            The recipient of the message
	 * @param value
	 *            The value of the further header
	 * @throws MimeException
	 *            Generated if a header cannot be created.
	 */
	public EmailMessage(String to, String value) throws MimeException {
		this();
		this.addHeader(new MimeHeader(strings4[32], to));
		this.addHeader(new MimeHeader(strings4[35], value));
	}

	/**
	 * Creates new message with the default headers described for the default
	 * constructor, updated by the recipient, the sender, the subject and
	 * the body of the message.
	 * 
	 * @param recipient
	 *            The recipient of the message
	 * @param sender
	 *            The message originator
	 * @param subject
	 *            The message subject
	 * @param body
	 *            The message body
	 * @throws MimeException
	 *            Generated if a header or the body cannot be set.
	 */
	public EmailMessage(String recipient, String sender, String subject,
			String body) throws MimeException {
		this();
		this.addHeader(new MimeHeader(strings4[32], recipient));
		this.addHeader(new MimeHeader(strings4[58], sender));
		this.addHeader(new MimeHeader(strings4[29], subject));
		this.setBody(body, StandardCharsets.UTF_8.name());
		if (Parameters.getFlags() != null) {
			setParameters(new Parameters[5]);
		}
	}

	/**
	 * Creates new message from the passed MIME message data.
	 * @param msg A MIME message to be loaded to this E-mail message.
	 * @throws MimeException
	 *             Generated if the data cannot be parsed.
	 */
	public EmailMessage(byte[] msg) throws MimeException {
		super(msg);
	}

	/**
	 * Serializes MIME message to a byte array. If a given header is present,
	 * the header set by {@link #setBcc(String)} is left out of the result.
	 * @return MIME data that represents serialized MIME message in the form of a byte array.
	 * @throws MimeException 
	 *			Generated if the message cannot be serialized.
	 * @see MimeMessage#getMessage()
	 */
	@Override
	public byte[] getMessage() throws MimeException {
		if (this.getHeader(strings4[33]) != null) {
			MimeMessage m = new MimeMessage(super.getMessage());
			m.removeHeader(strings4[43]);
			return m.getMessage();
		}
		return super.getMessage();
	}

	/**
	 * Sets the content type header of the message. 
	 * @param contentType The type of the message content (text, image, etc.)
	 * @param characterSet The character set of the message content; if null, a default one is used
	 * @throws MimeException Generated if the header cannot be created.
	 */
	public void setContentType(String contentType, String characterSet)
			throws MimeException {
		Parameters[] params = getParameters();
		MimeHeader mh = new MimeHeader(strings4[16],
				contentType);
		if (characterSet == null) {
			mh.addAttribute(new MimeHeaderAttr(strings4[10],
					strings4[36]));
			if (params != null) {
				addReplaceHeader(mh);
				return;
			}
		}
		mh.addAttribute(new MimeHeaderAttr(strings4[10],
				characterSet));
		addReplaceHeader(mh);
	}

	/**
	 * Sets the content type header of the message with the default
	 * character set.
	 * 
	 * @param contentType
	 *            The type of the message content (text, image, etc.)
	 * @throws MimeException
	 *             Thrown if the header cannot be created
	 */
	@Override
	public void setContentType(String contentType) throws MimeException {
		setContentType(contentType, null);
	}

	/**
	 * Returns the raw value of the content type header.
	 * @return A raw value of the content type header, or null if it is not set.
	 * @see MimeMessage#getContentType()
	 */
	@Override
	public String getContentType() {
		MimeHeader mh = getHeader(strings4[16]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Adds the passed attachment as a separate part of a multipart MIME message.
	 * @param attachment The attachment.
	 * @throws MimeException  Generated if a header has an incorrect value.
	 */
	public void addAttachment(Attachment attachment) throws MimeException {
		addAttachment(attachment, true);
	}

	/**
	 * Adds the passed attachment as a separate part of a multipart MIME message. 
	 * If the single-part flag is set to true and the message has no parts yet, the content 
	 * of the current message body is moved to a newly created body part and the body is replaced. 
	 * @param attach An attachment that is added to the message.
	 * @param singlepart A flag, if set to true, the existing message body is transformed 
	 * to multipart type message when new part is added.
	 * @throws MimeException Generated if a header has an incorrect value.
	 */
	public void addAttachment(Attachment attach, boolean singlepart)
			throws MimeException {
		if (singlepart) {
			if (!getParts().hasMoreElements()) {
				MimeHeader mimeHeader = getHeader(strings4[16]);
				MimeHeader encHeader =
						getHeader(strings4[15]);
				MimeMessage m = new MimeMessage();
				m.addHeader(mimeHeader);
				m.addHeader(encHeader);
				m.setBody(getBodyData());
				addPart(m);
			}
			setBody(strings4[11].getBytes(StandardCharsets.US_ASCII));
		}
		addPart(attach);
	}

	/**
	 * Returns message attachments as an enumeration object of the 
	 * {@link Attachment} type elements.
	 * 
	 * @return An enumeration object holding all the message attachments.
	 * @throws MimeException Generated if some of MIME headers have incorrect values.
	 */
	public synchronized Enumeration getAttachments() throws MimeException {
		return collectAttachments(this).elements();
	}

	/**
	 * Collects the attachments found in the parts of the passed message, or
	 * in the message itself when it has no parts.
	 * @param mm the message whose attachments are collected.
	 * @throws MimeException Thrown because of problems with MimeMessage 
	 */
	private Vector collectAttachments(MimeMessage mm) throws MimeException {
		Enumeration attachments = mm.getParts();
		Parameters[] params = getParameters();
		Vector attachmentList = new Vector();
		boolean checkMessage = !attachments.hasMoreElements();
		while (attachments.hasMoreElements()) {
			Attachment data = toAttachment((MimeMessage) attachments.nextElement());
			if (data != null) attachmentList.add(data);
			if (params == null) {
				checkMessage = true;
				break;
			}
		}
		if (checkMessage) {
			Attachment data = toAttachment(mm);
			if (data != null) attachmentList.add(data);
		}
		return attachmentList;
	}

	/**
	 * Tries to convert passed mime message into an attachment object.
	 * @param mm a mime message that is (hopefully) an attachment.
	 * @throws MimeException Thrown because of problems with MimeMessage 
	 */
	private Attachment toAttachment(MimeMessage mm) throws MimeException {
		Parameters[] params = getParameters();
		MimeHeader contentTypeHeaderValue = mm.getHeader(strings4[16]);
		MimeHeader contentDispositionHeaderValue;
		checks: {
			if (contentTypeHeaderValue != null) {
				String ct = contentTypeHeaderValue.getValue().toLowerCase(
						Locale.ENGLISH);
				if (ct.equals(strings4[12])) {
					for (Enumeration en = mm.getParts(); en.hasMoreElements();) {
						MimeMessage innerPart = (MimeMessage) en.nextElement();
						MimeHeader subHeader = innerPart.getHeader(strings4[16]);
						MimeHeader subHeaderDisposition = innerPart.getHeader(strings4[55]);
						if (params == null) {
							// the content type header of the part is checked as the disposition
							contentDispositionHeaderValue = subHeader;
							break checks;
						}
						boolean processMixed = (subHeader != null)
								&& !(subHeader.getValue().toLowerCase(Locale.ENGLISH)).equals(strings4[60]);
						if (processMixed) {
							MimeHeaderAttr fnHeaderAttr =  null;
							String name = null;
							if (subHeaderDisposition != null) {
								fnHeaderAttr = subHeaderDisposition.getAttribute(strings4[61]);
							}
							if (null != fnHeaderAttr) {
								name = fnHeaderAttr.getValue();
							}
							else {
								MimeHeaderAttr subHeaderAttr = subHeader.getAttribute(strings4[17]);
								if (subHeaderAttr != null) {
									name = subHeaderAttr.getValue();
								}
							}
							byte[] body = innerPart.getBodyData();
							if (name != null) {
								return new Attachment(name, body);
							}
							return new Attachment(body);
						}
					}
					if (params != null) {
						contentDispositionHeaderValue = mm.getHeader(strings4[23]);
						break checks;
					}
				}
				if (ct.equals(strings4[52])) {
					return new Attachment(mm);
				}
				if (ct.equals(strings4[3]) || (ct.startsWith(strings4[20])
						&& contentTypeHeaderValue.getAttribute(strings4[0]) != null)) {
					return new Attachment(mm);
				}
			}
			contentDispositionHeaderValue =  mm.getHeader(strings4[23]);
		}
		if (contentDispositionHeaderValue == null) {
			return null;
		}
		if (contentDispositionHeaderValue.getValue().toLowerCase(Locale.ENGLISH).equals(strings4[13]))
				{
			return new Attachment(mm);
		}
		if (contentDispositionHeaderValue.getValue().toLowerCase(Locale.ENGLISH).equals(strings4[56])
				&& (contentDispositionHeaderValue
						.getAttribute(strings4[51]) != null)) {
			return new Attachment(mm);
		}
		return null;
	}

	////////////////////////////////////////////////////////////////////////////
	// Get & Set methods for Date & all senders & recipients
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Sets the actual sender.
	 * @param from The sender address.
	 * @throws MimeException If parameters are not proper and fail to create Mime Header.
	 */
	public void setFrom(String from) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[58], from));
	}

	/**
	 * Sets the actual sender. 
	 * The second argument specifies sender name data (optional). 
	 * @param from The address of the sender.
	 * @param personal The name of the sender logically connected to the address of the sender.
	 * @throws MimeException If one or both parameters are not proper and fail to create Mime Header.
	 * @see MimeHeader#MimeHeader(String, String, String)
	 */
	public void setFrom(String from, String personal) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[58], from,
				personal));
	}
	
	/**
	 * Sets the actual recipient. 
	 * @param to The recipient address.
	 * @throws MimeException If parameter is not proper and fail to create Mime Header.
	 */
	public void setTo(String to) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[32], to));
	}

	/**
	 * Sets the actual recipient. 
	 * The second argument specifies recipient name data (optional). 
	 * @param to The address of the recipient.
	 * @param personal The name of the recipient logically connected to the address of the recipient.
	 * @throws MimeException If one or both parameters are not proper and fail to create Mime Header.
	 * @see MimeHeader#MimeHeader(String, String, String)
	 */
	public void setTo(String to, String personal) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[5], to,
				personal));
	}

	/**
	 * Sets a CC (carbon copy) recipient. 
	 * @param cc The address of the CC recipient.
	 * @throws MimeException If parameter is not proper and fail to create Mime Header.
	 */
	public void setCc(String cc) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[50], cc));
	}

	/**
	 * Sets the CC (carbon copy) recipient. 
	 * The second argument specifies the recipient name data (optional). 
	 * @param cc The address of the CC recipient.
	 * @param personal The name of the CC recipient logically connected to the address of the CC recipient.
	 * @throws MimeException If one or both parameters are not proper and fail to create Mime Header.
	 */
	public void setCc(String cc, String personal) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[44], cc,
				personal));
	}

	/**
	 * Sets a BCC (blind carbon copy) recipient. 
	 * @param bcc The address of the BCC recipient.
	 * @throws MimeException If parameter is not proper and fail to create Mime Header.
	 */
	public void setBcc(String bcc) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[43], bcc));
	}

	/**
	 * Sets an address of the user to which the replies will be sent. 
	 * The second argument specifies user name data logically connected to the reply-to user address (optional). 
	 * @param replyTo The address of the user to which the replies are sent.
	 * @param personal The name of the user to which the replies are sent, logically connected to the reply-to user address.
	 * @throws MimeException If parameters are not proper and fail to create Mime Header.
	 */
	public void setReplyTo(String replyTo, String personal)
			throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[48], replyTo,
				personal));
	}

	/**
	 * Sets an address of the user to which the replies will be sent. 
	 * @param replyTo The address of the user to which the replies are sent.
	 * @throws MimeException If parameter is not proper and fail to create Mime Header.
	 */
	public void setReplyTo(String replyTo) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[48], replyTo));
	}

	/**
	 * Sets the subject string.
	 * @param subject The message subject.
	 * @throws MimeException If parameter is not proper and fail to create MimeHeader
	 */
	public void setSubject(String subject) throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[31], subject));
	}

	/**
	 * Sets the subject string.
	 * @param subject The message subject.
	 * @param encoding The character set used in the subject header.
	 * @throws MimeException If one or both parameters are not proper and fail to create MimeHeader
	 */
	public void setSubject(String subject, String encoding)
			throws MimeException {
		addReplaceHeader(new MimeHeader(strings4[29], subject,
				encoding));
	}

	/**
	 * Returns the subject header value of the message.
	 * @return The subject header value
	 */
	public String getSubject() {
		MimeHeader mh = getHeader(strings4[29]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Returns the sender header value of the message. 
	 * @return The sender header value
	 */
	public String getFrom() {
		MimeHeader mh = getHeader(strings4[58]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Returns the recipient header value of the message. 
	 * @return The recipient header value
	 */
	public String getTo() {
		MimeHeader mh = getHeader(strings4[32]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Returns the CC header value of the message. 
	 * @return The CC header value
	 */
	public String getCc() {
		MimeHeader mh = getHeader(strings4[50]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Returns the BCC header value of the message. 
	 * @return The BCC header value
	 */
	public String getBcc() {
		MimeHeader mh = getHeader(strings4[43]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Returns the date header value of the message. 
	 * @return The date header value
	 */
	public String getDate() {
		MimeHeader mh = getHeader(strings4[59]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Returns the reply-to header value of the message. 
	 * @return The reply-to header value
	 */
	public String getReplyTo() {
		MimeHeader mh = getHeader(strings4[54]);
		return (mh == null) ? null : mh.getValue();
	}

	/**
	 * Extracts and returns the content data of the message. 
	 * @return The message body data
	 * @see MimeMessage#getBody()
	 */
	@Override
	public String getBody() throws MimeException {
		String contentType = null;
		contentType = getContentType();
		if (contentType != null) {
			if ((contentType.equalsIgnoreCase(strings4[34])) ||
					(contentType.equalsIgnoreCase(strings4[18])) ||
					(contentType.equalsIgnoreCase(strings4[27]))) {
				return extractBody(this);
			}
		}
		return super.getBody();
	}

	/**
	 * Extracts the message body from the first part of the passed MIME message according to its MIME type.
	 * @param mimeMessage The mime message whose content data is being extracted and returned. 
	 * @return The message body data
	 * @throws MimeException Generated if some of MIME headers have incorrect values.
	 */
	private String extractBody(MimeMessage mimeMessage) throws MimeException {
		String data = null;
		Parameters[] params = getParameters();
		Enumeration parts = mimeMessage.getParts();
		if (!parts.hasMoreElements()) {
			data = super.getBody();
		}
		if (parts.hasMoreElements()) {
			MimeMessage part = (MimeMessage) parts.nextElement();
			String contentType = part.getContentType();

			if (contentType == null) {
				data = part.getBody();
				if (params != null) {
					return data;
				}
			}

			if ((contentType.equalsIgnoreCase(strings4[8])) ||
					(contentType.equalsIgnoreCase(strings4[57])) || (contentType.equalsIgnoreCase(strings4[40]))) {
				data = extractBody(part);
				if (params != null) {
					return data;
				}
			}
			return part.getBody();
		}
		return data;
	}

	/**
	 * Generates a unique string from a random UUID.
	 * @return The generated string.
	 */
	private String generateBoundary2() {
		StringBuilder strb = new StringBuilder();
		strb.append(strings4[25]).
		append(UUID.randomUUID().toString().replace('-', '.')).
        append(strings4[53]);
		return strb.toString();
	}

	/**
	 * Generates a new date string utilized by the date header. 
	 * @return The generated date string
	 */
	private String formatDateHeader() {
		CURRENT_OFFSET_FORMATTER.setPositivePrefix(empty);
		Calendar c = Calendar.getInstance(Locale.ENGLISH);
		String offset = CURRENT_OFFSET_FORMATTER.format(
				CURRENT_TIME_ZONE.getOffset(c.get(Calendar.ERA),
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DATE), c.get(Calendar.DAY_OF_WEEK),
						c.get(Calendar.MILLISECOND)) / 36000);
		SimpleDateFormat dateHeaderFormat = new SimpleDateFormat(
				strings4[45], Locale.ENGLISH);

		StringBuilder strb = new StringBuilder()
				.append(dateHeaderFormat.format(new Date())).append(' ')
				.append(offset);
		return strb.toString();
	}

	/**
	 * Sets the priority of the message. Values other than 1, 3 and 5 are ignored.
	 * @param priority The message priority: 1, 3 or 5.
	 * @throws MimeException Generated if the headers cannot be set.
	 */
	public void setPriority(int priority) throws MimeException {
		Parameters[] params = getParameters();
		switch (priority) {
		case 1:
			addReplaceHeader(strings4[26], empty);
			addReplaceHeader(strings4[1], strings4[22]);
			if (params != null) {
				return;
			}
			// falls through
		case 3:
			addReplaceHeader(strings4[26], empty);
			addReplaceHeader(strings4[1], strings4[24]);
			if (params != null) {
				return;
			}
			// falls through
		case 5:
			addReplaceHeader(strings4[26], empty);
			addReplaceHeader(strings4[1], strings4[6]);
			return;
		default:
		}
	}

	/**
	 * Returns the priority of the message. Default is 3. 
	 * @return The message priority.
	 * @throws MimeException Generated if the headers cannot be read.
	 */
	public int getPriority() throws MimeException {
		MimeHeader mh = getHeader(strings4[28]);
		Parameters[] params = getParameters();
		int prty = 3;
		if (mh == null) {
			MimeHeader importance = getHeader(strings4[4]);
			if (importance != null) {
				String value = importance.getValue();
				if (value.equalsIgnoreCase(strings4[39])) {
					prty = 1;
				} else if (value.equalsIgnoreCase(strings4[19])) {
					prty = 3;
				} else if (value.equalsIgnoreCase(strings4[47])) {
					prty = 5;
				}
			}
			if (params != null) return prty;
		}
		try {
			prty = Integer.parseInt(new StringTokenizer(mh.getValue())
					.nextToken());
		} catch (Exception e) {
			prty = 3;
		}
		return prty;
	}

	private static final String SEPARATOR;

	/**
	 * Formatter of the time offset used for date header formatting.
	 * @see EmailMessage#formatDateHeader()
	 */
	private static final DecimalFormat CURRENT_OFFSET_FORMATTER;

	/**
	 * The default time zone used for time offset computation.
	 */
	private static final TimeZone CURRENT_TIME_ZONE;

	static {
		SEPARATOR = strings4[37];
		CURRENT_OFFSET_FORMATTER = new DecimalFormat(strings4[46]);
		CURRENT_TIME_ZONE = TimeZone.getDefault();
	}
	
	public static void setParameters(Parameters[] value) {
		parameters = value;
	}

	public static Parameters[] getParameters() {
		return parameters;
	}

}
