package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.MimetypesFileTypeMap;

/**
 * An <CODE>HtmlEmailMessage</CODE> class represents an outgoing email
 * message with a plain text body, an HTML body and embedded content.
 * Embedded content and attachments are added with the
 * <CODE>embed()</CODE> and <CODE>addAttachment()</CODE> methods.
 */

public class HtmlEmailMessage extends EmailMessage {
	private Hashtable headerIndex = new Hashtable();
	private String contentType = "";
	private String characterEncoding = "";
	private boolean changed = true;
	private static final String[] strings2;

	static {
		String[] strings = new String[9];
		int count = 0;
		String data = "";
		int length = "".length();
		char segmentLength = '\u0019';
		int pos = -1;
		int key = 3;
		boolean secondBlock = false;

		while (true) {
			pos++;
			String segment = data.substring(pos, pos + segmentLength);
			char[] chars = segment.toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 0x3a;
					break;
				case 1:
					mask = 0x18;
					break;
				case 2:
					mask = 0x68;
					break;
				case 3:
					mask = 0xb;
					break;
				case 4:
					mask = 0x7f;
					break;
				case 5:
					mask = 0x28;
					break;
				default:
					mask = 0x72;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);

			strings[count++] = new String(chars).intern();

			if ((pos += segmentLength) < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// continue with the second encoded block
			data = "";
			length = "".length();
			segmentLength = '\u0015';
			pos = -1;
			key = 124;
			secondBlock = true;
		}

		strings2 = strings;
	}

	/**
	 * Creates an instance of <CODE>HtmlEmailMessage</CODE>.
	 */
	public HtmlEmailMessage() throws MimeException {
	}

	/**
	 * Adds the given attachment to the message.
	 */
	@Override
	public void addAttachment(Attachment attachment) throws MimeException {
		super.addAttachment(attachment, false);
	}

	/**
	 * Sets the plain text body from the specified string.
	 */
	public void setTextBody(String textBody) {
		this.contentType = textBody;
	}

	/**
	 * Sets the HTML body from the specified string.
	 */
	public void setHtmlBody(String htmlBody) {
		this.characterEncoding = htmlBody;
	}

	/**
	 * Sets the HTML body from the data in the specified file.
	 */
	public void setHtmlBody(File htmlFile) throws IOException {
		byte[] messageBody = readFile(htmlFile);
		characterEncoding = new String(messageBody, StandardCharsets.UTF_8);
	}

	/**
	 * Sets the plain text body from the data in the specified file.
	 */
	public void setTextBody(File textFile) throws IOException {
		byte[] messageBody = readFile(textFile);
		contentType = new String(messageBody, StandardCharsets.UTF_8);
	}

	/**
	 * Embeds the content of the specified URL into the message under
	 * the given id.
	 */
	public void embed(URL embedFile, String cid) {
		headerIndex.put(cid, embedFile);
	}

	/**
	 * Embeds the specified file into the message under the given id.
	 */
	public void embed(File embedFile, String cid) {
		headerIndex.put(cid, embedFile);
	}

	/**
	 * Returns the bytes of the MIME message. On the first call the text
	 * body, the HTML body and the embedded content are added as parts.
	 */
	@Override
	public byte[] getMessage() throws MimeException {
		String[] s = EmailMessage.getStringTable();
		if (changed) {
			MimeMessage mm2 = new MimeMessage();
			mm2.setContentType(strings2[4]);
			try {
				MimeMessage mm = new MimeMessage();
				mm.setContentType(strings2[1]);
				mm.addHeader(new MimeHeader(strings2[0], strings2[3]));
				mm.setBody(contentType, StandardCharsets.UTF_8.name());
				mm2.addPart(mm);
			} catch (Exception e) {
				System.out.println(e);
			}

			try {
				MimeMessage mm = new MimeMessage();
				mm.setContentType(strings2[5]);
				mm.addHeader(new MimeHeader(strings2[8], strings2[2]));
				mm.setBody(characterEncoding, StandardCharsets.UTF_8.name());
				mm2.addPart(mm);
			} catch (Exception e) {
				System.out.println(e);
			}
			embedding: {
				try {
					for (Enumeration keys = headerIndex.keys(); keys.hasMoreElements(); ) {
						String id = (String) keys.nextElement();
						String embeddedType = "";
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						InputStream is = null;
						if (s != null) {
							break embedding;
						}
						if (headerIndex.get(id) instanceof URL) {
							URL url = (URL) headerIndex.get(id);
							URLConnection urc = url.openConnection();
							embeddedType = urc.getContentType();
							is = urc.getInputStream();
						} else {
							File embeddedFile = (File) headerIndex.get(id);
							is = new FileInputStream(embeddedFile);
							MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
							embeddedType = fileTypeMap.getContentType(embeddedFile.getName());
						}
						try {
							for (int b; (b = is.read()) != -1; ) {
								baos.write(b);
								if (s != null) break;
							}
						} finally {
							StreamUtils.closeQuietly(is);
						}
						MimeMessage mm = new MimeMessage();
						if (embeddedType == null) {
							embeddedType = strings2[7];
						}
						mm.setContentType(embeddedType);

						mm.addHeader(strings2[6], "" + id + "");
						mm.addHeader(new MimeHeader(strings2[8], strings2[2]));
						mm.setBody(baos.toByteArray());
						super.addPart(mm);
						if (s != null) break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.addPart(mm2);
			}
			changed = false;
		}
		return super.getMessage();
	}

	private byte[] readFile(File file) throws IOException {
		String[] s = EmailMessage.getStringTable();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			for (int b; (b = fis.read()) != -1; ) {
				if (s != null) break;
				baos.write(b);
			}
			return baos.toByteArray();
		} finally {
			StreamUtils.closeQuietly(fis);
		}
	}
}
