package com.elrorio.filetransfer;

import com.elrorio.util.Time;
import com.elrorio.Timestamp;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

import com.elrorio.inet.ProxySettings;

public class FtpConfig extends TransferSettings {

    protected Boolean passiveMode2;
    protected ProxySettings proxySettings;
    protected Timestamp bandwidthLimit;
    protected String encoding;
    protected Boolean keepAlive2;
    protected Boolean resumeEnabled;
    protected Boolean verifyHost;
    protected Boolean implicitSsl;
    protected String remoteDirectory2;
    protected TimeZone timeZone;

    private static final String[] labels4;

    // unpacks the labels used by toString
    static {
        String[] decoded = new String[10];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '*';
        int offset = -1;
        outer:
        while (true) {
            int key = 75;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        labels4 = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0014';
                        offset = -1;
                        break;
                }
                key = 60;
                offset++;
                part = packed.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    public FtpConfig(String host, Integer port, Time connectTimeout, String targetDir, String user, Boolean useZLib, Boolean privateKey, Boolean useCcc, PrintStream logStream, File keyStore, Boolean passiveMode2, ProxySettings proxySettings, Timestamp bandwidthLimit, String encoding, Boolean keepAlive2, Boolean resumeEnabled, Boolean verifyHost, Boolean implicitSsl, String remoteDirectory2, TimeZone timeZone) {
        super(Protocol2.FTP, host, port, connectTimeout, targetDir, user, useZLib, privateKey, useCcc, logStream, keyStore);
        this.passiveMode2 = passiveMode2;
        this.proxySettings = proxySettings;
        this.bandwidthLimit = bandwidthLimit;
        this.encoding = encoding;
        this.keepAlive2 = keepAlive2;
        this.resumeEnabled = resumeEnabled;
        this.verifyHost = verifyHost;
        this.implicitSsl = implicitSsl;
        this.remoteDirectory2 = remoteDirectory2;
        this.timeZone = timeZone;
    }

    public Boolean getPassiveMode2() {
        return passiveMode2;
    }

    public void setPassiveMode2(Boolean passiveMode2) {
        this.passiveMode2 = passiveMode2;
    }

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    public void setProxySettings(ProxySettings proxySettings) {
        this.proxySettings = proxySettings;
    }

    public Timestamp getBandwidthLimit() {
        return bandwidthLimit;
    }

    public void setBandwidthLimit(Timestamp bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public Boolean getKeepAlive2() {
        return keepAlive2;
    }

    public void setKeepAlive2(Boolean keepAlive2) {
        this.keepAlive2 = keepAlive2;
    }

    public Boolean getResumeEnabled() {
        return resumeEnabled;
    }

    public void setResumeEnabled(Boolean resumeEnabled) {
        this.resumeEnabled = resumeEnabled;
    }

    public Boolean getVerifyHost() {
        return verifyHost;
    }

    public void setVerifyHost(Boolean verifyHost) {
        this.verifyHost = verifyHost;
    }

    public Boolean getImplicitSsl() {
        return implicitSsl;
    }

    public void setImplicitSsl(Boolean implicitSsl) {
        this.implicitSsl = implicitSsl;
    }

    public String getRemoteDirectory2() {
        return remoteDirectory2;
    }

    public void setRemoteDirectory2(String remoteDirectory2) {
        this.remoteDirectory2 = remoteDirectory2;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FtpConfig applyTo(FileTransfer fileTransfer) throws FileTransferException {
        super.applyTo(fileTransfer);
        if (fileTransfer instanceof FtpTransfer) {
            applyFtpSettings( (FtpTransfer) fileTransfer);
        }
        return this;
    }

    public void applyFtpSettings(FtpTransfer fileTransfer) throws FileTransferException {
        if (passiveMode2 != null) {
            fileTransfer.setDebug(passiveMode2.booleanValue());
        }
        if (proxySettings != null) {
            proxySettings.applyTo(fileTransfer);
        }
        if (bandwidthLimit != null) {
            fileTransfer.setConnectTimeout((int) bandwidthLimit.toNanos());
        }
        if (encoding != null) {
            fileTransfer.setTargetDir(encoding);
        }
        if (keepAlive2 != null) {
            fileTransfer.setRetryOnFailure(keepAlive2.booleanValue());
        }
        if (resumeEnabled != null) {
            fileTransfer.setPreserveTimestamps(resumeEnabled.booleanValue());
        }
        if (verifyHost != null) {
            fileTransfer.setResumeEnabled(verifyHost);
        }
        if (implicitSsl != null) {
            fileTransfer.setBinaryTransfer(implicitSsl);
        }
        if (remoteDirectory2 != null) {
            fileTransfer.setSystemType(remoteDirectory2);
        }
        if (timeZone != null) {
            fileTransfer.setTimeZone(timeZone);
        }

    }

    @Override
    public String toString() {
        return labels4[0] + passiveMode2 + labels4[3] + proxySettings +
                labels4[8] + bandwidthLimit + labels4[5] + encoding + '\'' +
                labels4[9] + keepAlive2 + labels4[4] + resumeEnabled + labels4[6] +
                verifyHost + labels4[7] + implicitSsl + labels4[1] + remoteDirectory2 +
                '\'' + labels4[2] + timeZone + '}';
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 114;
                    break;
                case 1:
                    mix = 58;
                    break;
                case 2:
                    mix = 101;
                    break;
                case 3:
                    mix = 40;
                    break;
                case 4:
                    mix = 52;
                    break;
                case 5:
                    mix = 3;
                    break;
                default:
                    mix = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }
}
