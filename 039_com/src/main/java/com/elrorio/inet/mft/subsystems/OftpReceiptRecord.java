package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ConnectionSettings;
import com.elrorio.inet.NegativeReceipt;
import com.elrorio.inet.PositiveReceipt;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@SourceMarker
public class OftpReceiptRecord extends OftpMessageRecord {

	private byte[] fileHash;
	private String errorCreator;
	private int    errorCode;

	//region factory methods

	public static OftpReceiptRecord recordFor(PositiveReceipt receipt, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {
		return new OftpReceiptRecord("", Clock.now(), localAddress, remoteAddress, direction, receipt.originator, receipt.destination, receipt.filename, receipt.fileDateString, receipt.fileDate, receipt.userData, MessageStatus.SUCCESS, username, tradingPartner, receipt.fileHash, "", 0, "", tags);
	}

	public static OftpReceiptRecord recordFor(NegativeReceipt receipt, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {
		return new OftpReceiptRecord("", Clock.now(), localAddress, remoteAddress, direction, receipt.originator, receipt.destination, receipt.filename, receipt.fileDateString, receipt.fileDate, "", MessageStatus.FAILURE, username, tradingPartner, receipt.fileHash, receipt.errorCreator, receipt.errorCode, receipt.errorDescription, tags);
	}

	//endregion

	//region constructors

	public OftpReceiptRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename
			, String fileDateString, long fileDate, String userData, MessageStatus status, String username, String tradingPartner, byte[] fileHash, String errorCreator, int errorCode, String errorDescription, String... tags) {
		super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDateString, fileDate, userData, status, username, tradingPartner, errorDescription, tags);
		this.fileHash = fileHash;
		this.errorCreator = errorCreator;
		this.errorCode = errorCode;
	}

	public OftpReceiptRecord() {
	}

	//endregion

	//region getters/setters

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

	//endregion getters/setters

	//region mapping methods

	public ConnectionSettings receipt() {
		if (status == MessageStatus.SUCCESS) {
			return new PositiveReceipt(originator, destination, filename, fileDateString, fileDate, fileHash, userData);
		} else {
			return new NegativeReceipt(originator, destination, filename, fileDateString, fileDate, errorCreator, errorCode, errorDescription, fileHash);
		}
	}

	//endregion mapping methods

	//region labels

	private static final String[]   fieldLabels;

	static {
		// labels are stored encoded in two blocks of length-prefixed chunks
		String[] labels = new String[17];
		int[] masks = {16, 62, 84, 35, 95, 121, 88};
		int count = 0;
		String block = "";
		int blockLength = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 77;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = block.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			labels[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < blockLength) {
				chunkLength = block.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			block = "";
			blockLength = "".length();
			chunkLength = '\f';
			position = -1;
			key = 11;
			secondBlock = true;
		}
		fieldLabels = labels;
	}

	//endregion labels

	//region toString

	@Override
	public String toString() {
		OftpMessageRecord.getSharedToken();
		String r = new StringBuilder()
				.append(fieldLabels[8])
				.append(id)
				.append('\'')
				.append(fieldLabels[11])
				.append(date)
				.append(fieldLabels[14])
				.append(localAddress)
				.append(fieldLabels[16])
				.append(remoteAddress)
				.append(fieldLabels[5])
				.append(direction)
				.append(fieldLabels[12])
				.append(originator)
				.append('\'')
				.append(fieldLabels[10])
				.append(destination)
				.append('\'')
				.append(fieldLabels[3])
				.append(filename)
				.append('\'')
				.append(fieldLabels[6])
				.append(fileDate)
				.append(fieldLabels[7])
				.append(userData)
				.append('\'')
				.append(fieldLabels[1])
				.append(status)
				.append(fieldLabels[4])
				.append(username)
				.append('\'')
				.append(fieldLabels[9])
				.append(tradingPartner)
				.append('\'')
				.append(fieldLabels[0])
				.append(Arrays.toString(fileHash))
				.append(fieldLabels[13])
				.append(errorCreator)
				.append('\'')
				.append(fieldLabels[15])
				.append(errorCode)
				.append(fieldLabels[2])
				.append(errorDescription)
				.append('\'')
				.append('}')
				.toString();
		if (Parameters.getSharedToken() != null) {
			OftpMessageRecord.setSharedToken("");
		}
		return r;
	}

	//endregion toString
}
