package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.FailureReceipt;
import com.elrorio.inet.MessageReceipt;
import com.elrorio.inet.SuccessReceipt;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class OftpReceiptRecord extends OftpMessageRecord {

    private byte[] fileHash;
    private String errorCreator;
    private int errorCode;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by toString()
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = '\f';
        int position = -1;
        int key = 105;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0010';
            position = -1;
            key = 86;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public static OftpReceiptRecord recordFor(SuccessReceipt successReceipt, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {
        return new OftpReceiptRecord(
                "",
                SystemClock.now(),
                localAddress, remoteAddress,
                direction,
                successReceipt.originator,
                successReceipt.destination,
                successReceipt.filename,
                successReceipt.fileDateString, successReceipt.fileDate,
                successReceipt.userData,
                MessageStatus.SUCCESS,
                username,
                tradingPartner,
                successReceipt.fileHash,
                "", 0,
                "",
                tags
        );
    }

    public static OftpReceiptRecord recordFor(FailureReceipt failureReceipt, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {
        return new OftpReceiptRecord(
                "",
                SystemClock.now(),
                localAddress, remoteAddress,
                direction,
                failureReceipt.originator,
                failureReceipt.destination,
                failureReceipt.filename,
                failureReceipt.fileDateString, failureReceipt.fileDate,
                "",
                MessageStatus.FAILURE,
                username,
                tradingPartner,
                failureReceipt.fileHash,
                failureReceipt.errorCreator, failureReceipt.errorCode,
                failureReceipt.errorDescription,
                tags
        );
    }

    public OftpReceiptRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String fileDateString, long fileDate, String userData, MessageStatus status, String username, String tradingPartner, byte[] fileHash, String errorCreator, int errorCode, String errorDescription, String... tags) {
        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDateString, fileDate, userData, status, username, tradingPartner, errorDescription, tags);
        this.fileHash = fileHash;
        this.errorCreator = errorCreator;
        this.errorCode = errorCode;
    }

    public OftpReceiptRecord() {}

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

    public MessageReceipt receipt() {
        return status == MessageStatus.SUCCESS
                ? new SuccessReceipt(originator, destination, filename, fileDateString, fileDate, fileHash, userData)
                : new FailureReceipt(originator, destination, filename, fileDateString, fileDate, errorCreator, errorCode, errorDescription, fileHash);
    }

    @Override
    public String toString() {
        OftpMessageRecord.getFlags();
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        String result = builder.append(strings[7]).append(id).append('\'').append(strings[5]).append(date).append(strings[11])
                .append(localAddress).append(strings[15]).append(remoteAddress).append(strings[4]).append(direction).append(strings[8])
                .append(originator).append('\'').append(strings[1]).append(destination).append('\'').append(strings[12])
                .append(filename).append('\'').append(strings[6]).append(fileDate).append(strings[14]).append(userData).append('\'')
                .append(strings[9]).append(status).append(strings[2]).append(username).append('\'').append(strings[3])
                .append(tradingPartner).append('\'').append(strings[16]).append(Arrays.toString(fileHash)).append(strings[10])
                .append(errorCreator).append('\'').append(strings[0]).append(errorCode).append(strings[13]).append(errorDescription)
                .append('\'').append('}').toString();
        if (Parameters.getFlags() != null) {
            OftpMessageRecord.setFlags(new int[1]);
        }
        return result;
    }
}
