package com.elrorio.inet.mft.transport.web;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.TransferLimits;

public class WebSessionParameters {

	private static final String TRANSFER_LIMITS = decode(toChars(""));
	private static final String UPLOADED_FILES = decode(toChars(""));
	private static final String DOWNLOADED_FILES = decode(toChars(""));
	public static boolean trackingEnabled;

	public static TransferLimits getTransferLimits(Connection2 session) {
		return (TransferLimits)session.getAttribute(TRANSFER_LIMITS);
	}

	public static void setTransferLimits(TransferLimits limits, Connection2 session) {
		session.setAttribute(TRANSFER_LIMITS, limits);
	}

	public static int getUploadedFiles(Connection2 session) {
		Integer v = (Integer)session.getAttribute(UPLOADED_FILES);
		return v != null ? v : 0;
	}

	public static void fileUploaded(Connection2 session) {
		session.setAttribute(UPLOADED_FILES, getUploadedFiles(session) + 1);
	}

	public static int getDownloadedFiles(Connection2 session) {
		Integer v = (Integer)session.getAttribute(DOWNLOADED_FILES);
		return v != null ? v : 0;
	}

	public static void fileDownloaded(Connection2 session) {
		session.setAttribute(DOWNLOADED_FILES, getDownloadedFiles(session) + 1);
	}

	private WebSessionParameters() {
	}

	// Single-character input gets an extra XOR before decoding.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x54;
		}
		return chars;
	}

	// XOR-decodes the characters with a five-value repeating key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
