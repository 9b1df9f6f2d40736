package com.elrorio.inet;

import com.elrorio.inet.mime.HeaderParameter;
import com.elrorio.inet.mime.HeaderValue;
import com.elrorio.inet.mime.MimeEntity;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeFile;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * An <code>EmailMessage</code> contains all text and attachments of an email.
 */
public class EmailMessage extends MimeEntity {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat
			(unscramble(prepare("")), Locale.ENGLISH);

	private static final DecimalFormat offsetFormat =
			new DecimalFormat(unscramble(prepare("")));

	private static final TimeZone timeZone = TimeZone.getDefault();

	private static final String emptyString = "";

	private static final String[] headerNames =
			new String[]{unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare("")), unscramble(prepare("")),
					unscramble(prepare(""))
			};

	/**
	 * Selects the alternate control paths of this class when set.
	 */
	public static boolean debugFlag = false;

	/**
	 * Create a new message and populate it with the
	 * minimum headers.
	 *
	 * @exception MimeException If an exception
	 * occurs creating the message.
	 */
	public EmailMessage() throws MimeException {
		super();

		boolean debug = debugFlag;

		addHeader(new HeaderValue
				(headerNames[21], currentDateString()));
		addHeader(new HeaderValue
				(headerNames[36], headerNames[38]));
		addHeader(new HeaderValue
				(headerNames[34], generateBoundary2()));
		addHeader(new HeaderValue
				(headerNames[17], headerNames[35]));
		HeaderValue hv = new HeaderValue
				(headerNames[8], headerNames[37]);
		hv.putParameter(new HeaderParameter
				(headerNames[33], headerNames[32]));
		addHeader(hv);

		if (AbstractEvent.state != 0) {
			debugFlag = !debug;
		}
	}

	/**
	 * Create a new message and set the name and user headers.
	 *
	 * @param name the name of the sender.
	 * @param user the user or alias of the sender.
	 *
	 * @exception MimeException If an exception
	 * occurs creating the message.
	 */
	public EmailMessage(String name, String user) throws MimeException {
		this();

		addHeader(new HeaderValue
				(headerNames[15], name));
		addHeader(new HeaderValue
				(headerNames[6], user));
	}

	/**
	 * Create a new message, and set the necessary headers.
	 *
	 * @param name the sender's name.
	 *
	 * @param user the user or alias of the sender.
	 *
	 * @param subject the email message subject.
	 *
	 * @param text the body text.
	 *
	 * @exception MimeException If an exception
	 * occurs creating the message.
	 */
	public EmailMessage(String name, String user, String subject, String text)
			throws MimeException {
		this();

		addHeader(new HeaderValue
				(headerNames[15], name));
		addHeader(new HeaderValue
				(headerNames[6], user));
		addHeader(new HeaderValue
				(headerNames[0], subject));

		setText(text);
	}

	/**
	 * Create a new message, and parse the byte array for
	 * the headers and body.
	 *
	 * @param message an array to initialize from.
	 *
	 * @exception MimeException If an exception
	 * occurs creating the message.
	 */
	public EmailMessage(byte[] message) throws MimeException {
		super(message);
	}

	@Override
	public byte[] serialize() throws MimeException {
		if (findHeader(headerNames[16]) != null) {
			MimeEntity entity = new MimeEntity((super.serialize()));

			entity.removeHeader(headerNames[16]);

			return entity.serialize();
		}

		return super.serialize();
	}

	public void setContentTypeValue
			(String value, String charsetName)
			throws MimeException {
		HeaderValue mch = new HeaderValue(headerNames[8], value);

		if (charsetName == null) {
			mch.putParameter(new HeaderParameter
					(headerNames[33], headerNames[32]));

			if (!debugFlag) {
				setHeader(mch);

				return;
			}
		}

		mch.putParameter(new HeaderParameter
				(headerNames[33], charsetName));

		setHeader(mch);
	}

	@Override
	public void setContentType(String value)
			throws MimeException {
		setContentTypeValue(value, null);
	}

	@Override
	public String getContentType() {
		HeaderValue mch =
				findHeader(headerNames[8]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Add an entry to the body (attachment).
	 *
	 * @param mimeEntity the entry to add.
	 *
	 * @exception MimeException If an exception
	 * occurs creating the message.
	 */
	public void add(MimeFile mimeEntity) throws MimeException {
		addEntry(mimeEntity, true);
	}

	/**
	 * Add an entry to the body (attachment).
	 *
	 * @param entry the entry to add.
	 * @param fix if this is the first body part, move
	 * the old body to a new part and replace the
	 * main body.
	 *
	 * @exception MimeException If an exception
	 * occurs creating the message.
	 */
	public void addEntry(MimeFile entry, boolean fix)
			throws MimeException {
		try {
			if (fix) {
				if (!getParts().hasMoreElements()) {
					HeaderValue ctHeader = findHeader
							(headerNames[8]);
					HeaderValue cidHeader = findHeader
							(headerNames[17]);
					MimeEntity entry2 = new MimeEntity();

					entry2.addHeader(ctHeader);
					entry2.addHeader(cidHeader);
					entry2.setBody(decodeBody());
					addPart(entry2);
				}

				setBody(headerNames[19].getBytes
						(headerNames[20]));
			}

			addPart((MimeEntity)entry);
		} catch (UnsupportedEncodingException uee) {
			throw new MimeException
					(headerNames[18]);
		}
	}

	/**
	 * Get all entries (attachments).
	 *
	 * @return an enumeration of all entries.
	 *
	 * @exception MimeException If an exception
	 * occurs reading the message.
	 */
	public Enumeration getEntries()
			throws MimeException {
		synchronized (this) {
			return collectEntries(this).elements();
		}
	}

	private Vector collectEntries(MimeEntity parent)
			throws MimeException {
		boolean debug = debugFlag;
		Enumeration ents = parent.getParts();
		Vector results = new Vector();
		MimeFile entry;

		if (ents.hasMoreElements()) {
			do {
				if (!ents.hasMoreElements()) {
					return results;
				}

				entry = parseEntry((MimeEntity)ents.nextElement());

				if (entry != null) {
					results.add(entry);
				}
			} while (!debug);
		}

		entry = parseEntry(parent);

		if (entry != null) {
			results.add(entry);
		}

		return results;
	}

	/**
	 * Parse out an entry if it is an attachment.
	 *
	 * @param entity the MimeEntity to check.
	 * @return null if it is not an attachment.
	 *
	 * @exception MimeException If an exception
	 * occurs reading the message.
	 */
	private MimeFile parseEntry(MimeEntity entity)
			throws MimeException {

		boolean debug = debugFlag;
		HeaderValue ctHeader = entity.findHeader(headerNames[8]);

		String type = null;

		checkType:
		{
			if (ctHeader != null) {
				type = ctHeader.getQuotedValue().toLowerCase();

				if (type.equals(headerNames[29])) {
					Enumeration ents = entity.getParts();
					MimeEntity entity2;

					while (ents.hasMoreElements()) {
						entity2 = (MimeEntity)ents.nextElement();

						HeaderValue partType = entity2.findHeader
								(headerNames[8]);
						HeaderValue ch = entity2.findHeader
								(headerNames[26]);

						if ((partType != null) &&
								!partType.getQuotedValue().toLowerCase().
										equals(headerNames[22])) {
							HeaderParameter hp = null;
							String filename = null;

							if (ch != null) {
								hp = ch.getParameter(headerNames[24]);
							}

							if (hp != null) {
								filename = hp.getQuotedValue();
							} else {
								HeaderParameter typeParameter =
										partType.getParameter(headerNames[25]);

								if (typeParameter != null) {
									filename = typeParameter.getQuotedValue();
								}
							}

							byte[] data = entity2.decodeBody();

							if (filename != null) {
								return new MimeFile
										(filename, data);
							}

							return new MimeFile(data);
						}

						if (debug) {
							break;
						}
					}

					if (!debug) {
						break checkType;
					}
				}

				if (type.equals(headerNames[28])) {
					return new MimeFile(entity);
				}

				if (type.equals(headerNames[27]) ||
						(
								type.startsWith(headerNames[31]) &&
										(
												ctHeader.getParameter
														(headerNames[25]) != null)
						)
						) {
					return new MimeFile(entity);
				}
			}
		}

		HeaderValue ch = entity.findHeader(headerNames[26]);

		if (ch != null) {
			if (
					ch.getQuotedValue().toLowerCase().
							equals(headerNames[30]) ||
							(
									ch.getQuotedValue().toLowerCase().
											equals(headerNames[23]) &&
											(
													ch.getParameter(headerNames[24]) !=
															null
											)
							)
					) {
				return new MimeFile(entity);
			}
		}

		return null;
	}

	/**
	 * Set the user header.
	 *
	 * @param user the user to set.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setUser(String user) throws MimeException {
		setHeader(new HeaderValue
				(headerNames[6], user));
	}

	/**
	 * Set the user header.
	 *
	 * @param user the user to set.
	 * @param comment a comment for the header field.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setUserParam(String user, String comment)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[6], user, comment));
	}

	/**
	 * Set the name header.
	 *
	 * @param name the name to set.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setName(String name)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[15], name));
	}

	/**
	 * Set the name header.
	 *
	 * @param name the name to set.
	 * @param comment a comment for the header field.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setNameParam(String name, String comment)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[15], name, comment));
	}

	/**
	 * Set the organization for the message.
	 *
	 * @param organization the organization
	 * field to set.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setOrganization(String organization)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[9], organization));
	}

	/**
	 * Set the organization for the message.
	 *
	 * @param organization the organization
	 * field to set.
	 * @param comment a comment for the header field.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setOrganizationParam
			(String organization, String comment)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[9], organization, comment));

	}

	/**
	 * Set the encoding for the message.
	 *
	 * @param encoding the encoding
	 * field to set.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */
	public void setEncoding(String encoding)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[16], encoding));
	}

	/**
	 * Set the subject of the message.
	 *
	 * @param subject the subject to set.
	 *
	 * @param error a comment for the header field.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the header.
	 */

	public void setSubjectParam(String subject, String error)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[7], subject, error));
	}

	public void setSubject(String subject)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[7], subject));
	}

	public void setIdentifier(String identifier)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[0], identifier));
	}

	public void setIdentifierParam(String identifier, String error)
			throws MimeException {
		setHeader(new HeaderValue
				(headerNames[0], identifier, error));
	}

	public String getIdentifier() {
		HeaderValue mch = findHeader(headerNames[0]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	public String getUser() {
		HeaderValue mch = findHeader(headerNames[6]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Get the name header value.
	 *
	 * @return null if not found.
	 */
	public String getName() {
		HeaderValue mch = findHeader(headerNames[15]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Get the organization header value.
	 *
	 * @return null if not found.
	 */
	public String getOrganization() {
		HeaderValue mch = findHeader(headerNames[9]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Get the encoding header value.
	 *
	 * @return null if not found.
	 */
	public String getEncoding2() {
		HeaderValue mch = findHeader(headerNames[16]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Get the date header value.
	 *
	 * @return null if not found.
	 */
	public String getDate() {
		HeaderValue mch = findHeader(headerNames[21]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Get the subject header value.
	 *
	 * @return null if not found.
	 */
	public String getSubject() {
		HeaderValue mch = findHeader
				(headerNames[7]);

		if (mch == null) {
			return null;
		}

		return mch.getQuotedValue();
	}

	/**
	 * Get the text from the body.  For the
	 * multi-part content types the text is
	 * taken from the first part.
	 *
	 * @exception MimeException on parse errors.
	 */
	@Override
	public String getText() throws MimeException {
		String contentType = null;
		String result = null;

		contentType = getContentType();

		if ((contentType != null) &&
				(contentType.equalsIgnoreCase(headerNames[3]) ||
						contentType.equalsIgnoreCase(headerNames[5]) ||
						contentType.equalsIgnoreCase(headerNames[4]))
				) {
			result = findBodyText(this);
		} else {
			result = super.getText();
		}

		return result;
	}

	private String findBodyText(MimeEntity entity)
			throws MimeException {
		boolean debug = debugFlag;
		String part = null;

		Enumeration ents = entity.getParts();

		if (!ents.hasMoreElements()) {
			part = super.getText();
		}

		if (ents.hasMoreElements()) {
			entity = (MimeEntity)ents.nextElement();
			String contentType = entity.getContentType();

			if (contentType == null) {
				part = entity.getText();

				if (!debug) {
					return part;
				}
			}

			if (
					contentType.equalsIgnoreCase(headerNames[3]) ||
							contentType.equalsIgnoreCase(headerNames[5]) ||
							contentType.equalsIgnoreCase(headerNames[4])
					) {
				part = findBodyText(entity);

				if (!debug) {
					return part;
				}
			}

			part = entity.getText();
		}

		return part;
	}

	/**
	 * Set the priority of the message (1, 3 or 5).
	 *
	 * @param priority the integer priority to set.
	 *
	 * @exception MimeException If an exception
	 * occurs setting the headers.
	 */
	public void setPriority(int priority)
			throws MimeException {
		boolean debug = debugFlag;

		switch (priority) {
			case 1:
				setHeader(headerNames[11],
						emptyString);
				setHeader(headerNames[14],
						headerNames[10]);

				if (!debug) {
					break;
				}
			case 3:
				setHeader(headerNames[11],
						emptyString);
				setHeader(headerNames[14],
						headerNames[13]);

				if (!debug) {
					break;
				}
			case 5:
				setHeader(headerNames[11],
						emptyString);
				setHeader(headerNames[14],
						headerNames[12]);

				if (!debug) {
					break;
				}
		}
	}

	/**
	 * Get the priority of the message.
	 *
	 * @return 3 if there is no recognizable
	 * priority header.
	 *
	 * @exception MimeException If an exception
	 * occurs reading the headers.
	 */
	public int getPriority() throws MimeException {
		boolean debug = debugFlag;
		int result;
		HeaderValue mch = findHeader
				(headerNames[11]);

		if (mch == null) {
			HeaderValue importance = findHeader(headerNames[14]);

			if (importance != null) {
				String header = importance.getQuotedValue();

				matched:
				{
					if (header.equalsIgnoreCase(headerNames[10])) {
						result = 1;

						if (!debug) {
							break matched;
						}
					}

					if (header.equalsIgnoreCase(headerNames[13])) {
						result = 3;

						if (!debug) {
							break matched;
						}
					}

					if (header.equalsIgnoreCase(headerNames[12])) {
						result = 5;

						if (debug) {
							result = 3;
						}
					} else {
						result = 3;
					}
				}

				if (debug) {
					result = 3;
				}
			} else {
				result = 3;
			}

			if (!debug) {
				return result;
			}
		}

		try {
			StringTokenizer st =
					new StringTokenizer
							(mch.getQuotedValue());

			result = Integer.parseInt(st.nextToken());
		} catch (Exception e) {
			result = 3;
		}

		return result;
	}

	/*
	 * Generate a boundary string from the current time.
	 */
	private String generateBoundary2() {
		return headerNames[1] +
				System.currentTimeMillis() +
				headerNames[2];
	}

	/*
	 * Format the current date followed by the time zone offset.
	 */
	private String currentDateString() {
		offsetFormat.setPositivePrefix(emptyString);

		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		String offset = offsetFormat.format
				(timeZone.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						cal.get(Calendar.DAY_OF_WEEK),
						cal.get(Calendar.MILLISECOND)) / 36000);

		return dateFormat.format(new Date()) + " " + offset;
	}

	private static char[] prepare(String data) {
		char[] chars = data.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 63;
		}

		return chars;
	}

	private static String unscramble(char[] arr) {
		int i = 0, len = arr.length, key;

		for (; i < len; i++) {
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 63;
			}

			arr[i] ^= key;
		}

		return new String(arr).intern();
	}
}
