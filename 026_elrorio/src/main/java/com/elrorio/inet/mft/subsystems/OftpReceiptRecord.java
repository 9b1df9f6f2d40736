package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.OftpNegativeReceipt;
import com.elrorio.inet.OftpPositiveReceipt;
import com.elrorio.inet.OftpReceipt;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ComponentAnnotation
public class OftpReceiptRecord extends OftpMessageRecord {
    private byte[] fileHash;
    private String errorCreator;
    private int errorCode;
    private static final String[] strings;

    // Decodes the text fragments used by toString().
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 11;
        int offset = -1;
        int seed = 89;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 72;
                        break;
                    case 4:
                        key = 67;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 16;
            offset = -1;
            seed = 61;
            secondPart = true;
        }
        strings = decoded;
    }

    public static OftpReceiptRecord recordFor(OftpPositiveReceipt request, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection messageDirection, String username, String tradingPartner, String... protocolMessageStrings) {
        return new OftpReceiptRecord( "", Timing.now(), localAddress, remoteAddress, messageDirection,
                request.originator, request.destination, request.filename, request.fileDateString, request.fileDate, request.userData, MessageStatus.SUCCESS,
                username, tradingPartner, request.fileHash, "", 0, "", protocolMessageStrings);
    }

    public static OftpReceiptRecord recordFor(OftpNegativeReceipt request, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection messageDirection, String username, String tradingPartner, String... protocolMessageStrings) {
        return new OftpReceiptRecord( "", Timing.now(), localAddress, remoteAddress, messageDirection,
                request.originator, request.destination, request.filename, request.fileDateString, request.fileDate, "", MessageStatus.FAILURE,
                username, tradingPartner, request.fileHash, request.errorCreator, request.errorCode, request.errorDescription, protocolMessageStrings);
    }

    public OftpReceiptRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress,
                             MessageDirection direction, String originator, String destination, String filename,
                             String fileDateString, long fileDate, String userData, MessageStatus status, String username,
                             String tradingPartner, byte[] fileHash, String errorCreator, int errorCode,
                             String errorDescription, String... protocolMessages) {
        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDateString,
                fileDate, userData, status, username, tradingPartner, errorDescription, protocolMessages);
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

    public OftpReceipt receipt() {
        return status == MessageStatus.SUCCESS ?
                new OftpPositiveReceipt(originator, destination, filename, fileDateString, fileDate, fileHash, userData) :
                new OftpNegativeReceipt(originator, destination, filename, fileDateString, fileDate, errorCreator, errorCode, errorDescription, fileHash);
    }

    @Override
    public String toString() {
        boolean disabled = OftpMessageRecord.isDisabled();
        StringBuilder builder = new StringBuilder();
        String[] strings = OftpReceiptRecord.strings;
        String result = builder.append(strings[10]).append(id).append('\'').append(strings[11]).append(date)
                .append(strings[1]).append(localAddress).append(strings[15]).append(remoteAddress).append(strings[2])
                .append(direction).append(strings[3]).append(originator).append('\'').append(strings[5])
                .append(destination).append('\'').append(strings[13]).append(filename).append('\'').append(strings[4])
                .append(fileDate).append(strings[14]).append(userData).append('\'').append(strings[9]).append(status)
                .append(strings[8]).append(username).append('\'').append(strings[12]).append(tradingPartner)
                .append('\'').append(strings[0]).append(Arrays.toString(fileHash)).append(strings[7])
                .append(errorCreator).append('\'').append(strings[6]).append(errorCode).append(strings[16])
                .append(errorDescription).append('\'').append('}').toString();
        if (Parameters.getValues() == null) {
            OftpMessageRecord.setEnabled(!disabled);
        }
        return result;
    }
}
