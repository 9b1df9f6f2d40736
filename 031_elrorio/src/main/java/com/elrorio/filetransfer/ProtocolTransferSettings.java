package com.elrorio.filetransfer;

import com.elrorio.Amount;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

public class ProtocolTransferSettings extends TransferConfig {

    protected File localFile;
    protected String localFilePattern;
    protected ClientSettings filter;
    protected Amount downloadRateLimit;
    protected Amount uploadRateLimit;
    protected String remoteFilePattern;
    protected TimeZone timeZone;
    private static final String[] toStringLabels = new String[] {
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor(""))
    };

    public ProtocolTransferSettings(String userName, Integer portNumber, Time connectTimeout, String remoteDirectory, String password, Boolean autoConnect, Boolean checkHostKey, Boolean autoReconnect, PrintStream output, File knownHosts, File localFile, String localFilePattern, ClientSettings filter, Amount downloadRateLimit, Amount uploadRateLimit, String remoteFilePattern, TimeZone timeZone) {
        super(ConnectionInfo.SFTP, userName, portNumber, connectTimeout, remoteDirectory, password, autoConnect, checkHostKey, autoReconnect, output, knownHosts);
        this.localFile = localFile;
        this.localFilePattern = localFilePattern;
        this.filter = filter;
        this.downloadRateLimit = downloadRateLimit;
        this.uploadRateLimit = uploadRateLimit;
        this.remoteFilePattern = remoteFilePattern;
        this.timeZone = timeZone;
    }

    public File getLocalFile() {
        return this.localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public String getLocalFilePattern() {
        return this.localFilePattern;
    }

    public void setLocalFilePattern(String localFilePattern) {
        this.localFilePattern = localFilePattern;
    }

    public ClientSettings getFilter() {
        return this.filter;
    }

    public void setFilter(ClientSettings filter) {
        this.filter = filter;
    }

    public Amount getDownloadRateLimit() {
        return this.downloadRateLimit;
    }

    public void setDownloadRateLimit(Amount downloadRateLimit) {
        this.downloadRateLimit = downloadRateLimit;
    }

    public Amount getUploadRateLimit() {
        return this.uploadRateLimit;
    }

    public void setUploadRateLimit(Amount uploadRateLimit) {
        this.uploadRateLimit = uploadRateLimit;
    }

    public String getRemoteFilePattern() {
        return this.remoteFilePattern;
    }

    public void setRemoteFilePattern(String remoteFilePattern) {
        this.remoteFilePattern = remoteFilePattern;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public ProtocolTransferSettings applyTo(FileTransferClient client) throws TransferException {
        super.applyTo(client);
        if (client instanceof SshFileTransfer) {
            applySettings((SshFileTransfer) client);
        }
        return this;
    }

    public void applySettings(SshFileTransfer transfer) throws TransferException {
        if (this.localFile != null) {
        }
        if (this.filter != null) {
            this.filter.applyTo(transfer);
        }
        if (this.downloadRateLimit != null) {
            transfer.setRateLimit((int) this.downloadRateLimit.getValue());
        }
        if (this.uploadRateLimit != null) {
            transfer.setRateLimit((int) this.uploadRateLimit.getValue());
        }
        if (this.remoteFilePattern != null) {
            transfer.setDirectory(this.remoteFilePattern);
        }
        if (this.timeZone != null) {
            transfer.setTimeZone(this.timeZone);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(toStringLabels[1]).append(this.localFile);
        sb.append('\'');
        sb.append(toStringLabels[4]).append(this.localFilePattern);
        sb.append('\'');
        sb.append(toStringLabels[5]).append(this.filter);
        sb.append(toStringLabels[2]).append(this.downloadRateLimit);
        sb.append(toStringLabels[6]).append(this.uploadRateLimit);
        sb.append(toStringLabels[3]).append(this.remoteFilePattern);
        sb.append('\'');
        sb.append(toStringLabels[0]).append(this.timeZone);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toCharsXor(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(0x1a ^ result[0]);
        }
        return result;
    }

    private static String decodeString(final char[] chars) {
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(97 ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char)(7 ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char)(17 ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char)(20 ^ chars[i]);
                    break;
                default:
                    chars[i] = (char)(26 ^ chars[i]);
            }
        }
        return new String(chars).intern();
    }
}
