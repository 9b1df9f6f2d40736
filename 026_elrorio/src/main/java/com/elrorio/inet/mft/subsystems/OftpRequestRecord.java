package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.OftpCipherSuite;
import com.elrorio.inet.OftpCompressionAlgorithm;
import com.elrorio.inet.OftpEnvelopingFormat;
import com.elrorio.inet.OftpFileFormat;
import com.elrorio.inet.OftpFileRequest;
import com.elrorio.inet.OftpSecurityLevel;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Timing;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ComponentAnnotation
public class OftpRequestRecord extends OftpMessageRecord {
    private String filePath;
    private String fileDescription;
    private OftpFileFormat fileFormat;
    private int maxRecordSize;
    private OftpSecurityLevel securityLevel;
    private OftpCipherSuite cipherSuiteSelection;
    private OftpCompressionAlgorithm fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private OftpEnvelopingFormat fileEnvelopingFormat;
    private byte[] fileHash;
    private static final String[] strings;

    // Decodes the text fragments used by toString().
    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 9;
        int offset = -1;
        int seed = 86;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 40;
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
            segmentLength = 19;
            offset = -1;
            seed = 6;
            secondPart = true;
        }
        strings = decoded;
    }

    public static OftpRequestRecord recordFor(OftpFileRequest request, TransportAddress localAddress, TransportAddress remoteAddress,
                                              MessageDirection messageDirection, String filePath, String userName,
                                              String tradingPartner, MessageStatus status, String errorDescription,
                                              String... protocolMessageStrings) {
        return new OftpRequestRecord(
                "", Timing.now(), localAddress, remoteAddress, messageDirection,
                request.originator, request.destination, request.filename, request.fileDateString, request.fileDate,
                filePath, request.fileDescription, request.userData, request.fileFormat, request.maxRecordSize,
                request.securityLevel, request.cipherSuiteSelection, request.fileCompressionAlgorithm, request.signedResponseRequired, request.fileEnvelopingFormat(),
                request.fileHash, status, userName, tradingPartner, errorDescription, protocolMessageStrings);
    }

    public OftpRequestRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress,
                             MessageDirection direction, String originator, String destination, String filename,
                             String fileDateString, long fileDate, String filePath, String fileDescription,
                             String userData, OftpFileFormat fileFormat, int maxRecordSize,
                             OftpSecurityLevel securityLevel, OftpCipherSuite cipherSuiteSelection,
                             OftpCompressionAlgorithm fileCompressionAlgorithm,
                             boolean signedResponseRequired, OftpEnvelopingFormat fileEnvelopingFormat,
                             byte[] fileHash, MessageStatus status, String username,
                             String tradingPartner, String errorDescription, String... protocolMessages) {
        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, fileDateString,
                fileDate, userData, status, username, tradingPartner, errorDescription, protocolMessages);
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

    public OftpRequestRecord() {}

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

    public OftpCipherSuite getCipherSuiteSelection() {
        return cipherSuiteSelection;
    }

    public void setCipherSuiteSelection(OftpCipherSuite cipherSuiteSelection) {
        this.cipherSuiteSelection = cipherSuiteSelection;
    }

    public OftpCompressionAlgorithm getFileCompressionAlgorithm() {
        return fileCompressionAlgorithm;
    }

    public void setFileCompressionAlgorithm(OftpCompressionAlgorithm fileCompressionAlgorithm) {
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
        boolean disabled = OftpMessageRecord.isDisabled();
        StringBuilder builder = new StringBuilder();
        String[] strings = OftpRequestRecord.strings;
        String result = builder.append(strings[13]).append(id).append('\'').append(strings[1]).append(date)
                .append(strings[21]).append(localAddress).append(strings[23]).append(remoteAddress).append(strings[10])
                .append(direction).append(strings[18]).append(originator).append('\'').append(strings[17])
                .append(destination).append('\'').append(strings[20]).append(filename).append('\'').append(strings[4])
                .append(fileDate).append(strings[3]).append(filePath).append('\'').append(strings[22])
                .append(fileDescription).append('\'').append(strings[2]).append(userData).append('\'')
                .append(strings[0]).append(status).append(strings[7]).append(fileFormat).append(strings[6])
                .append(maxRecordSize).append(strings[5]).append(securityLevel).append(strings[11])
                .append(cipherSuiteSelection).append(strings[14]).append(fileCompressionAlgorithm).append(strings[9])
                .append(signedResponseRequired).append(strings[12]).append(fileEnvelopingFormat).append(strings[19])
                .append(Arrays.toString(fileHash)).append(strings[15]).append(username).append('\'')
                .append(strings[8]).append(tradingPartner).append('\'').append(strings[16]).append(errorDescription)
                .append('\'').append('}').toString();
        if (!disabled) {
            Parameters.setValues(new String[2]);
        }
        return result;
    }
}
