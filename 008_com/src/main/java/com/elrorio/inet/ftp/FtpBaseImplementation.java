package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Timeout;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.RegexFactory;
import com.elrorio.util.regex.PositiveRegex;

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
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

/**
 * Base FTP implementation. It contains common code and method definitions
 * for a connection to an FTP server.
 */
public class FtpBaseImplementation extends FtpImplementation {
    private static final int ipv4Length = 4;
    private static final int ipv6Length = 16;

    private static final String blankPrefix = "";
    private static final String blankSuffix = "";
    private static final String blankMarker = "";
    private static final String blankSeparator = "";
    private static final String blankTerminator = "";

    private static final String lineTerminator;
    private static final int zeroValue = 0;
    private static final FtpFileParser machineListingParser = new MLSDParser();
    private static final RegexFactory matcherFactory = new JDKMatcherFactory();

    private boolean passive = true;

    private String response = "";

    // 0 = auto, 1 = ASCII, 2 = binary
    private int transferMode = 2;

    private int dataPort = 0;
    private int dataPortStart = 0;
    private int dataPortEnd = 0;

    private FtpConnection controlConnection;
    private FtpConnection dataConnection;

    private BufferedReader controlReader;
    private BufferedWriter controlWriter;

    private String dataHostOverride;
    private String currentDir;

    private boolean connectBeforeCommand = true;
    private String natAddress = null;
    private boolean useEpsv = false;
    private boolean useEprt = false;
    private boolean errorOnSizeCommand = false;
    private boolean compression = false;


    /**
     * A vector to store all the features supported by the FTP Server.
     */
    private Vector features;

    private static final String[] messages;

    static {
        String[] decoded = new String[74];
        lineTerminator = decodeString(seedChars(""));
        decoded[0] = decodeString(seedChars(""));
        decoded[1] = decodeString(seedChars(""));
        decoded[2] = decodeString(seedChars(""));
        decoded[3] = decodeString(seedChars(""));
        decoded[4] = decodeString(seedChars(""));
        decoded[5] = decodeString(seedChars(""));
        decoded[6] = decodeString(seedChars(""));
        decoded[7] = decodeString(seedChars(""));
        decoded[8] = decodeString(seedChars(""));
        decoded[9] = decodeString(seedChars(""));
        decoded[10] = decodeString(seedChars(""));
        decoded[11] = decodeString(seedChars(""));
        decoded[12] = decodeString(seedChars(""));
        decoded[13] = decodeString(seedChars(""));
        decoded[14] = decodeString(seedChars(""));
        decoded[15] = decodeString(seedChars(""));
        decoded[16] = decodeString(seedChars(""));
        decoded[17] = decodeString(seedChars(""));
        decoded[18] = decodeString(seedChars(""));
        decoded[19] = decodeString(seedChars(""));
        decoded[20] = decodeString(seedChars(""));
        decoded[21] = decodeString(seedChars(""));
        decoded[22] = decodeString(seedChars(""));
        decoded[23] = decodeString(seedChars(""));
        decoded[24] = decodeString(seedChars(""));
        decoded[25] = decodeString(seedChars(""));
        decoded[26] = decodeString(seedChars(""));
        decoded[27] = decodeString(seedChars(""));
        decoded[28] = decodeString(seedChars(""));
        decoded[29] = decodeString(seedChars(""));
        decoded[30] = decodeString(seedChars(""));
        decoded[31] = decodeString(seedChars(""));
        decoded[32] = decodeString(seedChars(""));
        decoded[33] = decodeString(seedChars(""));
        decoded[34] = decodeString(seedChars(""));
        decoded[35] = decodeString(seedChars(""));
        decoded[36] = decodeString(seedChars(""));
        decoded[37] = decodeString(seedChars(""));
        decoded[38] = decodeString(seedChars(""));
        decoded[39] = decodeString(seedChars(""));
        decoded[40] = decodeString(seedChars(""));
        decoded[41] = decodeString(seedChars(""));
        decoded[42] = decodeString(seedChars(""));
        decoded[43] = decodeString(seedChars(""));
        decoded[44] = decodeString(seedChars(""));
        decoded[45] = decodeString(seedChars(""));
        decoded[46] = decodeString(seedChars(""));
        decoded[47] = decodeString(seedChars(""));
        decoded[48] = decodeString(seedChars(""));
        decoded[49] = decodeString(seedChars(""));
        decoded[50] = decodeString(seedChars(""));
        decoded[51] = decodeString(seedChars(""));
        decoded[52] = decodeString(seedChars(""));
        decoded[53] = decodeString(seedChars(""));
        decoded[54] = decodeString(seedChars(""));
        decoded[55] = decodeString(seedChars(""));
        decoded[56] = decodeString(seedChars(""));
        decoded[57] = decodeString(seedChars(""));
        decoded[58] = decodeString(seedChars(""));
        decoded[59] = decodeString(seedChars(""));
        decoded[60] = decodeString(seedChars(""));
        decoded[61] = decodeString(seedChars(""));
        decoded[62] = decodeString(seedChars(""));
        decoded[63] = decodeString(seedChars(""));
        decoded[64] = decodeString(seedChars(""));
        decoded[65] = decodeString(seedChars(""));
        decoded[66] = decodeString(seedChars(""));
        decoded[67] = decodeString(seedChars(""));
        decoded[68] = decodeString(seedChars(""));
        decoded[69] = decodeString(seedChars(""));
        decoded[70] = decodeString(seedChars(""));
        decoded[71] = decodeString(seedChars(""));
        decoded[72] = decodeString(seedChars(""));
        decoded[73] = decodeString(seedChars(""));
        messages = decoded;
    }

    public FtpBaseImplementation(FtpConnection controlConnection,
                               FtpConnection dataConnection) {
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
     * Connects to the FTP server.
     *
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    /**
     * Connects to the FTP server.
     *
     * @param autoLogin whether to log in after connecting
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void connect(boolean autoLogin) throws FtpException {
        dataHostOverride = null;

        if (isConnected()) {
            disconnect();
        }

        debugPrint(messages[26] + host + messages[25] + port);

        if (proxyHostname == null) {
            controlConnection
                    .openOutgoing(host, port, timeout, linger, keepAlive);
        } else {
            controlConnection.openOutgoing(host, port, timeout, keepAlive,
                    linger, proxyHostname, proxyPort, proxyUsername,
                    proxyPassword, proxyType);
        }

        // raise event on successful connection
        fireEvent(new FtpConnectedEvent(this, host));

        openStreams();

        readCheckedResponse(); /* Connection greeting */

        if (hasPendingResponse()) {
            readCheckedResponse();
        }

        if (autoLogin) {
            login();
        }

        loadFeatures();
        try {
            currentDir = getDir();
        } catch (Exception exc) {
        }

        if (compression) {
            negotiateCompression();
        } else {
            dataConnection.setCompression(false);
        }

    }

    private void loadFeatures() {
        try {
            this.features = getFeatures();
        } catch (FtpException ftpExc) {
            this.features = new Vector();
        }
    }

    /**
     * Performs a login.
     *
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void login() throws FtpException {
        sendCredentials();
        if (ftp.getFtpFileParser() == null) {
            try {
                String sysType = issueCommandCheck(messages[3]);
                String format;
                StringTokenizer st = new StringTokenizer(sysType);
                format = st.nextToken(); /* Ignore the reply code */
                format = st.nextToken(); /* Treat this token as the OS */

                if (format.equalsIgnoreCase(messages[44])) {
                    ftp.setFtpFileParser(new UnixParser());
                } else if (format.equalsIgnoreCase(messages[43])) {
                    ftp.setFtpFileParser(new NTParser());
                } else if (format.equalsIgnoreCase(messages[41])) {
                    ftp.setFtpFileParser(new VMSParser());
                } else if (format.equalsIgnoreCase(messages[42])) {
                    ftp.setFtpFileParser(new AS400Parser());
                } else {
                    ftp.setFtpFileParser(new UnixParser());
                }
            } catch (Exception e) {
                ftp.setFtpFileParser(new UnixParser());
            }
        }
        sendCommandCheck(messages[45]);
    } // end login


    /**
     * Disconnects from the FTP server.
     */
    @Override
    public synchronized void disconnect() {
        if (dataConnection.isOpen()) {
            dataConnection.close();
        }

        if (controlConnection.isOpen()) {
            quitAndClose();
            fireEvent(new FtpDisconnectedEvent(this, host));
        }
    }

    /**
     * Return the state of the connection.
     *
     * @return boolean.
     */
    @Override
    public synchronized boolean isConnected() {
        boolean responded = false;
        boolean connected = controlConnection.isOpen();
        if (connected) {
            try {
                noop();
                responded = true;
            } catch (FtpException exc) {
                if (exc.getMessage().startsWith("")) {
                    responded = true;
                }
            }
        }

        // raise event on unsuccessful connection, ie. lost connection
        if (connected && !responded) {
            fireEvent(new FtpConnectionLostEvent(ftp, host));
        }
        return connected && responded;
    }

    /**
     * Issues a command.
     *
     * @param command the command to send
     * @return the full response string.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized String issueCommand(String command)
            throws FtpException {
        sendCommand(command);
        readResponse();
        if (hasPendingResponse()) {
            readResponse();
        }
        return response;
    }

    /**
     * Issues a command and checks status.
     *
     * @param command the command to send
     * @return the full response string.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized String issueCommandCheck(String command)
            throws FtpException {
        sendCommandCheck(command);
        if (hasPendingResponse()) {
            readCheckedResponse();
        }
        return response;
    }

    @Override
    public boolean isFeatureSupported(String featureKey) {
        String featureName = featureKey.trim();
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).toString().trim().startsWith(featureName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the Output stream of the file from the specified offset.
     *
     * @param file   File name.
     * @param append append the file to be uploaded on the server.
     * @param offset Server-Restart-Marker.
     * @return the stream to write to.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized OutputStream
    getOutputStream(String file, boolean append, long offset) throws FtpException {
        Assert.notNull(file, messages[21]);

        if (offset <= 0) {
            openDataConnection((append ? messages[23] : messages[22]) + file);
        } else {
            openDataConnection(messages[16] + offset);
            sendCommandCheck(messages[22] + file);
        }
        return new DataConnectionOutputStream(this, dataConnection);
    }

    /**
     * Uploads a file under a name chosen by the server.
     *
     * @param in The Input Stream to be uploaded.
     * @param dir File name after upload.
     * @return the file name used on the server.
     * @throws FtpException if an error occurs
     */
    @Override
    public synchronized String uploadUnique(InputStream in, String dir) throws FtpException {
        return upload(in, dir, false, 0, 0, true);
    }

    /**
     * Method for extracting the last token in an FTP path.
     *
     * @param allTokens Whole FTP path String
     * @return String representing the last token in the String
     */
    private synchronized String lastPathSegment(String allTokens) {
        String lastToken = blankMarker;
        int fullLength = 0;
        fullLength = allTokens.length() - 1;
        while (fullLength > 0) {
            if (allTokens.charAt(fullLength - 1) == '/') {
                break;
            }
            fullLength--;
        }
        lastToken = allTokens.substring(fullLength, allTokens.length());
        return lastToken;
    }

    /**
     * Extracts the match Filename String from the "allTokens" String.
     *
     * @param allTokens String containing all match tokens.
     * @param filePath  File Path as a String.
     * @return String representing the Filename that matches the filePath string.
     */
    private synchronized String pickMatchingToken(String allTokens, String filePath) {
        String parse = blankMarker;
        String lastToken;
        if (filePath != null && allTokens != null) {
            lastToken = lastPathSegment(filePath);
            StringTokenizer st = new StringTokenizer(allTokens);
            while (st.hasMoreElements()) {
                parse = (String) st.nextElement();
                if (parse.indexOf(lastToken) != -1) {
                    break;
                }
            }
            if (parse.equals(blankMarker)) {
                st = new StringTokenizer(allTokens);
                while (st.hasMoreElements()) {
                    parse = (String) st.nextElement();
                }
            }
        } else if (filePath == null && allTokens != null) {
            StringTokenizer st = new StringTokenizer(allTokens);
            while (st.hasMoreElements()) {
                parse = (String) st.nextElement();
            }
        }

        if (parse.endsWith(blankSuffix)) {
            parse = parse.substring(0, parse.length() - 1);
        }

        return parse;
    }

    /**
     * Uploads a file.
     *
     * @param in The Input Stream to be uploaded.
     * @param dir File name after upload.
     * @return The File Name being used on the FTP server in the case of a
     *         unique upload.
     * @throws FtpException if an error occurs
     */
    @Override
    public synchronized String upload(InputStream in, String dir, boolean append,
                                      long restartID, long actual, boolean isUnique) throws FtpException {
        String ftpUniqueName = blankMarker;

        // skip the part of the input that was already transferred
        skip(in, restartID);
        if (autoMode) {
            autoSelectTransferMode();
        }
        try {
            if (isUnique) {
                if (dir != null) {
                    openDataConnection(messages[72] + dir);
                } else {
                    openDataConnection(messages[73]);
                }
                ftpUniqueName = pickMatchingToken(response, dir);
            } else {
                if (restartID <= 0) {
                    openDataConnection((append ? messages[23] : messages[22]) + dir);
                } else {
                    openDataConnection(messages[16] + restartID);
                    sendCommandCheck(messages[22] + dir);
                }
            }
            OutputStream out = dataConnection.getOutputStream();
            final long start = System.currentTimeMillis();
            // direction 0: upload
            long sent = transferData(in, out, 0, restartID, actual);
            final long transferTime = System.currentTimeMillis() - start;

            if (dir == null) {
                fireEvent(new FtpUploadEvent(ftp, ftpUniqueName, currentDir,
                        blankSuffix, sent, transferTime));
            } else {
                fireEvent(new FtpUploadEvent(ftp, dir, currentDir,
                        blankSuffix, sent, transferTime));
            }
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                readCheckedResponse();
            }
        }
        return ftpUniqueName;
    }

    /**
     * Returns the InputStream of the file from the specified offset.
     *
     * @param name       File name.
     * @param restartID: Server-Restart-Marker.
     * @return the in-stream to read to from.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized InputStream
    getInputStream(String name, long restartID) throws FtpException {
        Assert.notNull(name, messages[21]);

        if (restartID <= 0) {
            openDataConnection(messages[15] + name);
        } else {
            openDataConnection(messages[16] + restartID);
            sendCommandCheck(messages[15] + name);
        }
        return new DataConnectionInputStream(this, dataConnection);
    }

    /**
     * Downloads a file.
     *
     * @param file the stream to write the file to
     * @param path the remote file
     * @param restartbyte the offset to restart from
     * @throws FtpException if an error occurs
     */
    @Override
    public synchronized void download(OutputStream file, String path, long restartbyte)
            throws FtpException {
        long actual = -1;
        try {
            actual = this.getFileSize(path);
        } catch (FtpException ftpExc) {
            if (errorOnSizeCommand) {
                throw ftpExc;
            }
        }
        if (autoMode) {
            autoSelectTransferMode();
        }
        try {
            if (restartbyte <= 0) {
                openDataConnection(messages[15] + path);
            } else {
                openDataConnection(messages[16] + restartbyte);
                sendCommandCheck(messages[15] + path);
            }
            InputStream in = dataConnection.getInputStream();
            final long start = System.currentTimeMillis();
            // direction 1: download
            long sent = transferData(in, file, 1, restartbyte, actual);
            final long transferTime = System.currentTimeMillis() - start;

            fireEvent(new FtpDownloadEvent(ftp, path, currentDir,
                    blankSuffix, sent, transferTime));
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                readCheckedResponse();
            }
        }
    }

    /**
     * Gets the size of the file on the server.
     *
     * @param filename the remote file
     * @return file size.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized long getFileSize(String filename)
            throws FtpException {
        sendCommandCheck(messages[35] + filename);
        StringTokenizer st = new StringTokenizer(response);
        st.nextToken();
        String fileSizeString = st.nextToken();
        try {
            return Long.parseLong(fileSizeString);
        } catch (NumberFormatException some) {
            throw new FtpException(messages[34]
                    + fileSizeString);
        }
    }

    /**
     * Gets the time stamp of a file on the server.
     *
     * @param filename the remote file
     * @return the file's time stamp.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized Date
    getFileTimeStamp(String filename) throws FtpException {
        sendCommandCheck(messages[19] + filename);
        StringTokenizer st = new StringTokenizer(response);
        st.nextToken();
        String dateString = st.nextToken();
        SimpleDateFormat format = new SimpleDateFormat(messages[18]);
        format.setTimeZone(getTimeZone());
        try {
            return format.parse(dateString);
        } catch (ParseException some) {
            throw new FtpException(messages[60]
                    + dateString);
        }
    }

    /**
     * Sets the modification time of the file.
     *
     * @param filename the remote file
     * @param date the new modification time
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void setFileModificationTime(String filename, Date date) throws FtpException {
        String dateString = new SimpleDateFormat(messages[18]).format(date);
        sendCommandCheck(messages[40] + dateString + " "
                + filename);
    }

    /**
     * Sets the creation time of the file.
     */
    @Override
    public synchronized void setFileCreationTime(String filename, Date date) throws FtpException {
        String dateString = new SimpleDateFormat(messages[18]).format(date);
        sendCommandCheck(messages[20] + dateString + " "
                + filename);
    }

    /**
     * Sets the time of the file on the server.
     *
     * @param filename the remote file
     * @param date the new time stamp
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void setFileTimeStamp(String filename, Date date) throws FtpException {
        SimpleDateFormat format = new SimpleDateFormat(messages[18]);
        format.setTimeZone(getTimeZone());
        sendCommandCheck(messages[19] + format.format(date)
                + " " + filename);
    }

    /**
     * Deletes a file.
     *
     * @param file the remote file
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void deleteFile(String file) throws FtpException {
        sendCommandCheck(messages[47] + file);
        fireEvent(new FtpDeleteFileEvent(this, file, currentDir));
    }

    /**
     * Renames a file.
     *
     * @param from the current name
     * @param to the new name
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void renameFile(String from, String to) throws FtpException {
        sendCommandCheck(messages[70] + from);
        sendCommandCheck(messages[71] + to);
        fireEvent(new FtpRenameFileEvent(this, from, to, currentDir));
    }

    /**
     * Gets a directory listing.
     *
     * @param regex optional argument for the listing command
     * @return the raw listing.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized String getDirListingAsString(String regex)
            throws FtpException {
        String command = messages[13]
                + ((regex != null && regex.length() > 0) ? (" " + regex)
                : "");
        StringBuffer buf = new StringBuffer();
        try {
            openDataConnection(command);

            InputStream in = dataConnection.getInputStream();
            InputStreamReader isr = getInputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);

            String tmpLine = null;

            while ((tmpLine = br.readLine()) != null) {
                buf.append(tmpLine).append(lineTerminator);
            }
            return buf.toString();
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                readCheckedResponse();
            }
        }
    }

    /**
     * Requests for a directory listing.
     *
     * @param command optional argument for the listing command
     * @return Vector of parsed entries.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized Vector getDirListing(String command)
            throws FtpException {
        command = messages[13]
                + ((command != null && command.length() > 0) ? (" " + command)
                : "");
        try {
            openDataConnection(command);

            InputStream in = dataConnection.getInputStream();
            InputStreamReader isr = getInputStreamReader(in);

            BufferedReader br = new BufferedReader(isr);

            FtpFileParser fileParser = ftp.getFtpFileParser();

            Enumeration dir = fileParser.parse(br);

            Vector dirs = new Vector();

            while (dir.hasMoreElements()) {
                Object o = dir.nextElement();
                dirs.addElement(o);
            }
            fireListingEvent(dirs);

            return dirs;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                readCheckedResponse();
            }
        }
    }

    /**
     * Gets the machine readable listing of a given file.
     *
     * @param filename the remote file
     * @return the parsed entry
     * @throws FtpException if an error occurs.
     */
    @Override
    public FtpFile getMachineFileListing(String filename) throws FtpException {
        MLSTRequest mlstRequest = new MLSTRequest();
        mlstRequest.setFilename(filename);
        mlstRequest.execute(new FtpProtocolInterpreter(this));

        return mlstRequest.getFile();
    }

    /**
     * Gets the machine readable directory listing for a given path.
     *
     * @param filter path to list
     * @param regex regular expression the file names must match
     * @return Vector of parsed entries.
     * @throws FtpException if an error occurs.
     */
    @Override
    public Vector getMachineDirListing(String filter, String regex)
            throws FtpException {
        Regex matcher = createFilterMatcher(regex);
        try {
            openDataConnection(messages[28]
                    + filter);

            InputStream in = dataConnection.getInputStream();
            InputStreamReader isr = getInputStreamReader(in);

            BufferedReader br = new BufferedReader(isr);

            Vector dirs = new Vector();

            Enumeration dir = machineListingParser.parse(br);

            while (dir.hasMoreElements()) {
                FtpFile file = (FtpFile) dir.nextElement();
                if (matcher.matches(file.getFilename())) {
                    dirs.addElement(file);
                }
            }
            fireListingEvent(dirs);

            return dirs;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                readCheckedResponse();
            }
        }
    }

    /**
     * Gets the machine readable directory listing for a given path.
     */
    @Override
    public Vector getMachineDirListing(String filter) throws FtpException {
        return getMachineDirListing(filter, null);
    }

    /**
     * Gets the features for the Ftp server.
     *
     * @return a Featres vector with all the feature supported by the Server.
     * @throws FtpException if an error occurs.
     */
    @Override
    public Vector getFeatures() throws FtpException {
        FeatRequest featuresRequeset = new FeatRequest();
        featuresRequeset.execute(new FtpProtocolInterpreter(this));

        return new Vector(Arrays.asList(featuresRequeset.getFeatures()));
    }

    /**
     * Gets the name listing of the directory.
     *
     * @param regex Filter string.
     * @return Vector of names.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized Vector getNameListing(String regex) throws FtpException {
        String command = messages[63]
                + ((regex != null && regex.length() > 0) ? (" " + regex)
                : "");
        try {
            openDataConnection(command);

            InputStream in = dataConnection.getInputStream();

            InputStreamReader isr = getInputStreamReader(in);

            BufferedReader br = new BufferedReader(isr);

            String tmpLine = null;
            Vector names = new Vector();

            while ((tmpLine = br.readLine()) != null) {
                names.addElement(tmpLine);
            }

            fireListingEvent(names);
            return names;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                readCheckedResponse();
            }
        }
    }

    /**
     * Gets the working directory of the FTP connection.
     *
     * @return the current working directory.
     */
    @Override
    public synchronized String getDir() throws FtpException {
        sendCommandCheck(messages[64]);
        try {
            return response.substring(response.indexOf(blankPrefix) + 1,
                    response.lastIndexOf(blankSuffix));
        } catch (Exception e) {
            throw new FtpException(messages[65],
                    e);
        }
    }

    /**
     * Changes the current working directory of the FTP connection.
     *
     * @param dir the new directory
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void setDir(String dir) throws FtpException {
        sendCommandCheck(messages[46] + dir);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * Changes the current working directory to the parent directory.
     *
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void dirUp() throws FtpException {
        sendCommandCheck(messages[38]);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    /**
     * enables disables error on size command. default is disabled.
     *
     * @param errorOnSizeCommand The errorOnSizeCommand to set.
     */
    @Override
    public synchronized void setErrorOnSizeCommand(boolean errorOnSizeCommand) {
        this.errorOnSizeCommand = errorOnSizeCommand;
    }

    @Override
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    /**
     * Creates a directory.
     *
     * @param dir the directory to create
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void makeDir(String dir) throws FtpException {
        sendCommandCheck(messages[52] + dir);
        fireEvent(new FtpCreateDirEvent(this, dir, currentDir));
    }

    /**
     * Removes a directory.
     *
     * @param dir the directory to remove
     * @param isRecursive whether to remove its contents too
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized void deleteDir(String dir, boolean isRecursive) throws FtpException {
        if (isRecursive) {
            deleteDirRecursive(dir);
        } else {
            sendCommandCheck(messages[6] + dir);
            fireEvent(new FtpDeleteDirEvent(this, dir, currentDir));
        }
    }

    /**
     * Returns the system type of the connected Ftp server.
     *
     * @return FTP server's platform.
     */
    @Override
    public synchronized String getSystemType() throws FtpException {
        sendCommandCheck(messages[3]);
        return response.substring(response.indexOf(" ")).trim();
    }

    /**
     * Performs a NOOP command.
     *
     * @return response message.
     * @throws FtpException if an error occurs.
     */
    @Override
    public synchronized String noop() throws FtpException {
        sendCommandCheck(messages[24]);
        return response;
    }

    /**
     * Gets the transfer mode of the connection.
     *
     * @return 0 in auto mode, otherwise the current transfer mode
     */
    @Override
    public synchronized int getTransferMode() {
        if (autoMode) {
            return 0;
        } else {
            return transferMode;
        }
    }

    @Override
    public synchronized void setUseEPSV(boolean useEPSV) {
        useEpsv = useEPSV;
    }

    @Override
    public synchronized boolean getUseEPSV() {
        return useEpsv;
    }

    @Override
    public synchronized boolean getUseEPRT() {
        return this.useEprt;
    }

    @Override
    public synchronized void setUseEPRT(boolean useEPRT) {
        this.useEprt = useEPRT;
    }

    /**
     * Sets the transfer mode of the connection.
     *
     * @param mode the transfer mode
     * @throws FtpException if an error occurs. Incase an invalid transfer mode
     *                      is issued.
     */
    @Override
    public synchronized void setTransferMode(int mode) throws FtpException {
        switch (mode) {
            case 2:
                if (transferMode != 2) {
                    sendCommandCheck(messages[45]);
                }
                break;
            case 1:
                if (transferMode != 1) {
                    sendCommandCheck(messages[68]);
                }
                break;
            case 0:
                break;
            default:
                throw new FtpException(messages[69] + mode);
        } // end switch mode
        transferMode = mode;
    } // end setTransferMode

    /**
     * Selects a transfer mode based on file type
     *
     * @throws FtpException if an error occurs.
     */
    private synchronized void autoSelectTransferMode() throws FtpException {
        String mimeTag = (new MimetypesFileTypeMap()).getContentType(targetFile);

        try {
            MimeType mimeType = new MimeType(mimeTag);
            boolean primaryTypeMatches = (mimeType.getPrimaryType().equals(messages[32]))
                    ? true
                    : false;
            if (primaryTypeMatches && (transferMode == 2)) {
                setTransferMode(1);
            } else if (!primaryTypeMatches && (transferMode != 2)) {
                setTransferMode(2);
            }
        } catch (Exception some) {
            throw new FtpException(messages[33], some);
        }
    }

    /**
     * Says whether the FTP connection is working under passive mode or not.
     *
     * @return true in passive mode
     */
    @Override
    public synchronized boolean isPassive() {
        return passive;
    }

    /**
     * Enables or disables passive mode.
     *
     * @param mode true for passive mode
     */
    @Override
    public synchronized void setPassive(boolean mode) {
        passive = mode;
    }

    /**
     * Sets the send buffer size.
     *
     * @param len the buffer size
     */
    @Override
    public synchronized void setSendBufferSize(int len) {
        dataConnection.setSendBufferSize(len);
    }

    /**
     * Sets the receive buffer size.
     *
     * @param len the buffer size
     */
    @Override
    public synchronized void setReceiveBufferSize(int len) {
        dataConnection.setReceiveBufferSize(len);
    }

    /**
     * Sets the NAT address.
     * <p>
     * The optional property <code>natAddress</code> specifies the NAT address to
     * be used when parsing the passive mode response. If set, the IP address
     * portion within the response will be ignored; the address specified will
     * be used along with the port number when connecting to the server for a
     * data connection.
     *
     * @param natAddress - The natAddress to set.
     * @throws FtpException
     */
    @Override
    public synchronized void setNATAddress(String natAddress)
            throws FtpException {
        if (isFourPartAddress(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(messages[5]);
        }
    }

    /**
     * Gets the NAT address.
     * <p>
     * The optional property <code>natAddress</code> specifies the NAT address to
     * be used when parsing the passive mode response. If set, the IP address
     * portion within the response will be ignored; the address specified will
     * be used along with the port number when connecting to the server for a
     * data connection.
     *
     * @return natAddress - The natAddress.
     */
    @Override
    public synchronized String getNATAddress() {
        return this.natAddress;
    }


    /**
     * Sets compression mode of data connection.
     * Default value is false.
     *
     * @param value true to enable compression
     */
    @Override
    public synchronized void setCompression(boolean value) {
        this.compression = value;
    }

    /**
     * Gets compression mode of data connection.
     * Default value is false.
     *
     * @return true if compression is enabled
     */
    @Override
    public synchronized boolean getCompression() {
        return compression;
    }

    /**
     * Returns the response message code of the FTP server.
     *
     * @return the response code, or -1 if it cannot be parsed
     */
    @Override
    public synchronized int getResponseCode() {
        try {
            return Integer.parseInt(response.substring(zeroValue, 3));
        } catch (Exception anyException) {
            return -1;
        }
    }

    /**
     * Returns the data port of the connection.
     *
     * @return the data port
     */
    @Override
    public synchronized int getDataPort() {
        return dataPort;
    }

    /**
     * Sets whether the connection is to be made before or after the commands.
     *
     * @param connectBeforeCommand true to connect before the command is sent
     */
    @Override
    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
    }

    @Override
    public synchronized boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    /**
     * Sets the data port of the FTP connection.
     *
     * @param num the data port
     */
    @Override
    public synchronized void setDataPort(int num) {
        dataPort = num;
    }

    /**
     * Queries starting port of data port range.
     */
    @Override
    public synchronized int getDataPortStart() {
        return dataPortStart;
    }

    /**
     * Queries end port of data port range
     */
    @Override
    public synchronized int getDataPortEnd() {
        return dataPortEnd;
    }

    /**
     * Sets port value as starting point of range for active mode.
     *
     * @param port start port
     * @throws IllegalArgumentException if starting point of range is greater
     *                                  than end point of range
     */
    @Override
    public synchronized void setDataPortStart(int port) {
        if (port > dataPortEnd) {
            throw new IllegalArgumentException(messages[39]);
        }
        dataPortStart = port;
    }

    /**
     * Sets port value as end point of range for active mode.
     *
     * @param port end port
     * @throws IllegalArgumentException if end port is less than start port
     */
    @Override
    public synchronized void setDataPortEnd(int port) {
        if (port < dataPortStart) {
            throw new IllegalArgumentException(messages[4]);
        }
        dataPortEnd = port;
    }

    private synchronized void sendCredentials() throws FtpException {
        sendCommandCheck(messages[51] + user);
        int responseCode = 0;
        try {
            responseCode = getResponseCode();
        } catch (Exception ex) {
            throw new FtpException(messages[48]
                    + response);
        }

        if (responseCode != 230
                && password != null) {
            sendCommand(messages[50] + password, messages[50] + "********");
            readCheckedResponse();
        }
        if (account != null) {
            sendCommandCheck(messages[49] + account);
        }
    }

    @Override
    public synchronized void changePassword(String oldpass, String newpass)
            throws FtpException {
        sendCommand(messages[66] + oldpass
                + messages[67] + blankPrefix + newpass
                + blankPrefix, messages[66] + "********" + messages[67] + "********");
        readCheckedResponse();
    }

    private void quitAndClose() {
        try {
            sendCommandCheck(messages[17]);
        } catch (Exception ignored) {
        }
        controlConnection.close();
        controlReader = null;
        controlWriter = null;
    }

    public void sendCommand(String command) throws FtpException {
        sendCommand(command, command);
    }

    // debugText is what gets printed, so secrets can be left out of the debug output
    private void sendCommand(String command, String debugText) throws FtpException {
        ensureConnected();
        // raise command event
        fireEvent(new FtpCommandEvent(ftp, command));
        try {
            debugPrint(debugText);
            controlWriter.write(command + lineTerminator);
            controlWriter.flush();
        } catch (IOException io) {
            throw new FtpConnectionLostException(io.getMessage(), io);
        }
    }

    private void sendCommandCheck(String command) throws FtpException {
        sendCommand(command);
        readCheckedResponse();
    }

    private void negotiateCompression() throws FtpException {

        if (isFeatureSupported(messages[12])) {

            sendCommand(messages[12]);
            readCheckedResponse();
            dataConnection.setCompression(true);

        } else {
            dataConnection.setCompression(false);
        }

    }

    private void readCheckedResponse() throws FtpException {
        readResponse();
        if (isErrorResponse()) {
            throw new FtpException(response);
        }
    }

    @Override
    public void readResponse() throws FtpException {
        response = "";
        String line = null;
        StringBuffer responseBuffer = new StringBuffer();

        try {
            line = controlReader.readLine();
            if (line != null) {
                if (line.trim().equals("")) {
                    while (true) {
                        line = controlReader.readLine();
                        if (line == null || !line.equals("")) {
                            break;
                        }
                    }
                }
            }
            debugPrint(line);
            if (line != null) {
                responseBuffer.append(line).append(lineTerminator);
            }
            if (isMultilineStart(line)) {
                readMultilineResponse(responseBuffer);
            }

            response = responseBuffer.toString();
        } catch (IOException e1) {
            throw new FtpConnectionLostException(e1.getMessage(), e1);
        }
        fireEvent(new FtpResponseEvent(ftp, response));
    }

    private void openStreams() throws FtpException {
        try {
            InputStream is = controlConnection.getInputStream();
            OutputStream os = controlConnection.getOutputStream();
            if (encodingWire != null) {
                controlReader = new BufferedReader(new InputStreamReader(is,
                        encodingWire));
                controlWriter = new BufferedWriter(new OutputStreamWriter(os,
                        encodingWire));
            } else {
                controlReader = new BufferedReader(new InputStreamReader(is));
                controlWriter = new BufferedWriter(new OutputStreamWriter(os));
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long transferData(InputStream in, OutputStream out, int direction, long total,
      long actual) throws FtpException
    {
		BufferedInputStream bin = new BufferedInputStream(in);
		BufferedOutputStream bout = new BufferedOutputStream(out);
		long sent = 0;

		try
		{
			boolean isBinaryTransfer = (this.transferMode == 2);
			sent = (isBinaryTransfer) ? copyBinary(bin, bout, direction, total, actual) : copyAscii(bin, bout, direction, total, actual);
		}
		catch (IOException ioe)
		{
			throw new FtpException(ioe.getMessage(), ioe);
		}

		return sent;
	}

	private long copyBinary(BufferedInputStream in, BufferedOutputStream out, int direction, long sent, long actual) throws IOException
	{
		byte[] buff = new byte[blockSize];
		int reads = -1;

		while ((reads = in.read(buff)) != -1 && !interrupted)
		{
		    out.write(buff, zeroValue, reads);
            out.flush();
            sent += reads;

            if (hasListeners())
            {
                fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, sent, reads, actual));
            }
        }

		return sent;
	}

	private long copyAscii(BufferedInputStream in, BufferedOutputStream out, int direction, long offset, long length) throws IOException, FtpException {
		String localNewline = System.getProperties().getProperty(messages[27]);
		byte[] sentNewline = null;
		byte[] buff = new byte[blockSize];
		byte[] recvNewline = null;
        int bytesRead = -1;
        int newlineIdx = 0;
        long sent = offset;
        long _lastNotify = offset + blockSize;
        ByteArrayOutputStream _stringBuffer = new ByteArrayOutputStream();

		if (direction == 0)
		{
			// upload: the local newline is replaced by the wire terminator
			sentNewline = localNewline.getBytes();
			recvNewline = lineTerminator.getBytes();
		}
		else
		{
			sentNewline = lineTerminator.getBytes();
			recvNewline = localNewline.getBytes();
		}

		while ((bytesRead = in.read(buff)) != -1 && !interrupted)
		{
			for (int i = 0; i < bytesRead; i++)
			{
				byte b = buff[i];

                if (b == sentNewline[newlineIdx])
				{
					newlineIdx++;
					if (newlineIdx == sentNewline.length)
					{
					    _stringBuffer.write(recvNewline);
                        sent += recvNewline.length;
                        newlineIdx = zeroValue;
                    } // end if
				} // end if
				else
				{
					if (newlineIdx > 0)
					{
						_stringBuffer.write(sentNewline, 0, newlineIdx);
                        sent += newlineIdx;
                        newlineIdx = 0;
                    } // end if
					else
					{
						byte b2 = b;
						if (direction == 0)
						{
							b = (byte) convertByte(b2, getDiskEncoding(), getWireEncoding());
						}
						else
						{
							b = (byte) convertByte(b2, getWireEncoding(), getDiskEncoding());
						}
					}
					_stringBuffer.write(b);
                    sent++;
                }

            } // end for

            if (sent >= _lastNotify)
            {
                byte[] _data2write = _stringBuffer.toByteArray();
                out.write(_data2write);
                out.flush();
                _stringBuffer.reset();

                if (hasListeners())
                {
                    fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, sent, _data2write.length, length));
                    _lastNotify = sent + blockSize;
                }
            } // end if
        } // end while

        byte[] _data2write = _stringBuffer.toByteArray();
        if (_data2write != null && _data2write.length > zeroValue)
		{
            out.write(_data2write);
            _stringBuffer.reset();
        } // end if
        out.flush();

        fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, sent, _data2write.length, length));

        return sent;
	} // end copyAscii

	public InputStream getDataInputStream() throws FtpException {
		return dataConnection.getInputStream();
	}

    public void openDataConnection(String command) throws FtpException {
        if (passive) {
            try {
                negotiatePassiveMode();
            } catch (FtpException exc) {
                passive = false;
                openDataConnection(command);
            }
            if (passive) {
                String response_ = response;
                String[] commandData = parsePassiveReply(response_);
                String ipLocalAddress = ((SocketConnection) controlConnection)
                        .getSocket().getInetAddress().getHostAddress();
                if (!connectBeforeCommand) {
                    sendCommandCheck(command);
                }

                try {
                    if (proxyHostname == null) {
                        dataConnection.openOutgoing(
                                (dataHostOverride != null) ? dataHostOverride
                                        : getDataHost(commandData),
                                getDataPortFromReply(commandData), timeout,
                                linger, keepAlive);
                    } else {
                        dataConnection.openOutgoing(
                                (dataHostOverride != null) ? dataHostOverride
                                        : getDataHost(commandData),
                                getDataPortFromReply(commandData), timeout,
                                keepAlive, linger, proxyHostname, proxyPort,
                                proxyUsername, proxyPassword, proxyType);
                    }
                    if (connectBeforeCommand) {
                        sendCommandCheck(command);
                    }
                } catch (Exception ioExc) {
                    if (ipLocalAddress.equals(getDataHost(commandData))) {
                        throw new FtpException(messages[62]
                                + getDataHost(commandData),
                                ioExc);
                    } else {
                        dataHostOverride = ipLocalAddress;
                        debugPrint(messages[62]
                                + getDataHost(commandData)
                                + messages[61]
                                + ipLocalAddress);
                        if (dataConnection.isOpen()) {
                            dataConnection.close();
                        }
                        dataConnection.openOutgoing(ipLocalAddress,
                                getDataPortFromReply(commandData), timeout,
                                linger, keepAlive);
                    }
                }
            }
        } else {
            dataConnection.prepareIncoming(dataPortStart, dataPortEnd,
                    timeout);

            setupActiveMode();
            sendCommandCheck(command);

            dataConnection.openIncoming(timeout, linger);
        }
    }

    /**
     * Sets up active mode by sending PORT or EPRT command
     *
     * @throws FtpException
     */
    private void setupActiveMode() throws FtpException {
        ActiveModeData data = buildActiveModeData();
        if (useEprt || autoDetectIpv6) {
            boolean isNumericAddress = isNumericAddress(data.getHostname());

            if (isNumericAddress) {
                debugPrint(messages[1]
                        + data.getHostname());
            }

            useEprt = (isNumericAddress || isFeatureSupported(messages[0])) && data.isEPRTRequired();

        }

        if (useEprt) {
            sendEprtCommand(data.getCommandData());
        } else {
            sendPortCommand(data.getCommandData());
        }
    }

    private void sendEprtCommand(String commandData) throws FtpException {
        try {
            sendCommandCheck(messages[14] + commandData);
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPortCommand(String commandData) throws FtpException {
        try {
            sendCommandCheck(messages[37] + commandData);
        } catch (FtpException e) {
            throw e;
        }
    }

    /**
     * Builds command data and hostname for PORT and EPRT commands
     *
     * @return the hostname and command data
     * @throws FtpException
     */
    private ActiveModeData buildActiveModeData() throws FtpException {
        ActiveModeData data = null;
        byte[] portAddress = getLocalAddressBytes();
        int addressLength = portAddress.length;

        if ((addressLength == ipv6Length) && (!useEprt)) {
            throw new FtpException(messages[2]);
        } else if ((addressLength == ipv6Length) && (useEprt)) {
            data = buildEprtData(portAddress);
        } else if ((addressLength == ipv4Length) && (useEprt)) {
            data = buildEprtIpv4Data(portAddress);
        } else if ((addressLength == ipv4Length) && (!useEprt)) {
            data = buildPortData(portAddress);
        }

        return data;
    }

    /**
     * Builds command data and hostname for PORT command
     *
     * @param portAddress
     * @return the hostname and command data
     */
    private ActiveModeData buildPortData(byte[] portAddress) {
        String commandData = blankSuffix;

        for (int i = 0; i < portAddress.length; i++) {
            commandData += (portAddress[i] & 0xFF) + blankSeparator;
        }

        int localPort = ((SocketConnection) dataConnection)
                .getServerSocket().getLocalPort();

        // high byte of the port
        int h = 0xFF & (localPort >> 8);
        // low byte of the port
        int l = 0xFF & localPort;

        ActiveModeData result = new ActiveModeData(commandData,
                /* IP Address */commandData + Integer.toString(h) + blankSeparator
                        + Integer.toString(l));

        return result;
    }

    /**
     * Builds command data and hostname for EPRT (IPv4-mapped address) command
     *
     * @param portAddress
     * @return the hostname and command data
     */
    private ActiveModeData buildEprtIpv4Data(byte[] portAddress) {
        String commandData = blankSuffix;

        for (int i = 0; i < portAddress.length; i++) {
            commandData += (portAddress[i] & 0xFF) + blankSeparator;
        }

        String ipv4Address = commandData.substring(0, commandData.length()
                - 1);

        commandData = messages[53]
                + ipv4Address
                + blankSeparator
                + getLocalPortNumber() + blankSeparator;

        ActiveModeData result = new ActiveModeData(ipv4Address, commandData);

        return result;
    }

    /**
     * Builds command data and hostname for EPRT (IPv6) command
     *
     * @param portAddress
     * @return the hostname and command data
     */
    private ActiveModeData buildEprtData(byte[] portAddress) {
        String commandData = blankSuffix;

        for (int i = 0; i < portAddress.length; i = i + 2) {
            String firstHex = Integer.toString((portAddress[i] & 0xFF) + 0x100,
                    16).substring(1);
            String secondHex = Integer.toString(
                    (portAddress[i + 1] & 0xFF) + 0x100, 16).substring(1);

            commandData += firstHex + secondHex + blankSeparator;
        }

        String ipv6Address = commandData.substring(0, commandData.length() - 1);

        commandData = messages[54] + commandData + blankSeparator
                + getLocalPortNumber() + blankSeparator;

        ActiveModeData result = new ActiveModeData(ipv6Address, commandData);

        return result;
    }

    private int getLocalPortNumber() {
        int localPort = ((SocketConnection) dataConnection)
                .getServerSocket().getLocalPort();

        String portH = Integer.toString((0xFF & (localPort >> 8)));
        String portL = Integer.toString((0xFF & localPort));

        int port = (Integer.parseInt(portH) * 256) + Integer.parseInt(portL);
        return port;
    }

    /**
     * Return bytes of IP address (4 bytes for IPv4 address / 16 bytes for IPv6
     * address
     *
     * @return byte[]
     * @throws FtpException
     */
    private byte[] getLocalAddressBytes() throws FtpException {
        InetAddress ia = null;
        byte[] bytes;

        try {
            if (getPortAddress() != null) {
                ia = InetAddress.getByName(getPortAddress());
                bytes = ia.getAddress();
            } else {
                ia = ((SocketConnection) controlConnection).getSocket()
                        .getLocalAddress();
                bytes = ia.getAddress();
            }
            return bytes;
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    public void closeDataConnection() {
        dataConnection.close();
    }

    private String getDataHost(String commandData[]) {
        int index = 0;

        if (this.isNumericAddress(host)) {
            // numeric host: the first element is used as it is
            return commandData[index];
        } else {
            return commandData[0] + blankSeparator + commandData[1]
                    + blankSeparator + commandData[2] + blankSeparator + commandData[3];
        }
    } // end getDataHost

    /**
    * This method uses regex to determine if the specified address is in Hostname, IPv4 or IPv6 format
    * 
    * @param host hostname, IPv4 or IPv6 address
    * @return true if address is IPv4 or IPv6 and false if format if hostname
    */
    private boolean isNumericAddress(String host) {
        if (host.startsWith(messages[8]) || host.startsWith(messages[9])
                || host.startsWith(messages[10])) {
            String lastHost = host.substring(host.indexOf(blankSeparator) - 3);
            StringTokenizer tempHost = new StringTokenizer(lastHost.substring(
                    0, lastHost.length()), blankSeparator);
            if (tempHost.countTokens() == 4) {
                return true;
            }
        }

        java.util.regex.Matcher matcher = Pattern.compile(messages[8]).matcher(
                host);
        int count = 0;
        while (matcher.find()) {
            count++;
        }

        if (count > 1) {
            return false;
        }

        StringTokenizer tokens = new StringTokenizer(host, blankSeparator, false);

        Vector tokenList = new Vector();
        while (tokens.hasMoreElements()) {
            tokenList.add(tokens.nextToken());
        }

        if ((count == 0) && (!(tokenList.size() == 8))) {
            return false;
        }

        Pattern hexChars = Pattern.compile(messages[7]);

        for (int i = 0; i < tokenList.size(); i++) {
            String currentToken = (String) tokenList.get(i);
            for (int j = 0; j < currentToken.length(); j++) {
                char currentChar = currentToken.charAt(j);
                matcher = hexChars.matcher(Character.toString(currentChar));
                if (!matcher.find()) {
                    return false;
                }
            }

        }
        return true;
    }

    /*
     * calculates data port for negotiated passive reply.
     * 
     * @param commandData result of parsePassiveReply
     * 
     * @return computed data port
     */
    private int getDataPortFromReply(String commandData[]) {
        if (this.useEpsv) {
            return Integer.parseInt(commandData[commandData.length - 1]);
        } else {
            return ((Integer.parseInt(commandData[4])) * 256)
                    + Integer.parseInt(commandData[5]);
        }
    }

    private String[] tokenizeToArray(StringTokenizer st) {
        String[] returnedArray = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            returnedArray[i++] = st.nextToken();
        }
        return returnedArray;
    }

    private boolean isFourPartAddress(String natAddress) {
        boolean result = true;
        int addressPartCount = 0;
        StringTokenizer tempNatAddress = new StringTokenizer(natAddress
                .substring(0, natAddress.length()), blankSeparator);
        if ((addressPartCount = tempNatAddress.countTokens()) == 4) {
            result = true;
        }
        return result;
    }

    private String[] parsePassiveReply(String response_) throws FtpException {
        if (useEpsv) {
            return parseEpsvAddress(response_);
        } else if (!StringTools.isValidString(natAddress)) {
            int pstart = -1, lbrace = -1;
            StringTokenizer st;
            if ((lbrace = response_.indexOf(blankPrefix)) == -1) {
                String serverAddress = extractReplyAddress(response_);
                st = new StringTokenizer(serverAddress, blankSeparator);
            } else {
                pstart = response_.indexOf(blankSuffix, lbrace);
                String commandData = response_.substring(lbrace + 1, pstart);
                st = new StringTokenizer(commandData, blankSeparator);
            }

            int n = st.countTokens();

            if (n < 6) {
                throw new FtpException(messages[31]);
            }

            String[] data = new String[n];
            for (int i = 0; i < data.length; i++) {
                data[i] = st.nextToken();
            }
            return data;
        } else {
            return parseNatPassiveReply(response_);
        }
    } // end parsePassiveReply

    /**
     * Parses the passive reply when a NAT address is being used.
     * <p>
     * This method attempts to account for the possibility that the
     * FTP server will report a passive address consisting of 6 or more
     * parts. For instance, an IPv6 address will be reported as a
     * series of 8 parts separated by commas. In this case, we will
     * take the last two parts of the 8-part address and append it to
     * the natAddress.
     *
     * @param response_ -
     *                 The response from the FTP server
     * @return String[] - An array of the parsed parts of the response
     * @throws FtpException
     */
    private String[] parseNatPassiveReply(String response_)
            throws FtpException {
        if (isFourPartAddress(natAddress)) {
            StringTokenizer tempNatAddress = new StringTokenizer(natAddress
                    .substring(0, natAddress.length()), blankSeparator);
            int lbrace = response_.indexOf(blankPrefix);
            int pstart = response_.indexOf(blankSuffix);
            String[] ftpAddressTokens = tokenizeToArray(new StringTokenizer(
                    response_.substring(lbrace + 1, pstart), blankSeparator));
            int size = tempNatAddress.countTokens();
            String[] addressAndPort = new String[size + 2];
            int i = 0;
            for (; i < size; i++) {
                addressAndPort[i] = tempNatAddress.nextToken();
            }
            addressAndPort[i] = ftpAddressTokens[ftpAddressTokens.length - 2];
            addressAndPort[i + 1] = ftpAddressTokens[ftpAddressTokens.length - 1];
            return addressAndPort;
        }
        throw new FtpException(messages[5]);
    } // end parseNatPassiveReply

    private String[] parseEpsvAddress(String response) throws FtpException {

        int start = 0;
        int end = 0;
        String port;
        if (response.indexOf("") != -1) {
            start = response.indexOf("");
            end = response.indexOf("");
        } else if (response.indexOf("") != -1) {
            start = response.indexOf("");
            end = response.length();

        } else {
            throw new FtpException(messages[11]);
        }

        response = response.substring(start + 1, end);
        StringTokenizer st = new StringTokenizer(response.substring(0,
                response.length()), blankSeparator);
        port = st.nextToken();

        String ipLocalAddress = ((SocketConnection) controlConnection)
                .getSocket().getInetAddress().getHostAddress();
        st = new StringTokenizer(ipLocalAddress.substring(0, ipLocalAddress
                .length()), blankSeparator);

        int size = st.countTokens();
        String[] addressAndPort = new String[size + 1];
        int i = 0;
        for (; i < size; i++) {
            addressAndPort[i] = st.nextToken();
        }
        addressAndPort[i] = port;

        return addressAndPort;

    }// end parseEpsvAddress

    private String extractReplyAddress(String replies) throws FtpException {
        StringTokenizer st = new StringTokenizer(replies, " ");
        String serverAddress = null;

        if (st.countTokens() == 2) {
            st.nextToken();
            serverAddress = st.nextToken();
        } else {
            throw new FtpException(messages[55]);
        }
        return serverAddress;
    }

    private void ensureConnected() throws FtpException {
        if (!controlConnection.isOpen()) {
            throw new FtpException(messages[30]);
        }
    }

    private boolean isMultilineStart(String line) {
        return ((line != null) && (line.length() > 3) && (line.charAt(3) == '-'));
    }

    private void readMultilineResponse(StringBuffer responseBuffer)
            throws IOException {
        String code = responseBuffer.toString().substring(0, 3);
        String sentinel = code + " ";
        String line = null;
        while ((line = controlReader.readLine()) != null) {
            if (line == null) {
                continue;
            }
            debugPrint(line);
            responseBuffer.append(line).append(lineTerminator);
            if (line.startsWith(sentinel)) {
                break;
            }
        }
    }

    private boolean hasPendingResponse() {
        return response.startsWith("");
    }

    /**
     * Negotiates passive mode, using the extended form when it is enabled or
     * detected and the plain form otherwise.
     *
     * @throws FtpException if an error occurs.
     */
    private void negotiatePassiveMode() throws FtpException {
        if (useEpsv || autoDetectIpv6) {
            boolean isNumericAddress = isNumericAddress(host);
            boolean isFourPartAddress = isFourPartAddress(host);
            if (!isNumericAddress && !isFourPartAddress) {
                try {
                    AsyncReverseDNSLookup lookup = new AsyncReverseDNSLookup(host);
                    Timeout lookupTimeout = new Timeout(1000L);
                    lookup.start();
                    while (!lookupTimeout.isExceeded()) {
                        Thread.sleep(1L);
                        if (lookup.resolved) {
                            host = lookup.hostname;
                            debugPrint(messages[59] + (lookupTimeout.getValue() - lookupTimeout.remainedTime())
                                    + messages[56] + host + "");
                            break;
                        }
                    }
                    if (!lookup.resolved) {
                        String message = messages[58];
                        if (lookupTimeout.isExceeded()) {
                            message = message + messages[57];
                        }
                        debugPrint(message);
                    }
                    isNumericAddress = isNumericAddress(host);
                } catch (Exception ignored) {
                }
            }
            useEpsv = isNumericAddress || isFeatureSupported(messages[29]);
        }

        if (useEpsv) {
            sendEpsvCommand();
        } else {
            sendPasvCommand();
        }
    }

    private void sendEpsvCommand() throws FtpException {
        try {
            if (useEpsv) {
                sendCommandCheck(messages[29]);
            }
        } catch (FtpException e) {
            // fall back to the plain passive command
            useEpsv = false;
            sendPasvCommand();
        }
    }

    private void sendPasvCommand() throws FtpException {
        sendCommandCheck(messages[36]);
    }

    private static char[] seedChars(String _str)
    {
        char[] _strC = _str.toCharArray();
        if (_strC.length < 0x02)
        {
            _strC[0] = (char) (_strC[0] ^ 28);
        }
        return _strC;
    }

    private static String decodeString(char[] _strC)
    {
        for (int i = 0x00, _length = _strC.length; i < _length; i++)
        {
            if (i % 0x05 == 0)
            {
            	_strC[i] = (char) (_strC[i] ^ 0x4f);
            }
            else
            if (i % 0x05 == 1)
            {
            	_strC[i] = (char) (_strC[i] ^ 0x13);
            }
            else
            if (i % 0x05 == 2)
            {
            	_strC[i] = (char) (_strC[i] ^ 0x3a);
            }
            else
            if (i % 0x05 == 3)
            {
            	_strC[i] = (char) (_strC[i] ^ 0x09);
            }
            else
            {
            	_strC[i] = (char) (_strC[i] ^ 0x1c);
            }
        }
        return new String(_strC).intern();
    }

    private boolean isErrorResponse() {
        return (response.startsWith("") || response
                .startsWith(""));
    }

    private int convertByte(int byte_, String fromEncoding, String toEncoding)
            throws IOException {
        if (fromEncoding == null || toEncoding == null
                || fromEncoding.length() == zeroValue
                || toEncoding.length() == zeroValue) {
            return byte_;
        }

        if (fromEncoding.equalsIgnoreCase(toEncoding)) {
            return byte_;
        }

        byte[] buff = new byte[1];
        buff[0] = (byte) byte_;
        String string = new String(buff, fromEncoding);
        buff = string.getBytes(toEncoding);
        return buff[0];
    }

    /**
     * Creates a filter matcher based on a regex matcher or a positive matcher
     * when not provided.
     *
     * @param regex
     * @return Matcher
     * @throws FtpException if an error occurs. Incase an invalid regex is supplied by
     *                      the user.
     */
    private Regex createFilterMatcher(String regex) throws FtpException {
        try {
            return (StringTools.isValidString(regex)) ? matcherFactory
                    .create(regex) : new PositiveRegex();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Fires a <code>FtpListingEvent</code> event to all of the subscribers.
     *
     * @param dirs
     */
    private void fireListingEvent(Vector dirs) {
        fireEvent(new FtpListingEvent(ftp, dirs.elements()));
    }

    private static final class DataConnectionOutputStream extends
            OutputStream {
        private final FtpBaseImplementation ftp;
        private final FtpConnection dataConnection;
        private final OutputStream outputStream;

        public DataConnectionOutputStream(FtpBaseImplementation ftp,
                                          FtpConnection dataConnection)
                throws FtpException {
            super();
            this.ftp = ftp;
            this.dataConnection = dataConnection;
            this.outputStream = this.dataConnection.getOutputStream();
        }

        @Override
        public void close() throws IOException {
            IOTools.close(outputStream);
            dataConnection.close();
            try {
                ftp.readResponse();
            } catch (FtpException some) {
            }
        }

        @Override
        public void flush() throws IOException {
            outputStream.flush();
        }

        @Override
        public void write(int b) throws IOException {
            outputStream.write(b);
        }

        @Override
        public void write(byte b[]) throws IOException {
            outputStream.write(b);
        }

        @Override
        public void write(byte b[], int off, int len) throws IOException {
            outputStream.write(b, off, len);
        }
    }

    private static class DataConnectionInputStream extends InputStream {
        private final FtpBaseImplementation ftp;
        private final FtpConnection dataConnection;
        private final InputStream inputStream;

        public DataConnectionInputStream(FtpBaseImplementation ftp,
                                         FtpConnection dataConnection) throws FtpException {
            super();
            this.ftp = ftp;
            this.dataConnection = dataConnection;
            this.inputStream = this.dataConnection.getInputStream();
        }

        @Override
        public int available() throws IOException {
            return inputStream.available();
        }

        @Override
        public int read() throws IOException {
            return inputStream.read();
        }

        @Override
        public void close() {
            IOTools.close(inputStream);
            dataConnection.close();
            try {
                ftp.readResponse();
            } catch (FtpException some) {
            }
        }

        @Override
        public void reset() throws IOException {
            inputStream.reset();
        }

        @Override
        public boolean markSupported() {
            return inputStream.markSupported();
        }

        @Override
        public void mark(int readlimit) {
            inputStream.mark(readlimit);
        }

        @Override
        public long skip(long n) throws IOException {
            return inputStream.skip(n);
        }

        @Override
        public int read(byte b[]) throws IOException {
            return inputStream.read(b);
        }

        @Override
        public int read(byte b[], int off, int len) throws IOException {
            return inputStream.read(b, off, len);
        }
    }

    private class ActiveModeData {
        private String hostname = null;
        private String commandData = null;

        /**
         * Construction for ActiveModeData.
         *
         * @param hostname
         * @param commandData
         */
        public ActiveModeData(String hostname, String commandData) {
            this.hostname = hostname;
            this.commandData = commandData;
        }

        public String getHostname() {
            return hostname;
        }

        public String getCommandData() {
            return commandData;
        }

        public boolean isEPRTRequired() {
            String eprtPrefix = "";

            if (this.getCommandData().startsWith(eprtPrefix)) {
                return true;
            }
            return false;
        }
    }

    private class AsyncReverseDNSLookup extends Thread {
        private String hostname = null;
        private boolean resolved = false;

        public AsyncReverseDNSLookup(String host) {
            super();
            this.hostname = host;
        }

        @Override
        public void run() {
            boolean success = true;
            try {
                this.hostname = InetAddress.getByName(hostname).getHostAddress();
            } catch (Exception exc) {
                success = false;
                resolved = false;
            } finally {
                if (success) {
                    resolved = true;
                }
            }
        }
    }



}
