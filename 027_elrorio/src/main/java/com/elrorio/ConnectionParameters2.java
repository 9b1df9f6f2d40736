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

public class ConnectionParameters2 {

    String host;

    String username;

    String password;

    String passphrase;

    File keyFile = null;

    int port = -1;

    public static final int PROTOCOL_FTP = 0;

    public static final int PROTOCOL_FTPS = 1;

    public static final int PROTOCOL_SFTP = 2;

    public static final int PROTOCOL_FTPS_IMPLICIT = 3;

    int protocol = PROTOCOL_FTP;
    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    public ConnectionParameters2(String h, String u, String p) {
        this(h, u, p, "");
    }

    public ConnectionParameters2(String h, String u, String p, String pass) {
        host = h;
        username = u;
        password = p;
        passphrase = pass;
    }

    public ConnectionParameters2(final ConnectionParameters2 params) {
        boolean flag = FileTransferClient.branchFlag;
        host = new String(params.host);
        username = new String(params.username);
        password = new String(params.password);
        passphrase = new String(params.passphrase);
        keyFile = params.keyFile;
        protocol = params.protocol;
        port = params.port;
        if (AbstractEvent.toggleFlag){
            FileTransferClient.branchFlag = !flag;
        }
    }

    public void setKeyFile(File key) {
        keyFile = key;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public File getKeyFile() {
        return keyFile;
    }

    public String getPassphrase() {
        return passphrase;
    }

    public void setPassphrase(String phrase) {
        passphrase = phrase;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getProtocolName() {
        return switch (protocol) {
            case PROTOCOL_FTPS -> strings[3];
            case PROTOCOL_SFTP -> strings[2];
            case PROTOCOL_FTPS_IMPLICIT -> strings[1];
            default -> strings[0];
        };
    }

    public void setProtocol(int p) {
        protocol = p;
    }

    public FileTransfer createTransfer() throws FileTransferException {

        boolean flag = FileTransferClient.branchFlag;
        FileTransfer ft = null;
        // Each case falls through to the next one only while the flag is set.
        switch (protocol) {
        case PROTOCOL_FTP:
            ft = new FtpTransfer(getHost(), getUsername(), getPassword());
            if(!flag){
                break;
            }

        case PROTOCOL_SFTP:
            ft = new FtpsTransfer(getHost(), getUsername(), getPassword());
            if(!flag){
                break;
            }

        case PROTOCOL_FTPS:
            ft = new FtpsImplicitTransfer(getHost(), getUsername(), getPassword());
            if(!flag){
                break;
            }

        case PROTOCOL_FTPS_IMPLICIT:
            SshParameters ssh = new SshParameters(getHost(), getUsername(), getPassword());
            if (port != -1) {
                ssh.setSshPort(port);
            }

            ft = new SftpFileTransfer(ssh);
            if(!flag){
                break;
            }

        default:
            ft = new FtpTransfer(getHost(), getUsername(), getPassword());
        }

        if (port != -1) {
            ft.setPort(port);
        }

        return ft;
    }

    public int getPort() {
        boolean flag = FileTransferClient.branchFlag;
        int result;
        switch (port) {
        case -1:
            if (getProtocol() == PROTOCOL_FTP) {
                result = 21;
                if(!flag)
                    return result;
            }

            if (getProtocol() == PROTOCOL_FTPS_IMPLICIT) {
                result = 22;
                if(!flag)
                    return result;
            }

            if (getProtocol() == PROTOCOL_FTPS) {
                result = 990;
                if(!flag)
                    return result;
            }

            if (getProtocol() == PROTOCOL_SFTP) {
                result = 21;
                if(!flag)
                    return result;
            }

            result = 21;
            if(flag)
                break;
            return result;
        default:
            break;
        }

        result = port;
        return result;
    }

    public void setPort(int port) {
        this.port = port;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 86;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buf = chars;
        while (len > i) {
            buf[i] = (char) (buf[i] ^ switch (i % 5) {
                case 0 -> 123;
                case 1 -> 95;
                case 2 -> 96;
                case 3 -> 40;
                default -> 86;
            });
            i++;
        }
        return new String(buf).intern();
    }

}
