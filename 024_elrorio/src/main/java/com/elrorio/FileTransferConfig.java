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

/**
 * FTP configuration
 */
public class FileTransferConfig {
    String host, user, password, remoteDir;
    File localFile = null;
    int port = -1;

    /**
     * Protocol: FTP
     */
    public final static int PROTOCOL_FTP = 0;
    /**
     * Protocol: FTPs Implicit
     */
    public final static int PROTOCOL_FTPS_IMPLICIT = 1;
    /**
     * Protocol: FTPs
     */
    public final static int PROTOCOL_FTPS = 2;
    /**
     * Protocol: SFTP
     */
    public final static int PROTOCOL_SFTP = 3;

    int protocol = PROTOCOL_FTP;
    private static final String[] encodedStrings = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
    };

    /**
     * Constructor
     *
     * @param host host name
     * @param user user name
     * @param password password
     */
    public FileTransferConfig(String host, String user, String password) {
        this(host, user, password, "");
    }

    /**
     * Constructor
     * @param host host name
     * @param user user name
     * @param password password
     * @param remoteDir remote path
     */
    public FileTransferConfig(String host, String user, String password, String remoteDir) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.remoteDir = remoteDir;
    }

    /**
     * Constructor
     *
     * @param config FTP configuration
     */
    public FileTransferConfig(FileTransferConfig config) {
        boolean log_09182004 = TransferClient.trace;
        host = new String(config.host);
        user = new String(config.user);
        password = new String(config.password);
        remoteDir = new String(config.remoteDir);
        localFile = config.localFile;
        protocol = config.protocol;
        port = config.port;
        if(AbstractEvent.flag){
            TransferClient.trace = !log_09182004;
        }
    }

    /**
     * Sets local file to be transferred
     *
     * @param f local file
     */
    public void setLocalFile(File f) {
        localFile = f;
    }

    /**
     * Retrieves host
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * Retrieves user
     *
     * @return user
     */
    public String getUser() {
        return user;
    }

    /**
     * Retrieves password
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Retrieves local file
     *
     * @return local file
     */
    public File getLocalFile() {
        return localFile;
    }

    /**
     * Retrieves remote path
     *
     * @return path
     */
    public String getRemoteDir() {
        return remoteDir;
    }

    /**
     * Sets remote path
     *
     * @param s path
     */
    public void setRemoteDir(String s) {
        remoteDir = s;
    }

    /**
     * Retrieves protocol
     *
     * @return protocol
     * @see FileTransferConfig#PROTOCOL_FTP
     * @see FileTransferConfig#PROTOCOL_FTPS
     * @see FileTransferConfig#PROTOCOL_FTPS_IMPLICIT
     * @see FileTransferConfig#PROTOCOL_SFTP
     */
    public int getProtocol() {
        return protocol;
    }

    /**
     * Returns protocol name.
     *
     * @return a string containing the name of protocol used.
     */
    public String getProtocolName() {
        switch(protocol) {
            case PROTOCOL_FTP:
                return encodedStrings[1];
            case PROTOCOL_FTPS:
                return encodedStrings[0];
            case PROTOCOL_FTPS_IMPLICIT:
                return encodedStrings[3];
            case PROTOCOL_SFTP:
                return encodedStrings[2];
            default:
                return encodedStrings[1];
        }
    }

    /**
     * Sets protocol.
     *
     * @param p protocol
     * @see FileTransferConfig#PROTOCOL_FTP
     * @see FileTransferConfig#PROTOCOL_FTPS
     * @see FileTransferConfig#PROTOCOL_FTPS_IMPLICIT
     * @see FileTransferConfig#PROTOCOL_SFTP
     */
    public void setProtocol(int p) {
        protocol = p;
    }

    /**
     * Creates FileTransfer object
     *
     * @return FileTransfer object
     * @throws FileTransferException filetransfer exception
     * @see FileTransferConfig#setProtocol(int)
     */
    public FileTransfer createTransfer() throws FileTransferException {
        FileTransfer t;
        boolean log_09182004 = TransferClient.trace;
        switch(protocol) {
            case PROTOCOL_FTP:
                t = new FtpTransfer(getHost(), getUser(), getPassword());
                if(!log_09182004){
                    break;
                }
            case PROTOCOL_FTPS_IMPLICIT:
                t = new FtpsImplicitTransfer(getHost(), getUser(), getPassword());
                if(!log_09182004){
                    break;
                }
            case PROTOCOL_FTPS:
                t = new FtpsTransfer(getHost(), getUser(), getPassword());
                if(!log_09182004){
                    break;
                }
            case PROTOCOL_SFTP:
                SshParameters p = new SshParameters(getHost(), getUser(), getPassword());
                if (port != -1) {
                    p.setSshPort(port);
                }
                t = new SftpFileTransfer(p);
                if(!log_09182004){
                    break;
                }
            default:
                t = new FtpTransfer(getHost(), getUser(), getPassword());
        }
        if (port != -1) {
            t.setPort(port);
        }
        return t;
    }

    /**
     * Returns default port for selected protocol.
     *
     * @return default port number
     */
    public int getDefaultPort() {
        boolean log_09182004 = TransferClient.trace;
        switch(port) {
            case -1:
                if (getProtocol() == PROTOCOL_FTP) {
                    return 21;
                } else if (getProtocol() == PROTOCOL_SFTP) {
                    return 22;
                } else if (getProtocol() == PROTOCOL_FTPS_IMPLICIT) {
                    return 990;
                } else if (getProtocol() == PROTOCOL_FTPS) {
                    return 21;
                } else {
                    return 21;
                }
            default:
                return port;
        }
    }

    /**
     * Sets default port
     *
     * @param port port number
     */
    public void setPort(int port) {
        this.port = port;
    }

    private static char[] decodeChars(String s){
        char[] c = s.toCharArray();
        if(c.length < 2){
            c[0] ^= 102;
        }
        return c;
    }

    private static String decode(char[] c){
        for(int o = 0, l = c.length; o < l; o++){
            c[o] ^= o % 5 == 0? 57 : o % 5 == 1? 92 : o % 5 == 2? 4 : o % 5 == 3? 55 : 102;
        }
        return new String(c).intern();
    }

}
