package com.elrorio.filetransfer;

import com.elrorio.Amount;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

import com.elrorio.ftpapplet.ConnectionInfo;

public class FtpsTransferSettings extends TransferConfig {

    protected File localFile;
    protected String localFilePattern;
    protected File remoteFile;
    protected String remoteFilePattern;
    protected Boolean overwrite;
    protected ClientSettings filter;
    protected Amount rateLimit;
    protected String directory;
    protected Boolean binaryMode;
    protected Boolean passiveMode3;
    protected Boolean keepAlive;
    protected Boolean autoResume;
    protected String remoteDirectory2;
    protected TimeZone timeZone;
    private static final String[] toStringLabels = new String[] {
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor("")),
            decodeString(toCharsXor(""))
    };

    public FtpsTransferSettings(ConnectionInfo connectionInfo, String userName, Integer portNumber, Time connectTimeout, String remoteDirectory, String password, Boolean autoConnect, Boolean checkHostKey, Boolean autoReconnect, PrintStream output, File knownHosts, File localFile, String localFilePattern, File remoteFile, String remoteFilePattern, Boolean overwrite, ClientSettings filter, Amount rateLimit, String directory, Boolean binaryMode, Boolean passiveMode3, Boolean keepAlive, Boolean autoResume, String remoteDirectory2, TimeZone timeZone) {
		super(connectionInfo, userName, portNumber, connectTimeout, remoteDirectory, password, autoConnect, checkHostKey, autoReconnect, output, knownHosts);
        this.localFile = localFile;
        this.localFilePattern = localFilePattern;
        this.remoteFile = remoteFile;
        this.remoteFilePattern = remoteFilePattern;
        this.overwrite = overwrite;
        this.filter = filter;
        this.rateLimit = rateLimit;
        this.directory = directory;
        this.binaryMode = binaryMode;
        this.passiveMode3 = passiveMode3;
        this.keepAlive = keepAlive;
        this.autoResume = autoResume;
        this.remoteDirectory2 = remoteDirectory2;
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

    public File getRemoteFile() {
        return this.remoteFile;
    }

    public void setRemoteFile(File remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getRemoteFilePattern() {
        return this.remoteFilePattern;
    }

    public void setRemoteFilePattern(String remoteFilePattern) {
        this.remoteFilePattern = remoteFilePattern;
    }

    public Boolean getOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public ClientSettings getFilter() {
        return this.filter;
    }

    public void setFilter(ClientSettings filter) {
        this.filter = filter;
    }

    public Amount getRateLimit() {
        return this.rateLimit;
    }

    public void setRateLimit(Amount rateLimit) {
        this.rateLimit = rateLimit;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public Boolean getBinaryMode() {
        return this.binaryMode;
    }

    public void setBinaryMode(Boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    public Boolean getPassiveMode3() {
        return this.passiveMode3;
    }

    public void setPassiveMode3(Boolean passiveMode3) {
        this.passiveMode3 = passiveMode3;
    }

    public Boolean getKeepAlive() {
        return this.keepAlive;
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public Boolean getAutoResume() {
        return this.autoResume;
    }

    public void setAutoResume(Boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getRemoteDirectory2() {
        return this.remoteDirectory2;
    }

    public void setRemoteDirectory2(String remoteDirectory2) {
        this.remoteDirectory2 = remoteDirectory2;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FtpsTransferSettings applyTo(FileTransferClient client) throws TransferException {
        super.applyTo(client);
        if (client instanceof FtpsTransfer) {
            applySettings((FtpsTransfer) client);
        }
        return this;
    }

    public void applySettings(FtpsTransfer transfer) throws TransferException {
        if (this.localFile != null) {
            transfer.setLocalFile(this.localFile.getAbsolutePath(), this.localFilePattern);
        }
        if (this.remoteFile != null) {
            transfer.setRemoteFile(this.remoteFile.getAbsolutePath(), this.remoteFilePattern);
        }
        if (this.overwrite != null) {
            transfer.setOverwrite(this.overwrite.booleanValue());
        }
        if (this.filter != null) {
            this.filter.applyTo(transfer);
        }
        if (this.rateLimit != null) {
            transfer.setRateLimit((int) this.rateLimit.getValue());
        }
        if (this.directory != null) {
            transfer.setDirectory(this.directory);
        }
        if (this.binaryMode != null) {
            transfer.setBinaryMode(this.binaryMode.booleanValue());
        }
        if (this.passiveMode3 != null) {
            transfer.setPassiveMode(this.passiveMode3.booleanValue());
        }
        if (this.keepAlive != null) {
            transfer.setKeepAlive(this.keepAlive.booleanValue());
        }
        if (this.autoResume != null) {
            transfer.setAutoResume(this.autoResume.booleanValue());
        }
        if (this.remoteDirectory2 != null) {
            transfer.setRemoteDirectory(this.remoteDirectory2);
        }
        if (this.timeZone != null) {
            transfer.setTimeZone(this.timeZone);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(toStringLabels[0]).append(this.overwrite);
        sb.append(toStringLabels[8]).append(this.filter);
        sb.append(toStringLabels[3]).append(this.rateLimit);
        sb.append(toStringLabels[5]).append(this.directory);
        sb.append('\'');
        sb.append(toStringLabels[6]).append(this.binaryMode);
        sb.append(toStringLabels[9]).append(this.passiveMode3);
        sb.append(toStringLabels[7]).append(this.keepAlive);
        sb.append(toStringLabels[1]).append(this.autoResume);
        sb.append(toStringLabels[4]).append(this.remoteDirectory2);
        sb.append('\'');
        sb.append(toStringLabels[2]).append(this.timeZone);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toCharsXor(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(0x21 ^ result[0]);
        }
        return result;
    }

    private static String decodeString(final char[] chars) {
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(98 ^ chars[i]);
                    break;
                case 1:
                    chars[i] = (char)(54 ^ chars[i]);
                    break;
                case 2:
                    chars[i] = (char)(4 ^ chars[i]);
                    break;
                case 3:
                    chars[i] = (char)(28 ^ chars[i]);
                    break;
                default:
                    chars[i] = (char)(33 ^ chars[i]);
            }
        }
        return new String(chars).intern();
    }
}
