package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CompressionMode;
import com.elrorio.inet.EnvelopingFormat;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.TransferMessage;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class OftpRequestRecord 
extends OftpMessageRecord {
    private String filePath;
    private String fileDescription;
    private FileFormat fileFormat;
    private int maxRecordSize;
    private SecurityLevel securityLevel;
    private SecurityLevel cipherSuiteSelection;
    private CompressionMode fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private EnvelopingFormat fileEnvelopingFormat;
    private byte[] fileHash;
    private static final String[] labels;

    // decodes the label strings; each encoded part is prefixed by its length
    static {
        String[] values = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000e';
        int position = -1;
        int key = 71;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0017';
            position = -1;
            key = 85;
            secondPart = true;
        }
        labels = values;
    }
    
    public static OftpRequestRecord recordFor(TransferMessage m, TransportAddress localAddress, TransportAddress remoteAddress,
            MessageDirection direction, String filePath, String monitorId, String trigger,
            MessageStatus status, String statusDetails, String... dynamicLabels) {
        return new OftpRequestRecord("", Clock2.currentTime(), localAddress, remoteAddress, direction, m.originator,
                m.destination, m.filename, m.fileDate, m.fileSize, filePath, m.fileDescription, m.userData, m.fileFormat,
                m.maxRecordSize, m.securityLevel, m.cipherSuiteSelection, m.compressionAlgorithm, m.signedResponseRequired, m.envelopingFormat(),
                m.fileHash, status, monitorId, 
                trigger, statusDetails, dynamicLabels);
    }

    public OftpRequestRecord(String id, long date, TransportAddress localAddress,
                             TransportAddress remoteAddress, MessageDirection direction, String originatorIdentifier,
                             String destinationIdentifier, String filename, String fileDate,
                             long fileSize, String filePath, String fileDescription, String userData,
                             FileFormat fileFormat, int maxRecordSize, SecurityLevel securityLevel,
                             SecurityLevel cipherSuiteSelection, CompressionMode fileCompressionAlgorithm,
                             boolean signedResponseRequired, EnvelopingFormat fileEnvelopingFormat,
                             byte[] fileHash, MessageStatus status, String monitorId, String trigger, 
                             String statusDetails, String... dynamicLabels) {
        super(id, date, localAddress, remoteAddress, direction, originatorIdentifier,
                destinationIdentifier, filename, fileDate, fileSize, userData, 
                status, monitorId, trigger, statusDetails, dynamicLabels);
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
        String staticValue = OftpMessageRecord.getStaticValue();
        String result = labels[22] + this.id + '\'' +
                labels[1] + date +
                labels[13] + localAddress +
                labels[14] + this.remoteAddress +
                labels[15] + this.direction +
                labels[0] + originator + '\'' +
                labels[17] + destination + '\'' +
                labels[5] + filename + '\'' +
                labels[3] + this.fileDate +
                labels[7] + filePath + '\'' +
                labels[6] + fileDescription + '\'' +
                labels[2] + userData + '\'' +
                labels[18] + status +
                labels[16] + fileFormat +
                labels[19] + maxRecordSize +
                labels[8] + securityLevel +
                labels[20] + cipherSuiteSelection +
                labels[4] + fileCompressionAlgorithm +
                labels[12] + signedResponseRequired +
                labels[10] + fileEnvelopingFormat +
                labels[21] + Arrays.toString(this.fileHash) +
                labels[9] + username + '\'' +
                labels[11] + tradingPartner + '\'' +
                labels[23] + errorDescription + '\'' +
                '}';
        if (staticValue != null) {
            Parameters.setStaticValues(new int[2]);
        }
        return result;
    }

}
