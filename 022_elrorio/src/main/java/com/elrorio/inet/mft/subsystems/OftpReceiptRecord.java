package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ReceiptInfo;
import com.elrorio.inet.ReceiptInfoWithTags;
import com.elrorio.inet.ReceiptInfoWithoutTags;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class OftpReceiptRecord extends OftpMessageRecord {


    private byte[] fileHash;
    private String errorCreator;
    private int errorCode;


    public static OftpReceiptRecord recordFor(ReceiptInfoWithTags info, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {
        return new OftpReceiptRecord("", Clock.now(), localAddress, remoteAddress, direction, info.originator, info.destination, info.filename, info.fileDateString, info.fileDate, info.userData, MessageStatus.SUCCESS, username, tradingPartner, info.fileHash, "", 0, "", tags);
    }

    public static OftpReceiptRecord recordFor(ReceiptInfoWithoutTags info, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {
        return new OftpReceiptRecord("", Clock.now(), localAddress, remoteAddress, direction, info.originator, info.destination, info.filename, info.fileDateString, info.fileDate, "", MessageStatus.FAILURE, username, tradingPartner, info.fileHash, info.errorCreator, info.errorCode, info.errorDescription, tags);
    }

    public OftpReceiptRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String fileDateString, long fileDate, String userData, MessageStatus status, String username, String tradingPartner, byte[] fileHash, String errorCreator, int errorCode, String errorDescription, String... tags) {
        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDateString, fileDate, userData, status, username, tradingPartner, errorDescription, tags);
        this.fileHash = fileHash;
        this.errorCreator = errorCreator;
        this.errorCode = errorCode;
    }


    public OftpReceiptRecord() {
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

    public ReceiptInfo receipt() {
        return status == MessageStatus.SUCCESS ? new ReceiptInfoWithTags(originator, destination, filename, fileDateString, fileDate, fileHash, userData) : new ReceiptInfoWithoutTags(originator, destination, filename, fileDateString, fileDate, errorCreator, errorCode, errorDescription, fileHash);
    }

    @Override
    public String toString() {
        boolean initialized = isInitialized();
        StringBuilder builder = new StringBuilder();
        String text =  builder.append(receiptLabels[3]).append(id).append('\'').append(
                receiptLabels[11]).append(date).append(receiptLabels[9]).append(localAddress).append(
                receiptLabels[12]).append(remoteAddress).append(receiptLabels[0]).append(direction).append(
                receiptLabels[4]).append(originator).append('\'').append(receiptLabels[2]).append(destination).append('\'').append(
                receiptLabels[8]).append(filename).append('\'').append(receiptLabels[1]).append(fileDate).append(
                receiptLabels[16]).append(userData).append('\'').append(receiptLabels[14]).append(status).append(
                receiptLabels[5]).append(username).append('\'').append(receiptLabels[10]).append(tradingPartner).append('\'').append(
                receiptLabels[15]).append(Arrays.toString(fileHash)).append(receiptLabels[7]).append(errorCreator).append('\'').append(
                receiptLabels[6]).append(errorCode).append(receiptLabels[13]).append(errorDescription).append('\'').append('}').toString();
        if(Parameters.getState() != null) {
            setInitialized(!initialized);
        }
        return text;
    }

    private static final String[] receiptLabels;

    // The label strings are kept encoded and decoded once when the class loads.
    static {
        String[] labels = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 12;
        int offset = -1;
        int key = 43;
        boolean lastPart = false;
        while (true) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            labels[count++] = decodeLabel(chunk, key);
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 11;
            offset = -1;
            key = 77;
        }
        receiptLabels = labels;
    }

    private static String decodeLabel(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
