package com.elrorio.inet.sftp;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpConnectionLostException;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.NTParser;
import com.elrorio.inet.ftp.UnixParser;
import com.elrorio.inet.ssh.authentication.SshUAMethod;
import com.elrorio.inet.ssh.authentication.SshUAMethodPassword;
import com.elrorio.inet.ssh.connection.SshChannel;
import com.elrorio.inet.ssh.connection.SshChannelDirectTcpIp;
import com.elrorio.inet.ssh.connection.SshPortForwarder;
import com.elrorio.inet.ssh.transport.SshServiceChecker;
import com.elrorio.inet.ssh.transport.SshTransportProtocol;
import com.elrorio.inet.ssh.transport.SshTransportSocket;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.util.LineReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FTP client that tunnels its command and data channels through an SSH
 * connection.
 *
 * @see Ftp#Ftp()
 * @see Ftp#Ftp(String, String, String)
 * @see Ftp#Ftp(String, String, String, int)
 * @see Ftp#Ftp(String, String, String, File)
 */
public class SFtp extends Ftp {

    private static int localForwardPort = 1025;
    private static int defaultDataPort = 1025;

    private String passiveAddress = null;
    private SFtpParameters parameters;
    private int dataPort = defaultDataPort;
    private SshTransportProtocol commandTransport = null;
    private SshChannel sshCommandChannel = null;
    private SshTransportProtocol dataTransport = null;
    private SshChannel sshDataChannel = null;
    private SshPortForwarder portForwarder = null;

    private Vector sftpListeners = new Vector();

    private final static int initialWindowSize = 1024;
    private final static int maxPacketSize = 1024;
    private final static int forwardPort = 100;

    /**
     * Creates an SFtp instance with default values.
     */
    public SFtp() {

    }

    /**
     * Creates an SFtp instance with the specified SSH host connection
     * parameters and the host-login information for the destination FTP server.
     * @param sshHost the hostname to which the secure connection will be made.
     * @param sshUser the user to use for the secure connection.
     * @param sshPassword the password to use for the secure connection.
     * @param host the hostname to which the ftp connection will be made.
     * @param user the login name to use for the ftp connection.
     * @param password the password to use for the ftp connection.
     */
    public SFtp(String sshHost, String sshUser, String sshPassword, String host, String user, String password) {
        super(host, user, password);
        setSecurityParameters(new SFtpParameters(sshHost,sshUser,sshPassword));
    }

    /**
     * Creates an SFtp instance with the specified security parameters and the
     * host-login information for the destination FTP server.
     * @param sftpParameter a fully populated SFtpParameters instance.
     * @param host the hostname to which the connection will be made.
     * @param user the login name to use for the connection.
     * @param password the password to use for the connection.
     */
    public SFtp(SFtpParameters sftpParameter, String host, String user, String password) {
        super(host, user, password);
        setSecurityParameters(sftpParameter);
    }

    /**
     * Creates an SFtp instance with the specified security parameters and the
     * host-login information for the destination FTP server.
     * @param sftpParameter a fully populated SFtpParameters instance.
     * @param host the hostname to which the connection will be made.
     * @param user the login name to use for the connection.
     * @param password the password to use for the connection.
     * @param port the server port to use for the connection.
     */
    public SFtp(SFtpParameters sftpParameter, String host, String user,
            String password, int port) {
        super(host, user, password, port);
        setSecurityParameters(sftpParameter);
    }

    /**
     * Creates an SFtp instance with the specified security parameters and the
     * host-login information for the destination FTP server.
     * @param sftpParameter a fully populated SFtpParameters instance.
     * @param host the hostname to which the connection will be made.
     * @param user the login name to use for the connection.
     * @param password the password to use for the connection.
     * @param localDir the local directory to use during file transfer.
     */
    public SFtp(SFtpParameters sftpParameter, String host, String user,
            String password, File localDir) {
        super(host, user, password, localDir);
        setSecurityParameters(sftpParameter);
    }

    /**
     * Adds an SFtpListener to this SFtp instance. An SFtpListener will be
     * notified of channel creation as well as the other notifications defined
     * in Ftp.
     * @param sftpListener the SFtpListener to add.
     */
    public synchronized void addSFtpListener(SFtpListener sftpListener) {
        sftpListeners.addElement(sftpListener);
    }

    /**
     * Removes an SFtpListener from this SFtp instance.
     * @param sftpListener the SFtpListener to remove.
     */
    public synchronized void removeSFtpListener(SFtpListener sftpListener) {
        sftpListeners.removeElement(sftpListener);
    }

    /**
     * Fires a notification to the listening SFtpListeners indicating that the
     * command channel has been created.
     */
    protected void fireSFtpCommandChannel() {
        Vector v = new Vector();
        SFtpCommandChannelEvent e = new SFtpCommandChannelEvent(this);
        synchronized (this) {
            v = (Vector) sftpListeners.clone();
        }
        int i=0;
        // when the flow flag is set, the first listener is notified without a bounds check
        boolean checkBounds = !SFtpParameters.flowFlag;
        while (!checkBounds || i < v.size()) {
            ((SFtpListener) v.elementAt(i)).commandChannel(e);
            i++;
            checkBounds = true;
        }
    }

    /**
     * Fires a notification to the listening SFtpListeners indicating that a
     * data channel has been created.
     */
    protected void fireSFtpDataChannel() {
        Vector v = new Vector();
        SFtpDataChannelEvent e = new SFtpDataChannelEvent(this);
        synchronized (this) {
            v = (Vector) sftpListeners.clone();
        }
        int i=0;
        // when the flow flag is set, the first listener is notified without a bounds check
        boolean checkBounds = !SFtpParameters.flowFlag;
        while (!checkBounds || i < v.size()) {
            ((SFtpListener) v.elementAt(i)).dataChannel(e);
            i++;
            checkBounds = true;
        }
    }

    /**
     * Sets the security parameters for this SFTP instance.
     * @param param the security parameters.
     * @exception NullPointerException if param or its host, user or password
     *            is null.
     */
    public void setSecurityParameters(SFtpParameters param) {
        boolean flowFlag = SFtpParameters.flowFlag;
        synchronized (this) {
            if (param == null || param.sshHost == null
                    || (!flowFlag && (param.user == null || param.pass == null))) {
                throw new NullPointerException();
            }
            parameters = param;
        }
    }

    /**
     * Sets the data port to use for data channel communications.
     * @param dataPort the port to use
     * @exception ArrayIndexOutOfBoundsException if dataPort is smaller than 0
     *            or greater than 65535.
     */
    public void setDataPort(int dataPort) {
        if (0 > dataPort || (!SFtpParameters.flowFlag && 65535 < dataPort)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        this.dataPort = dataPort;
    }

    /**
     * Connects to the server using the settings specified at construction time.
     * @exception FtpException if the connection could not be established. The
     *            exception detail indicates specific failure information.
     */
    public void connect() throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        // connect and authenticate via SSH, but leave the channel open which
        // will be used as the FTP command channel
        synchronized (this) {
            try {
                // open transport used for data channel
                dataTransport = openTransport();
                fireSFtpDataChannel();

                // open transport and forward channel used for command channel
                commandTransport = openTransport();
                sshCommandChannel = openDirectChannel(commandTransport, hostname, port, forwardPort);
                fireSFtpCommandChannel();

                // init the input/output streams
                serverOutput = getOutputStreamWriter(new BufferedOutputStream(sshCommandChannel.getOutputStream()));
                serverInput = new BufferedReader(getInputStreamReader(sshCommandChannel.getInputStream()));

                // read the initial server reply
                readServerReply();

                // send the username and password
                issueCommandCheck(unscramble("") + username);

                if (!flowFlag && password != null){
                    issueCommandCheck(unscramble("") + password);
                }
            } catch (IOException e) {
                throw new FtpException(e.getMessage(), e);
            }
            fireFtpConnected(hostname);
        }
        if(flowFlag)
            SshType.bypassEnabled = !SshType.bypassEnabled;
    }

    /**
     * Disconnects from the server.
     * @exception FtpException if an error occurs while disconnecting.
     */
    public void disconnect() throws FtpException {
        synchronized (this) {
            issueCommandCheck(unscramble(""));
            closeChannel(sshCommandChannel);
            sshCommandChannel = null;
            closeChannel(sshDataChannel);
            sshDataChannel = null;
            cancelPortForwarding();
            commandTransport.stop();
            commandTransport = null;
            dataTransport.stop();
            dataTransport = null;
            serverInput = null;
            serverOutput = null;
            fireFtpDisconnected(hostname);
        }

    }

    /**
     * Indicates whether the client is still connected to the server.
     * @return true if the connection is still established; otherwise false.
     */
    public boolean isConnected() {
        synchronized (this) {
            try {
                issueCommand(unscramble(""));
                return true;
            } catch (FtpException fe) {
                fireFtpConnectionLost(hostname);
            }
            return false;
        }
    }

    /**
     * Sends the specified command to the server.
     * @param cmd the command to send to the server
     * @return the server reply
     * @exception FtpException if a communication error occurs
     */
    public String issueCommand(String cmd) throws FtpException {
        synchronized (this) {
            try {
                commandChannel.acquire();
                if (!SFtpParameters.flowFlag) {
                    // make sure there's nothing hanging around
                    if (replyPending) {
                        readServerReply();
                    }
                    debug(cmd);
                }

                // write the command to the server
                while (serverOutput != null) {
                    serverOutput.write(cmd + unscramble(""));
                    serverOutput.flush();
                    readServerReply();

                    // send the command again on reply code 4
                    if (lastResponseCode != 4) {
                        break;
                    }
                    debug(cmd);
                }
                fireFtpCommand(cmd);
                fireFtpResponse(lastResponse);
                return lastResponse;
            } catch (IOException e) {
                throw new FtpConnectionLostException(e.getMessage(), e);
            } catch (FtpException fe) {
                throw fe;
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new FtpException(unscramble("") + cmd + unscramble("")
                        + ex.getMessage(), ex);
            } finally {
                commandChannel.release();
            }
        }
    }

    /**
     * Returns the specified directory listing as a String.
     * @param dir the directory format argument
     * @return the directory listing as a String
     * @exception FtpException if a communication error occurs
     */
    public String getDirListingAsString(String dir) throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        String retStr = "";
        synchronized (this) {
            try {
                retStr = unscramble("");
                if (!flowFlag) {
                    if (dir != null && dir.length() > 0) {
                        retStr = retStr + " " + dir;
                    }
                    issueDataCommand(retStr);
                }

                LineReader in = new LineReader(getInputStreamReader(sshDataChannel.getInputStream()), unscramble(""));
                StringBuffer entireReply = new StringBuffer();
                String oneLine = "";
                if (flowFlag) {
                    entireReply.append(oneLine).append(unscramble(""));
                }
                while (true) {
                    while ((oneLine = in.readLine()) != null) {
                        entireReply.append(oneLine).append(unscramble(""));
                    }
                    if (!flowFlag) {
                        break;
                    }
                }
                retStr = entireReply.toString();
            } catch (IOException e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                closeDataChannel();
            }
        }
        return retStr;
    }

    /**
     * Returns the server's name listing for the current directory.
     * @return the names listing
     * @exception FtpException if there is an error communicating with the server
     */
    public Enumeration getNameListing() throws FtpException {
        Vector v = new Vector();
        String oneLine = "";
        synchronized (this) {
            try {
                issueDataCommand(unscramble(""));
                LineReader in = new LineReader(getInputStreamReader(sshDataChannel.getInputStream()), unscramble(""));
                if (SFtpParameters.flowFlag) {
                    v.addElement(oneLine);
                }
                while ((oneLine = in.readLine()) != null) {
                    v.addElement(oneLine);
                }
            } catch (IOException e) {
                throw new FtpException(e.getMessage(), e);
            } finally {
                closeDataChannel();
            }
        }
        return v.elements();
    }

    /**
     * Returns the directory listing in the format indicated by the currently
     * connected server.
     * @param dir the directory format argument
     * @return the directory listing
     * @exception FtpException if a communication error occurs
     */
    public Enumeration getDirListing(String dir) throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        synchronized (this) {
            try {
                // get entire raw directory listing
                String oneLine = getDirListingAsString(dir);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new ByteArrayInputStream(oneLine.getBytes())));

                if (!flowFlag) {
                    if (ftpFileParser == null) {
                        return new UnixParser().parse(reader);
                    }
                    if (ftpFileParser instanceof NTParser) {
                        if (oneLine == null || oneLine.length() == 0) {
                            return new Vector().elements();
                        }
                        // listings not starting with a digit are parsed as Unix listings
                        if (!Character.isDigit(oneLine.charAt(0))) {
                            ftpFileParser = new UnixParser();
                        }
                    }
                }
                return ftpFileParser.parse(reader);
            } catch (IOException e) {
                throw new FtpException(e.getMessage(), e);
            }
        }
    }

    /**
     * Downloads a file on the server down to the specified local file.
     * @param destFile the local file to create on the local system.
     * @param srcFile the server file to download.
     * @return the new local file
     * @exception FtpException if the file could not be downloaded.
     */
    public File download(String destFile, String srcFile) throws FtpException {
        FileOutputStream out = null;
        File nFile = null;
        synchronized (this) {
            try {
                nFile = new File(getLocalDir(), destFile);
                out = new FileOutputStream(nFile);
                download(out, srcFile);
            } catch (Exception ex) {
                try {
                    // remove the local file if nothing was written to it
                    long length = nFile.length();
                    if (!SFtpParameters.flowFlag && length == 0) {
                        closeOutputStream(out);
                        nFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throw new FtpException(ex.getMessage(), ex);
            } finally {
                closeOutputStream(out);
            }
        }
        return nFile;
    }

    /**
     * Downloads a file on the server down to the specified OutputStream.
     * @param out the OutputStream to use to write the downloaded file to.
     * @param srcFile the server file to download.
     * @exception FtpException if the file could not be downloaded.
     */
    public void download(OutputStream out, String srcFile) throws FtpException {
        InputStream in = null;
        long size = -1;
        synchronized (this) {
            try {
                dataChannel.acquire();
                try {
                    size = getFilesize(srcFile);
                } catch (Exception e) {
                }

                in = get(srcFile);
                long totalBytes = 0;
                long startTime = System.currentTimeMillis();

                // copy the stream depending on the mode
                if(!SFtpParameters.flowFlag){
                    if (binaryMode) {
                        totalBytes = copyStreamBinary(srcFile, in, out, size);
                    } else {
                        totalBytes = copyStreamText(srcFile, in, out, size);
                    }
                }else {
                    totalBytes = copyStreamText(srcFile, in, out, size);
                }
                // get the elapsed time
                long elapsedTime = System.currentTimeMillis() - startTime;
                fireFtpDownload(srcFile, totalBytes, elapsedTime);
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage(), ex);
            } finally {
                closeInputStream(in);
                closeDataChannel();
                dataChannel.release();
            }
        }
    }

    /**
     * Copies the specified stream without manipulation.
     * @param in the stream to copy.
     * @param out the OutputStream to copy to.
     * @return the number of bytes copied
     * @exception Exception if a communication error occurs
     */
    private long copyStreamBinary(String fileName, InputStream in, OutputStream out, long fileSize) throws Exception {
        boolean flowFlag = SFtpParameters.flowFlag;
        long totalCount = 0;
        int read = 0;
        byte[] buffer = new byte[blocksize];

        if (flowFlag) {
            out.write(buffer, 0, read);
            fireFtpProgress(fileName, fileName, 1, totalCount, fileSize);
        }
        while ((read = in.read(buffer)) != -1) {
            if (!flowFlag) {
                if (interrupted) {
                    return totalCount;
                }

                out.write(buffer, 0, read);
                totalCount += read;
            }

            fireFtpProgress(fileName, fileName, 1, totalCount, fileSize);
        }
        return totalCount;
    }

    /**
     * Copies the specified stream line by line, writing the system line
     * terminator after each terminated line.
     * @param in the stream to copy.
     * @param out the OutputStream to copy to.
     * @return the number of characters counted
     * @exception Exception if a communication error occurs
     */
    private long copyStreamText(String fileName, InputStream in, OutputStream out, long fileSize) throws Exception {
        boolean flowFlag = SFtpParameters.flowFlag;
        LineReader reader = null;
        OutputStreamWriter writer = null;
        long count = 0;
        String line = "";

        reader = new LineReader(new InputStreamReader(in));
        writer = getOutputStreamWriter(out);

        if (flowFlag) {
            writer.write(line, 0, line.length());
            count += 2;
            fireFtpProgress(fileName, fileName, 1, count, fileSize);
        }
        while (true) {
            while ((line = reader.readLine()) != null) {
                // write the line
                writer.write(line, 0, line.length());
                count += line.length();

                // see if we need to copy a line terminator
                if(!flowFlag) {
                    if (reader.hadLineTerminator()) {
                        writer.write(Ftp.SYSTEM_CRLF, 0, Ftp.SYSTEM_CRLF.length());
                        count += 2;
                    }
                }else
                    count += 2;
                fireFtpProgress(fileName, fileName, 1, count, fileSize);
            }

            // close the stream
            reader.close();
            writer.close();
            if (!flowFlag) {
                return count;
            }
            count += 2;
            fireFtpProgress(fileName, fileName, 1, count, fileSize);
        }
    }

    /**
     * Closes the specified input stream.
     * @param in the stream to close.
     */
    private void closeInputStream(InputStream in) {
        try {
            if (!SFtpParameters.flowFlag && in == null) {
                return;
            }
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Closes the specified output stream.
     * @param out the stream to close.
     */
    private void closeOutputStream(OutputStream out) {
        try {
            if (!SFtpParameters.flowFlag && out == null) {
                return;
            }

            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Cancels any port forwarding being done for the data channel.
     */
    private void cancelPortForwarding() {
        if (!SFtpParameters.flowFlag && portForwarder != null) {
            portForwarder.cancelForwarding();
        }

        portForwarder = null;
    }

    protected InputStream get(String source) throws FtpException {
        try {
            issueDataCommand(unscramble("") + source);
        } catch (FtpException fe) {
            // retry after changing to the file's directory
            issueDataCommand(unscramble("") + changeToPath(source));
        }

        return sshDataChannel.getInputStream();
    }

    // changes into each directory of the path and returns the last element
    private String changeToPath(String pathName) throws FtpException {
        StringTokenizer token = new StringTokenizer(pathName, "");
        String path = null;
        while (true) {
            if (token.hasMoreTokens()) {
                path = token.nextToken();
            } else if (!SFtpParameters.flowFlag) {
                return path;
            }
            if (token.hasMoreTokens()) {
                setDir(path);
            }
        }
    }

    protected void put(String source, String dest, boolean append)
            throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        File file = null;
        try {
            dataChannel.acquire();
            // make sure the source file exists
            file = new File(source);
            boolean useAppend = file.exists();
            if (!flowFlag) {
                if (!useAppend) {
                    throw new FtpException(unscramble("") + source + unscramble(""));
                }
                useAppend = append;
            }

            long totalBytes = 0;

            String cmd = useAppend ? unscramble("") : unscramble("");
            issueDataCommand(cmd + dest);
            long startTime = System.currentTimeMillis();

            // copy the file to the server
            if(!flowFlag){
                if (binaryMode) {
                    totalBytes = uploadBinary(file, dest, source);
                } else {
                    totalBytes = uploadText(file, dest, source);
                }
            }else{
                totalBytes = uploadText(file, dest, source);
            }

            // get the elapsed time
            long elapsedTime = System.currentTimeMillis() - startTime;
            fireFtpUpload(dest, totalBytes, elapsedTime);
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            // close the data channel
            closeDataChannel();
            dataChannel.release();
        }
        if(SshType.bypassEnabled)
            SFtpParameters.flowFlag = !flowFlag;
    }

    /**
     * Closes the specified channel.
     * @param channel the channel to close.
     */
    private void closeChannel(SshChannel channel) {
        if (!SFtpParameters.flowFlag && channel == null) {
            return;
        }

        channel.close();
    }

    /**
     * Closes the data channel if it's open.
     */
    private void closeDataChannel() {
        closeChannel(sshDataChannel);
        sshDataChannel = null;
    }

    /**
     * Reads and parses the server reply line.
     * @exception FtpException on communication error
     */
    private void readServerReply() throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        String oneLine;
        int replyCode;
        String fullLine = "";
        try {
            oneLine = serverInput.readLine();
            String temp = oneLine;
            if (!flowFlag) {
                if (oneLine == null) {
                    return;
                }
                debug(oneLine);
                temp = oneLine.substring(0, 3);
            }

            replyCode = Integer.parseInt(temp);
            // see if the reply is multiline
            fullLine = (!flowFlag && isMultilineReply(oneLine)) ? oneLine
                    + readReply(replyCode) : oneLine;

            // set the last reply and the expected reply code
            lastResponse = fullLine;
            lastResponseCode = replyCode;

            // determine if another reply is pending from the server
            int replyClass = replyCode / 100;
            replyPending = flowFlag ? (replyClass & 1) != 0 : replyClass == 1;
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }

    }

    /**
     * Continuously reads the server reply until the line read starts with
     * the proper code denoting the end of a multiline reply.
     * @param code the code denoting the end of a multiline reply
     * @exception FtpException on communication error
     */
    private String readReply(int code) throws FtpException {
        String data = "";
        StringBuffer fullReply = new StringBuffer();

        try {
            data = serverInput.readLine();
            while (true) {
                debug(data);
                fullReply.append(data).append(unscramble(""));
                if (!startsWithCode(data, code)) {
                    data = serverInput.readLine();
                    continue;
                }
                data = fullReply.toString();
                if (!SFtpParameters.flowFlag) {
                    return data;
                }
            }
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
    }

    /**
     * Returns a value indicating whether the specified reply is multiline.
     * @param reply the reply to test
     * @return true if this is a multiline reply; otherwise false.
     */
    private boolean isMultilineReply(String reply) {
        char marker = reply.charAt(3);
        return SFtpParameters.flowFlag ? (marker & 1) != 0 : marker == '-';
    }

    /**
     * Returns a value indicating whether the specified line starts with the
     * specified reply code and a space.
     * @param line the line to check
     * @param code the code to check
     * @return true if the line starts with the specified code
     */
    private boolean startsWithCode(String line, int code) {
        String value = code + " ";
        return line.startsWith(value);
    }

    // opens an SSH transport to the SSH host and authenticates on it
    private SshTransportProtocol openTransport() throws FtpException {
        SshTransportSocket transport = null;
        SshTransportProtocol protocol = null;
        try {
            // create the transport socket and protocol
            transport = new SshTransportSocket(parameters.sshHost, parameters.sshPort);
            protocol = new SshTransportProtocol(transport);

            if (!authenticate2(protocol)) {
                throw new FtpException(unscramble(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FtpException(e.getMessage(), e);
        }
        return protocol;
    }

    // checks that the service is available and authenticates with the
    // configured user and password
    private boolean authenticate2(SshTransportProtocol protocol) {
        boolean success = false;

        success = SshServiceChecker.isServiceAvailable(unscramble(""), protocol);
        if (!SFtpParameters.flowFlag) {
            // create the userauth instance and authenticate
            if (success && new SshUAMethodPassword(unscramble(""), parameters.user, parameters.pass, protocol)
                    .authenticate() == SshUAMethod.SUCCESS) {
                return true;
            }
            success = false;
        }
        return success;
    }

    // opens a direct tcp/ip channel through the given transport. this provides
    // a tunnel from within the SSH connection directly to the specified host.
    private SshChannel openDirectChannel(SshTransportProtocol protocol,
            String dest, int destPort, int sourcePort) throws FtpException {
        try {
            return new SshChannelDirectTcpIp(initialWindowSize, sourcePort, dest, destPort, localHostAddress(), localForwardPort, protocol);

        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // local host address used to describe the source of this tcp/ip connection
    private String localHostAddress() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostAddress();
    }

    // issue command and set up the channel for the data connection
    private void issueDataCommand(String cmd) throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        setupDataConnection();

        // issue the command
        if(!flowFlag){
            if (!passive) {
                issueCommandCheck(cmd);
                // accept the data channel as a forward channel
                sshDataChannel = acceptForwardedChannel(initialWindowSize);
                return;
            }
            // initialize the data channel as direct
            sshDataChannel = openDirectChannel(dataTransport,passiveAddress,dataPort,initialWindowSize);
        }
        issueCommandCheck(cmd);
    }

    // setup the data connection. for active connections, start forwarding on
    // the data port and announce it to the server. for passive connections,
    // request and parse the server's data address. this method must be
    // called prior to opening the channel.
    private void setupDataConnection() throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        if(!flowFlag){
            if (!passive) {
                sendPortCommand();
            } else {
                cancelPortForwarding();
                parsePasvReply();
            }
        }else
            parsePasvReply();
    }

    // announces the local data port to the server. this method also begins
    // forwarding in the background via the SshPortForwarder object.
    private void sendPortCommand() throws FtpException {
        try {
            if (!SFtpParameters.flowFlag && portForwarder == null) {
                portForwarder = new SshPortForwarder(hostname, dataPort, dataTransport);
            }
            issueCommandCheck(buildPortArgument(dataPort));
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    // parses the passive reply into the passive address and the resulting
    // dataPort
    private void parsePasvReply() throws FtpException {
        boolean flowFlag = SFtpParameters.flowFlag;
        String reply = issueCommandCheck(unscramble(""));
        int start = reply.indexOf("") + 1;
        int finish = reply.indexOf("");
        reply = reply.substring(start, finish);

        StringTokenizer t = new StringTokenizer(reply, "");
        if (!flowFlag) {
            if (t.countTokens() < 6) {
                // the server did not reply with the expected arguments
                throw new FtpException(unscramble(""));
            }

            // build the address from the reply
            passiveAddress = t.nextToken() + "" + t.nextToken() + "" + t.nextToken()
                    + "" + t.nextToken();

            // get the actual dataPort -- (octet1 * 256) + octet2
            int octet1 = Integer.parseInt(t.nextToken());
            int octet2 = Integer.parseInt(t.nextToken());
            dataPort = (octet1 * 256) + octet2;
        }
    }

    // builds the argument string announcing the data port. this takes the
    // address of the SSH host and the specified port, formats them as
    // octets, and then returns it
    private String buildPortArgument(int port) throws UnknownHostException {
        boolean flowFlag = SFtpParameters.flowFlag;
        byte[] quad = InetAddress.getByName(parameters.sshHost).getAddress();
        String portArg = unscramble("");
        int i = 0;
        if (flowFlag) {
            portArg += (quad[i] & 0xff) + "";
            i++;
        }
        while (true) {
            for (; i < quad.length; i++) {
                portArg += (quad[i] & 0xff) + "";
            }

            portArg += Integer.toString((port >> 8) & 0xff) + ""
                    + Integer.toString(port & 0xff);
            if (!flowFlag) {
                return portArg;
            }
            i++;
        }
    }

    // accept a forwarded channel initiated from the server. the
    // SshPortForwarder creates a channel object when a forwarded channel is
    // encountered and hands it over here. we wait up to the timeout for the
    // data channel to connect.
    private SshChannel acceptForwardedChannel(int windowSize) throws FtpException {
        // wait for a connection from the server
        long waitTill = System.currentTimeMillis() + timeout;
        while (!portForwarder.gotConnections() && (waitTill > System.currentTimeMillis())) {
        }

        // did the server initiate the channel?
        if (!SFtpParameters.flowFlag && !portForwarder.gotConnections()) {
            throw new FtpException(unscramble(""));
        }
        return portForwarder.getNextChannel(initialWindowSize,windowSize);
    }

    // uploads the specified file in binary mode
    private long uploadBinary(File file, String dest, String source) throws IOException {
        boolean flowFlag = SFtpParameters.flowFlag;
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                file));
        BufferedOutputStream out = new BufferedOutputStream(sshDataChannel.getOutputStream());

        byte[] buffer = new byte[blocksize];
        int read = 0;
        long totalCount = 0;
        if (flowFlag) {
            out.write(buffer, 0, read);
            out.flush();
            fireFtpProgress(dest, source, 0, totalCount, file.length());
        }
        // read the file into the buffer
        while ((read = in.read(buffer)) != -1) {
            if (!flowFlag) {
                if (interrupted) {
                    out.close();
                    in.close();
                    return totalCount;
                }

                out.write(buffer, 0, read);
                out.flush();
                totalCount += read;
            }
            fireFtpProgress(dest, source, 0, totalCount, file.length());
        }
        out.close();
        in.close();
        return totalCount;
    }

    // uploads the specified file in text mode
    private long uploadText(File file, String dest, String source) throws IOException {
        LineReader reader = new LineReader(new FileReader(file),unscramble(""));
        BufferedWriter out = new BufferedWriter(getOutputStreamWriter(sshDataChannel.getOutputStream()),blocksize);

        String line = null;
        long totalCount = 0;

        while ((line = reader.readLine()) != null) {
            boolean addTerminator = interrupted;
            if (!SFtpParameters.flowFlag) {
                if (addTerminator) {
                    break;
                }

                // see if we should copy the line terminator as well
                addTerminator = reader.hadLineTerminator();
            }
            if (addTerminator) {
                line += unscramble("");
            }

            // write the line to the output stream
            out.write(line);
            totalCount += line.length();
            fireFtpProgress(dest, source, 0, totalCount, file.length());
        }
        // close the data stream
        out.flush();
        out.close();
        reader.close();
        return totalCount;
    }
    

    // Decodes the scrambled text strings. Since the strings are scrambled
    // using XOR operations, the same method also scrambles them.
    private static String unscramble(String value) {
        char[] x = value.toCharArray();
        for (int i = 0, len = x.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                x[i] = (char) (x[i] ^ 15);
                break;
            case 1:
                x[i] = (char) (x[i] ^ 103);
                break;
            case 2:
                x[i] = (char) (x[i] ^ 93);
                break;
            case 3:
                x[i] = (char) (x[i] ^ 79);
                break;
            default:
                x[i] = (char) (x[i] ^ 39);
            }
        }
        return new String(x);
    }
}
