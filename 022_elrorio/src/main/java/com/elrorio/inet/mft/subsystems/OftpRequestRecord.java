package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.OftpEnvelopingFormat;
import com.elrorio.inet.OftpFileFormat;
import com.elrorio.inet.OftpSecurityLevel;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class OftpRequestRecord extends OftpMessageRecord {

    private String filePath;
    private String fileDescription;
    private OftpFileFormat fileFormat;
    private int maxRecordSize;
    private OftpSecurityLevel securityLevel;
    private SecurityLevel cipherSuiteSelection;
    private CompressionMode fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private OftpEnvelopingFormat fileEnvelopingFormat;
    private byte[] fileHash;

    private static final String[] messages;

    static {
        String[] decoded = new String[24];
        int count = decodeBlock("", 15, 101, decoded, 0);
        decodeBlock("", 13, 32, decoded, count);
        messages = decoded;
    }

    public OftpRequestRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String fileId, long fileDate, String filePath, String fileDescription, String userData, OftpFileFormat fileFormat, int maxRecordSize, OftpSecurityLevel securityLevel, SecurityLevel cipherSuiteSelection, CompressionMode fileCompressionAlgorithm, boolean signedResponseRequired, OftpEnvelopingFormat fileEnvelopingFormat, byte[] fileHash, MessageStatus status, String username, String tradingPartner, String errorDescription, String... subcommands) {
        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileId, fileDate, userData, status, username, tradingPartner, errorDescription, subcommands);
        this.filePath = filePath;
        this.fileDescription = fileDescription;
        this.fileFormat = fileFormat;
        this.maxRecordSize = maxRecordSize;
        this.securityLevel = securityLevel;
        this.cipherSuiteSelection = cipherSuiteSelection;
        this.fileCompressionAlgorithm = fileCompressionAlgorithm;
        this.signedResponseRequired = signedResponseRequired;
        this.fileEnvelopingFormat = fileEnvelopingFormat;
        this.fileHash = fileHash;
    }

    public OftpRequestRecord() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public OftpFileFormat getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(OftpFileFormat fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getMaxRecordSize() {
        return maxRecordSize;
    }

    public void setMaxRecordSize(int maxRecordSize) {
        this.maxRecordSize = maxRecordSize;
    }

    public OftpSecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(OftpSecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    public SecurityLevel getCipherSuiteSelection() {
        return cipherSuiteSelection;
    }

    public void setCipherSuiteSelection(SecurityLevel cipherSuiteSelection) {
        this.cipherSuiteSelection = cipherSuiteSelection;
    }

    public CompressionMode getFileCompressionAlgorithm() {
        return fileCompressionAlgorithm;
    }

    public void setFileCompressionAlgorithm(CompressionMode fileCompressionAlgorithm) {
        this.fileCompressionAlgorithm = fileCompressionAlgorithm;
    }

    public boolean isSignedResponseRequired() {
        return signedResponseRequired;
    }

    public void setSignedResponseRequired(boolean signedResponseRequired) {
        this.signedResponseRequired = signedResponseRequired;
    }

    public OftpEnvelopingFormat getFileEnvelopingFormat() {
        return fileEnvelopingFormat;
    }

    public void setFileEnvelopingFormat(OftpEnvelopingFormat fileEnvelopingFormat) {
        this.fileEnvelopingFormat = fileEnvelopingFormat;
    }

    public byte[] getFileHash() {
        return fileHash;
    }

    public void setFileHash(byte[] fileHash) {
        this.fileHash = fileHash;
    }

    @Override
    public String toString() {
        boolean marked = OftpMessageRecord.isMarked();
        String s = messages[16] + id + '\'' +
                messages[17] + date +
                messages[3] + localAddress +
                messages[4] + remoteAddress +
                messages[13] + direction +
                messages[21] + originator + '\'' +
                messages[0] + destination + '\'' +
                messages[8] + filename + '\'' +
                messages[11] + fileDate +
                messages[23] + filePath + '\'' +
                messages[9] + fileDescription + '\'' +
                messages[18] + userData + '\'' +
                messages[2] + status +
                messages[22] + fileFormat +
                messages[20] + maxRecordSize +
                messages[7] + securityLevel +
                messages[6] + cipherSuiteSelection +
                messages[19] + fileCompressionAlgorithm +
                messages[1] + signedResponseRequired +
                messages[14] + fileEnvelopingFormat +
                messages[15] + Arrays.toString(fileHash) +
                messages[10] + username + '\'' +
                messages[5] + tradingPartner + '\'' +
                messages[12] + errorDescription + '\'' +
                '}';
        if (marked) {
            Parameters.update(new int[3]);
        }
        return s;
    }

    public static OftpRequestRecord recordFor(RequestInfo info, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String filePath, String username, String tradingPartner, MessageStatus status, String errorDescription, String... subcommands) {
        return new OftpRequestRecord("", Clock.now(), localAddress, remoteAddress, direction, info.originator, info.destination, info.filename, info.fileId, info.fileDate, filePath, info.fileDescription, info.userData, info.fileFormat, info.recordSize, info.securityLevel, info.cipherSuiteSelection, info.fileCompressionAlgorithm, info.signedResponseRequired, info.getFileEnveloping(), info.fileHash, status, username, tradingPartner, errorDescription, subcommands);
    }

    // Splits the data into length-prefixed segments; the first segment's length is passed in
    private static int decodeBlock(String data, int firstLength, int seed, String[] out, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            out[count++] = decodeSegment(data.substring(position, position + length), seed);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String decodeSegment(String segment, int seed) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keyFor(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyFor(int slot) {
        switch (slot) {
            case 0:
                return 93;
            case 1:
                return 54;
            case 2:
                return 116;
            case 3:
                return 72;
            case 4:
                return 45;
            case 5:
                return 83;
            default:
                return 34;
        }
    }

}
