package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.Destination;
import com.elrorio.inet.EncryptionLevel;
import com.elrorio.inet.EnvelopeMode;
import com.elrorio.inet.FileFormat;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@SourceMarker
public class OftpRequestRecord extends OftpMessageRecord {

    private String filePath;
    private String fileDescription;
    private FileFormat fileFormat;
    private int maxRecordSize;
    private EncryptionLevel securityLevel;
    private CipherSuiteSelection cipherSuiteSelection;
    private CompressionMode fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private EnvelopeMode fileEnvelopingFormat;
    private byte[] fileHash;
    private static final String[] strings;

    // Unpacks the encoded string table: two packed blocks of length-prefixed chunks.
    static {
        String[] decoded = new String[24];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int offset = -1;
        int key = 90;
        boolean lastBlock = false;
        while (true) {
            offset++;
            decoded[index++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0017';
            offset = -1;
            key = 70;
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public static OftpRequestRecord recordFor(Destination destination, TransportAddress localSocketAddress, TransportAddress remoteSocketAddress, MessageDirection direction, String archivedFileName,
                                              String zoneName, String accountName, MessageStatus status, String errorDescription, String... attributes) {
        return new OftpRequestRecord("", Clock.now(), localSocketAddress, remoteSocketAddress, direction, destination.originator, destination.destination,
                destination.filename, destination.fileNameFormat, destination.fileDate, archivedFileName, destination.fileDescription, destination.userData, destination.fileFormat, destination.maxRecordSize, destination.securityLevel,
                destination.cipherSuiteSelection, destination.compressionAlgorithm, destination.signedResponseRequired, destination.getEnvelopingFormat(), destination.fileHash, status, zoneName, accountName, errorDescription, attributes);
    }

    public OftpRequestRecord(String id, long date, TransportAddress serverInterface, TransportAddress clientAddress, MessageDirection direction, String sender, String recipient, String fn, String fileNameFormat, long recordDate, String filePath, String fileDescription, String userData, FileFormat fileFormat, int maxRecordSize, EncryptionLevel securityLevel, CipherSuiteSelection cipherSuiteSelection, CompressionMode fileCompressionAlgorithm, boolean signedResponseRequired, EnvelopeMode fileEnvelopingFormat, byte[] fileHash, MessageStatus status, String zoneName, String accountName, String errorDescription, String... attributes) {
        super(id, date, serverInterface, clientAddress, direction, sender, recipient, fn, fileNameFormat, recordDate, userData, status, zoneName, accountName, errorDescription, attributes);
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

    public FileFormat getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(FileFormat fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getMaxRecordSize() {
        return maxRecordSize;
    }

    public void setMaxRecordSize(int maxRecordSize) {
        this.maxRecordSize = maxRecordSize;
    }

    public EncryptionLevel getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(EncryptionLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    public CipherSuiteSelection getCipherSuiteSelection() {
        return cipherSuiteSelection;
    }

    public void setCipherSuiteSelection(CipherSuiteSelection cipherSuiteSelection) {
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

    public EnvelopeMode getFileEnvelopingFormat() {
        return fileEnvelopingFormat;
    }

    public void setFileEnvelopingFormat(EnvelopeMode fileEnvelopingFormat) {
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
        String tag = OftpMessageRecord.getTag();
        String text = strings[22] + id + '\'' +
                strings[13] + date +
                strings[16] + localAddress +
                strings[14] + remoteAddress +
                strings[1] + direction +
                strings[6] + originator + '\'' +
                strings[8] + destination + '\'' +
                strings[17] + filename + '\'' +
                strings[19] + fileDate +
                strings[7] + filePath + '\'' +
                strings[11] + fileDescription + '\'' +
                strings[15] + userData + '\'' +
                strings[4] + status +
                strings[9] + fileFormat +
                strings[5] + maxRecordSize +
                strings[12] + securityLevel +
                strings[0] + cipherSuiteSelection +
                strings[10] + fileCompressionAlgorithm +
                strings[20] + signedResponseRequired +
                strings[3] + fileEnvelopingFormat +
                strings[21] + Arrays.toString(fileHash) +
                strings[23] + username + '\'' +
                strings[18] + tradingPartner + '\'' +
                strings[2] + errorDescription + '\'' +
                '}';
        if (tag != null) {
            Parameters.setFlags(new int[3]);
        }
        return text;
    }
}
