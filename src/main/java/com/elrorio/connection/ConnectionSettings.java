package com.elrorio.connection;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;

public class ConnectionSettings {
    String hostname;
    String username;
    String password;
    String directory;
    File keyFile = null;
    String keyPassphrase = null;
    int port = -1;
    String proxyHost = null;
    int proxyPort = 0;
    String proxyUsername = null;
    String proxyPassword;
    String proxyType;

    FileTransfer transfer;

    public static final int FTP = 0;
    public static final int FTPS_IMPLICIT = 1;
    public static final int FTPS = 2;
    public static final int SFTP = 3;
    public static final int TYPE_RESERVED_4 = 4;
    public static final int TYPE_RESERVED_5 = 5;
    public static final int TYPE_RESERVED_6 = 6;

    int protocol;
    private static final String[] protocolNames;

    // Decodes the string table from two encoded blocks, each part prefixed by its length
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0003';
        int index = -1;
        int key = 3;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0003';
            index = -1;
            key = 18;
            secondBlock = true;
        }
        protocolNames = decoded;
    }

    public ConnectionSettings(String hostname, String username, String password) {
        this(hostname, username, password, "");
    }

    public ConnectionSettings(String hostname, String username, String password, String directory) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
        this.directory = directory;
    }

    public ConnectionSettings(ConnectionSettings connectionSettings) {
        hostname = connectionSettings.getHostname();
        username = connectionSettings.username;
        password = connectionSettings.password;
        directory = connectionSettings.directory;
        if (connectionSettings.keyFile != null) {
            keyFile = new File(connectionSettings.keyFile.getAbsolutePath());
        }
        keyPassphrase = connectionSettings.keyPassphrase;
        protocol = connectionSettings.protocol;
        port = connectionSettings.port;
        proxyType = connectionSettings.proxyType;
        proxyHost = connectionSettings.proxyHost;
        proxyPort = connectionSettings.proxyPort;
        proxyUsername = connectionSettings.proxyUsername;
        proxyPassword = connectionSettings.proxyPassword;
        transfer = connectionSettings.transfer;
    }

    public ConnectionSettings(FileTransfer fileTransfer) {
        hostname = fileTransfer.getHostname();
        username = fileTransfer.getUsername();
        port = fileTransfer.getPort();
        transfer = fileTransfer;
    }

    public void setKeyFile(File keyFile) {
        this.keyFile = keyFile;
    }

    public String getHostname() {
        return hostname;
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

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getProtocolName() {
        switch (protocol) {
            case SFTP: {
                return protocolNames[2];
            }
            case FTPS: {
                return protocolNames[3];
            }
            case FTPS_IMPLICIT: {
                return protocolNames[1];
            }
            case FTP: {
                return protocolNames[4];
            }
            default: {
                return protocolNames[0];
            }
        }
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public FileTransfer connect()
            throws FileTransferException {
        try {
            if (transfer != null) {
                if (transfer.isConnected()) {
                    transfer.disconnect();
                }
                return transfer;
            }

            switch (protocol) {

                case FTP: {
                    transfer = new FtpTransfer(getHostname(), getUsername(), getPassword());
                    break;
                }
                case FTPS_IMPLICIT: {
                    transfer = new FtpsImplicitTransfer(getHostname(), getUsername(), getPassword());
                    break;
                }
                case FTPS: {
                    transfer = new FtpsTransfer(getHostname(), getUsername(), getPassword());
                    break;
                }
                case SFTP: {
                    SshParameters sshParameters = null;
                    if (keyFile != null) {
                        if (keyPassphrase != null) {
                            sshParameters =
                                new SshParameters(getHostname(), port, getUsername(), getPassword(), keyFile,
                                    keyPassphrase);
                        } else {
                            sshParameters =
                                new SshParameters(getHostname(), port, getUsername(), getPassword(), keyFile, "");
                        }
                    } else {
                        sshParameters = new SshParameters(getHostname(), port, getUsername(), getPassword());
                    }
                    SftpFileTransfer sftp = new SftpFileTransfer(sshParameters);
                    transfer = sftp;
                    break;
                }
                default: {
                    transfer = new FtpTransfer(getHostname(), getUsername(), getPassword());
                }
            }
            if (port != -1)
            {
                transfer.setPort(port);
            }
            if (proxyType != null && !proxyType.equalsIgnoreCase(protocolNames[5])){
                if (proxyHost != null && !proxyHost.trim().isEmpty() ){
                    if (proxyPort != 0) {
                        transfer.setProxyType(proxyType);
                        transfer.setProxyHost(proxyHost, proxyPort);
                        if (proxyUsername != null && !proxyUsername.trim().isEmpty()) {
                            transfer.setProxyAuthentication(proxyUsername, proxyPassword);
                        }
                    }
                }
            }
        } catch (FileTransferException e) {
            throw e;
        }
        return transfer;
    }

    public void setTransfer(FileTransfer transfer) {
        this.transfer = transfer;
    }
    public int getPort() {
        switch (port) {
            case -1: {
                if (getProtocol() == FTP) {
                    return 21;
                }
                if (getProtocol() == SFTP) {
                    return 22;
                }

                if (getProtocol() == FTPS_IMPLICIT) {
                    return 990;
                }
                if (getProtocol() == FTPS) {
                    return 21;
                }
                return 21;
            }
            default: {
                return port;
            }
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getKeyPassphrase() {
        return keyPassphrase;
    }

    public void setKeyPassphrase(String keyPassphrase) {
        this.keyPassphrase = keyPassphrase;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }




}
