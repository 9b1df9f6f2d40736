package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.FileCompressionAlgorithm;
import com.elrorio.inet.FileEnvelopingFormat;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.ReceivedOftpFile;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class OftpRequestRecord extends OftpMessageRecord {

    private String filePath;
    private String fileDescription;
    private FileFormat fileFormat;
    private int maxRecordSize;
    private SecurityLevel securityLevel;
    private CipherSuiteSelection cipherSuiteSelection;
    private FileCompressionAlgorithm fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private FileEnvelopingFormat fileEnvelopingFormat;
    private byte[] fileHash;

    private static final String[] toStringLabels;

    public static OftpRequestRecord recordFor(ReceivedOftpFile received, TransportAddress local, TransportAddress remote, MessageDirection direction, String filePath, String username, String tradingPartner, MessageStatus status, String errorMessage, String... routeTag) {
        return new OftpRequestRecord("", SystemClock.now(), local, remote, direction, received.clearOrigin, received.clearDestination, received.clearFileName, received.clearVirtualFileName, received.dataSize, filePath, received.userData, received.valueAddedServices1, received.recordFormat, received.maxRecordSize, received.securityLevel, received.cipherSuiteSelection, received.fileCompressionAlgorithm, received.signedResponse, received.getEnvelopingFormat(), received.clearFileHash, status, username, tradingPartner, errorMessage, routeTag);
    }

    public OftpRequestRecord() {
    }

    public OftpRequestRecord(String id, long date, TransportAddress localAddress, TransportAddress remoteAddress, MessageDirection direction, String originator, String destination, String filename, String virtualFileName, long fileSize, String filePath, String fileDescription, String fileUserData, FileFormat fileFormat, int maxRecordSize, SecurityLevel securityLevel, CipherSuiteSelection cipherSuiteSelection, FileCompressionAlgorithm fileCompressionAlgorithm, boolean signedResponseRequired, FileEnvelopingFormat fileEnvelopingFormat, byte[] fileHash, MessageStatus status, String username, String tradingPartner, String errorMessage, String... routeTag) {
        super(id, date, localAddress, remoteAddress, direction, originator, destination, filename, virtualFileName, fileSize, fileUserData, status, username, tradingPartner, errorMessage, routeTag);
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

    public CipherSuiteSelection getCipherSuiteSelection() {
        return cipherSuiteSelection;
    }

    public void setCipherSuiteSelection(CipherSuiteSelection cipherSuiteSelection) {
        this.cipherSuiteSelection = cipherSuiteSelection;
    }

    public FileCompressionAlgorithm getFileCompressionAlgorithm() {
        return fileCompressionAlgorithm;
    }

    public void setFileCompressionAlgorithm(FileCompressionAlgorithm fileCompressionAlgorithm) {
        this.fileCompressionAlgorithm = fileCompressionAlgorithm;
    }

    public boolean isSignedResponseRequired() {
        return signedResponseRequired;
    }

    public void setSignedResponseRequired(boolean signedResponseRequired) {
        this.signedResponseRequired = signedResponseRequired;
    }

    public FileEnvelopingFormat getFileEnvelopingFormat() {
        return fileEnvelopingFormat;
    }

    public void setFileEnvelopingFormat(FileEnvelopingFormat fileEnvelopingFormat) {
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
        int[] marker = OftpMessageRecord.getInitMarker();
        String result = toStringLabels[18] + id + '\'' + toStringLabels[13] + date + toStringLabels[3] + localAddress + toStringLabels[11] + remoteAddress + toStringLabels[12] + direction + toStringLabels[16] + originator + '\'' + toStringLabels[2] + destination + '\'' + toStringLabels[22] + filename + '\'' + toStringLabels[6] + fileDate + toStringLabels[17] + filePath + '\'' + toStringLabels[0] + fileDescription + '\'' + toStringLabels[5] + userData + '\'' + toStringLabels[14] + status + toStringLabels[9] + fileFormat + toStringLabels[8] + maxRecordSize + toStringLabels[7] + securityLevel + toStringLabels[15] + cipherSuiteSelection + toStringLabels[10] + fileCompressionAlgorithm + toStringLabels[1] + signedResponseRequired + toStringLabels[20] + fileEnvelopingFormat + toStringLabels[19] + Arrays.toString(fileHash) + toStringLabels[4] + username + '\'' + toStringLabels[21] + tradingPartner + '\'' + toStringLabels[23] + errorDescription + '\'' + '}';
        if (marker == null) {
            Parameters.setInitMarker(new String[5]);
        }
        return result;
    }

    // Decodes the labels used by toString from two length-prefixed encoded blocks
    static {
        String[] strings = new String[24];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 19;
        int position = -1;
        int xorBase = 85;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (xorBase ^ "t/!\b\u001e~.".charAt(index % 7)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = data.length();
            chunkLength = 12;
            position = -1;
            xorBase = 20;
        }
        toStringLabels = strings;
    }
}
