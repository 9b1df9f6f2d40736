package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.EncodingUtil;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.HexCodec;

import java.text.SimpleDateFormat;

public class OftpRecordFormatter {
	public static String formatRequest(OftpRequestRecord record) throws Exception {
		try {
			return String.format(
				formats[20],
				record.getId(),
				formatDate(record.getDate()),
				directionName(record.getDirection()),
				record.getOriginator(),
				record.getDestination(),
				record.getFilename(),
				record.getFileDateString() == null? EncodingUtil.formatDate(record.getFileDate()):record.getFileDateString(),
				orEmpty(record.getFilePath()),
				orEmpty(record.getFileDescription()),
				securityLevelName(record.getSecurityLevel()),
				cipherSuiteName(record.getCipherSuiteSelection()),
				compressionName(record.getFileCompressionAlgorithm()),
				envelopeName(record.getFileEnvelopingFormat()),
				orEmpty(record.getUserData()),
				statusName(record.getStatus()),
				record.getStatus() == MessageStatus.SUCCESS? "": String.format(formats[15], record.getErrorDescription())
			);
		} catch (Exception ex) {
			throw wrapException(ex);
		}
	}

	public static String formatReceipt(OftpReceiptRecord record) throws Exception {
		try {
			return String.format(formats[0], record.getId(),
					formatDate(record.getDate()),
					directionName(record.getDirection()),
					record.getOriginator(),
					record.getDestination(),
					record.getFilename(),
					record.getFileDateString() == null? EncodingUtil.formatDate(record.getFileDate()):record.getFileDateString(),
					orEmpty(record.getUserData()),
					statusName(record.getStatus()),
					HexCodec.toHex(record.getFileHash(), ""),
					record.getStatus() == MessageStatus.SUCCESS? "": errorDetails(record));
		} catch (Exception ex) {
			throw wrapException(ex);
		}
	}

	private static String formatDate(long time) {
		return new SimpleDateFormat(formats[12]).format(time);
	}

	private static String directionName(MessageDirection direction) {
		return direction == MessageDirection.OUTGOING? formats[10]: formats[2];
	}

	private static String orEmpty(String value) {
		return value != null? value: "";
	}

	private static String statusName(MessageStatus status) {
		switch (status) {
			case SUCCESS: return formats[19];
			case FAILURE: return formats[18];
			default: return formats[3];
		}
	}

	private static String securityLevelName(SecurityLevel level) {
		switch (level) {
			case ENCRYPTED: return formats[13];
			case SIGNED: return formats[4];
			case ENCRYPTED_AND_SIGNED: return formats[8];
			default: return formats[9];
		}
	}

	private static String cipherSuiteName(SecurityLevel mode) {
		switch (mode) {
			case TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1: return formats[5];
			case AES_256_CBC_RSA_PKCS1_15_SHA1: return formats[17];
			default: return formats[7];
		}
	}

	private static String compressionName(CompressionMode algorithmSelection) {
		switch (algorithmSelection) {
			case ZLIB: return formats[1];
			default: return formats[16];
		}
	}

	private static String envelopeName(EnvelopingFormat envelope) {
		switch (envelope) {
			case CMS_ENVELOPE: return formats[6];
			default: return formats[14];
		}
	}

	private static String errorDetails(OftpReceiptRecord record) {
		return String.format(formats[11],
				record.getErrorCreator(),
				record.getErrorCode(),
				record.getErrorDescription());
	}

	private OftpRecordFormatter() {}

	private static Exception wrapException(Exception ex) {
		return ex;
	}

	private static final String[] formats;

	// Decodes the packed, XOR-masked string table
	static {
		String[] decoded = new String[21];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u009a';
		int position = -1;
		int key = 110;
		boolean lastBlock = false;

		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 19;
						break;
					case 1:
						mask = 97;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 111;
						break;
					case 5:
						mask = 56;
						break;
					default:
						mask = 14;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[index++] = new String(chars).intern();

			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				packed = "";
				packedLength = packed.length();
				chunkLength = 7;
				position = -1;
				key = 35;
				lastBlock = true;
			}
		}
		formats = decoded;
	}
}
