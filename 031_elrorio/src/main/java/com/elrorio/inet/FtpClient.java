package com.elrorio.inet;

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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

import com.elrorio.DefaultParserFactory;
import com.elrorio.ParserFactory;
import com.elrorio.NameMatcher;
import com.elrorio.StringUtils;
import com.elrorio.Preconditions2;
import com.elrorio.Deadline;

/**
 * This class provides the commands to connect to a remote server and transfer data with it using the <b>File
 * Transfer Protocol</b>.
 */
public class FtpClient extends AbstractTransferClient {
    /**
     * defines the ipv4 address length
     */
    private static final int IPV4_LENGTH = 4;

    /**
     * defines the ipv6 address length
     */
    private static final int IPV6_LENGTH = 16;

    private static final String EMPTY_A = "";
    private static final String EMPTY_B = "";
    private static final String EMPTY_C = "";
    private static final String EMPTY_D = "";
    private static final String EMPTY_E = "";

    /**
     * appended to every line sent to or read from the server
     */
    private static final String TERMINATOR = decryptString(toCharArrayXor(EMPTY_A));

    private static final int ZERO = 0;

    /**
     * parser used for the filtered directory listing
     */
    private static final DateParser DIRECTORY_PARSER;

    /**
     * Factory object that produces a <code>NameMatcher</code> instance
     */
    private static final ParserFactory FILTER_FACTORY;

    /**
     * whether data connections are opened from the address in the server reply
     */
    private boolean encrypted = true;

    /**
     * Text sent by server.
     */
    private String response = "";

    /**
     * the current transfer type; 2 copies the data unchanged
     */
    private int dataMode = 1;

    /**
     * status value
     */
    private int mode = 0;

    /**
     * the range of local ports for data connections
     */
    private CyclicCounter portRange = new CyclicCounter(0, 0);

    /**
     * the socket connection to the ftp server
     */
    private Connection controlSocket;

    /**
     * the data socket connection to the ftp server
     */
    private Connection dataSocket;

    /**
     * the reader for the control connection
     */
    private BufferedReader controlReader;

    /**
     * the writer for the control connection
     */
    private BufferedWriter controlWriter;

    /**
     * the host used for data connections after a failed connect attempt
     */
    private String dataHost;

    /**
     * the current transfer directory
     */
    private String currentDirectory;

    /**
     * whether the command is sent after the data connection is opened
     */
    private boolean restartable = true;

    /**
     * address that replaces the one given in the server reply
     */
    private String homeDirectory = null;

    /**
     * whether the extended reply format is used for data connections
     */
    private boolean binaryMode = false;

    /**
     * whether the extended command is used for listening data connections
     */
    private boolean autoRetry = false;

    /**
     * whether a failed file size request aborts a download
     */
    private boolean secureData = false;

    /**
     * whether the feature checked by <code>negotiatePassive</code> is negotiated on connect
     */
    private boolean autoFlush = false;

    /**
     * the available ftp features
     */
    private Vector features;

    /**
     * this variable holds all ftp commands and messages used by the client
     */
    private static final String[] messages;

    /**
     * creates a client using the given control and data connections
     */
    public FtpClient(Connection controlSocket, Connection dataSocket) {
        port = 21;
        this.controlSocket = controlSocket;
        this.dataSocket = dataSocket;
        features = new Vector();
    }

    /**
     * default constructor that creates a generic tcp connection to the ftp server
     */
    public FtpClient() {
        this(new TcpConnection(), new TcpConnection());
    }

    /**
     * retrieve the ftp server's response
     *
     * @return the systems response
     */
    public String getResponse() {
        return response;
    }

    /**
     * connect to the remote server
     *
     * @throws NetworkException
     *             connection to the host listed could not be established
     */
    @Override
    public synchronized void connect() throws NetworkException {
        setRecursive(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setRecursive(boolean login) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        dataHost = null;
        if (isOpen()) {
            quit();
        }

        sendRaw(messages[70] + host + messages[69] + port);
        openSocket: {
            if (null == proxyHost) {
                controlSocket.connect(host, port, timeout, readTimeout, sendBufferSize, receiveBufferSize);
                if (exitFlag == 0) {
                    break openSocket;
                }
            }
            controlSocket.connectViaProxy(host, port, timeout, sendBufferSize, receiveBufferSize, readTimeout,
                    proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
        }
        addListener(new NamedVisitable(this, host));
        openStreams();
        checkResponse();
        if (hasErrorPrefix()) {
            checkResponse();
        }
        if (login) {
            disconnect();
        }
        loadFeatures();
        try {
            currentDirectory = getCurrentDirectory();
        } catch (Exception e) {
        }
        if (autoFlush) {
            negotiatePassive();
            if (exitFlag == 0) {
                return;
            }
        }
        dataSocket.setKeepAlive(false);
    }

    /**
     * load the available features from the ftp server
     */
    private void loadFeatures() {
        try {
            features = listSites();
        } catch (NetworkException ex) {
            features = new Vector();
        }
    }

    /**
     * log in, select a directory listing parser for the server's system type and set the default transfer type
     *
     * @throws NetworkException
     *             a command was rejected by the server
     */
    @Override
    public synchronized void disconnect() throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        login();
        selectParser: {
            if (owner.getListingParser() == null) {
                try {
                    String reply = readLink(messages[27]);
                    StringTokenizer st = new StringTokenizer(reply);
                    st.nextToken();
                    String system = st.nextToken();
                    if (system.equalsIgnoreCase(messages[37])) {
                        owner.setListingParser(new UnixListingParser2());
                        if (exitFlag == 0) {
                            break selectParser;
                        }
                    }
                    if (system.equalsIgnoreCase(messages[35])) {
                        owner.setListingParser(new ListingParser2());
                        if (exitFlag == 0) {
                            break selectParser;
                        }
                    }
                    if (system.equalsIgnoreCase(messages[36])) {
                        owner.setListingParser(new ListingParser3());
                        if (exitFlag == 0) {
                            break selectParser;
                        }
                    }
                    if (system.equalsIgnoreCase(messages[34])) {
                        owner.setListingParser(new UnixListingParser());
                        if (exitFlag == 0) {
                            break selectParser;
                        }
                    }
                    owner.setListingParser(new UnixListingParser2());
                } catch (Exception e) {
                    owner.setListingParser(new UnixListingParser2());
                }
            }
        }
        sendCommandAndCheck(messages[8]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void quit() {
        if (dataSocket.isConnected()) {
            dataSocket.disconnect();
        }
        if (controlSocket.isConnected()) {
            closeControlConnection();
            addListener(new NamedValue2(this, host));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isOpen() {
        /**
         * set the boolean flags
         */
        boolean connected = controlSocket.isConnected();
        boolean verified = false;

        if (connected) {
            try {
                /*request the server version to check the connection*/
                getServerVersion();
                verified = true;
            } catch (NetworkException ex) {
                if (ex.getMessage().startsWith(EMPTY_C)) {
                    verified = true;
                }
            }
        }

        if (connected && !verified) {
            addListener(new NamedNode(owner, host));
        }
        return connected && verified;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String readFile(String path) throws NetworkException {
        sendCommand(path);
        readReply();
        if (hasErrorPrefix()) {
            readReply();
        }
        return response;
    }

    /**
     * sends a command, checks the reply and returns it
     */
    @Override
    public String readLink(String path) throws NetworkException {
        sendCommandAndCheck(path);
        if (hasErrorPrefix()) {
            checkResponse();
        }
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasFeature(String path) {
        int exitFlag = BaseEvent.exitFlag;
        /**
         * remove surrounding whitespace from the feature name
         */
        String strictPath = path.trim();
        int i = 0;
        while (i < features.size()) {
            if (features.get(i).toString().trim().startsWith(strictPath)) {
                return true;
            }
            i++;
            if (exitFlag != 0) {
                break;
            }
        }
        return false;
    }

    /**
     * lets the user to write a remote file from a specified append point
     *
     * @param path
     *            the remote path to write to
     * @param append
     *            indicates if the data should be appended
     * @param start
     *            point that data is appended onto a remote file
     * @throws NetworkException
     *             problem in connecting to the host or streaming the file
     */
    @Override
    public synchronized OutputStream openOutputStream(String path, boolean append, long start) throws NetworkException {
        Preconditions2.checkNotNull(path, messages[56]);
        sendRequest: {
            if (0 >= start) {
                sendLine((append ? messages[57] : messages[55]) + path);
                if (BaseEvent.exitFlag == 0) {
                    break sendRequest;
                }
            }
            sendLine(messages[11] + start);
            sendCommandAndCheck(messages[55] + path);
        }
        return new ConnectionOutputStream(this, dataSocket, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String sendStream(InputStream input, String path) throws NetworkException {
        return uploadStream(input, path, false, 0L, 0L, true);
    }

    /**
     * retrieve the file name of the path
     *
     * @param path
     *            this variable describes the path
     * @return the last segment of the path
     */
    private synchronized String lastPathSegment(String path) {
        int exitFlag = BaseEvent.exitFlag;
        /** get the file name from the canonical path*/
        String file = EMPTY_D;
        int i = path.length() - 1;
        while (i > 0 && (path.charAt(i - 1) != '/')) {
            i--;
            if (exitFlag != 0) {
                break;
            }
        }
        file = path.substring(i, path.length());
        return file;
    }

    /**
     * find the token of a reply that contains the file name of a path
     *
     * @param reply
     *            the text to search
     * @param path
     *            the path whose file name is searched for
     * @return the matching token, or the last token of the reply
     */
    private synchronized String findMatchingToken(String reply, String path) {
        int exitFlag = BaseEvent.exitFlag;
        /*stores the result of the search*/
        String v = EMPTY_E;

        if ((path != null) && (reply != null)) {
            path = lastPathSegment(path);
            StringTokenizer st = new StringTokenizer(reply);
            while (st.hasMoreElements()) {
                String item = (String) st.nextElement();
                if (item.indexOf(path) != -1) {
                    v = item;
                    if (exitFlag == 0) {
                        break;
                    }
                }
                if (exitFlag != 0) {
                    break;
                }
            }
            /*if the reply did not contain what you were checking for*/
            if (v.equals(EMPTY_E)) {
                StringTokenizer newSt = new StringTokenizer(reply);
                while (newSt.hasMoreElements()) {
                    v = (String) newSt.nextElement();
                    if (exitFlag != 0) {
                        break;
                    }
                }
            }
        }

        if ((path == null) && (reply != null)) {
            StringTokenizer tokens = new StringTokenizer(reply);
            while (tokens.hasMoreElements()) {
                v = (String) tokens.nextElement();
                if (exitFlag != 0) {
                    break;
                }
            }
        }
        return v.endsWith(EMPTY_B) ? v.substring(0, v.length() - 1) : v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String uploadStream(InputStream input, String path, boolean append, long skip, long sent, boolean unique) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        String filePath = EMPTY_E;
        // skip to the read point
        skipBytes(input, skip);
        if (secure) {
            applyMimeType();
        }
        try {
            sendRequest: {
                if (unique) {
                    if (path != null) {
                        sendLine(messages[58] + path);
                        if (exitFlag != 0) {
                            sendLine(messages[59]);
                        }
                    } else {
                        sendLine(messages[59]);
                    }
                    filePath = findMatchingToken(response, path);
                    if (exitFlag == 0) {
                        break sendRequest;
                    }
                }
                if (0 >= skip) {
                    sendLine((append ? messages[57] : messages[55]) + path);
                    if (exitFlag == 0) {
                        break sendRequest;
                    }
                }
                sendLine(messages[11] + skip);
                sendCommandAndCheck(messages[55] + path);
            }
            OutputStream output = dataSocket.getOutputStream();
            long t0 = System.currentTimeMillis();
            long copied = transfer(input, output, 0, skip, sent);
            long t1 = System.currentTimeMillis();
            if (null == path) {
                addListener(new TransferEvent2(owner, filePath, currentDirectory, localFile, copied, (t1 - t0)));
                if (exitFlag == 0) {
                    return filePath;
                }
            }
            addListener(new TransferEvent2(owner, path, currentDirectory, localFile, copied, (t1 - t0)));
        } finally {
            dataSocket.disconnect();
            if (hasErrorPrefix()) {
                checkResponse();
            }
        }
        return filePath;
    }

    /**
     * opens an inputstream based on the path and skipstart value
     *
     * @param sourcePath
     *            the location of the file on disk
     * @param start
     *            the point to restart uploading/downloading a file
     * @return an inputstream
     */
    @Override
    public synchronized InputStream openInputStream(String sourcePath, long start) throws NetworkException {
        Preconditions2.checkNotNull(sourcePath, messages[56]);
        /**
         * determine whether it's a restart
         */
        sendRequest: {
            if (0 >= start) {
                sendLine(messages[12] + sourcePath);
                if (BaseEvent.exitFlag == 0) {
                    break sendRequest;
                }
            }
            sendLine(messages[11] + start);
            sendCommandAndCheck(messages[12] + sourcePath);
        }
        return new ResourceInputStream(this, dataSocket, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void downloadStream(OutputStream output, String sourcePath, long start) throws NetworkException {
        long size = -1L;
        try {
            size = getFileSize(sourcePath);
        } catch (NetworkException e) {
            if (secureData) {
                throw e;
            }
        }
        if (secure) {
            applyMimeType();
        }
        try {
            sendRequest: {
                if (0 >= start) {
                    sendLine(messages[12] + sourcePath);
                    if (BaseEvent.exitFlag == 0) {
                        break sendRequest;
                    }
                }
                sendLine(messages[11] + start);
                sendCommandAndCheck(messages[12] + sourcePath);
            }
            InputStream inStream = dataSocket.getInputStream();
            long startTime = System.currentTimeMillis();
            long byteCount = transfer(inStream, output, 1, start, size);
            long endTime = System.currentTimeMillis();
            addListener(new FileEntry(owner, sourcePath, currentDirectory, localFile, byteCount, (endTime - startTime)));
        } finally {
            dataSocket.disconnect();
            if (hasErrorPrefix()) {
                checkResponse();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized long getFileSize(String path) throws NetworkException {
        sendCommandAndCheck(messages[24] + path);
        StringTokenizer axis = new StringTokenizer(response);
        axis.nextToken();
        String token = axis.nextToken();
        try {
            return Long.parseLong(token);
        } catch (NumberFormatException ex) {
            throw new NetworkException(messages[25] + token);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Date getModifiedDate(String path) throws NetworkException {
        sendCommandAndCheck(messages[3] + path);
        StringTokenizer axis = new StringTokenizer(response);
        axis.nextToken();
        String date = axis.nextToken();
        SimpleDateFormat sdf = new SimpleDateFormat(messages[1]);
        sdf.setTimeZone(getTimeZone());
        try {
            return sdf.parse(date);
        } catch (ParseException ex) {
            throw new NetworkException(messages[4] + date);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setCreatedDate(String path, Date date) throws NetworkException {
        SimpleDateFormat sdf = new SimpleDateFormat(messages[1]);
        sdf.setTimeZone(getTimeZone());
        String mdtmString = sdf.format(date);
        sendCommandAndCheck(messages[15] + mdtmString + " " + path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setModifiedDate(String path, Date date) throws NetworkException {
        SimpleDateFormat sdf = new SimpleDateFormat(messages[1]);
        String mdtmString = sdf.format(date);
        sendCommandAndCheck(messages[2] + mdtmString + " " + path);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void deleteFile(String path) throws NetworkException {
        sendCommandAndCheck(messages[72] + path);
        addListener(new KeyValuePair(this, path, currentDirectory));
    }

    /**
     * rename/move a remote file from one location to another
     */
    @Override
    public synchronized void renameFile(String oldPath, String newPath) throws NetworkException {
        sendCommandAndCheck(messages[45] + oldPath);
        sendCommandAndCheck(messages[44] + newPath);
        addListener(new NamedValue3(this, oldPath, newPath, currentDirectory));
    }

    /**
     * this will get the result of the listing command as a string
     *
     * @param path
     *            the optional argument of the listing command
     * @return a string containing the list files info
     */
    @Override
    public synchronized String listFilesAsText(String path) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        String command = messages[16];
        String newCommand = command + (((null != path) && (path.length() > 0)) ? " " + path : "");
        StringBuffer contents = new StringBuffer();

        try {
            sendLine(newCommand);
            InputStreamReader is = createReader(dataSocket.getInputStream());
            BufferedReader reader = new BufferedReader(is);
            String line = null;
            while ((line = reader.readLine()) != null) {
                contents.append(line).append(TERMINATOR);
                if (exitFlag != 0) {
                    break;
                }
            }
            return contents.toString();
        } catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        } finally {
            dataSocket.disconnect();
            if (hasErrorPrefix()) {
                checkResponse();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Vector listDetails(String parameter) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        String command = messages[16];
        String newCommand = command + (((null != parameter) && (parameter.length() > 0)) ? " " + parameter : "");
        try {
            sendLine(newCommand);
            InputStreamReader is = createReader(dataSocket.getInputStream());
            BufferedReader reader = new BufferedReader(is);
            DateParser dr = owner.getListingParser();
            Vector files = new Vector();
            Enumeration iterator = dr.readEntries(reader);
            while (iterator.hasMoreElements()) {
                files.addElement(iterator.nextElement());
                if (exitFlag != 0) {
                    break;
                }
            }
            reportListing(files);
            return files;
        } catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        } finally {
            dataSocket.disconnect();
            if (hasErrorPrefix()) {
                checkResponse();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RemoteFileInfo getFileInfo(String path) throws NetworkException {
        SessionInfoCommand command = new SessionInfoCommand();
        command.setPath(path);
        command.execute(new ElementValueAdapter(this));
        return command.getResponse();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector listFilesFiltered(String path, String filter) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        NameMatcher parser = createFilter(filter);

        try {
            sendLine(messages[42] + path);
            InputStreamReader is = createReader(dataSocket.getInputStream());
            BufferedReader reader = new BufferedReader(is);
            Vector files = new Vector();
            Enumeration iterator = DIRECTORY_PARSER.readEntries(reader);
            while (iterator.hasMoreElements()) {
                RemoteFileInfo fileInfo = (RemoteFileInfo) iterator.nextElement();
                if (parser.matches(fileInfo.getName())) {
                    files.addElement(fileInfo);
                }
                if (exitFlag != 0) {
                    break;
                }
            }
            reportListing(files);
            return files;
        } catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        } finally {
            dataSocket.disconnect();
            if (hasErrorPrefix()) {
                checkResponse();
            }
        }
    }

    /**
     * List the entries of the path without a filter
     *
     * @param path
     *            the remote path to list
     * @return a vector of the listed entries
     * @throws NetworkException
     */
    @Override
    public Vector listDirectories(String path) throws NetworkException {
        return listFilesFiltered(path, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector listSites() throws NetworkException {
        ListingResponse listing = new ListingResponse();
        listing.execute(new ElementValueAdapter(this));
        return new Vector(Arrays.asList(listing.getLines()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Vector listFiles(String path) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        String command = messages[10];
        String newCommand = command + (((null != path) && (path.length() > 0)) ? " " + path : "");
        try {
            sendLine(newCommand);
            InputStreamReader is = createReader(dataSocket.getInputStream());
            BufferedReader reader = new BufferedReader(is);
            Vector files = new Vector();
            String line = null;
            while ((line = reader.readLine()) != null) {
                files.addElement(line);
                if (exitFlag != 0) {
                    break;
                }
            }
            reportListing(files);
            return files;
        } catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        } finally {
            dataSocket.disconnect();
            if (hasErrorPrefix()) {
                checkResponse();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String getCurrentDirectory() throws NetworkException {
        sendCommandAndCheck(messages[29]);
        try {
            return DirectoryReplyParser.parseChallenge(response);
        } catch (Exception ex) {
            throw new NetworkException(messages[28], ex);
        }
    }

    /**
     * returns the part of the directory reply between the first and the last delimiter
     * @return the extracted text
     * @throws NetworkException
     */
    public String getQuotedReply() throws NetworkException {
        sendCommandAndCheck(messages[29]);
        try {
            return response.substring(response.indexOf(EMPTY_C) + 1, response.lastIndexOf(EMPTY_C));
        } catch (Exception ex) {
            throw new NetworkException(messages[28], ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void changeDirectory(String newPath) throws NetworkException {
        sendCommandAndCheck(messages[39] + newPath);
        currentDirectory = getCurrentDirectory();
        addListener(new NamedReference(this, currentDirectory));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void goUp() throws NetworkException {
        sendCommandAndCheck(messages[31]);
        currentDirectory = getCurrentDirectory();
        addListener(new NamedReference(this, currentDirectory));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setSecureData(boolean secureData) {
        this.secureData = secureData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isSecureData() {
        return secureData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void makeDirectory(String name) throws NetworkException {
        sendCommandAndCheck(messages[17] + name);
        addListener(new NamedValue(this, name, currentDirectory));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setFileReadOnly(String name, boolean on) throws NetworkException {
        if (on) {
            refreshDirectory(name);
            if (BaseEvent.exitFlag == 0) {
                return;
            }
        }
        sendCommandAndCheck(messages[38] + name);
        addListener(new DataEvent(this, name, currentDirectory));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String getSystemType() throws NetworkException {
        sendCommandAndCheck(messages[27]);
        return response.substring(response.indexOf(" ")).trim();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String getServerVersion() throws NetworkException {
        /*ask for the server version*/
        sendCommandAndCheck(messages[73]);
        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int getRetries() {
        return secure ? 0 : dataMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setKeepAlive(boolean binaryMode) {
        this.binaryMode = binaryMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isBinaryMode() {
        return binaryMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isAsciiMode() {
        return autoRetry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setAsciiMode(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setRetries(int attempts) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        requireOpen();
        validMode: {
            sendType: {
                switch (attempts) {
                case 0:
                    break sendType;
                case 1:
                    sendCommandAndCheck(messages[7]);
                    if (exitFlag != 0) {
                        break;
                    }
                    dataMode = attempts;
                    return;
                case 2:
                    break;
                default:
                    break validMode;
                }
                sendCommandAndCheck(messages[8]);
                if (exitFlag == 0) {
                    dataMode = attempts;
                    return;
                }
            }
            if (exitFlag == 0) {
                dataMode = attempts;
                return;
            }
        }
        throw new NetworkException(messages[9] + attempts);
    }

    /**
     * Inspects the MIME type of the file being transferred and selects the matching transfer type.
     */
    private synchronized void applyMimeType() throws NetworkException {
        String mime = new MimetypesFileTypeMap().getContentType(remoteFile);
        try {
            // Extract the primary type from the MIME type string
            MimeType type = new MimeType(mime);
            boolean matchesType = type.getPrimaryType().equals(messages[54]);
            if (matchesType && dataMode == 2) {
                setRetries(1);
                if (BaseEvent.exitFlag == 0) {
                    return;
                }
            }
            if (!matchesType && dataMode != 2) {
                setRetries(2);
            }
            return;
        } catch (Exception e) {
            throw new NetworkException(messages[53], e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isEncrypted() {
        return encrypted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setEncrypted(boolean on) {
        this.encrypted = on;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setReadTimeout(int packetSize) {
        dataSocket.setBufferSize(packetSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setWriteTimeout(int i) {
        dataSocket.setSoTimeout(i);
    }

    @Override
    public synchronized void changeRoot(String path) throws NetworkException {
        if (validHostSpec(path)) {
            homeDirectory = path;
            if (BaseEvent.exitFlag == 0) {
                return;
            }
        }
        throw new NetworkException(messages[33]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized String getHomeDirectory() {
        return homeDirectory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isAutoFlush() {
        return autoFlush;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int getBlockSize() {
        int result = -1;
        try {
            result = Integer.parseInt(response.substring(0, 3));
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int getStatus() {
        return mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setRestartable(boolean restartable) {
        this.restartable = restartable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean isAuthenticated() {
        return restartable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized int getTransferCount() {
        return portRange.min;
    }

    /**
     * @return the upper bound of the local port range
     */
    @Override
    public synchronized int getReplyType() {
        return portRange.max;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setRetryCount(int retries) {
        if (retries > getReplyType()) {
            throw new IllegalArgumentException(messages[43]);
        }
        portRange = new CyclicCounter(retries, portRange.max);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void setDataType(int replyType) {
        if (replyType < getTransferCount()) {
            throw new IllegalArgumentException(messages[22]);
        }
        portRange = new CyclicCounter(portRange.min, replyType);
    }

    /**
     * authenticate with the ftp server
     */
    private synchronized void login() throws NetworkException {
        sendCommandAndCheck(messages[66] + localPath);
        int code = 0;
        try {
            code = getBlockSize();
        } catch (Exception e) {
            throw new NetworkException(messages[67] + response);
        }
        if (code != 230) {
            if (serverBanner != null) {
                sendCommandAndCheck(messages[64] + serverBanner);
            }
        }
        if (password != null) {
            sendCommandAndCheck(messages[65] + password);
        }
    }

    /**
     * sends a command with the two given paths
     *
     * @param path
     *            the first path
     * @param newName
     *            the second path
     */
    @Override
    public synchronized void copyFile(String path, String newName) throws NetworkException {
        sendCommandAndCheck(messages[63] + path + messages[62] + EMPTY_B + newName + EMPTY_B);
    }

    /**
     * close the control socket
     */
    private void closeControlConnection() {
        try {
            sendCommandAndCheck(messages[41]);
        } catch (Exception e) {
            // do nothing
        }
        controlSocket.disconnect();
        controlReader = null;
        controlWriter = null;
    }

    /**
     * sends a command to the appropriate host
     *
     * @param cmd
     *            the command to send over the outputstream to the server
     */
    public void sendCommand(String cmd) throws NetworkException {
        requireOpen();
        addListener(new TaggedObject(owner, cmd));
        try {
            sendRaw(cmd);
            controlWriter.write(cmd + TERMINATOR);
            controlWriter.flush();
            return;
        } catch (IOException ex) {
            throw new ProtocolException2(ex.getMessage(), ex);
        }
    }

    /**
     * combines sending and reading responses from the server
     *
     * @param command
     *            the command to send to the remote ftp host
     * @throws NetworkException
     *             the commands was not able to be sent to the host
     * @see #sendCommand(java.lang.String)
     * @see #checkResponse()
     */
    private void sendCommandAndCheck(String command) throws NetworkException {
        sendCommand(command);
        checkResponse();
    }

    /**
     * enables the data connection option when the server lists the feature, otherwise disables it
     */
    private void negotiatePassive() throws NetworkException {
        if (hasFeature(messages[61])) {
            sendCommand(messages[61]);
            checkResponse();
            dataSocket.setKeepAlive(true);
            if (BaseEvent.exitFlag == 0) {
                return;
            }
        }
        dataSocket.setKeepAlive(false);
    }

    /**
     * checks for the correct response from the server
     *
     * @throws NetworkException
     *             the server responded with an error message such a unknown command
     */
    private void checkResponse() throws NetworkException {
        readReply();
        if (isTerminalReply()) {
            throw new NetworkException(response);
        }
    }

    /**
     * reads the reply from the ftp server
     *
     * @throws NetworkException
     *             the response could not be read
     */
    @Override
    public void readReply() throws NetworkException {
        response = EMPTY_D;
        String reply = null;
        StringBuffer replyText = new StringBuffer();
        try {
            reply = controlReader.readLine();
            /*skip blank lines before the reply*/
            if (null != reply) {
                if (reply.trim().equals(EMPTY_B)) {
                    while (null != reply) {
                        reply = controlReader.readLine();
                        if (null == reply) {
                            break;
                        } else if (!reply.equals(EMPTY_B)) {
                            break;
                        }
                    }
                }
            }
            sendRaw(reply);
            if (null != reply) {
                replyText.append(reply).append(TERMINATOR);
            }
            if (isMultilineStart(reply)) {
                readContinuation(replyText);
            }
        } catch (IOException ex) {
            throw new ProtocolException2(ex.getMessage(), ex);
        }

        response = replyText.toString();

        addListener(new NamedVisitableNode(owner, response));
    }

    /**
     * open the instream and outpustreams.
     * use an encoding if it is specified, otherwise default to UTF-8
     */
    private void openStreams() throws NetworkException {
        try {
            InputStream is = controlSocket.getInputStream();
            OutputStream os = controlSocket.getOutputStream();

            if (null != encoding) {
                controlReader = new BufferedReader(new InputStreamReader(is, encoding));
                controlWriter = new BufferedWriter(new OutputStreamWriter(os, encoding));
                if (BaseEvent.exitFlag == 0) {
                    return;
                }
            }
            controlReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            controlWriter = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            return;
        } catch (UnsupportedEncodingException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }

    /**
     * transfer bytes from the input stream to the outputstream taking into account
     * the transfer type and transfer mode.
     *
     * @param inStream
     *            the inputstream to retrieve bytes from
     * @param outStream
     *            the outstream to stream the data to
     * @param transferType
     *            0 for an upload, 1 for a download
     * @param start
     *            the bytes that have been transferred so far
     * @param end
     *            the size of the data that is being transferred
     * @throws NetworkException
     *             problem writing transferring bytes
     * @return the total number of bytes transferred
     */
    private long transfer(InputStream inStream, OutputStream outStream, int transferType, long start, long end) throws NetworkException {
        BufferedInputStream input = new BufferedInputStream(inStream);
        BufferedOutputStream output = new BufferedOutputStream(outStream);
        try {
            if (dataMode == 2) {
                return copyBytes(input, output, transferType, start, end);
            } else {
                return copyWithTranslation(input, output, transferType, start, end);
            }
        } catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }

    /**
     * copies the bytes from the inputstream to the outputstream during an ftp transfer
     *
     * @param input
     *            the input stream to read the data from
     * @param output
     *            the output stream to write data to
     * @param transferType
     *            the transferType of this copy operation
     * @param start
     *            the bytes that have been transferred so far
     * @param end
     *            the size of the data that is being transferred
     * @throws IOException
     *             problems writing to or reading from streams
     */
    private long copyBytes(BufferedInputStream input, BufferedOutputStream output, int transferType, long start, long end) throws IOException {
        int exitFlag = BaseEvent.exitFlag;
        long byteCount = start;
        byte[] buffer = new byte[bufferSize];
        int bytesRead = 0;
        if (end == 0L) {
            addListener(new TransferStatusEvent(owner, remoteFile, currentDirectory, localFile, transferType, byteCount, bytesRead, end));
        }
        while ((bytesRead = input.read(buffer)) != -1 && !cancelled) {
            output.write(buffer, 0, bytesRead);
            output.flush();
            byteCount += bytesRead;
            if (!hasListeners()) {
                continue;
            }
            addListener(new TransferStatusEvent(owner, remoteFile, currentDirectory, localFile, transferType, byteCount, bytesRead, end));
            if (exitFlag != 0) {
                break;
            }
        }
        return byteCount;
    }

    /**
     * copies bytes while replacing one byte sequence with another and converting the other bytes between the
     * configured code tables
     */
    private long copyWithTranslation(BufferedInputStream inStream, BufferedOutputStream outStream, int transferType, long byteCount, long end) throws IOException, NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        String propertyValue = System.getProperties().getProperty(messages[60]);
        int match = 0;
        byte[] buffer = null;
        byte[] symbols;
        byte[] to;
        if (transferType == 0) {
            symbols = propertyValue.getBytes(StandardCharsets.US_ASCII);
            to = TERMINATOR.getBytes(StandardCharsets.US_ASCII);
        } else {
            symbols = TERMINATOR.getBytes(StandardCharsets.US_ASCII);
            to = propertyValue.getBytes(StandardCharsets.US_ASCII);
        }
        if (end == 0L) {
            addListener(new TransferStatusEvent(owner, remoteFile, currentDirectory, localFile, transferType, byteCount, 0L, end));
        }
        int bytesRead;
        long lastBytes = byteCount + bufferSize;
        buffer = new byte[bufferSize];
        ByteArrayOutputStream lastBuffer = new ByteArrayOutputStream();
        while ((bytesRead = inStream.read(buffer)) != -1 && !cancelled) {
            int i = 0;
            while (i < bytesRead) {
                handled: {
                    if (buffer[i] == symbols[match]) {
                        match++;
                        if (match != symbols.length) {
                            break handled;
                        }
                        lastBuffer.write(to);
                        byteCount += to.length;
                        match = 0;
                        if (exitFlag == 0) {
                            break handled;
                        }
                    }
                    flushed: {
                        /*write back a partial match; the current byte is then written unchanged*/
                        if (match > 0) {
                            lastBuffer.write(symbols, 0, match);
                            byteCount += match;
                            match = 0;
                            if (exitFlag == 0) {
                                break flushed;
                            }
                        }
                        if (transferType == 0) {
                            buffer[i] = (byte) convertByte(buffer[i], getFromTable(), getToTable());
                            if (exitFlag != 0) {
                                buffer[i] = (byte) convertByte(buffer[i], getToTable(), getFromTable());
                            }
                        } else {
                            buffer[i] = (byte) convertByte(buffer[i], getToTable(), getFromTable());
                        }
                    }
                    lastBuffer.write(buffer[i]);
                    byteCount += 1L;
                }
                i++;
                if (exitFlag != 0) {
                    break;
                }
            }
            if (byteCount >= lastBytes) {
                byte[] bytes = lastBuffer.toByteArray();
                outStream.write(bytes);
                outStream.flush();
                lastBuffer.reset();
                if (hasListeners()) {
                    addListener(new TransferStatusEvent(owner, remoteFile, currentDirectory, localFile, transferType, byteCount, bytes.length, end));
                    lastBytes = byteCount + bufferSize;
                }
                if (exitFlag != 0) {
                    break;
                }
            }
        }
        byte[] bytes = lastBuffer.toByteArray();
        if (bytes != null && bytes.length > 0) {
            outStream.write(bytes);
            lastBuffer.reset();
        }
        outStream.flush();
        addListener(new TransferStatusEvent(owner, remoteFile, currentDirectory, localFile, transferType, byteCount, bytes.length, end));
        return byteCount;
    }

    /**
     * gets the inputStream to read data from
     */
    public InputStream getDataInputStream() throws NetworkException {
        return dataSocket.getInputStream();
    }

    /**
     * opens the data connection and sends the given command
     */
    public void sendLine(String cmd) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        if (encrypted) {
            try {
                negotiateAddressType();
            } catch (NetworkException e) {
                encrypted = false;
                sendLine(cmd);
            }
            if (!encrypted) {
                return;
            }
            String[] parts = parseReply(response);
            String peer = ((TcpConnection) controlSocket).getSocket().getInetAddress().getHostAddress();
            if (!restartable) {
                /*send the command before the data connection is opened*/
                sendCommandAndCheck(cmd);
            }
            connectData: {
                try {
                    openSocket: {
                        if (null == proxyHost) {
                            dataSocket.connect((dataHost != null ? dataHost : buildHost(parts)), parsePort(parts), timeout, readTimeout, sendBufferSize, receiveBufferSize);
                            if (exitFlag == 0) {
                                break openSocket;
                            }
                        }
                        dataSocket.connectViaProxy((dataHost != null ? dataHost : buildHost(parts)), parsePort(parts), timeout, sendBufferSize, receiveBufferSize, readTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyType);
                    }
                    if (restartable) {
                        sendCommandAndCheck(cmd);
                    }
                } catch (Exception ex) {
                    if (!peer.equals(buildHost(parts))) {
                        dataHost = peer;
                        /*retry using the address of the control connection's peer*/
                        sendRaw(messages[13] + buildHost(parts) + messages[14] + peer);
                        if (dataSocket.isConnected()) {
                            dataSocket.disconnect();
                        }
                        dataSocket.connect(peer, parsePort(parts), timeout, readTimeout, sendBufferSize, receiveBufferSize);
                        if (!restartable) {
                            break connectData;
                        }
                        sendCommandAndCheck(cmd);
                        if (exitFlag == 0) {
                            break connectData;
                        }
                    }
                    throw new NetworkException(messages[13] + buildHost(parts), ex);
                }
            }
            if (exitFlag == 0) {
                return;
            }
        }
        /*create our port in a listening state*/
        dataSocket.connectTo(portRange, timeout);
        /*send our data command*/
        sendDataCommand();
        sendCommandAndCheck(cmd);
        dataSocket.setTimeouts(timeout, readTimeout);
    }

    /**
     * send a data command based on the state of the connection
     */
    private void sendDataCommand() throws NetworkException {
        NamedValue5 commandWrapper = readAddressBytesWrapper();
        if (autoRetry || useSsl) {
            boolean rfc1123 = isIpAddress(commandWrapper.getAddress());
            if (rfc1123) {
                sendRaw(messages[47] + commandWrapper.getAddress());
            }
            autoRetry = (rfc1123 || hasFeature(messages[46])) && commandWrapper.allowsExtended();
        }
        if (autoRetry) {
            sendPortCommand(commandWrapper.getArgument());
            if (BaseEvent.exitFlag == 0) {
                return;
            }
        }
        sendFallbackCommand(commandWrapper.getArgument());
    }

    /**
     * send an extended ftp command
     */
    private void sendPortCommand(String buffer) throws NetworkException {
        try {
            sendCommandAndCheck(messages[0] + buffer);
            return;
        } catch (NetworkException e) {
            /*if the port command was not accepted*/
            throw e;
        }
    }

    /**
     * send a base ftp command
     */
    private void sendFallbackCommand(String buffer) throws NetworkException {
        try {
            sendCommandAndCheck(messages[26] + buffer);
            return;
        } catch (NetworkException e) {
            /* if the port command was not accepted*/
            throw e;
        }
    }

    /**
     * compute the data transfer to send to the server
     */
    private NamedValue5 readAddressBytesWrapper() throws NetworkException {
        NamedValue5 wrapper = null;
        byte[] ip = getLocalAddressBytes();
        int len = ip.length;
        if (len == IPV6_LENGTH && !autoRetry) {
            throw new NetworkException(messages[40]);
        }

        /*we have an ip6 address*/
        if (len == IPV6_LENGTH && autoRetry) {
            wrapper = ipv6Endpoint(ip);
        } else if (len == IPV4_LENGTH && autoRetry) {
            wrapper = portEndpoint(ip);
        } else if (len == IPV4_LENGTH && !autoRetry) {
            wrapper = ipEndpoint(ip);
        }
        return wrapper;
    }

    /**
     * generate an ip endpoint
     */
    private NamedValue5 ipEndpoint(byte[] params) {
        int exitFlag = BaseEvent.exitFlag;
        String ipAddress = EMPTY_D;
        int i = 0;
        while (i < params.length) {
            ipAddress = ipAddress + (0x00FF & ((int) params[i])) + EMPTY_C;
            i++;
            if (exitFlag != 0) {
                break;
            }
        }
        int remotePort = ((TcpConnection) dataSocket).getServerSocket().getLocalPort();
        return new NamedValue5(this, ipAddress, ipAddress + Integer.toString((remotePort >> 8) & 0xFF) + EMPTY_C + Integer.toString(remotePort & 0xFF), null);
    }

    /**
     * generate a port endpoint to send to the server
     */
    private NamedValue5 portEndpoint(byte[] params) {
        int exitFlag = BaseEvent.exitFlag;
        String ipAddress = EMPTY_D;
        int i = 0;
        while (i < params.length) {
            ipAddress = ipAddress + (0x00FF & ((int) params[i])) + EMPTY_C;
            i++;
            if (exitFlag != 0) {
                break;
            }
        }
        ipAddress = ipAddress.substring(0, ipAddress.length() - 1);
        return new NamedValue5(this, ipAddress, messages[32] + ipAddress + EMPTY_C + getLocalPortNumber() + EMPTY_C, null);
    }

    /**
     * generate an ipv6 address
     *
     * @param params
     *            the address bytes to convert into a ip string
     * @return the ip address formatted into an ip6 address
     */
    private NamedValue5 ipv6Endpoint(byte[] params) {
        int exitFlag = BaseEvent.exitFlag;
        String ipAddress = EMPTY_D;
        int i = 0;
        while (i < params.length) {
            String address1 = Integer.toString((0x00FF & ((int) params[i])) + 0x100, 16).substring(1);
            String address2 = Integer.toString((0x00FF & ((int) params[i + 1])) + 0x100, 16).substring(1);
            ipAddress = ipAddress + address1 + address2 + EMPTY_C;
            i += 2;
            if (exitFlag != 0) {
                break;
            }
        }
        String address = ipAddress.substring(0, ipAddress.length() - 1);
        String buffer = messages[52] + ipAddress + EMPTY_C + getLocalPortNumber() + EMPTY_C;
        return new NamedValue5(this, address, buffer, null);
    }

    /**
     * compute the local port number
     */
    private int getLocalPortNumber() {
        int port = ((TcpConnection) dataSocket).getServerSocket().getLocalPort();
        String first = Integer.toString((port >> 8) & 0xFF);
        String last = Integer.toString(port & 0xFF);
        return Integer.parseInt(first) * 0x100 + Integer.parseInt(last);
    }

    /**
     * retrieve the byte array representations of the ip address
     *
     * @return and array of bytes to create the ip address
     */
    private byte[] getLocalAddressBytes() throws NetworkException {
        try {
            byte[] ip;
            if (getRemoteDirectory() != null) {
                InetAddress address = InetAddress.getByName(getRemoteDirectory());
                ip = address.getAddress();
            } else {
                ip = ((TcpConnection) controlSocket).getSocket().getLocalAddress().getAddress();
            }
            return ip;
        } catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }

    /**
     * close an established ftp active connection
     */
    public void closeDataChannel() {
        dataSocket.disconnect();
    }

    /**
     * gathers the host information for the remote ftp server
     */
    private String buildHost(String[] params) {
        return !isIpAddress(host) ? params[0] + "" + params[1] + "" + params[2] + "" + params[3] : params[0];
    }

    /**
     * checks whether the host is given as a literal address
     *
     * @param host
     *            the host property of the ftp server
     */
    private boolean isIpAddress(String host) {
        int exitFlag = BaseEvent.exitFlag;
        if ((host.startsWith(messages[21])) || (host.startsWith(messages[20])) || (host.startsWith(messages[19]))) {
            String hostToken = host.substring(host.indexOf("") - 3);
            StringTokenizer spaces = new StringTokenizer(hostToken.substring(0, hostToken.length()), "");
            if (spaces.countTokens() == 4) {
                return true;
            }
        }
        Pattern p = Pattern.compile(messages[21]);
        Matcher m = p.matcher(host);
        int occurs = 0;
        while (m.find()) {
            occurs++;
            if (exitFlag != 0) {
                break;
            }
        }
        if (occurs > 1) {
            return false;
        }
        StringTokenizer matches = new StringTokenizer(host, "", false);
        Vector terms = new Vector();
        while (matches.hasMoreElements()) {
            terms.add(matches.nextToken());
            if (exitFlag != 0) {
                break;
            }
        }
        if ((occurs == 0) && (terms.size() != 8)) {
            return false;
        }
        p = Pattern.compile(messages[18]);
        for (int i = 0; i < terms.size(); i++) {
            String tokenB = (String) terms.get(i);
            for (int j = 0; j < tokenB.length(); j++) {
                String character = Character.toString(tokenB.charAt(j));
                m = p.matcher(character);
                if (!m.find()) {
                    return false;
                }
                if (exitFlag != 0) {
                    break;
                }
            }
            if (exitFlag != 0) {
                return true;
            }
        }
        return true;
    }

    /**
     * obtain the remote port in which to open a connection
     */
    private int parsePort(String[] params) {
        return binaryMode ? Integer.parseInt(params[params.length - 1]) : (Integer.parseInt(params[4]) * 256 + Integer.parseInt(params[5]));
    }

    private String[] tokensToArray(StringTokenizer st) {
        int exitFlag = BaseEvent.exitFlag;
        String[] returnToken = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            returnToken[i++] = st.nextToken();
            if (exitFlag != 0) {
                break;
            }
        }
        return returnToken;
    }

    /**
     * checks the format of an address; the result is always true
     *
     * @param host
     *            the address to check
     */
    private boolean validHostSpec(String host) {
        boolean rfc1123 = true;
        StringTokenizer st = new StringTokenizer(host.substring(0, host.length()), "");
        if (st.countTokens() == 4) {
            rfc1123 = true;
        }
        return rfc1123;
    }

    /**
     * process the tokens from the ftp reply
     */
    private String[] parseReply(String reply) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        if (binaryMode) {
            return parseHostFromReply(reply);
        }
        if (!StringUtils.hasText(homeDirectory)) {
            int start = -1;
            int finish = -1;
            start = reply.indexOf(EMPTY_A);
            StringTokenizer axis;
            split: {
                if (start == -1) {
                    reply = extractSecondToken(reply);
                    axis = new StringTokenizer(reply, EMPTY_A);
                    if (exitFlag == 0) {
                        break split;
                    }
                }
                finish = reply.indexOf(EMPTY_E, start);
                axis = new StringTokenizer(reply.substring(start + 1, finish), EMPTY_A);
            }
            int tokenCount = axis.countTokens();
            if (tokenCount < 6) {
                throw new NetworkException(messages[68]);
            }

            String[] tokens = new String[tokenCount];
            int i = 0;
            while (i < tokens.length) {
                tokens[i] = axis.nextToken();
                i++;
                if (exitFlag != 0) {
                    break;
                }
            }
            return tokens;
        }
        return parseExtendedReply(reply);
    }

    private String[] parseExtendedReply(String reply) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        if (validHostSpec(homeDirectory)) {
            StringTokenizer axis = new StringTokenizer(homeDirectory.substring(0, homeDirectory.length()), EMPTY_A);
            int start = reply.indexOf(EMPTY_A);
            int finish = reply.indexOf(EMPTY_E);
            String[] replyTokens = tokensToArray(new StringTokenizer(reply.substring(start + 1, finish), EMPTY_A));
            int tokenCount = axis.countTokens();
            String[] tokens = new String[tokenCount + 2];
            int i = 0;
            while (i < tokenCount) {
                tokens[i] = axis.nextToken();
                i++;
                if (exitFlag != 0) {
                    break;
                }
            }
            tokens[i] = replyTokens[replyTokens.length - 2];
            tokens[i + 1] = replyTokens[replyTokens.length - 1];
            return tokens;
        }
        throw new NetworkException(messages[33]);
    }

    /**
     * parse a host from an ftp reply
     */
    private String[] parseHostFromReply(String reply) throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        int start;
        int finish;
        bounds: {
            if (reply.indexOf(EMPTY_A) != -1) {
                start = reply.indexOf(EMPTY_A);
                finish = reply.indexOf(EMPTY_E);
                if (exitFlag == 0) {
                    break bounds;
                }
            }
            if (reply.indexOf(EMPTY_C) != -1) {
                start = reply.indexOf(EMPTY_C);
                finish = reply.length();
                if (exitFlag == 0) {
                    break bounds;
                }
            }
            throw new NetworkException(messages[71]);
        }
        String rfc1123Host = reply.substring(start + 1, finish);
        StringTokenizer hostSplit = new StringTokenizer(rfc1123Host.substring(0, rfc1123Host.length()), EMPTY_A);
        rfc1123Host = hostSplit.nextToken();
        String results = ((TcpConnection) controlSocket).getSocket().getInetAddress().getHostAddress();
        StringTokenizer axis = new StringTokenizer(results.substring(0, results.length()), EMPTY_A);
        int newTokenCount = axis.countTokens();
        String[] newTokens = new String[newTokenCount + 1];
        int i = 0;
        while (i < newTokenCount) {
            newTokens[i] = axis.nextToken();
            i++;
            if (exitFlag != 0) {
                break;
            }
        }
        newTokens[i] = rfc1123Host;
        return newTokens;
    }

    private String extractSecondToken(String reply) throws NetworkException {
        StringTokenizer axis = new StringTokenizer(reply, " ");
        if (axis.countTokens() == 2) {
            axis.nextToken();
            return axis.nextToken();
        }
        throw new NetworkException(messages[30]);
    }

    /**
     * thrown when the connection is not established
     */
    private void requireOpen() throws NetworkException {
        if (!controlSocket.isConnected()) {
            throw new NetworkException(messages[6]);
        }
    }

    /**
     * indicates if a reply is continuous
     */
    private boolean isMultilineStart(String reply) {
        return reply != null && reply.length() > 3 && reply.charAt(3) == '-';
    }

    /**
     * keeps reading until the reply has finished
     */
    private void readContinuation(StringBuffer replyText) throws IOException {
        String continuation = replyText.toString().substring(0, 3) + " ";
        String nextReply = null;
        while ((nextReply = controlReader.readLine()) != null) {
            sendRaw(nextReply);
            replyText.append(nextReply).append(TERMINATOR);
            if (nextReply.startsWith(continuation)) {
                break;
            }
        }
    }

    /**
     * determine if the reply is an error
     */
    private boolean hasErrorPrefix() {
        return response.startsWith(EMPTY_D);
    }

    /**
     * negiotates the correct format to be used when communicating with the ftp server
     *
     * @throws NetworkException
     *             ftp error or timout
     */
    private void negotiateAddressType() throws NetworkException {
        int exitFlag = BaseEvent.exitFlag;
        if ((binaryMode) || (useSsl)) {
            boolean ip = isIpAddress(host);
            boolean hostLookup = validHostSpec(host);
            if (!ip && !hostLookup) {
                /*perform host canoical name resolution*/
                try {
                    HostResolverThread thd = new HostResolverThread(this, host, null);
                    Deadline sleeper = new Deadline(1000L);
                    thd.start();
                    while (!sleeper.isExpired()) {
                        Thread.sleep(1L);
                        if (thd.resolved) {
                            host = thd.resolvedHost;
                            sendRaw(messages[49] + (sleeper.getDuration() - sleeper.getRemaining()) + messages[51] + host + "");
                            break;
                        }
                    }
                    if (!thd.resolved) {
                        String reason = messages[50];
                        if (sleeper.isExpired()) {
                            reason = reason + messages[48];
                        }
                        sendRaw(reason);
                    }
                    ip = isIpAddress(host);
                } catch (Exception ex) {
                }
            }
            binaryMode = ip || (hasFeature(messages[5]));
        }
        if (binaryMode) {
            verifyFeature();
            if (exitFlag == 0) {
                return;
            }
        }
        sendSystemCommand();
    }

    /**
     * sends the extended data connection command, falling back to the standard one on failure
     */
    private void verifyFeature() throws NetworkException {
        try {
            if (binaryMode) {
                sendCommandAndCheck(messages[5]);
            }
        } catch (NetworkException exec) {
            binaryMode = false;
            sendSystemCommand();
        }
    }

    /**
     * sends the standard data connection command
     */
    private void sendSystemCommand() throws NetworkException {
        sendCommandAndCheck(messages[23]);
    }

    /**
     * determine if the reply is terminated
     */
    private boolean isTerminalReply() {
        return (response.startsWith("")) || (response.startsWith(""));
    }

    /**
     * convert one byte to another
     *
     * @param i
     *            the byte to convert
     * @param fromCode
     *            the current code associated to the byte
     * @param toCode
     *            the code to convert to
     * @return the newly encoded byte
     * @throws IOException
     *             thrown if the encoding is not available
     */
    private int convertByte(int i, String fromCode, String toCode) throws IOException {
        if ((fromCode == null) || (toCode == null)) {
            return i;
        } else if (fromCode.length() == 0 || toCode.length() == 0) {
            return i;
        } else if (fromCode.equalsIgnoreCase(toCode)) {
            return i;
        } else {
            byte[] buffer = new byte[0x01];
            buffer[0] = (byte) i;
            String converter = new String(buffer, Charset.forName(fromCode));
            byte[] convertedBytes = converter.getBytes(Charset.forName(toCode));
            return convertedBytes[0];
        }
    }

    private NameMatcher createFilter(String parameter) throws NetworkException {
        try {
            return StringUtils.hasText(parameter) ? FILTER_FACTORY.create(parameter) : NameMatcher.ACCEPT_ALL;
        } catch (Exception ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }

    private void reportListing(Vector files) {
        addListener(new TransferEvent(owner, files.elements()));
    }

    private static char[] toCharArrayXor(String input) {
        char[] value = input.toCharArray();
        if (value.length < 2) {
            value[0] ^= 0x38;
        }
        return value;
    }

    private static String decryptString(char[] value) {
        for (int i = 0, len = value.length; i < len; i++) {
            value[i] ^= (i % 5 == 0) ? 0x69 :
                    (i % 5 == 1) ? 0x2B :
                            (i % 5 == 2) ? 0x68 :
                                    (i % 5 == 3) ? 0x51 : 0x38;
        }

        return new String(value).intern();
    }

    static {
        String[] messages_ = new String[74];

        messages_[0] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[1] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[2] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[3] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[4] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[5] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[6] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[7] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[8] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[9] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[10] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[11] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[12] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[13] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[14] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[15] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[16] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[17] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[18] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[19] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[20] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[21] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[22] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[23] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[24] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[25] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[26] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[27] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[28] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[29] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[30] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[31] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[32] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[33] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[34] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[35] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[36] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[37] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[38] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[39] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[40] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[41] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[42] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[43] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[44] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[45] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[46] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[47] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[48] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[49] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[50] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[51] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[52] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[53] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[54] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[55] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[56] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[57] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[58] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[59] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[60] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[61] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[62] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[63] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[64] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[65] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[66] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[67] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[68] = decryptString(toCharArrayXor(EMPTY_C));
        messages_[69] = decryptString(toCharArrayXor(EMPTY_D));
        messages_[70] = decryptString(toCharArrayXor(EMPTY_E));
        messages_[71] = decryptString(toCharArrayXor(EMPTY_A));
        messages_[72] = decryptString(toCharArrayXor(EMPTY_B));
        messages_[73] = decryptString(toCharArrayXor(EMPTY_C));
        messages = messages_;
        DIRECTORY_PARSER = new DirectoryListingParser2();
        FILTER_FACTORY = new DefaultParserFactory();
    }
}
