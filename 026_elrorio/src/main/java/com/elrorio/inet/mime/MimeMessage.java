package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteArrayBuffer;
import com.elrorio.util.ByteArrayTokenizer;
import com.elrorio.util.Verifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The <code>MimeMessage</code> class represents a MIME-
 * encoded message.  The message can be constructed using the no-argument constructor or by supplying
 * a byte array that contains the mime-encoded message information.
 *
 * The class provides several methods for working with mime-encoded messages.
 *
 * A mime-encoded message can have any number of headers and sub-message parts.
 * Each sub-message is a <code>MimeMessage</code> in itself.  As a result, you can
 * construct your own mime-encoded message or retrieve a particular part of
 * a parsed message.
 *
 * To construct a simple text-based message that doesn't have any mime-encoded
 * parts, you would write the following:
 *
 * <pre class="code"><code>
 *  MimeMessage message = new MimeMessage();
 *  <font color="red">message.setBody("This is the body of the message");</font>
 *  <font color="red">message.setContentType("text/plain");</font>
 *  <font color="red">byte[] data = message.getMessage();</font>
 * </code> </pre>
 *
 * To create a message with sub-message parts, use the following code:
 *
 * <pre class="code"><code>
 *  <font color="red">MimeMessage message = new MimeMessage();
 *  message.setContentType("multipart/mixed");
 *  MimeMessage part = new MimeMessage();
 *  part.setContentType("text/plain");
 *  part.setBody("This is the body of the message");
 *
 *  message.addPart(part);
 *  byte[] data = message.getMessage();</font>
 * </code> </pre>
 *
 * To create the same message but instead of using a string define the
 * message data using an array of bytes:
 *
 * <pre class="code"><code>
 *  MimeMessage message = new MimeMessage();
 *  <font color="red">message.setBody("This is the body of the message".getBytes());</font>
 *  <font color="red">message.setContentType("text/plain");</font>
 * </code> </pre>
 *
 * To decode a previously encoded message, use the following code:
 *
 * <pre class="code"><code>
 *  byte[] data = <font color="red">[the encoded message data]</font>;
 *
 *  MimeMessage message = new MimeMessage(data);
 *  System.out.println(new java.lang.String(message.getBodyData()));
 * </code> </pre>
 *
 * Addtionally, headers can be included in your message:
 *
 * <pre class="code"><code>
 *  MimeMessage message = new MimeMessage();
 *  <font color="red">message.setBody("This is the body of the message");
 *  message.setContentType("text/plain");
 *  message.addHeader(new MimeHeader("Subject", "My first message"));
 *  message.addHeader(new MimeHeader("MIME-Version", "1.0"));</font>
 * </code> </pre>
 * Furthermore, supposing that you want to send the file as part of the message body.  This can be accomplished by
 * simlpy sending the file instead of the byte array or string.
 *
 * <pre class="code"><code>
 *  MimeMessage message = new MimeMessage();
 *  <font color="red">message.setBody(new File("c:/filename.txt"));
 *  message.setContentType("text/plain");
 *  message.addHeader(new MimeHeader("Subject", "My first message"));
 *  message.addHeader(new MimeHeader("MIME-Version", "1.0"));</font>
 * </code> </pre>
 */
public class MimeMessage implements Serializable
{

	/*
	 * The file set as the body of the message by setBodyAsFile.
	 */
	private File bodyFile;
	
	protected byte[] definedBody = null;
	
	/*
	 * The body of the message.  This variable contains the undecoded body 
	 * of the message.  The body is decoded when MimeMessage.getBodyData() is 
	 * called based on the Message's defined transfer encoding type. 
	 */
	protected byte[] messageBody = null;

	protected byte[] message = null;

	/*
	 * The content type of the message
	 */
	protected String contentType;

	/*
	 * The character encoding of the message
	 */
	protected String characterEncoding;

	/*
	 * The headers for the message.  This vector contains class type 
	 * MimeHeader objects
	 */
	protected Vector headers = new Vector();

	/*
	 * If the message is multi-part, the parts are stored in this vector
	 */
	protected Vector parts = new Vector();

	/*
	 * The headers of the message indexed by lower-case header name.
	 */
	protected Hashtable headerIndex = new Hashtable();

	/*
	 * Used internally to determine if the message has changed
	 */
	protected boolean changed = false;

	/*
	 * This method initializes the class variables.
	 */

	public MimeMessage() {

		contentType = null;
		characterEncoding = null;
		headers = new Vector();
		parts = new Vector();
		headerIndex = new Hashtable();
		changed = false;
		bodyFile = null;
		
		Verifier puid = new Verifier();
		try {
			if (!puid.isValid())
				throw new RuntimeException(puid.getMessage());
		} catch (RuntimeException e) {
			throw e;
		}
		
		headers = new Vector();
		parts = new Vector();
	}

	/**
	 * Creates a message by parsing the supplied MIME-encoded data.
	 * <code>mimeData</code> should contain the entire contents of the
	 * MIME message including any MIME message headers if applicable.
	 * Errors while parsing the data are ignored.
	 *
	 * Parts are added to a mime-encoded message using the "addPart" method.
	 *
	 * @param mimeData contains the mime message data you want to create
	 * a MimeMessage from.
	 */

	public MimeMessage(byte[] mimeData) throws MimeException {
		contentType = null;
		characterEncoding = null;
		headers = new Vector();
		parts = new Vector();
		headerIndex = new Hashtable();
		changed = false;
		bodyFile = null;
		try {
			message = mimeData;
			try {

				ByteArrayBuffer mimeMessage = new ByteArrayBuffer(mimeData);
				ByteArrayTokenizer completeMessages;
				ByteArrayBuffer body;
				ByteArrayBuffer headers;
				boolean isPastHeaderInformation;

				int firstOccurrenceOfDoubleCR = -1;

				headers = new ByteArrayBuffer();
				body = new ByteArrayBuffer();
				firstOccurrenceOfDoubleCR = mimeMessage
						.indexOf(stringConstants[5]
								.getBytes(StandardCharsets.US_ASCII));

				/*
				 * The following command separates the headers from the body
				 * The header data is stored in the variable headers the body
				 * data is stored in the variable body.
				 */
				if (firstOccurrenceOfDoubleCR != -1) {
					headers.append(mimeMessage.subBuffer(0, firstOccurrenceOfDoubleCR));
					body.append(mimeMessage
							.subBuffer(firstOccurrenceOfDoubleCR + 4));
				}

				else {

					byte[] nextBoundary = stringConstants[11]
							.getBytes(StandardCharsets.US_ASCII);

					completeMessages = new ByteArrayTokenizer(mimeMessage, nextBoundary,
							true, false);
					isPastHeaderInformation = false;

					int partCount = 0;
					while (completeMessages.hasMoreElements()) {
						ByteArrayBuffer line = (ByteArrayBuffer) completeMessages
								.nextElement();
						if (!isPastHeaderInformation
								&& (line.indexOf((byte) ' ') == 0
								|| line.indexOf((byte) '\t') == 0)) {

							headers.append(line);
							headers
									.append(stringConstants[0]
											.getBytes(StandardCharsets.US_ASCII));

						} else if (!isPastHeaderInformation
								&& line.indexOf((byte) ':') != -1) {
							headers.append(line);
							headers
									.append(stringConstants[0]
											.getBytes(StandardCharsets.US_ASCII));
						}

						else {
							isPastHeaderInformation = true;
							body.append(line);
							body.append(stringConstants[0]
									.getBytes(StandardCharsets.US_ASCII));

						}
						partCount++;
					}

				}
				parseHeaders(headers);
				parseBody(body);
			} catch (Exception excep) {
			}

		} finally {
			changed = false;
		}

	}

	/**
	 * Returns the byte array that contains an entire MIME-encoded message
	 * represented by the MimeMessage object.  If the message was parsed and
	 * has not changed since, the original data is returned.  A body set
	 * using the "setBody" methods is encoded based on the message content
	 * transfer encoding, if one is set.
	 */
	public byte[] getMessage() throws MimeException {
		if (message == null || changed) {
			ByteArrayBuffer bos = new ByteArrayBuffer();
			for (int i = 0; i < headers.size(); i++) {
				MimeHeader header = (MimeHeader) headers.elementAt(i);

				bos
						.append(header.toString(),
								StandardCharsets.US_ASCII);
				bos.append(stringConstants[0],
						StandardCharsets.US_ASCII);
			}

			if (definedBody != null && definedBody.length > 0) {
				bos.append(stringConstants[0],
						StandardCharsets.US_ASCII);
				Codec enc = CodecFactory
						.getCodec(getContentTransferEncoding());
				int last = 0;
				if (enc != null) {
					char[] body = enc.encode(definedBody);
					if (enc instanceof Uuencode) {
						for (int i = 0; i < body.length; i++) {
							last = i % 64;
							if (last == 0 && i > 0)
								bos.append('\n');
							bos.append(body[i]);
						}
					} else {
						bos.append(new String(body),
								StandardCharsets.US_ASCII);
					}
				} else
					bos.append(definedBody);
				last = parts.size();
				if (last > 0)
					bos.append(stringConstants[0],
							StandardCharsets.US_ASCII);

				int j = 0;
				int count = 0;
				for (j = 0; j < parts.size(); j++) {
					count = j;
					if (j == 0) {
						if (definedBody != null)
							bos
									.append(stringConstants[0],
											StandardCharsets.US_ASCII);
					} else {
						bos.append(stringConstants[0],
								StandardCharsets.US_ASCII);
					}
					bos.append(stringConstants[6],
							StandardCharsets.US_ASCII);
					bos.append(getBoundary(), StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[0],
									StandardCharsets.US_ASCII);
					bos.append(((MimeMessage) parts.elementAt(j)).getMessage());
				}
				count = parts.size();
				if (count > 0) {
					bos.append(stringConstants[0],
							StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[6],
									StandardCharsets.US_ASCII);
					bos.append(getBoundary(), StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[6],
									StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[0],
									StandardCharsets.US_ASCII);
				}

			}

			else {

				bos.append(stringConstants[0],
						StandardCharsets.US_ASCII);

				if (messageBody != null && messageBody.length > 0) {

					bos.append(messageBody);
					if (parts.size() > 0)
						bos.append(stringConstants[0],
								StandardCharsets.US_ASCII);
				}

				int i = 0;
				for (i = 0; i < parts.size(); i++) {
					if (i != 0)
						bos
								.append(stringConstants[0],
										StandardCharsets.US_ASCII);
					bos.append(stringConstants[6],
							StandardCharsets.US_ASCII);
					bos.append(getBoundary(), StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[0],
									StandardCharsets.US_ASCII);
					bos.append(((MimeMessage) parts.elementAt(i)).getMessage());
				}
				if (parts.size() > 0) {
					bos.append(stringConstants[0],
							StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[6],
									StandardCharsets.US_ASCII);
					bos.append(getBoundary(), StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[6],
									StandardCharsets.US_ASCII);
					bos
							.append(stringConstants[0],
									StandardCharsets.US_ASCII);
				}
			}

			return bos.toByteArray();
		} else
			return message;
	}

	/**
	 * This method actually performs the parsing of the body of the message
	 * it is used internally and should not be called by the user.  A
	 * multi-part body is split into its parts, which are added to this
	 * message.
	 */
	private void parseBody(ByteArrayBuffer buff) throws UnsupportedEncodingException,
			MimeException {
		MimeHeader contentTypeHeader = getHeader(stringConstants[21]);
		if (contentTypeHeader == null) {
			messageBody = buff.toByteArray();
			return;
		}

		if (contentTypeHeader.getValue().toLowerCase().startsWith(
				stringConstants[15])
				&& contentTypeHeader
						.getAttribute(stringConstants[1]) != null) {
			MimeHeaderAttr boundaryAttribute = contentTypeHeader
					.getAttribute(stringConstants[12]);
			String boundary = stringConstants[22]
					+ removeChar(boundaryAttribute.value.trim(), '"')
					+ stringConstants[0];
			String compareData = stringConstants[3]
					+ removeChar(boundaryAttribute.value.trim(), '"') + stringConstants[18];

			int x = -1;
			x = buff.indexOf(compareData, StandardCharsets.US_ASCII);
			if (x == -1)
				x = buff
						.indexOf(stringConstants[6]
								+ removeChar(boundaryAttribute.value.trim(), '"') + stringConstants[6],
								StandardCharsets.US_ASCII);
			if (x == -1) {
				buff = buff.subBuffer(0);
			} else {
				buff = buff.subBuffer(0, x);
			}

			if (buff.startsWith(stringConstants[6],
					StandardCharsets.US_ASCII)) {
				ByteArrayBuffer newBuff = new ByteArrayBuffer();
				newBuff.append(stringConstants[0],
						StandardCharsets.US_ASCII);
				newBuff.append(buff);
				buff = newBuff;
			}

			ByteArrayTokenizer msgs = new ByteArrayTokenizer(buff,
					boundary.getBytes(StandardCharsets.US_ASCII), true,
					false);
			MimeMessage part = null;
			if (msgs.hasMoreElements()) {
				messageBody = msgs.nextBuffer().toByteArray();
			}
			while (msgs.hasMoreElements()) {
				ByteArrayBuffer nextMessage = msgs.nextBuffer();
				part = new MimeMessage(nextMessage.toByteArray());
				addPart(part);
			}
		}
		else
			messageBody = buff.toByteArray();
	}

	/**
	 * Parses the header data of the message, joining headers that span
	 * multiple lines.
	 */
	private void parseHeaders(ByteArrayBuffer headerBuff)
			throws UnsupportedEncodingException, MimeException {
		byte delimiter[] = { 13, 10 };
		ByteArrayTokenizer enum_ = new ByteArrayTokenizer(headerBuff, delimiter, true);
		ByteArrayBuffer rawHeader = enum_.nextBuffer();
		ByteArrayBuffer tempStore = new ByteArrayBuffer();

		if (!enum_.hasMoreElements()) {
			MimeHeader mh = new MimeHeader();
			mh.parse(headerBuff);
			if (mh.isValid())
				addHeader(mh);
		}
		while (enum_.hasMoreElements()) {
			boolean eof = false;
			tempStore.append(rawHeader);
			rawHeader = enum_.nextBuffer();
			while (rawHeader.startsWith(" ", StandardCharsets.US_ASCII)
					|| rawHeader.startsWith("\t", StandardCharsets.US_ASCII))// is header multiple lines
			{
				tempStore.append(rawHeader.subBuffer(1));
				if (enum_.hasMoreElements()) {
					rawHeader = enum_.nextBuffer();
				} else {
					eof = true;
					break;
				}
			}
			if (tempStore.toString().trim().length() > 0) {
				MimeHeader mh = new MimeHeader();
				mh.parse(tempStore);
				addHeader(mh);
			}
			tempStore = new ByteArrayBuffer();
			if (!enum_.hasMoreElements() && eof == false) {
				tempStore.append(rawHeader);
				MimeHeader mh = new MimeHeader();
				mh.parse(tempStore);
				addHeader(mh);
			}
		}
	}

	/**
	 * This method is use internally to strip off all occurances of the
	 * speciifed character.
	 */
	protected static String removeChar(String str, char ch) {
		int len = str.length();
		StringBuffer sb = new StringBuffer(len);

		for (int i = 0; i < len; i++) {
			char chNew = str.charAt(i);

			if (chNew != ch) {
				sb.append(chNew);
			}
		}

		return sb.toString();
	}

	/**
	 * Specifies the "Content-Type" of the mime message.  If the
	 * message is a sub-part of another mime-encoded message, the
	 * <code>contentType</code> specified will be the content-type of
	 * the sub-part of the mime message.
	 */
	public void setContentType(String contentType) throws MimeException {
		synchronized (this) {
			this.contentType = contentType;
		}
		addReplaceHeader(new MimeHeader(stringConstants[2],
				contentType));
	}

	/**
	 * Returns a String containing the content-type of the MIME message.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * This message is used to get the transfer encoding of the message.
	 * If this MimeMessage belongs to a multipart message this will be
	 * the transfer encoding of the part in the message
	 */
	public String getContentTransferEncoding() {
		String result = null;
		MimeHeader header = getHeader(stringConstants[8]);
		if (header != null)
			result = header.getValue();
		return result;
	}
	
	public void setBodyAsFile(File bodyFile) {
		changed = true;
		this.bodyFile = bodyFile;
		definedBody = stringConstants[17].getBytes(StandardCharsets.US_ASCII);
		messageBody = null;
	}

	public File getBodyAsFile() {
		return bodyFile;
	}

	/**
	 * This method used to set the body of the Mime Message object
	 * using a string encoded as US-ASCII.
	 *
	 * @param body the body of the message
	 *
	 */

	public void setBody(String body) {
		synchronized (this) {
			setBody(body.getBytes(StandardCharsets.US_ASCII));
		}
	}

	/**
	 * This method used to set the body of the Mime Message object
	 * using a string encoded with the given character set.
	 *
	 * @param body the body of the message
	 * @param charsetName a String containing the name of a registered
	 *        character set, may not be null.
	 *
	 */

	public void setBody(String body, String charsetName) throws MimeException {
		synchronized (this) {
			changed = true;
			Charset charset = Charset.forName(charsetName);
			definedBody = body.getBytes(charset);
			messageBody = null;

			MimeHeader mimeHeader = getHeader(stringConstants[2]);

			if (mimeHeader == null) {
				mimeHeader = new MimeHeader(stringConstants[2],
						stringConstants[16]);
			}
			if (mimeHeader.getValue().toLowerCase().startsWith(
					stringConstants[20])) {
				if (charsetName == null) {
					mimeHeader
							.addAttribute(new MimeHeaderAttr(
									stringConstants[23],
									StandardCharsets.US_ASCII.name()));
				} else {
					mimeHeader.addAttribute(new MimeHeaderAttr(
							stringConstants[23], charsetName));
				}
			}

			addReplaceHeader(mimeHeader);
		}
	}

	/**
	 * This method used to set the body of the Mime Message object
	 * using a byte array.
	 *
	 * @param body the body of the message
	 *
	 */

	public void setBody(byte body[]) {
		synchronized (this) {
			changed = true;
			definedBody = body;
			messageBody = null;
		}
	}

	/**
	 * This method used to set the body of the Mime Message object
	 * using the contents of a file.
	 * @param myFile the file containing the body of the message
	 *
	 */

	public void setBody(File myFile) throws IOException {
		synchronized (this) {
			try (InputStream in = Files.newInputStream(myFile.toPath())) {
				int r;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				while ((r = in.read(b)) != -1) {
					bos.write(b, 0, r);
				}
				setBody(bos.toByteArray());
			}
		}
	}

	/**
	 * Retrieve the header value for the specified header by passing
	 * the header name to this method.  If no header is found null
	 * is returned; otherwise, the String representation of the header
	 * value is returned.
	 */
	public String getHeaderValue(String headerName) {
		String result = null;
		MimeHeader header = getHeader(headerName);
		if (header != null)
			result = header.getValue();
		return result;
	}

	/**
	 * Returns a mimeheader by looking up the header by it's
	 * index name
	 *
	 * @param headerName the name of the header
	 */
	public MimeHeader getHeader(String headerName) {
		MimeHeader result = (MimeHeader) headerIndex.get(headerName
				.toLowerCase());
		if (result == null) {
			Enumeration e = headerIndex.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				if (name.equalsIgnoreCase(headerName)) {
					result = (MimeHeader) headerIndex.get(name);
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Retrieves the body of the message. If there are sub-parts, the
	 * body of the message contains the MIME preface.
	 */
	public String getBody() throws MimeException {
		String result = null;
		try {
			Charset encoder = null;
			MimeHeader h = getHeader(stringConstants[2]);
			if (h != null) {
				MimeHeaderAttr ha = h
						.getAttribute(stringConstants[7]);
				if (ha != null) {
					encoder = Charset.forName(ha.getValue());
				}
			}

			if (encoder == null) {
				encoder = StandardCharsets.ISO_8859_1;
			}

			byte[] bodyData = getBodyData();
			if (bodyData != null) {
				result = new String(bodyData, encoder);
			}
		} catch (Exception e) {

		}

		if (result == null) {
			result = "";
		}

		return result;
	}

	/**
	 * Retrieves the byte[] data of the body of the message. If there are sub-parts,
	 * the body of the message is returned with the MIME preface.
	 * This method will return the body data in decoded form if the content 
	 * transfer encoding was provided in the MIME header.
	 */

	public byte[] getBodyData() throws MimeException {
		byte[] result = null;
		try {
			if (messageBody != null) {
				Codec c = null;
				MimeHeader header = getHeader(stringConstants[9]);
				if (header != null) {
					c = CodecFactory.getCodec(header.getValue());
				}

				if (c != null) {
					result = c.decode(new String(messageBody,
							StandardCharsets.US_ASCII)
							.toCharArray());
				} else {
					result = messageBody;
				}
			} else {
				result = definedBody;
			}
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Retrieves the raw undecoded body data from the message
	 *
	 * @return the message data.
	 */
	public byte[] getRawBodyData() {
		byte[] result = null;
		if (messageBody != null) {
			result = messageBody;
		} else {
			result = definedBody;
		}
		return result;
	}

	/**
	 * Used internaly to retieve the boundary string of the message.
	 *
	 * @return the boundary attribute of a MIME message
	 */

	public String getBoundary() throws MimeException {
		String result = null;
		MimeHeader contenttypeHeader = getHeader(stringConstants[2]);
		if (contenttypeHeader != null) {
			MimeHeaderAttr attribute = contenttypeHeader
					.getAttribute(stringConstants[12]);
			if (attribute != null)
				result = attribute.getValue().trim();
		}
		return result;
	}

	/*
	 * This method is used internally to generate a random number string that
	 * is used as part of a generated boundary string.
	 */
	private String generateBoundary() {
		double random = Math.random();
		random *= 1000;
		String result = Double.toString(random);
		return result;
	}

	/**
	 * Add a sub-part to the mime message.  If the message has no boundary
	 * yet, one is generated and added to the "Content-Type" header.
	 *
	 * @param part a MIME message part
	 */
	public void addPart(MimeMessage part) throws MimeException {
		synchronized (this) {
			changed = true;
			parts.addElement(part);

			/*
			 * If no boundary string exists for the MIME message object then we
			 * must create one and add it to the message.  Additionally, if there
			 * is no content-type defined then we must assume this is a multi-
			 * part message.
			 */
			String boundaryString = getBoundary();
			if (boundaryString == null) {
				String guid = stringConstants[19]
						+ Long.toString(System.currentTimeMillis())
						+ "" + generateBoundary();
				MimeHeader originalHeader = getHeader(stringConstants[2]);
				MimeHeader contentTypeHeader = new MimeHeader(
						stringConstants[2], stringConstants[4]);
				if (originalHeader != null
						&& originalHeader.getValue().startsWith(
								stringConstants[14])) {
					contentTypeHeader = originalHeader;
				}
				contentTypeHeader.addAttribute(new MimeHeaderAttr(
						stringConstants[12], guid));
				addReplaceHeader(contentTypeHeader);
				contentType = new String(stringConstants[10]);
			}
			removeHeader(stringConstants[8]);
		}
	}

	/**
	 * Get all of the parts that exist in the message.  The enumeration is
	 * empty if there are no parts in the mime message.
	 */
	public Enumeration getParts() {
		return parts.elements();
	}

	/**
	 * Returns a specific part by it's index value within the mime message.
	 * You can retrieve the parts using the getParts method
	 *
	 * @param i the index of the message part to retrieve
	 */

	public MimeMessage getPart(int i) {
		return (MimeMessage) parts.elementAt(i);
	}

	/**
	 * Removes an existing part within the Mime Message.
	 *
	 * @param i the index of the part to remove.
	 */
	public void removePart(int i) {
		synchronized (this) {
			changed = true;
			parts.removeElementAt(i);
		}
	}

	/**
	 * Removes all parts of the message
	 */
	public void removeParts() {
		synchronized (this) {
			parts.clear();
		}
	}

	/**
	 * Adds a header to the object.  If the header already exists a second
	 * occurrence of the header will be added.  If you wish to replace the
	 * header value, use the "addReplaceHeader" method.
	 *
	 * @see #addReplaceHeader
	 */
	public void addHeader(MimeHeader header) {
		synchronized (this) {
			changed = true;
			if (header.name.toLowerCase().equals(stringConstants[13])) {
				contentType = header.value;
			}
			headers.addElement(header);
			headerIndex.put(header.getName().toLowerCase(), header);
		}
	}

	/**
	 * Use this method to replace the value of a header.  If the header
	 * does not exist already in the message, the header will be added
	 * using the addHeader method.
	 */
	public void addReplaceHeader(MimeHeader header) {
		synchronized (this) {
			changed = true;

			int index = indexOfHeader(header.name);

			if (index == -1) {
				addHeader(header);
			} else {
				headers.set(index, header);
			}

			headerIndex.put(header.name.toLowerCase(), header);
		}
	}

	/**
	 * Add a header to the message or replace a header in the message with the
	 * same name with the new value.
	 *
	 * @param name the name of the header
	 * @param value the value of the header
	 * @see #addReplaceHeader
	 */
	public void addReplaceHeader(String name, String value)
			throws MimeException {
		synchronized (this) {
			addReplaceHeader(new MimeHeader(name, value));
		}
	}

	/*
	 * This method is used internally to return the index of the first header
	 * whose name matches the specified name, ignoring case, or -1 if there
	 * is none.
	 */
	private int indexOfHeader(String headerName) {
		int result = -1;
		int i = 0;
		boolean found = false;
		for (i = 0; i < headers.size(); i++) {

			MimeHeader header = (MimeHeader) headers.elementAt(i);
			found = header.name.toLowerCase().equals((headerName).toLowerCase());
			if (found) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Add a header (not an attached mimemessage) to the message.  The user
	 * must pass both the name of the header and the value of the header.
	 *
	 * @param name the name of the header
	 * @param value the value of the name
	 */
	public void addHeader(String name, String value) throws MimeException {
		this.addHeader(new MimeHeader(name, value));
	}

	/**
	 * Used to remove all headers with the given name from the list of headers
	 *
	 * @param headerName the name of the header that is to be removed
	 */
	public void removeHeader(String headerName) {
		if (headerIndex.containsKey(headerName.toLowerCase())) {
			changed = true;
			headerIndex.remove(headerName.toLowerCase());
			Vector removeHeaders = new Vector();
			for (int i = 0; i < headers.size(); i++) {
				MimeHeader header = (MimeHeader) headers.elementAt(i);
				if (header.getName().equalsIgnoreCase(headerName)) {
					removeHeaders.add(header);
				}
			}
			for (int i = 0; i < removeHeaders.size(); i++) {
				headers.remove(removeHeaders.elementAt(i));
			}
		}
	}

	/**
	 * Returns an enumeration of headers
	 */
	public Enumeration getHeaders() {
		return headers.elements();
	}

	/**
	 * Returns an enumeration of headers with the same name.
	 */
	public Enumeration getHeaders(String headerName) {
		Vector matchingHeaders = new Vector();
		for (int i = 0; i < headers.size(); i++) {
			MimeHeader header = (MimeHeader) headers.elementAt(i);
			if (header.getName().equalsIgnoreCase(headerName)) {
				matchingHeaders.addElement(header);
			}
		}
		return matchingHeaders.elements();
	}

	public static void setStringTable(String st[]) {
		stringTable = st;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	private static String[] stringTable = null;

	private static final String[] stringConstants;

	/*
	 * Decodes the string constants used by this class.
	 */
	static {
		String[] table = new String[24];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u0002';
		setStringTable(new String[4]);
		int index = -1;
		int key = 106;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 45;
						break;

					case 1:
						mask = 89;
						break;

					case 2:
						mask = 51;
						break;

					case 3:
						mask = 47;
						break;

					case 4:
						mask = 1;
						break;

					case 5:
						mask = 68;
						break;

					default:
						mask = 83;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			table[count++] = new String(chars).intern();
			if ((index += partLength) < length) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock)
				break;
			lastBlock = true;
			data = "";
			length = data.length();
			partLength = '\u0004';
			index = -1;
			key = 96;
		}
		stringConstants = table;
	}
}
