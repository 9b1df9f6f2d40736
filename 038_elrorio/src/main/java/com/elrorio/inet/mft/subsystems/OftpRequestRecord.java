package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.CompressionAlgorithm;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.OftpFileHeader;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApiMarker
public class OftpRequestRecord extends OftpMessageRecord {

    private String filePath;
    private String fileDescription;
    private FileFormat fileFormat;
    private int maxRecordSize;
    private SecurityLevel securityLevel;
    private CipherSuite cipherSuiteSelection;
    private CompressionAlgorithm fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private EnvelopingFormat fileEnvelopingFormat;
    private byte[] fileHash;
    private static final String[] labels;

    // Decodes the label table: length-prefixed chunks in two parts, each chunk XOR-encoded.
    static {
        String[] strings = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0010';
        int position = -1;
        int base = 89;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 119;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 5;
                        break;
                    default:
                        key = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            position = -1;
            base = 1;
            lastPart = true;
        }
        labels = strings;
    }

    public static OftpRequestRecord recordFor(OftpFileHeader headers, TransportAddress localAddress, TransportAddress remoteAddress,
                                              MessageDirection messageDirection, String filePath, String messageId,
                                              String tradingPartner, MessageStatus status, String errorDescription,
                                              String ... errorArgs) {
        return new OftpRequestRecord("",
                Clock.now(),
                localAddress,
                remoteAddress,
                messageDirection,
                headers.originator,
                headers.destination,
                headers.fileName,
                headers.remark,
                headers.fileDate,
                filePath,
                headers.fileDescription,
                headers.userData,
                headers.fileFormat,
                headers.maxRecordSize,
                headers.securityLevel,
                headers.cipherSuite,
                headers.compressionAlgorithm,
                headers.signedResponseRequired,
                headers.getEnvelopingFormat(),
                headers.fileHash,
                status,
                messageId,
                tradingPartner,
                errorDescription,
                errorArgs);
    }

    public OftpRequestRecord(String transactionId, long date, TransportAddress localAddress, TransportAddress remoteAddress,
                             MessageDirection messageDirection, String originator, String recipient, String fileName, String remark,
                             long fileDate, String filePath, String fileDescription, String userData, FileFormat fileFormat,
                             int maxRecordSize, SecurityLevel securityLevel, CipherSuite cipherSuiteSelection,
                             CompressionAlgorithm fileCompressionAlgorithm, boolean signedResponseRequired, EnvelopingFormat fileEnvelopingFormat, byte[] fileHash,
                             MessageStatus status, String messageId, String tradingPartner, String errorDescription, String ... errorArgs) {
        super(transactionId, date, localAddress, remoteAddress, messageDirection, originator, recipient, fileName, remark,
                fileDate, userData, status, messageId, tradingPartner, errorDescription, errorArgs);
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

    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
    }

    public CipherSuite getCipherSuiteSelection() {
        return cipherSuiteSelection;
    }

    public void setCipherSuiteSelection(CipherSuite cipherSuiteSelection) {
        this.cipherSuiteSelection = cipherSuiteSelection;
    }

    public CompressionAlgorithm getFileCompressionAlgorithm() {
        return fileCompressionAlgorithm;
    }

    public void setFileCompressionAlgorithm(CompressionAlgorithm fileCompressionAlgorithm) {
        this.fileCompressionAlgorithm = fileCompressionAlgorithm;
    }

    public boolean isSignedResponseRequired() {
        return signedResponseRequired;
    }

    public void setSignedResponseRequired(boolean signedResponseRequired) {
        this.signedResponseRequired = signedResponseRequired;
    }

    public EnvelopingFormat getFileEnvelopingFormat() {
        return fileEnvelopingFormat;
    }

    public void setFileEnvelopingFormat(EnvelopingFormat fileEnvelopingFormat) {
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
        String[] markers = OftpMessageRecord.getMarkers();
        StringBuilder builder = new StringBuilder();
        String[] labels = OftpRequestRecord.labels;
        String s = builder.append(labels[14]).append(id).append('\'').append(labels[2]).append(date).append(labels[3])
                .append(localAddress).append(labels[0]).append(remoteAddress).append(labels[1]).append(direction).append(labels[11])
                .append(originator).append('\'').append(labels[8]).append(destination).append('\'').append(labels[16])
                .append(filename).append('\'').append(labels[19]).append(fileDate).append(labels[17]).append(filePath)
                .append('\'').append(labels[6]).append(fileDescription).append('\'').append(labels[21]).append(userData)
                .append('\'').append(labels[18]).append(status).append(labels[5]).append(fileFormat).append(labels[4])
                .append(maxRecordSize).append(labels[9]).append(securityLevel).append(labels[10]).append(cipherSuiteSelection)
                .append(labels[23]).append(fileCompressionAlgorithm).append(labels[7]).append(signedResponseRequired)
                .append(labels[20]).append(fileEnvelopingFormat).append(labels[22]).append(Arrays.toString(fileHash))
                .append(labels[13]).append(username).append('\'').append(labels[15]).append(tradingPartner).append('\'')
                .append(labels[12]).append(errorDescription).append('\'').append('}').toString();
        if (markers != null) {
            int counter = Parameters.getCounter();
            counter++;
            Parameters.setCounter(counter);
        }
        return s;
    }
}
