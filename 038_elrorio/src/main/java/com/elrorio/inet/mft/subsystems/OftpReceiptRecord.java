package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.OftpFailureReceipt;
import com.elrorio.inet.OftpReceipt;
import com.elrorio.inet.OftpSuccessReceipt;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApiMarker
public class OftpReceiptRecord extends OftpMessageRecord {
	
	private byte[] fileHash;
	
	private String errorCreator;
	
	private int errorCode;

	private static final String[] strings5;

	static {
		// decodes the text pieces that toString joins
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0010';
		int pos = -1;
		int key = 7;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: {
						mask = 38;
						break;
					}
					case 1: {
						mask = 46;
						break;
					}
					case 2: {
						mask = 38;
						break;
					}
					case 3: {
						mask = 72;
						break;
					}
					case 4: {
						mask = 11;
						break;
					}
					case 5: {
						mask = 34;
						break;
					}
					default: {
						mask = 2;
						break;
					}
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u000b';
			pos = -1;
			key = 18;
			lastPart = true;
		}
		strings5 = decoded;
	}

	public static OftpReceiptRecord recordFor(OftpSuccessReceipt info, TransportAddress local, TransportAddress remote, MessageDirection direction, String username, String tradingPartner, String... tags) {
		return new OftpReceiptRecord(
				"", com.elrorio.util.Clock.currentTime(), local, remote, direction,
				info.originator, info.destination, info.filename, info.fileDateString, info.fileDate, info.userData, MessageStatus.SUCCESS,
				username, tradingPartner, info.fileHash, "", 0, "",
				tags);
	}

	public static OftpReceiptRecord recordFor(OftpFailureReceipt info, TransportAddress local, TransportAddress remote, MessageDirection direction, String username, String tradingPartner, String... tags) {
		return new OftpReceiptRecord(
				"", com.elrorio.util.Clock.currentTime(), local, remote, direction,
				info.originator, info.destination, info.filename, info.fileDateString, info.fileDate, "", MessageStatus.FAILURE, 
				username, tradingPartner, info.fileHash, info.errorCreator, info.errorCode, info.errorDescription, tags);
	}

	public OftpReceiptRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String fileDate, long fileDateLong, String userData, MessageStatus status, String username, String tradingPartner, byte[] fileHash, String errorCreator, int errorCode, String errorDescription, String... tags) {
		super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDate, fileDateLong, userData, status, username, tradingPartner, errorDescription, tags);
		this.fileHash = fileHash;
		this.errorCreator = errorCreator;
		this.errorCode = errorCode;
	}

	public OftpReceiptRecord() {
		super();
	}

	public byte[] getFileHash() {
		return fileHash;
	}

	public void setFileHash(byte[] fileHash) {
		this.fileHash = fileHash;
	}

	public String getErrorCreator() {
		return errorCreator;
	}

	public void setErrorCreator(String errorCreator) {
		this.errorCreator = errorCreator;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public OftpReceipt receipt() {
		return status == MessageStatus.SUCCESS ?
				new OftpSuccessReceipt(
						originator, destination, filename, fileDateString,
						fileDate, fileHash, userData) :
				new OftpFailureReceipt(
						originator, destination, filename, fileDateString,
						fileDate, errorCreator, errorCode, errorDescription, fileHash);
	}

	@Override
	public String toString() {
		getStrings();
		String result = (new StringBuilder()).append(strings5[14]).append(id).append('\'').append(strings5[3]).append(date).append(strings5[8]).append(localAddress).append(strings5[0]).append(remoteAddress).append(strings5[6]).append(direction).append(strings5[11]).append(originator).append('\'').append(strings5[7]).append(destination).append('\'').append(strings5[16]).append(filename).append('\'').append(strings5[15]).append(fileDate).append(strings5[1]).append(userData).append('\'').append(strings5[4]).append(status).append(strings5[13]).append(username).append('\'').append(strings5[9]).append(tradingPartner).append('\'').append(strings5[2]).append(Arrays.toString(fileHash)).append(strings5[5]).append(errorCreator).append('\'').append(strings5[10]).append(errorCode).append(strings5[12]).append(errorDescription).append('\'').append('}').toString();
		if (Parameters.getFlag() != 0) {
			setStrings(new String[5]);
		}
		return result;
	}
}
