package com.elrorio.inet.mime;

import util.mime.FileNameSanitizer;
import util.mime.MimeParseException;
import util.mime.ContentTypeParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Attachment
	extends MimeMessage {
	private String fileName;
	private String description;

	public Attachment(File file, String description) throws IOException, MimeException {
		this.fileName = file.getName();
		this.description = description;
		DataInputStream dataInputStream = new DataInputStream(new FileInputStream(file));
		byte[] data = new byte[(int) file.length()];
		dataInputStream.readFully(data);
		dataInputStream.close();
		this.storeData(data);
	}

	public Attachment(File file) throws FileNotFoundException, IOException, MimeException {
		this(file, Attachment.decode(""));
	}

	public Attachment(String fileName, byte[] data, String description) throws MimeException {
		this.fileName = new String(fileName);
		this.description = description;
		this.storeData(data);
	}

	public Attachment(String fileName, byte[] data) throws MimeException {
		this(fileName, data, Attachment.decode(""));
	}

	public Attachment(byte[] data) throws MimeException {
		this.storeData(data);
	}

	public Attachment(MimeMessage msg) throws MimeException {
		super(msg.getMessage());
	}

	private void storeData(byte[] data) throws MimeException {
		int flag = MimeMessage.flowFlag;
		FileNameSanitizer sniffer = new FileNameSanitizer();
		String tmpFileName = null;
		if (flag == 0) {
			if (this.fileName != null) {
				tmpFileName = sniffer.contentTypeFor(this.fileName);
			}
		} else {
			tmpFileName = this.fileName;
		}
		if (tmpFileName == null && flag == 0) {
			tmpFileName = Attachment.decode("");
		}
		this.setContentType(tmpFileName);
		MimeHeader fileHeader = new MimeHeader(Attachment.decode(""), Attachment.decode(""));
		if (flag == 0) {
			if (this.fileName != null) {
				fileHeader.addAttribute(new MimeHeaderAttr(Attachment.decode(""), this.fileName, this.description));
			}
			this.addReplaceHeader(fileHeader);
		}
		this.setBody(data);
	}

	public String getContentType() {
		return super.getContentType();
	}

	public void setContentType(String type) throws MimeException {
		MimeHeader typeHeader;
		try {
			ContentTypeParser cts = new ContentTypeParser(type);
			String mimeType = cts.getType();
			if ((mimeType != null || flowFlag != 0) && mimeType.equalsIgnoreCase(Attachment.decode(""))) {
				typeHeader = new MimeHeader(Attachment.decode(""), Attachment.decode(""));
			} else {
				typeHeader = new MimeHeader(Attachment.decode(""), Attachment.decode(""));
			}
		}
		catch (MimeParseException e) {
			typeHeader = new MimeHeader(Attachment.decode(""), Attachment.decode(""));
		}
		this.addReplaceHeader(typeHeader);
		super.setContentType(type);
	}

	public String getContentEncoding() {
		MimeHeader encHeader = this.getHeader(Attachment.decode(""));
		if (encHeader == null && flowFlag == 0) {
			return null;
		}
		return encHeader.getValue();
	}

	public void setContentEncoding(String encoding) throws MimeException {
		MimeHeader encHeader = new MimeHeader(Attachment.decode(""), encoding);
		this.addReplaceHeader(encHeader);
	}

	public String getFilename() {
		int flag = MimeMessage.flowFlag;
		try {
			MimeHeader fileHeader = this.getHeader(Attachment.decode(""));
			MimeHeaderAttr fileAttr = null;
			if (fileHeader != null || flag != 0) {
				fileAttr = fileHeader.getAttribute(Attachment.decode(""));
			}
			if (fileAttr == null && flag == 0) {
				fileHeader = this.getHeader(Attachment.decode(""));
				if (fileHeader == null && flag == 0) {
					return null;
				}
				fileAttr = fileHeader.getAttribute(Attachment.decode(""));
				if (fileAttr == null && flag == 0) {
					return null;
				}
			}
			return fileAttr.getValue();
		}
		catch (Exception e) {
			return null;
		}
	}

	public byte[] getFileData() throws Exception {
		return this.getBodyData();
	}

	// Undoes the position-dependent XOR masking of the string constants.
	private static String decode(String x) {
		char[] c = x.toCharArray();
		int n = c.length;
		for (int i = 0; i < n; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 37;
					break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}
}
