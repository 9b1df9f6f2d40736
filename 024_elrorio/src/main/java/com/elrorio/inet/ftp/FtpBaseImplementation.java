package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

/**
 * The FTP client implementation for the most part of this class object translate API calls directly to FTP
 * commands. Programmers would normally not use this class directly but instead interface with the generic {@link Ftp}
 * class.
 * <p/>
 * You can however improve on the functionality your programs by overriding individual methods of the
 * FtpBaseImplementation, thus enabling special functions within FtpBaseImplementation without actually altering the
 * Ftp class.
 */
public class FtpBaseImplementation extends FtpImplementation {

    private static final int IPV4_LENGTH = 4;
    private static final int IPV6_LENGTH = 16;
    private static final String OPEN_MARKER = "";
    private static final String CLOSE_MARKER = "";
    private static final String EXTENDED_OPEN_MARKER = "";
    private static final String EXTENDED_CLOSE_MARKER = "";
    private static final String SEPARATOR = "";
    private static final String LINE_END;
    private static final int NO_FLAGS = 0;
    private static final FtpFileParser mlsdParser = new MLSDParser();
    private static final RegexFactory regexFactory = new JDKRegexFactory();

    private boolean passive = true;
    private String response = "";
    private int transferMode = 2, dataPort = NO_FLAGS, dataPortStart = NO_FLAGS, dataPortEnd = NO_FLAGS;
    private FtpConnection controlConnection;
    private FtpConnection dataConnection;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String overrideAddress;
    private String currentDir;
    private boolean connectBeforeCommand = true;
    private String natAddress = null;
    private boolean useEpsv = false;
    private boolean useEprt = false;
    private boolean errorOnSizeCommand = false;
    private boolean compression = false;
    private Vector features;
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[64];
        LINE_END = xorDecode(toXorChars(""));
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
        strings[10] = xorDecode(toXorChars(""));
        strings[11] = xorDecode(toXorChars(""));
        strings[12] = xorDecode(toXorChars(""));
        strings[13] = xorDecode(toXorChars(""));
        strings[14] = xorDecode(toXorChars(""));
        strings[15] = xorDecode(toXorChars(""));
        strings[16] = xorDecode(toXorChars(""));
        strings[17] = xorDecode(toXorChars(""));
        strings[18] = xorDecode(toXorChars(""));
        strings[19] = xorDecode(toXorChars(""));
        strings[20] = xorDecode(toXorChars(""));
        strings[21] = xorDecode(toXorChars(""));
        strings[22] = xorDecode(toXorChars(""));
        strings[23] = xorDecode(toXorChars(""));
        strings[24] = xorDecode(toXorChars(""));
        strings[25] = xorDecode(toXorChars(""));
        strings[26] = xorDecode(toXorChars(""));
        strings[27] = xorDecode(toXorChars(""));
        strings[28] = xorDecode(toXorChars(""));
        strings[29] = xorDecode(toXorChars(""));
        strings[30] = xorDecode(toXorChars(""));
        strings[31] = xorDecode(toXorChars(""));
        strings[32] = xorDecode(toXorChars(""));
        strings[33] = xorDecode(toXorChars(""));
        strings[34] = xorDecode(toXorChars(""));
        strings[35] = xorDecode(toXorChars(""));
        strings[36] = xorDecode(toXorChars(""));
        strings[37] = xorDecode(toXorChars(""));
        strings[38] = xorDecode(toXorChars(""));
        strings[39] = xorDecode(toXorChars(""));
        strings[40] = xorDecode(toXorChars(""));
        strings[41] = xorDecode(toXorChars(""));
        strings[42] = xorDecode(toXorChars(""));
        strings[43] = xorDecode(toXorChars(""));
        strings[44] = xorDecode(toXorChars(""));
        strings[45] = xorDecode(toXorChars(""));
        strings[46] = xorDecode(toXorChars(""));
        strings[47] = xorDecode(toXorChars(""));
        strings[48] = xorDecode(toXorChars(""));
        strings[49] = xorDecode(toXorChars(""));
        strings[50] = xorDecode(toXorChars(""));
        strings[51] = xorDecode(toXorChars(""));
        strings[52] = xorDecode(toXorChars(""));
        strings[53] = xorDecode(toXorChars(""));
        strings[54] = xorDecode(toXorChars(""));
        strings[55] = xorDecode(toXorChars(""));
        strings[56] = xorDecode(toXorChars(""));
        strings[57] = xorDecode(toXorChars(""));
        strings[58] = xorDecode(toXorChars(""));
        strings[59] = xorDecode(toXorChars(""));
        strings[60] = xorDecode(toXorChars(""));
        strings[61] = xorDecode(toXorChars(""));
        strings[62] = xorDecode(toXorChars(""));
        strings[63] = xorDecode(toXorChars(""));
        MESSAGES = strings;
    }

    /**
     * Instantiates a new mailbox with separate control and data connections
     */
    public FtpBaseImplementation(FtpConnection controlConnection, FtpConnection dataConnection) {
        port = 21;
        this.controlConnection = controlConnection;
        this.dataConnection = dataConnection;
        features = new Vector();
    }

    public FtpBaseImplementation() {
        this(new SocketConnection(), new SocketConnection());
    }

    public String getResponse() {
        return response;
    }

    /**
     * Connect to the FTP mailbox. Issue the command, read and consume the response from the server. If a pending
     * response exists consume that response too. Note: this implementation checks for a pending response prior
     * to loging in.
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if connection failed
     */
    @Override
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    /**
     * Connect to the FTP mailbox. Optionally login or not.
     *
     * @param login false if the user does not want to login after connect. This is so a user has an opportunity
     *              to choose the encoding before logging in
     * @throws com.elrorio.inet.ftp.FtpException
     *          if connection failed
     */
    @Override
    public synchronized void connect(boolean login) throws FtpException {
        overrideAddress = null;
        if (isConnected()) disconnect();

        if (proxyHostname == null) {
            controlConnection.openOutgoing(host, port, timeout, linger, keepAlive);
        } else {
            controlConnection.openOutgoing(
                    host,
                    port,
                    timeout, keepAlive, linger,
                    proxyHostname, proxyPort, proxyUsername, proxyPassword,
                    proxyType);
        }

        fireEvent(new FtpConnectedEvent(this, host));
        openStreams();
        readCheckedResponse();
        if (hasPendingReply()) readCheckedResponse();

        if (login) login();

        loadFeatures();

        // Store the current directory
        try {
            currentDir = getDir();
        } catch (Exception e) {
        }

        if (compression) {
            enableCompression();
        }
        else {
            dataConnection.setCompression(false);
        }
    }

    private void loadFeatures() {
        try {
            features = getFeatures();
        } catch (FtpException e) {
            features = new Vector();
        }
    }

    /**
     * Login to the FTP mailbox. Sends the user name, the password and, if set, the account, then picks a listing
     * parser from the system type when none has been set.
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if the login failed
     */
    @Override
    public synchronized void login() throws FtpException {
        sendUserAndPassword();

        // check if the user has set the FtpFileParser -
        // default to UnixParser if no server was detected
        if (ftp.getFtpFileParser() == null) {
            try {
                String response = issueCommandCheck(MESSAGES[23]);
                StringTokenizer stok = new StringTokenizer(response);
                stok.nextToken(); // skip the reply code
                String systemType = stok.nextToken();
                if (systemType.equalsIgnoreCase(MESSAGES[26])) {
                    ftp.setFtpFileParser(new UnixParser());
                } else if (systemType.equalsIgnoreCase(MESSAGES[22])) {
                    ftp.setFtpFileParser(new NTParser());
                } else if (systemType.equalsIgnoreCase(MESSAGES[25])) {
                    ftp.setFtpFileParser(new VMSParser());
                } else if (systemType.equalsIgnoreCase(MESSAGES[27])) {
                    ftp.setFtpFileParser(new AS400Parser());
                } else {
                    ftp.setFtpFileParser(new UnixParser());
                }
            } catch (Exception exc) {
                ftp.setFtpFileParser(new UnixParser());
            }
        }
        sendAndCheck(MESSAGES[24]);
    }

    /**
     * Disconnect from the mailbox. Sends the quit command and closes the stream
     */
    @Override
    public synchronized void disconnect() {
        if (dataConnection.isOpen()) dataConnection.close();

        if (controlConnection.isOpen()) {
            quitAndClose();
            fireEvent(new FtpDisconnectedEvent(this, host));
        }
    }

    /**
     * Check whether a connection with the mailbox is still open. This is implemented by sending a no operation command
     * to the mailbox and returning an exception in the event that something goes wrong.
     *
     * @return true if the connection was open, false if a problem is encountered
     */
    @Override
    public synchronized boolean isConnected() {
        boolean result = false;
        boolean connected = controlConnection.isOpen();
        if (connected) {
            try {
                noop();
                result = true;
            } catch (FtpException exc) {
                if (exc.getMessage().startsWith(""))
                    result = true;
            }
        }
        if (connected && !result)
            fireEvent(new FtpConnectionLostEvent(ftp, host));

        return connected && result;
    }

    /**
     * Allows programmers to send raw FTP commands to the server - this provides a way to use some of the commands not
     * directly supported by the API
     *
     * @param command the generic command after which the response is expected
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized String issueCommand(String command) throws FtpException {
        sendCommand(command);
        readResponse();
        if (hasPendingReply()) readResponse();
        return response;
    }

    /**
     * Allows programmers to send raw FTP commands to the server - this provides a way to use some of the commands not
     * directly supported by the API
     *
     * @param command the generic command after which the response is expected
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized String issueCommandCheck(String command) throws FtpException {
        sendAndCheck(command);
        if (hasPendingReply()) readCheckedResponse();
        return response;
    }

    @Override
    public boolean isFeatureSupported(String name) {
        boolean supported = false;
        String command = name.trim();
        for (int i = 0; i < features.size(); i++)
            if (features.get(i).toString().trim().startsWith(command)) {
                supported = true;
                break;
            }
        return supported;
    }

    /**
     * Upload a file to the mailbox. The contents of the InputStream will be uploaded to the server. The server will try
     * to persist the data in the destination file. If an append is requested, the data will be appended to the
     * destination file. If the file does not exist and the append flag is set, the server may create a new file.
     *
     * @param path   the destination on the remote machine
     * @param append if set, the data is appended, if the file exists. If the file does not exist, it is created.
     * @return an OutputStream writing to the remote file
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized OutputStream getOutputStream(String path, boolean append, long startPos) throws FtpException {
        com.elrorio.util.Assert.notNull(path, MESSAGES[11]);
        if (startPos <= 0) {
            openDataConnection((append ? MESSAGES[10] : MESSAGES[9]) + path);
        } else {
            openDataConnection(MESSAGES[8] + startPos);
            sendAndCheck(MESSAGES[9] + path);
        }

        return new DataConnectionOutputStream(this, dataConnection);
    }

    /** {@inheritDoc}. */
    @Override
    public synchronized String uploadUnique(InputStream is, String path) throws FtpException {
        return upload(is, path, false, 0, 0,true);
    }


    /**
     * Extract and return last file or directory segment from the given path
     *
     * @param path for which the last segment is required
     * @return path's final directory or file segment, the whole path is no segments were found
     */
    private synchronized String lastSegment(String path) {

        String result = "";
        int lastSlash = 0;

        // find last occurrence of delimiter
        for (lastSlash = path.length() - 1; lastSlash > 0 && path.charAt(lastSlash - 1) != '/'; lastSlash--) ;
        // Extract file or directory name
        result = path.substring(lastSlash, path.length());
        return result;
    }

    /**
     * Extract the correct unique name from a listing
     *
     * @param listing  the listing of the unique/matches
     * @param filename the filename to find in the filename
     * @return the correct item from the listing
     */
    private synchronized String findMatchingLine(String listing, String filename) {
        String result = "";
        if (filename != null && listing != null) {
            String lastSegment = lastSegment(filename);

            StringTokenizer stok = new StringTokenizer(listing);
            while (stok.hasMoreElements()) {
                String next = (String) stok.nextElement();
                if (next.indexOf(lastSegment) != -1) {
                    result = next;
                    break;
                }
            }

            if (result.equals("")) {
                stok = new StringTokenizer(listing);
                while (stok.hasMoreElements()) {
                    result = (String) stok.nextElement();
                }
            }
        } else
            if (filename == null && listing != null) {
                StringTokenizer stok = new StringTokenizer(listing);
                while (stok.hasMoreElements()) {
                    result = (String) stok.nextElement();
                }
            }

        // strip the trailing character of the result
        if (result.endsWith(""))
            result = result.substring(0, result.length() - 1);
        
        return result;
    }

    /** {@inheritDoc}. */
    @Override
    public synchronized String upload(InputStream is, String toFileOnServer, boolean append, long startPos, long length, boolean unique)
            throws FtpException {
        String correctLine = "";
        skip(is, startPos);
        if (autoMode) adjustTransferMode();
        OutputStream dataOut;
        try {
            if (unique) {
                if (toFileOnServer != null)
                    openDataConnection(MESSAGES[12] + toFileOnServer);
                else
                    openDataConnection(MESSAGES[13]);
                correctLine = findMatchingLine(response, toFileOnServer);
            } else {
                if (startPos <= 0) {
                    openDataConnection((append ? MESSAGES[10] : MESSAGES[9]) + toFileOnServer);
                } else {
                    openDataConnection(MESSAGES[8] + startPos);
                    sendAndCheck(MESSAGES[9] + toFileOnServer);
                }

            }
            dataOut = dataConnection.getOutputStream();
            long startTime = System.currentTimeMillis();
            long progress = copyStream(is, dataOut, 0, startPos, length);
            long endTime = System.currentTimeMillis();
            if (toFileOnServer == null)
                fireEvent(new FtpUploadEvent(ftp, correctLine, currentDir, "", progress, endTime - startTime));
            else
                fireEvent(new FtpUploadEvent(ftp, toFileOnServer, currentDir, "", progress, endTime - startTime));
        } finally {
            dataConnection.close();
            if (hasPendingReply()) readCheckedResponse();
        }

        return correctLine;
    }

    /**
     * Open an InputStream on the specified remote file.
     *
     * @param remoteFile the source path on the remote machine
     * @return an InputStream on the open file
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized InputStream getInputStream(String remoteFile, long startPos) throws FtpException {
        com.elrorio.util.Assert.notNull(remoteFile, MESSAGES[11]);
        if (startPos <= 0) {
            openDataConnection(MESSAGES[44] + remoteFile);
        } else {
            openDataConnection(MESSAGES[8] + startPos);
            sendAndCheck(MESSAGES[44] + remoteFile);
        }

        return new DataConnectionInputStream(this, dataConnection);
    }

    /**
     * Download a file from the mailbox. This is a convenience method, and produces the same effect as calling
     * getInputStream(remoteFile) and then copying all data to the target OutputStream.
     *
     * @param to         the target OutputStream
     * @param remoteFile full path of the remote file
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void download(OutputStream to, String remoteFile, long startPos) throws FtpException {
        long endPos = -1;
        try {
            endPos = getFileSize(remoteFile);
        } catch (FtpException exc) {
            if (errorOnSizeCommand) throw exc;
        }
        if (autoMode) adjustTransferMode();
        try {
            if (startPos <= 0) {
                openDataConnection(MESSAGES[44] + remoteFile);
            } else {
                openDataConnection(MESSAGES[8] + startPos);
                sendAndCheck(MESSAGES[44] + remoteFile);
            }
            InputStream in = dataConnection.getInputStream();
            long startTime = System.currentTimeMillis();
            long progress = copyStream(in, to, 1, startPos, endPos);
            long endTime = System.currentTimeMillis();
            fireEvent(new FtpDownloadEvent(ftp, remoteFile, currentDir, "", progress, endTime - startTime));
        } finally {
            dataConnection.close();
            if (hasPendingReply()) readCheckedResponse();
        }
    }

    /**
     * Get the file size in bytes for the given remote path
     *
     * @param remoteFile the path on the remote machine for which the file size is requested
     * @return the requested file size
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occured
     */
    @Override
    public synchronized long getFileSize(String remoteFile) throws FtpException {
        sendAndCheck(MESSAGES[56] + remoteFile);
        StringTokenizer stok = new StringTokenizer(response);
        stok.nextToken(); // skip the reply code
        String sizeString = stok.nextToken();
        try {
            return Long.parseLong(sizeString);
        } catch (NumberFormatException exc) {
            throw new FtpException(MESSAGES[57] + sizeString);
        }
    }

    /**
     * Get the time stamp for a file
     *
     * @param remoteFile the file for which the time stamp is requested
     * @return the requested time stamp
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized Date getFileTimeStamp(String remoteFile) throws FtpException {
        sendAndCheck(MESSAGES[35] + remoteFile);
        StringTokenizer stok = new StringTokenizer(response);
        stok.nextToken(); // skip the reply code
        String fileTimeStamp = stok.nextToken();
        SimpleDateFormat sdf = new SimpleDateFormat(MESSAGES[29]);
        sdf.setTimeZone(TimeZone.getTimeZone(MESSAGES[34]));
        try {
            return sdf.parse(fileTimeStamp);
        } catch (ParseException exc) {
            throw new FtpException(MESSAGES[36] + fileTimeStamp);
        }
    }

    /**
     * Set the modification time of a remote file.
     *
     * @param remoteFile the remote file to set the time for
     * @param time       the time stamp
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void setFileModificationTime(String remoteFile, java.util.Date time) throws FtpException {
        SimpleDateFormat sdf = new SimpleDateFormat(MESSAGES[29]);
        String timeStamp = sdf.format(time);
        sendAndCheck(MESSAGES[28] + timeStamp + " " + remoteFile);
    }

    /**
     * Set the creation time of a remote file.
     *
     * @param remoteFile the remote file to set the time for
     * @param time       the time stamp
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occured
     */
    @Override
    public synchronized void setFileCreationTime(String remoteFile, java.util.Date time)
            throws FtpException {
        SimpleDateFormat sdf = new SimpleDateFormat(MESSAGES[29]);
        String timeStamp = sdf.format(time);
        sendAndCheck(MESSAGES[40] + timeStamp + " " + remoteFile);
    }

    /**
     * Set the time stamp for a file
     *
     * @param remoteFile the file for which the time stamp is requested
     * @param time       the timestamp to be set on the remote server
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void setFileTimeStamp(String remoteFile, java.util.Date time) throws FtpException {
        TimeZone tz = TimeZone.getTimeZone(MESSAGES[34]);
        SimpleDateFormat sdf = new SimpleDateFormat(MESSAGES[29]);
        sdf.setTimeZone(tz);
        sendAndCheck(MESSAGES[35] + sdf.format(time) + " " + remoteFile);
    }

    /**
     * Delete a file from the mailbox
     *
     * @param remoteFile the path on the remote machine for the file that is to be deleted
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void deleteFile(String remoteFile) throws FtpException {
        sendAndCheck(MESSAGES[33] + remoteFile);
        fireEvent(new FtpDeleteFileEvent(this, remoteFile, currentDir));
    }

    /**
     * Rename a remote file to a new filename
     *
     * @param from the original file or path
     * @param to   the new/modified file or path
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void renameFile(String from, String to) throws FtpException {
        sendAndCheck(MESSAGES[21] + from);
        sendAndCheck(MESSAGES[20] + to);
        fireEvent(new FtpRenameFileEvent(this, from, to, currentDir));
    }

    /**
     * Returns the contents of a directory listing as a single String object.
     *
     * @param remoteDir remote directory for which the directory listing is requested
     * @return the contents of the distance directory as a String
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized String getDirListingAsString(String remoteDir) throws FtpException {
        String listCommand = MESSAGES[49];
        String request = listCommand + ((remoteDir == null || remoteDir.length() <= 0) ? "" : " " + remoteDir);
        StringBuffer buffer = new StringBuffer();
        try {
            openDataConnection(request);
            String line;
            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader dataStreamReader = new BufferedReader(isr);
            while (null != (line = dataStreamReader.readLine())) {
                buffer.append(line).append(LINE_END);
            }
            return buffer.toString();
        } catch (IOException exc) {
            throw new FtpException(exc.getMessage(), exc);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) readCheckedResponse();
        }
    }

    /**
     * Returns the contents of a directory listing as a Vector
     * after being parsed by an FtpFileParser object.
     *
     * @param remoteDir remote directory for which the directory listing is requested
     * @return the contents of the distance directory parsed by the FtpFileParser
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized Vector getDirListing(String remoteDir) throws FtpException {

        String listCommand = MESSAGES[49];
        String request = listCommand + ((remoteDir == null || remoteDir.length() <= 0) ? "" : " " + remoteDir);

        try {
            openDataConnection(request);
            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader dataStreamReader = new BufferedReader(isr);
            FtpFileParser ffp = ftp.getFtpFileParser();
            Vector listing = new Vector();
            Enumeration e = ffp.parse(dataStreamReader);
            while (e.hasMoreElements()) {
                listing.addElement(e.nextElement());
            }
            fireEvent(new FtpListingEvent(ftp, listing.elements()));
            return listing;
        } catch (IOException exc) {
            throw new FtpException(exc.getMessage(), exc);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) readCheckedResponse();
        }
    }

    @Override
    public FtpFile getMachineFileListing(String filename) throws FtpException {
        MLSTRequest request = new MLSTRequest();
        request.setFilename(filename);
        request.execute(new FtpProtocolInterpreter(this));
        return request.getFile();
    }

    @Override
    public Vector getMachineDirListing(String directory, String match) throws FtpException {
        Regex regex = createRegex(match);
        String command = MESSAGES[19];
        try {
            openDataConnection(command + directory);
            InputStreamReader inputStreamReader = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader dataStreamReader = new BufferedReader(inputStreamReader);
            Vector listing = new Vector();
            Enumeration e = mlsdParser.parse(dataStreamReader);
            FtpFile file = null;
            while (e.hasMoreElements()) {
                file = (FtpFile) e.nextElement();
                if (regex.matches(file.getFilename())) {
                    listing.addElement(file);
                }
            }
            fireEvent(new FtpListingEvent(ftp, listing.elements()));
            return listing;
        } catch (IOException exc) {
            throw new FtpException(exc.getMessage(), exc);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) readCheckedResponse();
        }
    }

    @Override
    public Vector getMachineDirListing(String directory) throws FtpException {
        return getMachineDirListing(directory, null);
    }

    @Override
    public Vector getFeatures() throws FtpException {
        FeatRequest request = new FeatRequest();
        request.execute(new FtpProtocolInterpreter(this));
        return new Vector(Arrays.asList(request.getFeatures()));
    }

    /**
     * Retrieve a file-listing from the mailbox as a series of file names.
     *
     * @param remoteDir the remote directory for which the listing is requested
     * @return the name listing
     * @throws FtpException
     */
    @Override
    public synchronized Vector getNameListing(String remoteDir) throws FtpException {
        String listCommand = MESSAGES[50];
        String request = listCommand + ((remoteDir == null || remoteDir.length() <= 0) ? "" : " " + remoteDir);
        try {
            openDataConnection(request);
            String line;
            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader dataStreamReader = new BufferedReader(isr);
            Vector listing = new Vector();
            while (null != (line = dataStreamReader.readLine())) {
                listing.addElement(line);
            }
            return listing;
        } catch (IOException exc) {
            throw new FtpException(exc.getMessage(), exc);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) readCheckedResponse();
        }
    }

    /**
     * Print the current remote working directory. The working directory command is sent to the mailbox and the
     * result is extracted from the response.
     *
     * @return the current remote directory
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized String getDir() throws FtpException {
        sendAndCheck(MESSAGES[7]);
        try {
            return response.substring(response.indexOf("") + 1, response.lastIndexOf(""));
        } catch (Exception e) {
            throw new FtpException(MESSAGES[6], e);
        }
    }

    /**
     * Change the directory that the mailbox is currently connected to
     *
     * @param remoteDir the mailbox's new working directory
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void setDir(String remoteDir) throws FtpException {
        sendAndCheck(MESSAGES[43] + remoteDir);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Change the remote directory to the parent path. The mailbox is requested to change to the parent directory.
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void dirUp() throws FtpException {
        sendAndCheck(MESSAGES[59]);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Choose whether a failed file-size request aborts a download.
     *
     * @param newValue if true, an error while requesting the file size is thrown by the download
     */
    @Override
    public synchronized void setErrorOnSizeCommand(boolean newValue) {
        errorOnSizeCommand = newValue;
    }

    /**
     * returns a flag indicating if a failed file-size request aborts a download
     *
     * @return true, if an error while requesting the file size is thrown by the download
     */
    @Override
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    /**
     * Create a new remote directory on the mailbox.
     *
     * @param remoteDir path of the remote directory that should be created
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void makeDir(String remoteDir) throws FtpException {
        sendAndCheck(MESSAGES[15] + remoteDir);
        fireEvent(new FtpCreateDirEvent(this, remoteDir, currentDir));
    }

    /**
     * Delete a remote directory from the mailbox.
     *
     * @param remoteDir path of the remote directory that should be deleted
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void deleteDir(String remoteDir, boolean recursive) throws FtpException {
        if (recursive) deleteDirRecursive(remoteDir);
        else {
            sendAndCheck(MESSAGES[16] + remoteDir);
            fireEvent(new FtpDeleteDirEvent(this, remoteDir, currentDir));
        }
    }

    /**
     * Get the system-type of the mailbox. The system type command is issued to the mailbox and the immediate result
     * is returned.
     *
     * @return the system description
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized String getSystemType() throws FtpException {
        sendAndCheck(MESSAGES[23]);
        return response.substring(response.indexOf(" ")).trim();
    }

    /**
     * Does nothing but ping the system. This is a keep alive command that prevents the mailbox from closing due to
     * inactivity.
     *
     * @return the string response from the no operation command
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized String noop() throws FtpException {
        sendAndCheck(MESSAGES[62]);
        return response;
    }

    /**
     * Get the transfer mode we are currently in. See FTP_BINARY, FTP_ASCII and AUTO to decode the outcome.
     *
     * @return the transfer mode
     */
    @Override
    public synchronized int getTransferMode() {
        return (autoMode) ? 0 : transferMode;
    }

    /**
     * Enable extended passive mode. In essence we will try using the EPSV command instead of falling back to the simple
     * PASV.
     *
     * @param useEpsv true, if we should try the EPSV, by default this is set to false
     */
    @Override
    public synchronized void setUseEPSV(boolean useEpsv) {
        this.useEpsv = useEpsv;
    }

    /**
     * Check if extended passive mode is enabled.
     *
     * @return true, if EPSV is used to retrieve the passive host and port from the mailbox
     */
    @Override
    public synchronized boolean getUseEPSV() {
        return useEpsv;
    }

    /**
     * Check if EPRT is enabled
     *
     * @return true, if we will try using EPRT first
     */
    @Override
    public synchronized boolean getUseEPRT() {
        return useEprt;
    }

    /**
     * Set whether we try to use EPRT first or not
     *
     * @param useEprt if set to true, we will attempt to use IPv6 addresses where server host-addresses supports IPv6
     */
    @Override
    public synchronized void setUseEPRT(boolean useEprt) {
        this.useEprt = useEprt;
    }

    /**
     * Select the transfer mode for data-transfers. See FTP_BINARY and FTP_ASCII for more details. A type command is
     * sent to the server when the mode changes.
     *
     * @param transferMode the active transfer mode
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    @Override
    public synchronized void setTransferMode(int transferMode) throws FtpException {
        switch (transferMode) {
            case 0:
                break;
            case 1:
                if (this.transferMode != 1)
                    sendAndCheck(MESSAGES[37]);
                break;
            case 2:
                if (this.transferMode != 2)
                    sendAndCheck(MESSAGES[24]);
                break;
            default:
                throw new FtpException(MESSAGES[38] + transferMode);
        }
        this.transferMode = transferMode;
    }

    /**
     * Use the MIME utility classes to figure out the type from the filename and set the appropriate transfer mode
     * accordingly.
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurs while determining the transfer mode
     */
    private synchronized void adjustTransferMode() throws FtpException {
        MimetypesFileTypeMap mFTM = new MimetypesFileTypeMap();
        String mimeType = mFTM.getContentType(targetFile);
        try {
            MimeType mT = new MimeType(mimeType);
            boolean isText = mT.getPrimaryType().equals(MESSAGES[0]);
            if (isText && transferMode == 2) setTransferMode(1);
            else
                if (!isText && transferMode != 2) setTransferMode(2);
        } catch (Exception exc) {
            throw new FtpException(MESSAGES[1], exc);
        }
    }

    /**
     * Check if the active mode of connectivity is passive. Returns true, if the active mode is passive, otherwise
     * returns false.
     *
     * @return true, if the mode is set to passive.
     */
    @Override
    public synchronized boolean isPassive() {
        return passive;
    }

    /**
     * Set the passive mode flag. In passive mode data connections are opened by the client; otherwise the client
     * listens and the server connects.
     *
     * @param passive if true, the mode is passive, if false, data-connections are initiated from the server
     */
    @Override
    public synchronized void setPassive(boolean passive) {
        this.passive = passive;
    }

    @Override
    public synchronized void setSendBufferSize(int send) {
        dataConnection.setSendBufferSize(send);
    }

    @Override
    public synchronized void setReceiveBufferSize(int receive) {
        dataConnection.setReceiveBufferSize(receive);
    }

    /**
     * Set the NAT Address for passive mode. The address parts are combined with the data port returned by the server.
     *
     * @param newAddress the new NAT address
     * @throws com.elrorio.inet.ftp.FtpException
     *          if the NAT address is invalid
     */
    @Override
    public synchronized void setNATAddress(String newAddress) throws FtpException {
        if (isValidNatAddress(newAddress)) {
            natAddress = newAddress;
        } else {
            throw new FtpException(MESSAGES[42]);
        }
    }

    /**
     * Get the NAT Address for passive mode
     *
     * @return a String representing the NAT Address of the mailbox
     */
    @Override
    public synchronized String getNATAddress() {
        return natAddress;
    }

    @Override
    public synchronized void setCompression(boolean flag) {
        compression = flag;
    }

    @Override
    public synchronized boolean getCompression() {
        return compression;
    }

    /**
     * Get the response code of the last command. The response code of the last command is extracted and returned as an
     * integer value
     *
     * @return the response code or -1 if the response code could not be retrieved
     */
    @Override
    public synchronized int getResponseCode() {
        try {
            return Integer.parseInt(response.substring(0,3));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the stored data port value.
     *
     * @return the data port
     */
    @Override
    public synchronized int getDataPort() {
        return dataPort;
    }

    /**
     * Set whether we connect before we send a data command
     *
     * @param flag If true, we will connect before we send FTP transfer commands
     */
    @Override
    public synchronized void setConnectBeforeCommand(boolean flag) {
        connectBeforeCommand = flag;
    }

    /**
     * Gets and returns the flag saying we connect before we send a data command
     *
     * @return the connectBeforeCommand flag
     */
    @Override
    public synchronized boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    /**
     * Stores the data port value.
     *
     * @param dataPort the data port
     */
    @Override
    public synchronized void setDataPort(int dataPort) {
        this.dataPort = dataPort;
    }

    /**
     * Returns the start bound of the port list for data transfers
     *
     * @return the lower bound of the data port range
     */
    @Override
    public synchronized int getDataPortStart() {
        return dataPortStart;
    }

    /**
     * Returns the end bound of the port list for data transfers
     *
     * @return the upper bound of the data port range.
     */
    @Override
    public synchronized int getDataPortEnd() {
        return dataPortEnd;
    }

    /**
     * Sets the start bound of the port list for data transfers
     *
     * @param portStart the lower bound of the data port range
     */
    @Override
    public synchronized void setDataPortStart(int portStart) {
        if (portStart > dataPortEnd)
            throw new IllegalArgumentException(MESSAGES[32]);
        dataPortStart = portStart;
    }

    /**
     * Sets the end bound of the port list for data transfers
     *
     * @param portEnd the upper bound of the data port range
     */
    @Override
    public synchronized void setDataPortEnd(int portEnd) {
        if (portEnd < dataPortStart)
            throw new IllegalArgumentException(MESSAGES[31]);
        dataPortEnd = portEnd;
    }

    /**
     * Send the user and password you want to use when logging into the mailbox. This sends the user name to the
     * mailbox. If the user is not immediately granted access, the password is sent when one is set. Finally if an
     * account is set, this is also sent to the mailbox
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occured
     */
    private synchronized void sendUserAndPassword() throws FtpException {
        sendAndCheck(MESSAGES[51] + user);
        int responseNum = 0;
        try {
            responseNum = getResponseCode();
        } catch (Exception ex) {
            throw new FtpException(MESSAGES[52] + response);
        }
        if (230 != responseNum) {
            if (password != null) sendAndCheck(MESSAGES[53] + password);
        }
        if (account != null) {
            sendAndCheck(MESSAGES[54] + account);
        }
    }

    /**
     * Sends the command to change the password associated with the given username to the specified password. This may
     * not work for non-*nix hosts
     *
     * @param username    The username who's password we are changing
     * @param newPassword The new password
     * @throws FtpException if the command did not succeed
     */
    @Override
    public synchronized void changePassword(String username, String newPassword) throws FtpException {
        sendAndCheck(MESSAGES[48] + username + MESSAGES[47] + "" + newPassword + "");
    }

    /**
     * Say goodbye and close the active steaming mechanisms
     */
    private void quitAndClose() {
        try {
            sendAndCheck(MESSAGES[2]);
        } catch (Exception e) {
        }
        controlConnection.close();
        reader = null; // allow garbage collection of streams
        writer = null;
    }

    /**
     * Send a command to the mailbox. This method will not read the result of the command. This is used internally be
     * other api method, but can also be used by programmers sending commands that are not directly supported by this
     * API
     *
     * @param cmd the command that should be sent to the mailbox
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred while writing to the server
     */
    public void sendCommand(String cmd) throws FtpException {
        checkConnected();
        fireEvent(new FtpCommandEvent(ftp, cmd));
        try {
            writer.write(cmd + LINE_END);
            writer.flush();
            debugPrint(cmd);
        } catch (IOException exc) {
            throw new FtpConnectionLostException(exc.getMessage(), exc);
        }
    }

    /**
     * Send a command to the FTP mailbox. This method will also check the response. Most commands should follow with
     * a single response line that is either an error or positve result code.
     *
     * @param cmd the command to send to the mailbox
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occured
     */
    private void sendAndCheck(String cmd) throws FtpException {
        sendCommand(cmd);
        readCheckedResponse();
    }

    private void enableCompression() throws FtpException {
        if (isFeatureSupported(MESSAGES[5])) {
            sendCommand(MESSAGES[5]);
            readCheckedResponse();
            dataConnection.setCompression(true);
        }
        else {
            dataConnection.setCompression(false);
        }
    }

    /**
     * Read and properly parse a response from the mailbox. Checks if the response code indicates an error. If so a
     * FTPException is thrown
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occured
     */
    private void readCheckedResponse() throws FtpException {
        readResponse();
        if (isErrorResponse())
            throw new FtpException(response);
    }

    /**
     * Read a response from the mailbox. This method is public and may be called by other objects wishing to perform
     * low-level FTP operations using this API
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if a read error occurred while attempting to read from stream
     */
    @Override
    public void readResponse() throws FtpException {
        response = "";
        String line = null;
        StringBuffer sb = new StringBuffer();

        try {
            if ((line = reader.readLine()) != null && line.trim().equals("")) do {
                line = reader.readLine();
            } while (line != null && line.equals(""));
            debugPrint(line);
            if (line != null)
                sb.append(line).append(LINE_END);
            if (isMultiLine(line))
                readMultiLineRest(sb);
        } catch (IOException exc) {
            throw new FtpConnectionLostException(exc.getMessage(), exc);
        }
        response = sb.toString();
        fireEvent(new FtpResponseEvent(ftp, response));
    }

    /**
     * Open the control streams. This creates a writer and bufferedreader for writing and reading to the server
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if the controlStream coul not be opened
     */
    private void openStreams() throws FtpException {
        try {
            InputStream in = controlConnection.getInputStream();
            OutputStream out = controlConnection.getOutputStream();
            if (encodingWire != null) {
                reader = new BufferedReader(new InputStreamReader(in, encodingWire));
                writer = new BufferedWriter(new OutputStreamWriter(out, encodingWire));
            }
            else {
                reader = new BufferedReader(new InputStreamReader(in));
                writer = new BufferedWriter(new OutputStreamWriter(out));
            }
        } catch (UnsupportedEncodingException exc) {
            throw new FtpException(exc.getMessage(), exc);
        }
    }

    /**
     * Copy a stream of bytes from the socket/streamaccessor to the local receiving stream.
     *
     * @param rawIn     the receiving stream
     * @param rawOut    the destination stream
     * @param direction 0 for upload, 1 for download, set the event properly during progress events
     * @param startPos  the starting value of the running byte total
     * @param endPos    the expected total size, reported in progress events
     * @return the total number of bytes copied
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred during i/o operations
     */
    private long copyStream(InputStream rawIn, OutputStream rawOut, int direction, long startPos, long endPos) throws FtpException {
        BufferedInputStream in = new BufferedInputStream(rawIn);
        BufferedOutputStream out = new BufferedOutputStream(rawOut);
        try {
            return (transferMode == 2) ?
                    copyPlain(in, out, direction, startPos, endPos) :
                    copyAsciiTranslated(in, out, direction, startPos, endPos);
        } catch (IOException exc) {
            throw new FtpException(exc.getMessage(), exc);
        }
    }

    /**
     * Copy bytes untranslated from istr to ostr.
     *
     * @param runningTotal the total number of bytes copied from in to out
     * @param endPos       the expected total size, reported in progress events
     * @param direction    the direction of the copy, either downloading or uploading
     */
    private long copyPlain(BufferedInputStream in, BufferedOutputStream out, int direction, long runningTotal, long endPos)
            throws IOException {

        byte[] buf = new byte[blockSize];
        int numRead;
        while ((numRead = in.read(buf)) != -1 && !interrupted) {
            out.write(buf, 0, numRead);
            out.flush();
            runningTotal += numRead;
            if (hasListeners())
                fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, runningTotal, numRead, endPos));
        }
        return runningTotal;
    }

    /**
     * Copy bytes from istr to ostr, translating line-separators between the local and the wire form and converting
     * other bytes between the disk and the wire encoding.
     * @param runningTotal the total number of bytes copied so far
     * @param endPos the expected total size, reported in progress events
     * @param direction either downloading or uploading
     * @throws IOException if an error occured
     * @throws FtpException
     */
    private long copyAsciiTranslated(BufferedInputStream in, BufferedOutputStream out, int direction, long runningTotal, long endPos)
            throws IOException, FtpException {

        String localLineSep = System.getProperties().getProperty(MESSAGES[63]);

        byte[] fromSep = null;
        byte[] toSep = null;

        if (direction == 1) {
            fromSep = LINE_END.getBytes();
            toSep = localLineSep.getBytes();
        } else {
            fromSep = localLineSep.getBytes();
            toSep = LINE_END.getBytes();
        }
        int match = -1, numMatched = 0;
        long notificationThreshold = runningTotal + blockSize;
        byte[] buf = new byte[blockSize], chunk;

        ByteArrayOutputStream outbuf = new ByteArrayOutputStream();

        while ((match = in.read(buf)) != -1 && !interrupted) {
            for (int i = 0; i < match; i++) {
                if (buf[i] == fromSep[numMatched]) {
                    numMatched++;
                    if (numMatched == fromSep.length) {
                        outbuf.write(toSep);
                        runningTotal += toSep.length;
                        numMatched = 0;
                    }
                } else {
                    if (numMatched > 0) {
                        outbuf.write(fromSep, 0, numMatched);
                        runningTotal += numMatched;
                        numMatched = 0;
                    } else {
                        if (direction == 0) {
                            buf[i] = (byte) convertByte(buf[i],
                                    getDiskEncoding(),
                                    getWireEncoding());
                        } else {
                            buf[i] = (byte) convertByte(buf[i],
                                    getWireEncoding(),
                                    getDiskEncoding());
                        }
                    }
                    outbuf.write(buf[i]);
                    runningTotal++; // total number of bytes written, including translations
                }
            }
            // We need to notify the progress listener at regular intervals. This ensures that no packet is too large
            if (runningTotal >= notificationThreshold) {
                chunk = outbuf.toByteArray();
                out.write(chunk);
                out.flush();
                outbuf.reset();
                if (hasListeners()){
                    fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, runningTotal, chunk.length, endPos));
                    notificationThreshold = runningTotal + blockSize;
                }
            }
        }
        chunk = outbuf.toByteArray();
        if (chunk != null && chunk.length > 0) {
            out.write(chunk);
            outbuf.reset();
        }
        out.flush();
        fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, runningTotal, chunk.length, endPos));
        return runningTotal;
    }

    /**
     * Get the data inputstream
     *
     * @return the inputstream of the dataSocket
     * @throws com.elrorio.inet.ftp.FtpException
     *
     */
    public InputStream getDataInputStream() throws FtpException {
        return dataConnection.getInputStream();
    }


    /**
     * Perform the mechanisms that prepare the data connection. In passive mode this requests the passive address from
     * the server and connects to it; otherwise a local port is announced and the server connects to it.
     *
     * @param cmd the command to which a response is expected
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occured
     */
    public void openDataConnection(String cmd) throws FtpException {
        if (passive) {
            try {
                enableExtendedPassive();
            } catch (FtpException exc) {
                // fall back to active mode
                passive = false;
                openDataConnection(cmd);
            }
            if (passive) {

                String[] hostParts = parsePassiveReply(response);
                String host = ((SocketConnection)controlConnection).getSocket().getInetAddress().getHostAddress();

                if (!connectBeforeCommand) {
                    sendAndCheck(cmd);
                }

                try {
                    if (proxyHostname == null) {
                        dataConnection.openOutgoing(
                                (overrideAddress != null) ? overrideAddress : passiveHost(hostParts),
                                passivePort(hostParts),
                                timeout,
                                linger,
                                keepAlive);
                    }
                    else {
                        dataConnection.openOutgoing(
                                (overrideAddress != null) ? overrideAddress : passiveHost(hostParts),
                                passivePort(hostParts),
                                timeout,
                                keepAlive,
                                linger,
                                proxyHostname,
                                proxyPort,
                                proxyUsername,
                                proxyPassword,
                                proxyType);
                    }

                    if (connectBeforeCommand) {
                        sendAndCheck(cmd);
                    }
                } catch (Exception e) {
                    if (host.equals(passiveHost(hostParts)))
                        throw new FtpException(MESSAGES[17] + passiveHost(hostParts), e);
                    else {
                        overrideAddress = host;
                        debugPrint(MESSAGES[17] + passiveHost(hostParts)
                                + MESSAGES[18] + host);
                        dataConnection.openOutgoing(
                                host,
                                passivePort(hostParts),
                                timeout,
                                linger,
                                keepAlive);
                    }
                }
            }
        } else {
            dataConnection.prepareIncoming(dataPortStart, dataPortEnd, timeout);
            sendPortOrEprt();
            sendAndCheck(cmd);
            dataConnection.openIncoming(timeout, linger);
        }
    }

    private void sendPortOrEprt() throws FtpException {
        if (useEprt) {
            useEprt = isFeatureSupported(MESSAGES[39]);
        }

        String connectionInfo = buildHostPortArgument();

        if (useEprt) {
            sendEprt(connectionInfo);
        } else {
            sendPort(connectionInfo);
        }
    }

    private void sendEprt(String connectionInfo) throws FtpException {
        try {
            sendAndCheck(MESSAGES[58] + connectionInfo);
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPort(String connectionInfo) throws FtpException {
        try {
            sendAndCheck(MESSAGES[46] + connectionInfo);
        } catch (FtpException e) {
            throw e;
        }
    }

    private String buildHostPortArgument() throws FtpException {
        String connectionInfo = "";
        byte[] bytes = localAddressBytes();
        int lengthOfIp = bytes.length;
        if (lengthOfIp == IPV6_LENGTH && !useEprt) {
            throw new FtpException(MESSAGES[45]);
        } else {
            if (lengthOfIp == IPV6_LENGTH && useEprt) {
                connectionInfo = formatEprtIpv6(bytes);
            } else if (lengthOfIp == IPV4_LENGTH && useEprt) {
                connectionInfo = formatEprtIpv4(bytes);
            } else if (lengthOfIp == IPV4_LENGTH && !useEprt) {
                connectionInfo = formatPortIpv4(bytes);
            }
        }
        return connectionInfo;
    }

    private String formatPortIpv4(byte[] bytes) {
        String info = new String();
        for (int x = 0; x < bytes.length; x++) {
            info += (bytes[x] & 0xff) + "";
        }
        int sock = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();
        info += Integer.toString((sock >> 8) & 0xff) + ""
                + Integer.toString(sock & 0xff);
        return info;
    }

    private String formatEprtIpv4(byte[] bytes) {
        String info = new String();
        for (int x = 0; x < bytes.length; x++) {
            info += (bytes[x] & 0xff) + "";
        }
        String ipv4Addr = info.substring(0, info.length() - 1);
        return MESSAGES[14] + ipv4Addr + "" + serverPort() + "";
    }

    private String formatEprtIpv6(byte[] bytes) {
        String info = new String();
        for (int x = 0; x < bytes.length; x += 2) {
            String first = Integer.toString((bytes[x] & 0xff) + 0x100, 16).substring(1);
            String second = Integer.toString((bytes[x + 1] & 0xff) + 0x100, 16).substring(1);
            info += first + second + "";
        }
        String formattedAddress = info.substring(0, info.length() - 1);
        return MESSAGES[61] + formattedAddress + "" + serverPort() + "";
    }

    private int serverPort() {
        int sock = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();

        String hiByte = Integer.toString(sock >> 8 & 0xff);
        String loByte = Integer.toString(sock & 0xff);

        return Integer.parseInt(hiByte) * 256 + Integer.parseInt(loByte);
    }

    private byte[] localAddressBytes() throws FtpException {
        byte[] response = null;
        try {
            if (getPortAddress() != null) {
                response = InetAddress.getByName(getPortAddress()).getAddress();
            } else {
                response = ((SocketConnection) controlConnection).getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }

        return response;
    }

    /**
     * Close the data socket
     */
    public void closeDataConnection() {
        dataConnection.close();
    }


    /**
     * Builds the host from the parts of a passive reply.
     *
     * @param hostParts the parsed parts of the passive reply
     * @return the host part of the reply as specified by the server
     */
    private String passiveHost(String[] hostParts) {
        boolean isIpv6Addr = false;
        try {
            isIpv6Addr = InetAddress.getByName(host) instanceof Inet6Address;
        } catch (UnknownHostException e) {
            //Nothing to do with this
        }
        if (useEpsv && isIpv6Addr) {
            return hostParts[0];
        } else {
            return hostParts[0] + "" + hostParts[1] + "" + hostParts[2] + "" + hostParts[3];
        }
    }

    /**
     * Extracts the port from the parts of a passive reply
     *
     * @param ipParts the parsed parts of the passive reply
     * @return the port value parsed from the IP-HOST
     */
    private int passivePort(String[] ipParts) {
        if (useEpsv) {
            return Integer.parseInt(ipParts[ipParts.length - 1]);
        } else {
            return Integer.parseInt(ipParts[4]) * 256
                    + Integer.parseInt(ipParts[5]);
        }
    }

    private String[] tokensToArray(StringTokenizer st) {
        String[] parts = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens())
            parts[i++] = st.nextToken();
        return parts;
    }

    private boolean isValidNatAddress(String natAddr) {
        // every address is accepted
        boolean isvalid = true;
        StringTokenizer addrString = new StringTokenizer(natAddr.substring(0, natAddr.length()), "");
        if (addrString.countTokens() == IPV4_LENGTH) {
            isvalid = true;
        }
        return isvalid;
    }

    private String[] parsePassiveReply(String response) throws FtpException {
        if (useEpsv) {
            return parseExtendedPassive(response);
        } else {
            // we will only get here if extended passive is not enabled or extended passive not supported
            if (!StringTools.isValidString(natAddress)) {

                int startIndex = -1;
                int endIndex = -1;
                startIndex = response.indexOf("");
                // without an opening marker take the argument after the first space
                StringTokenizer argList = null;
                if (startIndex == -1) {
                    String hostStr = extractReplyArgument(response);
                    argList = new StringTokenizer(hostStr, "");

                } else {
                    endIndex = response.indexOf("", startIndex);
                    argList = new StringTokenizer(response.substring(startIndex + 1, endIndex), "");
                }

                int argCount = argList.countTokens();
                if (argCount < 6)
                    throw new FtpException(MESSAGES[41]);
                String[] parts = new String[argCount];
                for (int i = 0; i < parts.length; i++) {
                    String h = argList.nextToken();
                    parts[i] = h;
                }
                return parts;
            } else {
                return parseNatPassive(response);
            }
        }
    }

    private String[] parseNatPassive(String response) throws FtpException {

        if (isValidNatAddress(natAddress)) {
            StringTokenizer argList = new StringTokenizer(natAddress.substring(0, natAddress.length()), "");
            String[] argArray = null;
            // take the 2 port components from the reply
            int startIndex = 0;
            int endIndex = 0;
            startIndex = response.indexOf("");
            endIndex = response.indexOf("");
            argArray = tokensToArray(new StringTokenizer(response.substring(startIndex + 1, endIndex), ""));
            int howManyEntries = argList.countTokens();
            String[] portNumStr = new String[howManyEntries + 2];
            int i = 0;
            for (i = 0; i < howManyEntries; i++) {
                String h = argList.nextToken();
                portNumStr[i] = h;
            }
            String porthex = argArray[argArray.length - 2];
            portNumStr[i] = porthex;
            porthex = argArray[argArray.length - 1];
            portNumStr[i + 1] = porthex;
            return portNumStr;
        } else {
            throw new FtpException(MESSAGES[42]);
        }
    }

    /**
     * Parses the reply to the extended passive command. The port is taken from the reply and combined with the
     * address parts of the control connection host.
     */
    private String[] parseExtendedPassive(String response) throws FtpException {

        String portNumStr = null;
        String ipAddress = null;
        StringTokenizer argList = null;
        // At a minimum it must contain the current network address and the port
        int startIndex = 0;
        int endIndex = 0;
        if (response.indexOf("") != -1) {
            startIndex = response.indexOf("");
            endIndex = response.indexOf("");
        } else if (response.indexOf("") != -1) {
            startIndex = response.indexOf("");
            endIndex = response.length();
        } else {
            throw new FtpException(MESSAGES[55]);
        }
        portNumStr = response.substring(startIndex + 1, endIndex);
        argList = new StringTokenizer(portNumStr.substring(0, portNumStr.length()), "");
        portNumStr = argList.nextToken();
        // take the address parts from the host of the control connection
        String host = ((SocketConnection)controlConnection).getSocket().getInetAddress().getHostAddress();
        argList = new StringTokenizer(host.substring(0, host.length()), "");
        int howManyEntries = argList.countTokens();
        String[] portNumParts = new String[howManyEntries + 1];
        int i = 0;
        for (i = 0; i < howManyEntries; i++) {
            portNumParts[i] = argList.nextToken();
        }
        portNumParts[i] = portNumStr;
        return portNumParts;
    }

    /**
     * Extract the string following the first space from the reply string
     *
     * @param response the FTP response as string
     * @return a string following the first space
     * @throws com.elrorio.inet.ftp.FtpException
     *          if the string does not have 2 elements
     */
    private String extractReplyArgument(String response) throws FtpException {
        String hostStr;
        StringTokenizer aTok = new StringTokenizer(response, " ");
        if (aTok.countTokens() == 2) {
            aTok.nextToken();
            hostStr = aTok.nextToken();
        } else {
            throw new FtpException(MESSAGES[4]);
        }
        return hostStr;
    }

    /**
     * Check if the connection is up. If not, raise an exception
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if the connection is down
     */
    private void checkConnected() throws FtpException {
        if (!controlConnection.isOpen()) throw new FtpException(MESSAGES[60]);
    }

    /**
     * Determine if a line returned by the server matches the multi-line indicator, for example, if it is 212-4713
     *
     * @param line the line to check for multi lines
     * @return true, if the line is a multi-line indicator, false otherwise
     */
    private boolean isMultiLine(String line) {
        return (line != null && line.length() > 3 && line.charAt(3) == '-');
    }

    /**
     * We arrive here when we have read the first line of a multi-line response and have a line that continues a
     * multi-line reply. Lines are read until one starts with the reply code followed by a space.
     *
     * @param sb a stringbuffer containing the response thus far
     * @throws IOException if the line could not be read
     */
    private void readMultiLineRest(StringBuffer sb) throws IOException {

        String correlationKey = sb.toString().substring(0, 3);
        String ending = correlationKey + " ";
        String line = null;
        while ((line = reader.readLine()) != null)
            if (line == null) continue;
            else {
                debugPrint(line);
                sb.append(line).append(LINE_END);
                if (line.startsWith(ending)) break;
            }
    }

    /**
     * return true if the last response announces a further reply
     */
    private boolean hasPendingReply() {
        return response.startsWith("");
    }

    /**
     * Try to enable extended passive mode. The API attempts to connect in this order:
     * 1. EPSV (only of it is enabled)
     * 2. PASV
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurs
     */
    private void enableExtendedPassive() throws FtpException {
        if (useEpsv) {
           useEpsv = isFeatureSupported(MESSAGES[30]);
        }
        if (useEpsv) {
            tryEpsv();
        } else {
            sendPasv();
        }
    }

    /**
     * Send the EPSV command
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    private void tryEpsv() throws FtpException {
        try {
            if (useEpsv) {
                sendAndCheck(MESSAGES[30]);
            }
        } catch (FtpException ex) {
            useEpsv = false;
            // fall back to plain passive mode
            sendPasv();
        }
    }

    /**
     * Send the PASV command
     *
     * @throws com.elrorio.inet.ftp.FtpException
     *          if an error occurred
     */
    private void sendPasv() throws FtpException {
        sendAndCheck(MESSAGES[3]);
    }

    /**
     * Returns a boolean indicating whether an error was returned
     */
    private boolean isErrorResponse() {
        return (
                response.startsWith("") ||
                        response.startsWith("")
        );
    }

    /**
     * Function to convert character sets. Basic means is a string's byte array representation in one encoding is used
     * to construct another string.
     */
    private int convertByte(
            int theByte,
            String fromEncoding,
            String toEncoding
    ) throws IOException {
        if (fromEncoding == null || toEncoding == null ||
                fromEncoding.length() == NO_FLAGS || toEncoding.length() == NO_FLAGS) {
            return theByte;
        } else if (fromEncoding.equalsIgnoreCase(toEncoding)) {
            return theByte;
        } else {
            // some bytes don't get stored with the same symbols
            byte[] bytes = new byte[1];
            bytes[0] = (byte) theByte;
            String temp = new String(bytes, fromEncoding);
            return temp.getBytes(toEncoding)[0];
        }
    }

    private Regex createRegex(String filter) throws FtpException {
        try {
            return StringTools.isValidString(filter) ? regexFactory.create(filter) : new PositiveRegex();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length<2) chars[0] ^= 127;
        return chars;
    }

    private static String xorDecode(char[] decoded) {
        for (int i = 0, j = decoded.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 127;
                    break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }

    private static final class DataConnectionOutputStream extends OutputStream {

        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final OutputStream stream;

        public DataConnectionOutputStream(FtpBaseImplementation owner, FtpConnection connection) throws FtpException {
            this.owner = owner;
            this.connection = connection;
            this.stream = this.connection.getOutputStream();
        }

        @Override
        public void close() throws IOException {
            IOTools.close(stream);
            connection.close();
            try {
                owner.readResponse();
            } catch (FtpException e) {
                // do nothing
            }
        }

        @Override
        public void flush() throws IOException {
            stream.flush();
        }

        @Override
        public void write(int b) throws IOException {
            stream.write(b);
        }

        @Override
        public void write(byte b[]) throws IOException {
            stream.write(b);
        }

        @Override
        public void write(byte b[], int off, int len) throws IOException {
            stream.write(b, off, len);
        }
    }

    private static class DataConnectionInputStream extends InputStream {

        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final InputStream stream;

        public DataConnectionInputStream(FtpBaseImplementation owner, FtpConnection connection) throws FtpException {
            this.owner = owner;
            this.connection = connection;
            this.stream = this.connection.getInputStream();
        }

        @Override
        public int available() throws IOException {
            return stream.available();
        }

        @Override
        public void close() {
            IOTools.close(stream);
            connection.close();
            try {
                owner.readResponse();
            } catch (FtpException e) {
                // do nothing
            }
        }

        @Override
        public void mark(int readLimit) {
            stream.mark(readLimit);
        }

        @Override
        public boolean markSupported() {
            return stream.markSupported();
        }

        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public int read(byte b[]) throws IOException {
            return stream.read(b);
        }

        @Override
        public int read(byte b[], int off, int len) throws IOException {
            return stream.read(b, off, len);
        }

        @Override
        public void reset() throws IOException {
            stream.reset();
        }

        @Override
        public long skip(long n) throws IOException {
            return stream.skip(n);
        }
    }
}
