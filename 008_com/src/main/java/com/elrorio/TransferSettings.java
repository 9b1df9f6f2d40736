package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class TransferSettings {

    String host;
    String user;
    String password;
    String path;
    File   localFile = null;
    int    port = -1;

    public static final int PROTOCOL_FTP = 0;
    public static final int PROTOCOL_FTPS_IMPLICIT = 1;
    public static final int PROTOCOL_FTPS = 2;
    public static final int PROTOCOL_SFTP = 3;

    int protocol = PROTOCOL_FTP;

    private static final String[] protocolNames;

    public TransferSettings(String host, String user, String password) {
        this(host,user,password,"");
    }

    public TransferSettings(String host, String user, String password, String path) {
        this.host     = host;
        this.user     = user;
        this.password = password;
        this.path     = path;
    }

    public TransferSettings(TransferSettings other) {
        boolean toggle = TransferManager.toggle;
        this.host     = new String(other.host);
        this.user     = new String(other.user);
        this.password = new String(other.password);
        this.path     = new String(other.path);
        this.localFile= other.localFile;
        this.protocol = other.protocol;
        this.port     = other.port;
        if (AbstractEvent.flag) {
            TransferManager.toggle = !toggle;
        }
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public String getHost() {
        return this.host;
    }

    public String getUser() {
        return this.user;
    }

    public String getPassword() {
        return this.password;
    }

    public File getLocalFile() {
        return this.localFile;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getProtocolName() {
        switch (protocol) {
            case PROTOCOL_SFTP: return protocolNames[2];
            case PROTOCOL_FTPS: return protocolNames[1];
            case PROTOCOL_FTPS_IMPLICIT: return protocolNames[3];
            case PROTOCOL_FTP:
            default: return protocolNames[0];
        }
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public FileTransfer createTransfer() throws FileTransferException {
        boolean toggle = TransferManager.toggle;
        FileTransfer fileTransfer;
        switch (protocol) {
            case PROTOCOL_FTP:
                fileTransfer = new FtpTransfer(getHost(), getUser(), getPassword());
                if (!toggle) break;
            case PROTOCOL_FTPS:
                fileTransfer = new FtpsTransfer(getHost(), getUser(), getPassword());
                if (!toggle) break;
            case PROTOCOL_FTPS_IMPLICIT:
                fileTransfer = new FtpsImplicitTransfer(getHost(), getUser(), getPassword());
                if (!toggle) break;
            case PROTOCOL_SFTP:
                SshParameters parms = new SshParameters(getHost(), getUser(), getPassword());
                if (port != -1) parms.setSshPort(port);
                fileTransfer = new SftpFileTransfer(parms);
                if (!toggle) break;
            default:
                fileTransfer = new FtpTransfer(getHost(), getUser(), getPassword());
        }
        if (port != -1) fileTransfer.setPort(port);
        return fileTransfer;
    }

    public int getPort() {
        boolean toggle = TransferManager.toggle;
        switch (port) {
            case -1:
                if (getProtocol() == PROTOCOL_FTP && !toggle) return 21;
                if (getProtocol() == PROTOCOL_SFTP && !toggle) return 22;
                if (getProtocol() == PROTOCOL_FTPS_IMPLICIT && !toggle) return 990;
                if (getProtocol() == PROTOCOL_FTPS && !toggle) return 21;
                if (!toggle) return 21;
        }
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    private static char[] toXorChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) cs[0] ^= (char)0x5B;
        return cs;
    }

    private static String decodeChars(final char[] c) {
        char[] cs = c;
        for (int i = 0, length = cs.length; length > i; i++) {
            int n = 0;
            switch(i % 0x5) {
                case 0: n = 0x30; break;
                case 1: n = 0x6D; break;
                case 2: n = 0x66; break;
                case 3: n = 0x46; break;
                default: n = 0x5B; break;
            }
            char __c = c[i];
            cs[i] = (char)(n ^ __c);
        }
        return new String(cs).intern();
    }

    static {
        protocolNames = new String[] {
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars("")),
                decodeChars(toXorChars(""))
        };
    }
}
