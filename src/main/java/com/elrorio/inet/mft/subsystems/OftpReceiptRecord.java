package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ControlMessage;
import com.elrorio.inet.FailureReceipt;
import com.elrorio.inet.SuccessReceipt;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

/**
 * OFTP message history record built from an OFTP receipt.
 */
@ApplicationMarker
public class OftpReceiptRecord extends OftpMessageRecord {

    private byte[] fileHash;
    private String errorCreator;
    private int errorCode;


    /**
     * Static helper method that creates OFTP message history record from the given SUCCESS OFTP receipt.
     *
     * @param receipt       SUCCESS OFTP receipt
     * @param localAddress  local host transport address
     * @param remoteAddress remote host transport address
     * @param username      name of the user who initiated the message transfer
     * @param tradingPartner    trading partner
     * @param tags          set of tags associated with this message
     * @return {@link OftpReceiptRecord} instance
     */
    public static OftpReceiptRecord recordFor(SuccessReceipt receipt, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {

        return new OftpReceiptRecord("", Clock2.currentTime(), localAddress, remoteAddress, direction, receipt.originator, receipt.destination, receipt.filename, receipt.fileDateString, receipt.fileDate, receipt.userData, MessageStatus.SUCCESS, username, tradingPartner, receipt.fileHash, "", 0, "", tags);
    }

    /**
     * Static helper method that creates OFTP message history record from the given FAILURE OFTP receipt .
     *
     * @param receipt       FAILURE OFTP receipt
     * @param localAddress  local host transport address
     * @param remoteAddress remote host transport address
     * @param username      name of the user who initiated the message transfer
     * @param tradingPartner    trading partner
     * @param tags          set of tags associated with this message
     * @return {@link OftpReceiptRecord} instance
     */
    public static OftpReceiptRecord recordFor(FailureReceipt receipt, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String username, String tradingPartner, String... tags) {

        return new OftpReceiptRecord("", Clock2.currentTime(), localAddress, remoteAddress, direction, receipt.originator, receipt.destination, receipt.filename, receipt.fileDateString, receipt.fileDate, "", MessageStatus.FAILURE, username, tradingPartner, receipt.fileHash, receipt.errorCreator, receipt.errorCode, receipt.errorDescription, tags);
    }

    /**
     * Constructor.
     *
     * @param id                OFTP message identifier
     * @param date              message date
     * @param localAddress      local host transport address
     * @param remoteAddress     remote host transport address
     * @param direction         one of the values of {@link MessageDirection}
     * @param originator        message originator
     * @param destination       message destination
     * @param filename          transferred file name
     * @param fileDateString    a file date string
     * @param fileDate          a file date
     * @param userData          a user data
     * @param status            one of the values of {@link MessageStatus}
     * @param username          name of the user who initiated message transfer
     * @param tradingPartner    trading partner
     * @param fileHash          a file hash
     * @param errorCreator      a error creator
     * @param errorCode         a error code
     * @param errorDescription  error description
     * @param tags               set of tags associated with this receipt
     */
    public OftpReceiptRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String fileDateString, long fileDate, String userData, MessageStatus status, String username, String tradingPartner, byte[] fileHash, String errorCreator, int errorCode, String errorDescription, String... tags) {

        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDateString, fileDate, userData, status, username, tradingPartner, errorDescription, tags);
        this.fileHash = fileHash;
        this.errorCreator = errorCreator;
        this.errorCode = errorCode;
    }

    /**
     * Constructor.
     */
    public OftpReceiptRecord() {    }

    /**
     * Returns file hash.
     *
     * @return file hash
     */
    public byte [] getFileHash() {
        return fileHash;
    }

    /**
     * Sets file hash for the given OFTP receipt.
     *
     * @param fileHash a file hash
     */
    public void setFileHash(byte [] fileHash) {
        this.fileHash = fileHash;
    }

    /**
     * Returns error creator.
     *
     * @return error creator
     */
    public String getErrorCreator() {
        return errorCreator;
    }

    /**
     * Sets the error creator for this receipt.
     *
     * @param errorCreator an error creator
     */
    public void setErrorCreator(String errorCreator) {
        this.errorCreator = errorCreator;
    }

    /**
     * Returns error code.
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Sets the error code for the receipt.
     *
     * @param errorCode an error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns {@link ControlMessage} representation for this receipt.
     *
     * @return {@link ControlMessage} representation for this receipt
     */
    public ControlMessage receipt() {
        return (status == MessageStatus.SUCCESS) ? new SuccessReceipt(originator, destination, filename, fileDateString, fileDate, fileHash, userData) : new FailureReceipt(originator, destination, filename, fileDateString, fileDate, errorCreator, errorCode, errorDescription, fileHash);
    }

    @Override
    public String toString() {
        OftpMessageRecord.getMarker();
        String result;
        result = new StringBuilder()
                .append(labels[2])   .append(id)
                .append('\'')
                .append(labels[15])   .append(date)
                .append(labels[1])   .append(localAddress)
                .append(labels[4])  .append(remoteAddress)
                .append(labels[8])  .append(direction)
                .append(labels[5])  .append(originator)
                .append('\'')
                .append(labels[0]) .append(destination)
                .append('\'')
                .append(labels[9])   .append(filename)
                .append('\'')
                .append(labels[14])   .append(fileDate)
                .append(labels[3]) .append(userData)
                .append('\'')
                .append(labels[13])    .append(status)
                .append(labels[10])  .append(username)
                .append('\'')
                .append(labels[6]).append(tradingPartner)
                .append('\'')
                .append(labels[11]) .append(Arrays.toString(fileHash))
                .append(labels[12])  .append(errorCreator)
                .append('\'')
                .append(labels[16])      .append(errorCode)
                .append(labels[7]).append(errorDescription)
                .append('\'')
                .append('}')
                .toString();
        if (Parameters.getGuard() != null) {
            OftpMessageRecord.setMarker("");
        }
        return result;
    }

    private static final String[] labels;

    // Decodes the length-prefixed, XOR-masked label chunks in two passes with different keys.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int chunkLength = '\u000f';
        int key = 82;
        boolean secondPass = false;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                position++;
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            encoded = "";
            chunkLength = '\u0007';
            key = 32;
            position = 0;
        }
        labels = decoded;
    }
}
