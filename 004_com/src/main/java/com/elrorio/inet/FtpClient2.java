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

import com.elrorio.Deadline;
import com.elrorio.NamedResolver;
import com.elrorio.NameMatcher;
import com.elrorio.PatternFactory;
import com.elrorio.Preconditions;
import com.elrorio.StringUtils;

public class FtpClient2 extends AbstractClient {

    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;

    private static final String SEPARATOR_OPEN     = "";
    private static final String SEPARATOR_CLOSE    = "";
    private static final String SEPARATOR_ALT      = "";
    private static final String SEPARATOR_MID      = "";
    private static final String SEPARATOR_EMPTY    = "";
    private static final String LINE_SEPARATOR;

    private static final int DEFAULT_FLAG = 0;

    private static final DateParser LIST_PARSER;
    private static final NamedResolver FILTER_FACTORY;

    private static final String[] messageTable;

    private StreamConnection controlConnection;
    private StreamConnection dataConnection;

    private RoundRobinCounter portRange = new RoundRobinCounter(0, 0);

    private int transferType = 1;

    private BufferedReader reader;
    private BufferedWriter writer;

    private int retryCount = 0;

    private boolean passiveMode = true;
    private String lastResponse = "";
    private String lastHash;

    private String resolvedHost;
    private boolean sendAfterConnect = true;

    private boolean ipv6Enabled = false;
    private boolean extendedAddressing = false;

    private String externalAddress = null;
    private boolean throwOnMissing = false;

    private boolean logoutOnClose = false;

    private Vector fileList;

    public FtpClient2() {
        this(new SocketConnection(), new SocketConnection());
    }

    public FtpClient2(StreamConnection controlConnection, StreamConnection dataConnection) {
        retries = 21;
        this.controlConnection = controlConnection;
        this.dataConnection = dataConnection;
        this.fileList = new Vector();
    }


    public String getLastResponse() {
        return lastResponse;
    }

    @Override
    public synchronized void connect() throws InetException {
        setSynchronized(true);
    }

    @Override
    public synchronized void setSynchronized(boolean keepAlive) throws InetException {
        resolvedHost = null;
        if (isLoggedIn()) {
            reset();
        }
        printDebug(messageTable[46] + host + messageTable[45] + retries);

        if (socksHost != null) {
            controlConnection.connectWithProxy(host, retries, timeout, enabled, limit, socksHost, socksPort, proxyHost, proxyUser, directory);
        } else {
            controlConnection.connect(host, retries, timeout, limit, enabled);
        }

        notifyListeners(new NamedValue6(this, host));
        openStreams();
        readReplyChecked();

        if (hasErrorReply()) {
            readReplyChecked();
        }

        if (keepAlive) {
            disconnect();
        }

        refreshFileList();

        try {
            lastHash = getCurrentDirectory();
        } catch (Exception ex) {
        }

        if (!logoutOnClose) {
            dataConnection.setKeepAlive(false);
            return;
        }

        logoutIfNeeded();
    }

    private void refreshFileList() {
        try {
            fileList = listRoot();
        } catch (InetException ex) {
            fileList = new Vector();
        }
    }

    @Override
    public synchronized void disconnect() throws InetException {
        prepareTransfer();

        if (handler.getListingParser() == null) {
            try {
                String osInfo = readLink(messageTable[19]);

                StringTokenizer st = new StringTokenizer(osInfo);
                st.nextToken();
                String os = st.nextToken();

                if (os.equalsIgnoreCase(messageTable[71])) {
                    handler.setListingParser(new ListingParser2());
                } else if (os.equalsIgnoreCase(messageTable[73])) {
                    handler.setListingParser(new FtpListParser());
                } else if (os.equalsIgnoreCase(messageTable[72])) {
                    handler.setListingParser(new ListingParser3());
                } else if (os.equalsIgnoreCase(messageTable[70])) {
                    handler.setListingParser(new AlternateListingParser());
                } else {
                    handler.setListingParser(new ListingParser2());
                }
            } catch (Exception ex) {
                handler.setListingParser(new ListingParser2());
            }
        }

        sendCommand(messageTable[3]);
    }

    @Override
    public synchronized void reset() {
        if (dataConnection.isConnected()) {
            dataConnection.disconnect();
        }

        if (controlConnection.isConnected()) {
            closeConnections();
            notifyListeners(new NameNode(this, host));
        }
    }

    @Override
    public synchronized boolean isLoggedIn() {
        boolean connected = controlConnection.isConnected();
        boolean loggedIn = false;

        if (connected) {
            try {
                getServerVersion();
                loggedIn = true;
            } catch (InetException ex) {
                if (ex.getMessage().startsWith("")) {
                    loggedIn = true;
                }
            }
        }

        if (connected && !loggedIn) {
            notifyListeners(new NamedReference(handler, host));
        }

        return connected && loggedIn;
    }

    @Override
    public synchronized String readText(String command) throws InetException {
        sendRaw(command);
        resetSession();
        if (hasErrorReply()) {
            resetSession();
        }
        return lastResponse;
    }

    @Override
    public String readLink(String command) throws InetException {
        sendCommand(command);

        if (hasErrorReply()) {
            readReplyChecked();
        }

        return lastResponse;
    }

    @Override
    public boolean exists(String name) {
        String trimmed = name.trim();
        int index = 0;

        while (index < fileList.size()) {
            String line = fileList.get(index).toString().trim();

            if (line.startsWith(trimmed)) {
                return true;
            }

            index++;
        }
        return false;
    }

    @Override
    public synchronized OutputStream openOutput(String remoteName, boolean append, long offset) throws InetException {
        Preconditions.requireNonNull(remoteName, messageTable[41]);

        if (offset <= 0) {
            sendCommandWithRetry((append ? messageTable[29] : messageTable[27]) + remoteName);
        } else {
            sendCommandWithRetry(messageTable[22] + offset);
            sendCommand(messageTable[27] + remoteName);
        }
        return new ConnectionOutputStream(this, dataConnection, null);
    }


    @Override
    public synchronized String storeStream(InputStream inputStream, String name) throws InetException { return uploadStream(inputStream, name, false, 0L, 0L, true); }

    private synchronized String getFileName(String path) {
        int length = path.length() - 1;
        while (length > 0 && path.charAt(length - 1) != '/') {
            length--;
        }
        return path.substring(length, path.length());
    }


    private synchronized String findListingEntry(String listing, String url) {
        String entry = "";

        if (url != null && listing != null) {
            url = getFileName(url);
            StringTokenizer st = new StringTokenizer(listing);

            while (st.hasMoreElements()) {
                String token = (String)st.nextElement();

                if (token.indexOf(url) != -1) {
                    entry = token;
                    break;
                }
            }

            if (entry.equals("")) {
                st = new StringTokenizer(listing);

                while (st.hasMoreElements()) {
                    entry = (String)st.nextElement();
                }
            }
        } else if (url == null && listing != null) {
            StringTokenizer st = new StringTokenizer(listing);

            while (st.hasMoreElements()) {
                entry = (String)st.nextElement();
            }
        }

        if (entry.endsWith("")) {
            entry = entry.substring(0, entry.length() - 1);
        }

        return entry;
    }


    @Override
    public synchronized String uploadStream(InputStream inputStream, String name, boolean append, long offset, long filesize, boolean useUnique) throws InetException {
        String remoteName = "";
        skipBytes(inputStream, offset);

        if (verbose) {
            selectTransferType();
        }

        try {
            if (useUnique) {
                if (name != null) {
                    sendCommandWithRetry(messageTable[28] + name);
                } else {
                    sendCommandWithRetry(messageTable[30]);
                }

                remoteName = findListingEntry(lastResponse, name);
            } else if (offset <= 0L) {
                sendCommandWithRetry((append ? messageTable[29] : messageTable[27]) + name);
            } else {
                sendCommandWithRetry(messageTable[22] + offset);
                sendCommand(messageTable[27] + name);
            }

            OutputStream outputStream = dataConnection.getOutputStream();

            long startTime = System.currentTimeMillis();
            long count = copyStream(inputStream, outputStream, 0, offset, filesize);
            long elapsedTime = System.currentTimeMillis() - startTime;

            if (name == null) {
                notifyListeners(new FileTransferEvent(handler, remoteName, lastHash, serverIdent, count, elapsedTime));
            } else {
                notifyListeners(new FileTransferEvent(handler, name, lastHash, serverIdent, count, elapsedTime));
            }

        } finally {
            dataConnection.disconnect();

            if (hasErrorReply()) {
                readReplyChecked();
            }

        }

        return remoteName;
    }

    @Override
    public synchronized InputStream openInput(String remoteName, long offset) throws InetException {
        Preconditions.requireNonNull(remoteName, messageTable[41]);

        if (offset <= 0L) {
            sendCommandWithRetry(messageTable[23] + remoteName);
        } else {
            sendCommandWithRetry(messageTable[22] + offset);
            sendCommand(messageTable[23] + remoteName);
        }
        return new WrappedInputStream(this, dataConnection, null);
    }

    @Override
    public synchronized void downloadStream(OutputStream outputStream, String remoteName, long offset) throws InetException {
        long size = -1L;

        try {
            size = getSize(remoteName);
        } catch (InetException ex) {
            if (throwOnMissing) {
                throw ex;
            }
        }

        if (verbose) {
            selectTransferType();
        }

        try {
            if (offset <= 0L) {
                sendCommandWithRetry(messageTable[23] + remoteName);
            } else {
                sendCommandWithRetry(messageTable[22] + offset);
                sendCommand(messageTable[23] + remoteName);
            }

            InputStream inputStream = dataConnection.getInputStream();
            long startTime = System.currentTimeMillis();
            long count = copyStream(inputStream, outputStream, 1, offset, size);
            long elapsedTime = System.currentTimeMillis() - startTime;

            notifyListeners(new BaseEntry(handler, remoteName, lastHash, serverIdent, count, elapsedTime));
        } finally {
            dataConnection.disconnect();

            if (hasErrorReply()) {
                readReplyChecked();
            }

        }
    }

    @Override
    public synchronized long getSize(String remoteName) throws InetException {
        sendCommand(messageTable[52] + remoteName);

        StringTokenizer st = new StringTokenizer(lastResponse);
        st.nextToken();

        String size = st.nextToken();

        try {
            return Long.parseLong(size);
        } catch (NumberFormatException ex) {
            throw new InetException(messageTable[53] + size);
        }
    }

    @Override
    public synchronized Date getModifiedDate(String remoteName) throws InetException {
        sendCommand(messageTable[60] + remoteName);

        StringTokenizer st = new StringTokenizer(lastResponse);
        st.nextToken();
        String date = st.nextToken();

        SimpleDateFormat format = new SimpleDateFormat(messageTable[9]);
        format.setTimeZone(getTimeZone());

        try {
            return format.parse(date);
        } catch (ParseException ex) {
            throw new InetException(messageTable[59] + date);
        }
    }

    @Override
    public synchronized void setAccessDate(String remoteName, Date date) throws InetException {
        SimpleDateFormat format = new SimpleDateFormat(messageTable[9]);
        format.setTimeZone(getTimeZone());

        String timeStamp = format.format(date);
        String command = messageTable[8] + timeStamp + " " + remoteName;

        sendCommand(command);
    }

    @Override
    public synchronized void setModifiedDate(String remoteName, Date date) throws InetException {
        String timeStamp = new SimpleDateFormat(messageTable[9]).format(date);
        String command = messageTable[44] + timeStamp + " " + remoteName;

        sendCommand(command);
    }

    @Override
    public synchronized void makeDirectory(String remoteName) throws InetException {
        sendCommand(messageTable[63] + remoteName);
        notifyListeners(new NamedValue2(this, remoteName, lastHash));
    }

    @Override
    public synchronized void rename(String fromName, String toName) throws InetException {
        sendCommand(messageTable[20] + fromName);
        sendCommand(messageTable[21] + toName);

        notifyListeners(new ResourceEvent(this, fromName, toName, lastHash));
    }

    @Override
    public synchronized String listAsString(String remoteDir) throws InetException {
        String listCommand = messageTable[43] + ((remoteDir != null) && (remoteDir.length() > 0) ? " " + remoteDir : "");
        StringBuffer buffer = new StringBuffer();

        try {
            sendCommandWithRetry(listCommand);
            InputStreamReader isReader = createReader(dataConnection.getInputStream());
            BufferedReader reader = new BufferedReader(isReader);
            String temp = null;

            while ((temp = reader.readLine()) != null) {
                buffer.append(temp).append(LINE_SEPARATOR);
            }

            return buffer.toString();
        } catch (IOException ex) {
            throw new InetException(ex.getMessage(), ex);
        } finally {
            dataConnection.disconnect();
            if (hasErrorReply()) {
                readReplyChecked();
            }
        }
    }

    @Override
    public synchronized Vector list(String remoteDir) throws InetException {
        String listCommand = messageTable[43] + ((remoteDir != null) && (remoteDir.length() > 0) ? " " + remoteDir : "");

        try {
            sendCommandWithRetry(listCommand);
            InputStreamReader isReader = createReader(dataConnection.getInputStream());
            BufferedReader reader = new BufferedReader(isReader);
            DateParser listParser = handler.getListingParser();
            Vector entries = new Vector();
            Enumeration entryEnum = listParser.readEntries(reader);

            while (entryEnum.hasMoreElements()) {
                entries.addElement(entryEnum.nextElement());
            }

            notifyListing(entries);

            return entries;
        } catch (IOException ex) {
            throw new InetException(ex.getMessage(), ex);
        } finally {
            dataConnection.disconnect();
            if (hasErrorReply()) {
                readReplyChecked();
            }
        }
    }

    @Override
    public FileEntry getFileInfo(String name) throws InetException {
        LineCommand lineCommand = new LineCommand();
        lineCommand.setName(name);
        lineCommand.connect(new ClientCommandAdapter(this));
        return lineCommand.getResult();
    }

    @Override
    public Vector search(String folder, String filter) throws InetException {
        NameMatcher filterParser = getFilter(filter);
        String listCommand = messageTable[1] + folder;
        try {
            sendCommandWithRetry(listCommand);
            InputStreamReader isReader = createReader(dataConnection.getInputStream());
            BufferedReader reader = new BufferedReader(isReader);

            Vector entries = new Vector();
            Enumeration entryEnum = LIST_PARSER.readEntries(reader);

            while (entryEnum.hasMoreElements()) {
                FileEntry fileEntry = (FileEntry)entryEnum.nextElement();

                if (filterParser.accepts(fileEntry.getName())) {
                    entries.addElement(fileEntry);
                }
            }

            notifyListing(entries);

            return entries;
        } catch (IOException ex) {
            throw new InetException(ex.getMessage(), ex);
        } finally {
            dataConnection.disconnect();
            if (hasErrorReply()) {
                readReplyChecked();
            }
        }
    }


    @Override
    public Vector listFiles(String folder) throws InetException { return search(folder, null); }

    @Override
    public Vector listRoot() throws InetException
    {
      ListingDialog task = new ListingDialog();
      task.connect(new ClientCommandAdapter(this));
      return new Vector(Arrays.asList(task.getLines()));
    }

    @Override
    public synchronized Vector listDetails(String detailCommand) throws InetException {
        String listCommand = messageTable[65] + (((detailCommand != null) && (detailCommand.length() > 0)) ? " " + detailCommand : "");
        try {
            sendCommandWithRetry(listCommand);
            InputStreamReader isReader = createReader(dataConnection.getInputStream());
            BufferedReader reader = new BufferedReader(isReader);

            Vector entries = new Vector();
            String line = null;

            while ((line = reader.readLine()) != null) {
                entries.addElement(line);
            }
            notifyListing(entries);
            return entries;
        } catch (IOException ex) {
            throw new InetException(ex.getMessage(), ex);
        } finally {
            dataConnection.disconnect();
            if (hasErrorReply()) {
                readReplyChecked();
            }
        }
    }

    @Override
    public synchronized String getCurrentDirectory() throws InetException {
        sendCommand(messageTable[61]);
        try {
            return ResponseParser.parse(lastResponse);
        } catch (Exception ex) {
            throw new InetException(messageTable[62], ex);
        }
    }

    public String parseQuotedReply() throws InetException {
        sendCommand(messageTable[61]);
        try {
            return lastResponse.substring(lastResponse.indexOf("") + 1,

                                          lastResponse.lastIndexOf(""));
        } catch (Exception ex) {
            throw new InetException(messageTable[62], ex);
        }
    }

    @Override
    public synchronized void changeDirectory(String path) throws InetException {
        sendCommand(messageTable[50] + path);

        lastHash = getCurrentDirectory();
        notifyListeners(new LabelledObject(this, lastHash));
    }

    @Override
    public synchronized void changeToParent() throws InetException {
        sendCommand(messageTable[49]);

        lastHash = getCurrentDirectory();
        notifyListeners(new LabelledObject(this, lastHash));
    }

    @Override
    public synchronized void setKeepAliveEnabled(boolean throwOnMissing) { this.throwOnMissing = throwOnMissing; }

    @Override
    public synchronized boolean isKeepAliveEnabled() { return throwOnMissing; }

    @Override
    public synchronized void removeDirectory(String path) throws InetException {
        sendCommand(messageTable[64] + path);

        notifyListeners(new ValueNode(this, path, lastHash));
    }

    @Override
    public synchronized void setPermissions(String path, boolean isRecursive) throws InetException {
        if (isRecursive) {
            deleteDirectoryContents(path);
            return;
        }

        sendCommand(messageTable[2] + path);

        notifyListeners(new FileDeletedEvent(this, path, lastHash));
    }

    @Override
    public synchronized String getSystemType() throws InetException {
        sendCommand(messageTable[19]);

        return lastResponse.substring(lastResponse.indexOf(" ")).trim();
    }

    @Override
    public synchronized String getServerVersion() throws InetException {
        sendCommand(messageTable[34]);
        return lastResponse;
    }

    @Override
    public synchronized int getTransferType() {
        if (verbose) {
            return 0;
        }
        return transferType;
    }

    @Override
    public synchronized void setSecure(boolean secure) {
        extendedAddressing = secure;
    }

    @Override
    public synchronized boolean isSecure() {
        return extendedAddressing;
    }

    @Override
    public synchronized boolean isCompressed() {
        return ipv6Enabled;
    }

    @Override
    public synchronized void setCompressed(boolean compressed) {
        ipv6Enabled = compressed;
    }

    @Override
    public synchronized void setTransferType(int type) throws InetException {
        requireConnected();

        switch (type) {
            case 0:
                break;
            case 1:
                sendCommand(messageTable[5]);
                break;
            case 2:
                sendCommand(messageTable[3]);
                break;
            default:
                throw new InetException(messageTable[4] + type);
        }
        transferType = type;
    }

    private synchronized void selectTransferType() throws InetException {
        MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
        String mimeTypeString = fileTypeMap.getContentType(clientIdent);

        try {
            MimeType mimeType = new MimeType(mimeTypeString);
            boolean isText = mimeType.getPrimaryType().equals(messageTable[17]);

            if (isText && transferType == 2) {
                setTransferType(1);
            } else if (!isText && transferType != 2) {
                setTransferType(2);
            }
        } catch (Exception ex) {
            throw new InetException(messageTable[18], ex);
        }
    }

    @Override
    public synchronized boolean isBinary() {
        return passiveMode;
    }

    @Override
    public synchronized void setDebugOutput(boolean debugOutput) {
        passiveMode = debugOutput;
    }

    @Override
    public synchronized void setReadTimeout(int timeout) {
        dataConnection.setTimeout(timeout);
    }

    @Override
    public synchronized void setWriteTimeout(int bufferSize) {
        dataConnection.setBufferSize(bufferSize);
    }

    @Override
    public synchronized void setSystemType(String systemType) throws InetException {
        if (isFourPartAddress(systemType)) {
            externalAddress = systemType;
            return;
        }
        throw new InetException(messageTable[47]);
    }

    @Override
    public synchronized String getServerType() {
        return externalAddress;
    }

    @Override
    public synchronized void setPassiveData(boolean passiveData) {
        logoutOnClose = passiveData;
    }

    @Override
    public synchronized boolean isAnonymous() {
        return logoutOnClose;
    }

    @Override
    public synchronized int getRetryCount() {
        try {
            return Integer.parseInt(lastResponse.substring(0, 3));
        } catch (Exception ex) {
            return -1;
        }
    }

    @Override
    public synchronized int getPort() {
        return retryCount;
    }

    @Override
    public synchronized void setTracing(boolean trace) {
        sendAfterConnect = trace;
    }

    @Override
    public synchronized boolean isTracing() {
        return sendAfterConnect;
    }

    @Override
    public synchronized void setPort(int port) {
        retryCount = port;
    }

    @Override
    public synchronized int getReplyCode() {
        return portRange.min;
    }

    @Override
    public synchronized int getReplyType() {
        return portRange.max;
    }

    @Override
    public synchronized void setDataPort(int dataPort) {
        if (dataPort > getReplyType()) {
            throw new IllegalArgumentException(messageTable[40]);
        }
        portRange = new RoundRobinCounter(dataPort, portRange.max);
    }

    @Override
    public synchronized void setSocketType(int socketType) {
        if (socketType < getReplyCode()) {
            throw new IllegalArgumentException(messageTable[39]);
        }
        portRange = new RoundRobinCounter(portRange.min, socketType);
    }

    private synchronized void prepareTransfer() throws InetException {
        sendCommand(messageTable[16] + password);
        int replyCode;
        try {
            replyCode = getRetryCount();
        } catch (Exception ex) {
            throw new InetException(messageTable[14] + lastResponse);
        }

        if ((replyCode != 230) && (username != null)) {
            sendCommand(messageTable[15] + username);
        }

        if (passphrase != null) {
            sendCommand(messageTable[13] + passphrase);
        }
    }

    @Override
    public synchronized void login(String username, String password) throws InetException {
        String command = messageTable[26] + username + messageTable[25] + "" + password + "";

        sendCommand(command);
    }

    private void closeConnections() {
        try {
            sendCommand(messageTable[48]);
        } catch (Exception ex) {
        }

        controlConnection.disconnect();
        reader = null;
        writer = null;
    }

    public void sendRaw(String command) throws InetException {
        requireConnected();
        notifyListeners(new NamedNode2(handler, command));
        try {
            printDebug(command);
            writer.write(command + LINE_SEPARATOR);
            writer.flush();
        } catch (IOException ex) {
            throw new ConnectionException(ex.getMessage(), ex);
        }
    }

    private void sendCommand(String command) throws InetException {
        sendRaw(command);
        readReplyChecked();
    }

    private void logoutIfNeeded() throws InetException {

        if (exists(messageTable[66])) {
            sendRaw(messageTable[66]);
            readReplyChecked();
            dataConnection.setKeepAlive(true);
        } else {
            dataConnection.setKeepAlive(false);
        }
    }

    private void readReplyChecked() throws InetException {
        resetSession();

        if (isErrorState()) {
            throw new InetException(lastResponse);
        }
    }

    @Override
    public void resetSession() throws InetException {
        lastResponse = "";

        String line = null;
        StringBuffer reply = new StringBuffer();

        try {
            line = reader.readLine();
            if ((line != null) && (line.trim().equals(""))) {
                do {
                    line = reader.readLine();
                } while ((line != null) && (line.equals("")));

            }

            printDebug(line);

            if (line != null) {
                reply.append(line).append(LINE_SEPARATOR);
            }

            if (isMultiLine(line)) {
                readMultiLine(reply);
            }
        } catch (IOException ex) {
            throw new ConnectionException(ex.getMessage(), ex);
        }

        lastResponse = reply.toString();
        notifyListeners(new NamedNode(handler, lastResponse));
    }

    private void openStreams() throws InetException {
        try {
            InputStream in = controlConnection.getInputStream();
            OutputStream out = controlConnection.getOutputStream();
            if (charset != null) {
                reader = new BufferedReader(new InputStreamReader(in, charset));
                writer = new BufferedWriter(new OutputStreamWriter(out, charset));
            } else {
                reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new InetException(ex.getMessage(), ex);
        }
    }

    private long copyStream(InputStream inputStream, OutputStream outputStream, int eventId, long seekPos, long streamLength) throws InetException {
        BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
        try {
            if (transferType == 2) {
                return copyPlainStream(bufferedInput, bufferedOutput, eventId, seekPos, streamLength);
            }
            return copyAsciiStream(bufferedInput, bufferedOutput, eventId, seekPos, streamLength);
        } catch (IOException ex) {
            throw new InetException(ex.getMessage(), ex);
        }
    }

    private long copyPlainStream(BufferedInputStream inputStream, BufferedOutputStream outputStream, int eventId, long seekPos, long streamLength) throws IOException {
        byte[] byteBuffer = new byte[bufferSize];
        int bytesRead = 0;
        long totalSent = seekPos;

        if (streamLength == 0L) {
            notifyListeners(new TransferEvent2(handler, clientIdent, lastHash, serverIdent, eventId, seekPos, bytesRead, streamLength));
        }

        while (((bytesRead = inputStream.read(byteBuffer)) != -1) && (!connected)) {
            outputStream.write(byteBuffer, 0, bytesRead);
            outputStream.flush();
            totalSent += bytesRead;

            if (!hasListeners()) {
                continue;
            }
            notifyListeners(new TransferEvent2(handler, clientIdent, lastHash, serverIdent, eventId, totalSent, bytesRead, streamLength));
        }

        return totalSent;
    }

    // Converts line endings and character encoding between the local system and the transfer form.
    private long copyAsciiStream(BufferedInputStream inputStream, BufferedOutputStream outputStream, int eventId, long seekPos, long streamLength) throws IOException, InetException {
        String pattern = System.getProperties().getProperty(messageTable[11]);

        byte[] newLine;
        byte[] patternBytes;
        byte[] replacement;

        if (eventId == 0) {
            patternBytes = pattern.getBytes(StandardCharsets.US_ASCII);
            replacement = LINE_SEPARATOR.getBytes(StandardCharsets.US_ASCII);
        } else {
            patternBytes = LINE_SEPARATOR.getBytes(StandardCharsets.US_ASCII);
            replacement = pattern.getBytes(StandardCharsets.US_ASCII);
        }

        if (streamLength == 0L) {
            notifyListeners(new TransferEvent2(handler, clientIdent, lastHash, serverIdent, eventId, seekPos, 0L, streamLength));
        }

        int currentRead = -1;
        int patternIndex = 0;

        long totalSent = seekPos;
        long reportPos = totalSent + bufferSize;

        byte[] blockBuffer = new byte[bufferSize];
        ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();

        while (((currentRead = inputStream.read(blockBuffer)) != -1) && (!connected)) {
            for (int i = 0; i < currentRead; i++) {
                if (blockBuffer[i] == patternBytes[patternIndex]) {
                    patternIndex++;
                    if (patternIndex == patternBytes.length) {
                        tempBuffer.write(replacement);
                        totalSent += replacement.length;
                        patternIndex = 0;
                    }
                    continue;
                }
                if (patternIndex > 0) {
                    tempBuffer.write(patternBytes, 0, patternIndex);
                    totalSent += patternIndex;
                    patternIndex = 0;
                } else if (eventId == 0) {
                    blockBuffer[i] = ((byte)convertEncoding(blockBuffer[i], getStatusMessage(), getCharset()));
                } else {
                    blockBuffer[i] = ((byte)convertEncoding(blockBuffer[i], getCharset(), getStatusMessage()));
                }

                tempBuffer.write(blockBuffer[i]);
                totalSent += 1L;
            }

            if (totalSent >= reportPos) {
                newLine = tempBuffer.toByteArray();
                outputStream.write(newLine);
                outputStream.flush();
                tempBuffer.reset();
                if (hasListeners()) {
                    notifyListeners(new TransferEvent2(handler, clientIdent, lastHash, serverIdent, eventId, totalSent, newLine.length, streamLength));

                    reportPos = totalSent + bufferSize;
                }
            }
        }

        newLine = tempBuffer.toByteArray();
        if (newLine != null && newLine.length > 0) {
            outputStream.write(newLine);
            tempBuffer.reset();
        }
        outputStream.flush();

        notifyListeners(new TransferEvent2(handler, clientIdent, serverIdent, eventId, totalSent, newLine.length, streamLength));

        return totalSent;
    }

    public InputStream getDataStream() throws InetException {
        return dataConnection.getInputStream();
    }

    public void sendCommandWithRetry(String command) throws InetException {
        if (passiveMode) {
            try {
                negotiatePassive();
            } catch (InetException ex) {
                passiveMode = false;
                sendCommandWithRetry(command);
            }

            if (!passiveMode) {
                return;
            }

            String[] address = parseAddress(lastResponse);

            String sourceHost = ((SocketConnection)controlConnection).getSocket().getInetAddress().getHostAddress();

            if (!sendAfterConnect) {
                sendCommand(command);
            }
            try {
                if (socksHost != null) {
                    dataConnection.connectWithProxy(resolvedHost != null ? resolvedHost : formatAddress(address),

                    parsePort(address), timeout, enabled, limit, socksHost, socksPort, proxyHost, proxyUser, directory);
                } else {
                    dataConnection.connect(resolvedHost != null ? resolvedHost : formatAddress(address),

                    parsePort(address), timeout, limit, enabled);
                }

                if (sendAfterConnect) {
                    sendCommand(command);
                }

            } catch (Exception ex) {
                if (!sourceHost.equals(formatAddress(address))) {
                    resolvedHost = sourceHost;
                    printDebug(messageTable[7] + formatAddress(address) + messageTable[6] + sourceHost);

                    if (dataConnection.isConnected()) {
                        dataConnection.disconnect();
                    }

                    dataConnection.connect(sourceHost, parsePort(address), timeout, limit, enabled);

                    if (sendAfterConnect) {
                        sendCommand(command);
                    }

                } else {
                    throw new InetException(messageTable[7] + formatAddress(address), ex);
                }
            }
        } else {
            dataConnection.bind(portRange, timeout);
            requestDataConnection();
            sendCommand(command);
            dataConnection.bind(timeout, limit);
        }
    }

    private void requestDataConnection() throws InetException {
        KeyValueEntry dataArguments = createDataAddress();

        if (ipv6Enabled || passive) {
            boolean result = isIpAddress(dataArguments.getKey());

            if (result) {
                printDebug(messageTable[32] + dataArguments.getKey());
            }

            ipv6Enabled = ((result) || (exists(messageTable[31]))) && dataArguments.isPiped();
        }
        if (ipv6Enabled) {
            sendEprt(dataArguments.getValue());
        } else {
            sendPort(dataArguments.getValue());
        }
    }

    private void sendEprt(String portCommand) throws InetException {
        try {
            sendCommand(messageTable[68] + portCommand);
        } catch (InetException ex) {
            throw ex;
        }
    }

    private void sendPort(String portCommand) throws InetException {
        try {
            sendCommand(messageTable[51] + portCommand);
        } catch (InetException ex) {
            throw ex;
        }
    }

    private KeyValueEntry createDataAddress() throws InetException {
        KeyValueEntry dataArguments = null;

        byte[] bytes = getLocalAddressBytes();
        int length = bytes.length;

        if ((length == IPV6_ADDRESS_LENGTH) && (!ipv6Enabled)) {
            throw new InetException(messageTable[12]);
        }
        if ((length == IPV6_ADDRESS_LENGTH) && (ipv6Enabled)) {
            dataArguments = buildEprtArgument(bytes);
        } else if ((length == IPV4_ADDRESS_LENGTH) && (ipv6Enabled)) {
            dataArguments = buildPassiveArgument(bytes);
        } else if ((length == IPV4_ADDRESS_LENGTH) && (!ipv6Enabled)) {
            dataArguments = buildPortArgument(bytes);
        }
        return dataArguments;
    }

    private KeyValueEntry buildPortArgument(byte[] bytes) {
        String address = "";
        for (int i = 0; i < bytes.length; i++) {
            address = address + (bytes[i] & 0xFF) + "";
        }

        int port = ((SocketConnection)dataConnection).getServerSocket().getLocalPort();

        String p1 = Integer.toString(port >> 8 & 0xFF);
        String p2 = Integer.toString(port & 0xFF);

        return new KeyValueEntry(this, address, address + p1 + "" + p2, null);
    }

    private KeyValueEntry buildPassiveArgument(byte[] bytes) {
        String address = "";
        for (int i = 0; i < bytes.length; i++) {
            address = address + (bytes[i] & 0xFF) + "";
        }

        address = address.substring(0, address.length() - 1);

        return new KeyValueEntry(this, address, messageTable[24] + address + "" + encodePort() + "", null);
    }

    private KeyValueEntry buildEprtArgument(byte[] bytes) {
        String address = "";
        for (int i = 0; i < bytes.length; i += 2) {
            String l1 = Integer.toString((bytes[i] & 0xFF) + 256, 16).substring(1);

            String l2 = Integer.toString((bytes[(i + 1)] & 0xFF) + 256, 16).substring(1);

            address = address + l1 + l2 + "";
        }

        String trimmedAddress = address.substring(0, address.length() - 1);

        String commandPart = messageTable[69] + address + "" + encodePort() + "";

        return new KeyValueEntry(this, trimmedAddress, commandPart, null);
    }


    private int encodePort()
    {
      int port = ((SocketConnection)dataConnection).getServerSocket().getLocalPort();
      String p1 = Integer.toString(port >> 8 & 0xFF);
      String p2 = Integer.toString(port & 0xFF);

      return Integer.parseInt(p1) * 256 + Integer.parseInt(p2);
    }

    private byte[] getLocalAddressBytes() throws InetException {
        byte[] bytes = null;
        try {
            if (getLocalHost() != null) {
                InetAddress address = InetAddress.getByName(getLocalHost());
                bytes = address.getAddress();
            } else {
                bytes = ((SocketConnection)controlConnection).getSocket().getLocalAddress().getAddress();
            }

        } catch (Exception ex) {
            throw new InetException(ex.getMessage(), ex);
        }
        return bytes;
    }

    public void closeDataConnection() {
        dataConnection.disconnect();
    }

    private String formatAddress(String[] address) {
        if (isIpAddress(host)) {
            return address[0];
        }
        return address[0] + "" + address[1] + "" + address[2] + "" + address[3];
    }

    private boolean isIpAddress(String name)
    {
      if ((name.startsWith(messageTable[57])) || (name.startsWith(messageTable[56])) || (name.startsWith(messageTable[55])))
      {
        String temp = name.substring(name.indexOf("") - 3);

        StringTokenizer st = new StringTokenizer(temp.substring(0, temp.length()), "");

        if (st.countTokens() == 4) {
          return true;
        }
      }

      int colonNumber = 0;
      Pattern pt = Pattern.compile(messageTable[57]);
      Matcher mt = pt.matcher(name);

      while (mt.find()) {
        colonNumber++;
      }

      if (colonNumber > 1) {
        return false;
      }

      StringTokenizer st = new StringTokenizer(name, "", false);

      Vector v = new Vector();
      while (st.hasMoreElements()) {
        v.add(st.nextToken());
      }

      if ((colonNumber == 0) && (v.size() != 8)) {
        return false;
      }

      pt = Pattern.compile(messageTable[58]);
      for (int i = 0; i < v.size(); i++) {
        String token = (String)v.get(i);
        for (int j = 0; j < token.length(); j++) {
          mt = pt.matcher(Character.toString(token.charAt(j)));
          if (!mt.find()) {
            return false;
          }
        }
      }

      return true;
    }

    private int parsePort(String[] address) {
        if (extendedAddressing) {
            return Integer.parseInt(address[address.length - 1]);
        }

        return Integer.parseInt(address[4]) * 256 + Integer.parseInt(address[5]);
    }

    private String[] tokensToArray(StringTokenizer st) {
        String[] array = new String[st.countTokens()];

        for (int i = 0; st.hasMoreTokens(); i++) {
            array[i] = st.nextToken();
        }
        return array;
    }

    private boolean isFourPartAddress(String address) {
        boolean result = true;
        StringTokenizer st = new StringTokenizer(address.substring(0, address.length()), "");

        if (st.countTokens() == 4) {
            result = true;
        }

        return result;
    }

    private String[] parseAddress(String response) throws InetException
    {
      if (extendedAddressing) {
        return parseCompactAddress(response);
      }
      if (!StringUtils.isNotBlank(externalAddress)) {
        StringTokenizer st;

        int pos1 = response.indexOf("");

        if (pos1 == -1) {
          response = extractAddress(response);
          st = new StringTokenizer(response, "");
        } else {
          int pos2 = response.indexOf("", pos1);
          st = new StringTokenizer(response.substring(pos1 + 1, pos2), "");
        }

        int size = st.countTokens();
        if (size < 6) {
          throw new InetException(messageTable[10]);
        }

        String[] array = new String[size];
        for (int i = 0; i < array.length; i++) {
          array[i] = st.nextToken();
        }

        return array;
      }

      return parseExtendedAddress(response);
    }

    private String[] parseExtendedAddress(String response) throws InetException
    {
      if (isFourPartAddress(externalAddress))
      {
        StringTokenizer st1 = new StringTokenizer(externalAddress.substring(0, externalAddress.length()), "");

        int pos1 = response.indexOf(""); int pos2 = response.indexOf("");
        StringTokenizer st2 = new StringTokenizer(response.substring(pos1 + 1, pos2), "");

        String[] port = tokensToArray(st2);

        int size = st1.countTokens();
        String[] array = new String[size + 2];
        int i;
        for (i = 0; i < size; i++) {
          array[i] = st1.nextToken();
        }

        array[i] = port[(port.length - 2)];
        array[i + 1] = port[(port.length - 1)];

        return array;
      }
      throw new InetException(messageTable[47]);
    }

    private String[] parseCompactAddress(String response) throws InetException
    {
      int pos1;
      int pos2;

      if (response.indexOf("") != -1)
      {
        pos1 = response.indexOf("");
        pos2 = response.indexOf("");
      }
      else if (response.indexOf("") != -1)
      {
        pos1 = response.indexOf("");
        pos2 = response.length();
      } else {
        throw new InetException(messageTable[42]);
      }

      String inner = response.substring(pos1 + 1, pos2);

      String portToken = new StringTokenizer(inner.substring(0, inner.length()), "").nextToken();

      String address = ((SocketConnection)controlConnection).getSocket().getInetAddress().getHostAddress();

      StringTokenizer st = new StringTokenizer(address.substring(0, address.length()), "");

      int size = st.countTokens();
      String[] array = new String[size + 1];

      for (int i = 0; i < size; i++) {
        array[i] = st.nextToken();
      }

      array[size] = portToken;
      return array;
    }

    private String extractAddress(String response) throws InetException
    {
      StringTokenizer d = new StringTokenizer(response, " ");

      if (d.countTokens() == 2) {
        d.nextToken();
        return d.nextToken();
      }
      throw new InetException(messageTable[54]);
    }


    private void requireConnected()
      throws InetException
    {
      if (!controlConnection.isConnected()) {
        throw new InetException(messageTable[0]);
      }
    }

    private boolean isMultiLine(String response) {
      return (response != null) && (response.length() > 3) && (response.charAt(3) == '-');
    }

    private void readMultiLine(StringBuffer reply) throws IOException {
      String code = reply.toString().substring(0, 3);
      String crit = code + " ";
      String line = null;

      while ((line = reader.readLine()) != null) {
        printDebug(line);

        reply.append(line).append(LINE_SEPARATOR);

        if (line.startsWith(crit)) {
          break;
        }
      }
    }

    private boolean hasErrorReply() {
      return lastResponse.startsWith("");
    }

    private void negotiatePassive()
      throws InetException
    {
      if (extendedAddressing || passive) {
        boolean result = isIpAddress(host);

        boolean fourPartAddress = isFourPartAddress(host);
        if ((!result) && (!fourPartAddress)) {
          try {
            HostNameResolver hostNameResolver = new HostNameResolver(this, host, null);

            long timeoutVal = 1000L;

            Deadline deadline = new Deadline(timeoutVal);
            hostNameResolver.start();

            while (!deadline.isExpired()) {
              Thread.sleep(1L);
              if (hostNameResolver.isResolved()) {
                host = hostNameResolver.getResolvedHost();

                printDebug(messageTable[38] + (deadline.getDuration() - deadline.getRemaining()) +

                messageTable[36] +

                host + "");

                break;
              }

            }

            if (!hostNameResolver.isResolved()) {
              String msg = messageTable[35];

              if (deadline.isExpired()) {
                msg = msg + messageTable[37];
              }

              printDebug(msg);
            }

            result = isIpAddress(host);
          } catch (Exception ex) {
          }
        }

        extendedAddressing = (result || (exists(messageTable[33])));
      }

      if (extendedAddressing) {
        tryPassive();
      } else {
        useActiveMode();
      }
    }

    private void tryPassive()
      throws InetException
    {
      try
      {
        if (extendedAddressing)
          sendCommand(messageTable[33]);
      }
      catch (InetException ex) {
        extendedAddressing = false;
        useActiveMode();
      }
    }

    private void useActiveMode() throws InetException {
        sendCommand(messageTable[67]);
    }

    private boolean isErrorState() {
      return (lastResponse.startsWith("")) || (lastResponse.startsWith(""));
    }

    private int convertEncoding(int currentByte, String sourceEncoding, String destEncoding)
      throws IOException
    {
      int result = currentByte;

      if ((sourceEncoding == null) || (destEncoding == null) || (sourceEncoding.length() == 0) || (destEncoding.length() == 0))
      {
        return result;
      }
      if (!sourceEncoding.equalsIgnoreCase(destEncoding)) {
        byte[] inputBytes = new byte[1];
        inputBytes[0] = (byte)currentByte;

        String inputString = new String(inputBytes, Charset.forName(sourceEncoding));

        byte[] outputBytes = inputString.getBytes(Charset.forName(destEncoding));
        result = outputBytes[0];
      }

      return result;
    }

    private NameMatcher getFilter(String pattern) throws InetException {
      NameMatcher parser = null;
      try {
        if (StringUtils.isNotBlank(pattern))
          parser = FILTER_FACTORY.lookup(pattern);
        else {
          parser = NameMatcher.ACCEPT_ALL;
        }
      } catch (Exception ex) {
        throw new InetException(ex.getMessage(), ex);
      }

      return parser;
    }

    private void notifyListing(Vector listing) {
      notifyListeners(new EnumerationEvent(handler, listing.elements()));
    }

    static {
      String[] internalStrings = new String[74];
      LINE_SEPARATOR = decode(prepareChars(""));
      internalStrings[0] = decode(prepareChars(""));
      internalStrings[1] = decode(prepareChars(""));
      internalStrings[2] = decode(prepareChars(""));
      internalStrings[3] = decode(prepareChars(""));
      internalStrings[4] = decode(prepareChars(""));
      internalStrings[5] = decode(prepareChars(""));
      internalStrings[6] = decode(prepareChars(""));
      internalStrings[7] = decode(prepareChars(""));
      internalStrings[8] = decode(prepareChars(""));
      internalStrings[9] = decode(prepareChars(""));
      internalStrings[10] = decode(prepareChars(""));
      internalStrings[11] = decode(prepareChars(""));
      internalStrings[12] = decode(prepareChars(""));
      internalStrings[13] = decode(prepareChars(""));
      internalStrings[14] = decode(prepareChars(""));
      internalStrings[15] = decode(prepareChars(""));
      internalStrings[16] = decode(prepareChars(""));
      internalStrings[17] = decode(prepareChars(""));
      internalStrings[18] = decode(prepareChars(""));
      internalStrings[19] = decode(prepareChars(""));
      internalStrings[20] = decode(prepareChars(""));
      internalStrings[21] = decode(prepareChars(""));
      internalStrings[22] = decode(prepareChars(""));
      internalStrings[23] = decode(prepareChars(""));
      internalStrings[24] = decode(prepareChars(""));
      internalStrings[25] = decode(prepareChars(""));
      internalStrings[26] = decode(prepareChars(""));
      internalStrings[27] = decode(prepareChars(""));
      internalStrings[28] = decode(prepareChars(""));
      internalStrings[29] = decode(prepareChars(""));
      internalStrings[30] = decode(prepareChars(""));
      internalStrings[31] = decode(prepareChars(""));
      internalStrings[32] = decode(prepareChars(""));
      internalStrings[33] = decode(prepareChars(""));
      internalStrings[34] = decode(prepareChars(""));
      internalStrings[35] = decode(prepareChars(""));
      internalStrings[36] = decode(prepareChars(""));
      internalStrings[37] = decode(prepareChars(""));
      internalStrings[38] = decode(prepareChars(""));
      internalStrings[39] = decode(prepareChars(""));
      internalStrings[40] = decode(prepareChars(""));
      internalStrings[41] = decode(prepareChars(""));
      internalStrings[42] = decode(prepareChars(""));
      internalStrings[43] = decode(prepareChars(""));
      internalStrings[44] = decode(prepareChars(""));
      internalStrings[45] = decode(prepareChars(""));
      internalStrings[46] = decode(prepareChars(""));
      internalStrings[47] = decode(prepareChars(""));
      internalStrings[48] = decode(prepareChars(""));
      internalStrings[49] = decode(prepareChars(""));
      internalStrings[50] = decode(prepareChars(""));
      internalStrings[51] = decode(prepareChars(""));
      internalStrings[52] = decode(prepareChars(""));
      internalStrings[53] = decode(prepareChars(""));
      internalStrings[54] = decode(prepareChars(""));
      internalStrings[55] = decode(prepareChars(""));
      internalStrings[56] = decode(prepareChars(""));
      internalStrings[57] = decode(prepareChars(""));
      internalStrings[58] = decode(prepareChars(""));
      internalStrings[59] = decode(prepareChars(""));
      internalStrings[60] = decode(prepareChars(""));
      internalStrings[61] = decode(prepareChars(""));
      internalStrings[62] = decode(prepareChars(""));
      internalStrings[63] = decode(prepareChars(""));
      internalStrings[64] = decode(prepareChars(""));
      internalStrings[65] = decode(prepareChars(""));
      internalStrings[66] = decode(prepareChars(""));
      internalStrings[67] = decode(prepareChars(""));
      internalStrings[68] = decode(prepareChars(""));
      internalStrings[69] = decode(prepareChars(""));
      internalStrings[70] = decode(prepareChars(""));
      internalStrings[71] = decode(prepareChars(""));
      internalStrings[72] = decode(prepareChars(""));
      internalStrings[73] = decode(prepareChars(""));

      messageTable = internalStrings;
      LIST_PARSER = new FtpListParser2();
      FILTER_FACTORY = new PatternFactory();
    }

    private static char[] prepareChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 0x16;
      }
      return chars;
    }

    // XOR-decodes a masked string with a repeating five-value key.
    private static String decode(char[] chars)
    {
      int length = chars.length;
      for (int j = 0; j < length; j++)
      {
        int k = chars[j];
        int m;
        switch (j % 5)
        {
        case 0:
          m = 74;
          break;
        case 1:
          m = 116;
          break;
        case 2:
          m = 66;
          break;
        case 3:
          m = 75;
          break;
        default:
          m = 22;
        }
        chars[j] = ((char)(k ^ m));
      }
      return new String(chars).intern();
    }
}
