package com.elrorio.inet.listing;

import com.elrorio.inet.ftp.FtpException;

import com.elrorio.util.Assert;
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
import java.net.InetAddress;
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

public class FtpSession2 extends AbstractFtpClient {

    private static final int IPV4_LENGTH = 4;
    private static final int IPV6_LENGTH = 16;
    private static final String defaultPath = "";
    private static final String lineSeparator;
    private static final String localCharset = "";
    private static final int defaultMode = 0;
    private static final String remoteCharset = "";
    private static final ListParser listParser;
    private static final String emptyValue = "";
    private static final String emptyDefault = "";
    private static final RegexFactory regexFactory;

    private boolean sslEnabled = true;
    private String response = "";
    private int transferType2 = 2;
    private int retries = 0;

    private int rangeStart = 0;
    private int rangeEnd = 0;

    private Connection2 control;
    private Connection2 data;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String overrideHost;
    private String passiveReply;
    private boolean echoCommands = true;
    private String passiveFormat = null;
    private boolean extendedMode = false;
    private boolean eprtMode = false;
    private boolean abortOnError = false;
    private boolean quitOnClose = false;
    private Vector features;

    public FtpSession2(Connection2 controlConnection, Connection2 dataConnection) {
        this.transferType = 21;
        this.control = controlConnection;
        this.data = dataConnection;
        this.features = new Vector();
    }

    public FtpSession2() {
        this(new SocketConnection2(), new SocketConnection2());
    }

    public String getResponse2() {
        return response;
    }

    @Override
    public synchronized void connect() throws FtpException {
        setAnonymous(true);
    }

    @Override
    public synchronized void setAnonymous(boolean p) throws FtpException {
        overrideHost = null;
        if (isAborted()) {
            abort();
        }

        if (socksHost == null) {
            control.connect(username, transferType, timeout, connectionLimit);
        } else {
            control.connect(username, transferType, timeout,
                    connectionLimit, socksHost, socksPort, proxyHost,
                    proxyRealm, socksUser);
        }
        fireEvent(new ValueNode(this, username));
        openStreams();

        checkResponse();
        if (isPendingReply()) {
            checkResponse();
        }

        if (p) {
            disconnect();
        }

        loadFeatures();

        try {
            passiveReply = getCurrentDirectory();
        } catch (Exception ex) {
        }

        if (quitOnClose) {
            sendQuit();
        } else {
            data.setCompressed(false);
        }
    }

    private void loadFeatures() {
        try {
            features = getPendingCommands();
        } catch (FtpException ex) {
            features = new Vector();
        }
    }

    @Override
    public synchronized void disconnect() throws FtpException {
        login();
        if (session.getListParser() == null) {
            try {
                String type = getLinkTarget(messages[34]);
                StringTokenizer st = new StringTokenizer(type);
                st.nextToken();
                type = st.nextToken();

                if (type.equalsIgnoreCase(messages[42])) {
                    session.setListParser(new ListingParser());
                } else if (type.equalsIgnoreCase(messages[43])) {
                    session.setListParser(new DosListingParser());
                } else if (type.equalsIgnoreCase(messages[45])) {
                    session.setListParser(new BlockListingParser());
                } else if (type.equalsIgnoreCase(messages[44])) {
                    session.setListParser(new TokenListingParser());
                } else {
                    session.setListParser(new ListingParser());
                }
            } catch (Exception e) {
            }
        }

        sendCommand(messages[25]);
    }

    @Override
    public synchronized void abort() {
        if (data.isConnected()) {
            data.disconnect();
        }
        if (control.isConnected()) {
            closeSession();
            fireEvent(new DeleteEvent(this, username));
        }
    }

    @Override
    public synchronized boolean isAborted() {
        boolean result = false;
        boolean connected = control.isConnected();

        if (connected) {
            try {
                getServerBanner();
                result = true;
            } catch (FtpException ex) {
                if (ex.getMessage().startsWith(defaultPath)) {
                    result = true;
                }
            }
        }

        if (connected && !result) {
            fireEvent(new LoginFailedEvent(session, username));
        }

        return connected && result;
    }

    @Override
    public synchronized String readText(String text) throws FtpException {
        writeCommand(text);
        reconnect();

        if (isPendingReply()) {
            reconnect();
        }
        return response;
    }

    @Override
    public synchronized String getLinkTarget(String p) throws FtpException {
        sendCommand(p);
        if (isPendingReply()) {
            checkResponse();
        }
        return response;
    }

    @Override
    public boolean fileExists(String filename) {
        filename = filename.trim();

        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).toString().trim().startsWith(filename)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public synchronized OutputStream openWrite(String filename, boolean p, long offset) throws FtpException {
        Assert.notNull(filename, messages[12]);
        if (offset <= 0) {
            sendTransferCommand((p ? messages[27] : messages[28]) + filename);
        } else {
            sendTransferCommand(messages[10] + offset);
            sendCommand(messages[28] + filename);
        }
        return new FtpOutputStream(this, data);
    }

    @Override
    public synchronized String uploadFromStream(InputStream input, String filename) throws FtpException {
        return uploadStream(input, filename, false, 0L, 0L, true);
    }

    // Finds the start of the last path segment.
    private synchronized String getFileName(String filename) {
        int index;
        for (index = filename.length() - 1; index > 0 && filename.charAt(index - 1) != '/'; index--) {
        }
        return filename.substring(index, filename.length());
    }

    private synchronized String findReplyToken(String reply, String filename) {
        StringTokenizer st;
        String name;
        String result = emptyDefault;

        if ((filename != null) && (reply != null)) {
            name = getFileName(filename);
            st = new StringTokenizer(reply);
            while (st.hasMoreElements()) {
                result = (String) st.nextElement();
                if (result.indexOf(name) != -1) {
                    break;
                }
            }

            if (result.equals(emptyDefault)) {
                st = new StringTokenizer(reply);
                while (st.hasMoreElements()) {
                    result = (String) st.nextElement();
                }
            }
        } else if ((filename == null) && (reply != null)) {
            st = new StringTokenizer(reply);
            while (st.hasMoreElements()) {
                result = (String) st.nextElement();
            }
        }

        if(result.endsWith(emptyDefault)){
            result = result.substring(0, result.length()-1);
        }

        return result;
    }

    @Override
    public synchronized String uploadStream(InputStream input, String fileName,
            boolean p, long offset, long maxBytes, boolean b) throws FtpException {

        String result = emptyDefault;
        skipBytes(input, offset);

        if (passiveMode) {
            adjustTransferType();
        }

        try {
            if (b) {
                if (fileName != null) {
                    sendTransferCommand(messages[54] + fileName);
                } else {
                    sendTransferCommand(messages[53]);
                }
                result = findReplyToken(response, fileName);
            } else {
                if (offset <= 0) {
                    sendTransferCommand((p ? messages[27] : messages[28]) + fileName);
                } else {
                    sendTransferCommand(messages[10] + offset);
                    sendCommand(messages[28] + fileName);
                }
            }

            OutputStream output = data.getOutputStream();
            long start = System.currentTimeMillis();
            long fileSize = copyStream(input, output, 0, offset, maxBytes);
            long elapsed = System.currentTimeMillis() - start;

            if (fileName == null) {
                fireEvent(new ServerInfoEvent(session, result,
                        passiveReply, fileSize, elapsed));
            } else {
                fireEvent(new ServerInfoEvent(session, fileName,
                        passiveReply, fileSize, elapsed));
            }
        } finally {
            data.disconnect();

            if (isPendingReply()) {
                checkResponse();
            }
        }

        return result;
    }
    
    @Override
    public synchronized InputStream openRead(String filename, long offset) throws FtpException {
        Assert.notNull(filename, messages[12]);
        if (offset <= 0) {
            sendTransferCommand(messages[11] + filename);
        } else {
            sendTransferCommand(messages[10] + offset);
            sendCommand(messages[11] + filename);
        }
        return new FtpInputStream(this, data);
    }

    @Override
    public synchronized void downloadStream(OutputStream output, String filename, long offset) throws FtpException {
        long maxBytes = -1L;
        try {
            maxBytes = getFileSize(filename);
        } catch (FtpException ignore) {
            if (abortOnError) {
                throw ignore;
            }
        }

        if (passiveMode) {
            adjustTransferType();
        }

        try {
            if (offset <= 0) {
                sendTransferCommand(messages[11] + filename);
            } else {
                sendTransferCommand(messages[10] + offset);
                sendCommand(messages[11] + filename);
            }

            InputStream input = data.getInputStream();
            long start = System.currentTimeMillis();
            long fileSize = copyStream(input, output, 1, offset, maxBytes);
            long elapsed = System.currentTimeMillis() - start;
            fireEvent(new TransferEvent(session, filename, passiveReply, fileSize, elapsed));
        } finally {
            data.disconnect();

            if (isPendingReply()) {
                checkResponse();
            }
        }
    }
    
    @Override
    public synchronized long getFileSize(String name) throws FtpException {
        sendCommand(messages[35] + name);
        StringTokenizer st = new StringTokenizer(response);
        st.nextToken();
        String token = st.nextToken();
        try {
            return Long.parseLong(token);
        } catch (NumberFormatException e) {
            throw new FtpException(messages[36] + token);
        }
    }

    @Override
    public synchronized Date getFileDate(String name) throws FtpException {
        sendCommand(messages[4] + name);
        StringTokenizer st = new StringTokenizer(response);
        st.nextToken();
        String token = st.nextToken();

        SimpleDateFormat sdf = new SimpleDateFormat(messages[5]);
        sdf.setTimeZone(TimeZone.getTimeZone(messages[3]));
        try {
            return sdf.parse(token);
        } catch (ParseException e) {
            throw new FtpException(messages[9] + token);
        }
    }

    @Override
    public synchronized void setFileCreatedDate(String name, Date date) throws FtpException {
        SimpleDateFormat sdf = new SimpleDateFormat(messages[5]);
        sendCommand(messages[61] + sdf.format(date) + " " + name);
    }

    @Override
    public synchronized void setFileModifiedDate(String name, Date date) throws FtpException {
        SimpleDateFormat sdf = new SimpleDateFormat(messages[5]);
        sendCommand(messages[19] + sdf.format(date) + " " + name);
    }

    @Override
    public synchronized void setFileDate(String name, Date date) throws FtpException {
        TimeZone zone = TimeZone.getTimeZone(messages[3]);
        SimpleDateFormat sdf = new SimpleDateFormat(messages[5]);
        sdf.setTimeZone(zone);
        sendCommand(messages[4] + sdf.format(date) + " " + name);
    }

    @Override
    public synchronized void deleteFile(String name) throws FtpException {
        sendCommand(messages[60] + name);
        fireEvent(new MoveEvent(this, name, passiveReply));
    }

    @Override
    public synchronized void copyFile(String oldName, String newName)
            throws FtpException {
        sendCommand(messages[18] + oldName);
        sendCommand(messages[17] + newName);
        fireEvent(new AttributeEvent(this, oldName, newName, passiveReply));
    }

    @Override
    public synchronized String listAsString(String path) throws FtpException {
        String cmd = messages[20];
        cmd = cmd + (path != null && path.length() > 0 ? (" " + path) : "");

        StringBuffer result = new StringBuffer();
        try {
            sendTransferCommand(cmd);

            InputStream input = data.getInputStream();
            InputStreamReader ir = createReader(input);
            BufferedReader br = new BufferedReader(ir);
            String line = null;

            while ((line = br.readLine()) != null) {
                result.append(line).append(lineSeparator);
            }

            return result.toString();
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            data.disconnect();

            if (isPendingReply()) {
                checkResponse();
            }
        }
    }

    @Override
    public synchronized Vector listFiles(String path) throws FtpException {
        String cmd = messages[20];
        cmd = cmd + (path != null && path.length() > 0 ? (" " + path) : "");

        try {
            sendTransferCommand(cmd);
            InputStream input = data.getInputStream();
            InputStreamReader ir = createReader(input);
            BufferedReader br = new BufferedReader(ir);
            ListParser p = session.getListParser();
            Vector files = new Vector();

            Enumeration e = p.parse(br);
            while (e.hasMoreElements()) {
                files.addElement(e.nextElement());
            }

            fireEvent(new ListingEvent(session, files.elements()));

            return files;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            data.disconnect();

            if (isPendingReply()) {
                checkResponse();
            }
        }
    }

    @Override
    public FileEntry2 getFileEntry( String str ) throws FtpException
	{
		FileInfoCommand cmd = new FileInfoCommand();
		cmd.setPath( str );
		cmd.read( new SessionCallback( this ) );
		return cmd.getEntry();
	}


    @Override
    public Vector listMatching(String path, String regexString)
            throws FtpException {
        Regex regex = compileRegex(regexString);

        try {
            sendTransferCommand(messages[30] + path);

            InputStream input = data.getInputStream();
            InputStreamReader ir = createReader(input);
            BufferedReader br = new BufferedReader(ir);

            Vector matching = new Vector();
            Enumeration e = listParser.parse(br);
            while (e.hasMoreElements()) {
                FileEntry2 entry = (FileEntry2) e.nextElement();
                if (regex.matches(entry.getName())) {
                    matching.addElement(entry);
                }
            }

            fireEvent(new ListingEvent(session, matching.elements()));

            return matching;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            data.disconnect();

            if (isPendingReply()) {
                checkResponse();
            }
        }
    }

    @Override
    public Vector listEntries(String path) throws FtpException {
        return listMatching(path, (String) null);
    }

    @Override
    public Vector getPendingCommands() throws FtpException {
        ListReply reply = new ListReply();
        reply.read(new SessionCallback(this));

        return new Vector(Arrays.asList(reply.getLines()));
    }

    @Override
    public synchronized Vector listDirectories(String path) throws FtpException {
        String cmd = messages[40];
        cmd = cmd + (path != null && path.length() > 0 ? (" " + path) : "");
        try {
            sendTransferCommand(cmd);
            InputStream input = data.getInputStream();
            InputStreamReader ir = createReader(input);
            BufferedReader br = new BufferedReader(ir);
            Vector list = new Vector();
            String dir = null;

            while ((dir = br.readLine()) != null) {
                list.addElement(dir);
            }
            return list;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            data.disconnect();

            if (isPendingReply()) {
                checkResponse();
            }
        }
    }

    @Override
    public synchronized String getCurrentDirectory() throws FtpException {
        sendCommand(messages[8]);
        try {
            int i = response.indexOf("") + 1;
            int j = response.lastIndexOf("");
            return response.substring(i, j);
        } catch (Exception ex) {
            throw new FtpException(messages[7], ex);
        }
    }

    @Override
    public synchronized void changeDirectory(String name) throws FtpException {
        sendCommand(messages[55] + name);
        passiveReply = getCurrentDirectory();
        fireEvent(new TextNode(this, passiveReply));
    }

    @Override
    public synchronized void goToParent() throws FtpException {
        sendCommand(messages[63]);
        passiveReply = getCurrentDirectory();
        fireEvent(new TextNode(this, passiveReply));
    }

    @Override
    public synchronized void setAutoResume(boolean value) {
        this.abortOnError = value;
    }

    @Override
    public synchronized boolean isAutoResume() {
        return abortOnError;
    }

    @Override
    public synchronized void makeDirectory(String dir) throws FtpException {
        sendCommand(messages[29] + dir);
        fireEvent(new RenameEvent(this, dir, passiveReply));
    }

    @Override
    public synchronized void setPermissions(String dir, boolean p) throws FtpException {
        if (p) {
            clearDirectory(dir);
        } else {
            sendCommand(messages[47] + dir);
            fireEvent(new ChangeDirEvent(this, dir, passiveReply));
        }
    }

    @Override
    public synchronized String getSystemType() throws FtpException {
        sendCommand(messages[34]);
        return response.substring(response.indexOf(" ")).trim();
    }

    @Override
    public synchronized String getServerBanner() throws FtpException {
        sendCommand(messages[2]);
        return response;
    }

    @Override
    public synchronized int getLastReplyCode() {
        return passiveMode ? 0 : transferType2;
    }

    @Override
    public synchronized void setBinaryMode(boolean value) {
        this.extendedMode = value;
    }

    @Override
    public synchronized boolean isBinaryMode() {
        return extendedMode;
    }

    @Override
    public synchronized boolean isKeepAlive() {
        return eprtMode;
    }

    @Override
    public synchronized void setKeepAlive(boolean value) {
        this.eprtMode = value;
    }

    @Override
    public synchronized void setWindowSize(int mode) throws FtpException {
        switch (mode) {
            case 0:
                break;
            case 1:
                if (transferType2 != 1) {
                    sendCommand(messages[24]);
                }
                break;
            case 2:
                if (transferType2 != 2) {
                    sendCommand(messages[25]);
                }
                break;
            default:
                throw new FtpException(messages[26] + mode);
        }
        transferType2 = mode;
    }

    private synchronized void adjustTransferType() throws FtpException {

        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String type = map.getContentType(proxyUsername);

        try {
            MimeType mimeType = new MimeType(type);
            boolean isAscii = mimeType.getPrimaryType().equals(messages[22]);
            if (isAscii && transferType2 == 2) {
                setWindowSize(1);
            } else if (!isAscii && transferType2 != 2) {
                setWindowSize(2);
            }
        } catch (Exception ex) {
            throw new FtpException(messages[23], ex);
        }
    }

    @Override
    public synchronized boolean isSslEnabled() {
        return sslEnabled;
    }

    @Override
    public synchronized void setSslEnabled(boolean b) {
        sslEnabled = b;
    }

    @Override
    public synchronized void setIdleTimeout(int value) {
        data.setLocalPort(value);
    }

    @Override
    public synchronized void setBlockSize(int value) {
        data.setLocalTimeout(value);
    }

    @Override
    public synchronized void setHomeDirectory(String format) throws FtpException {
        if (!isValidPassiveFormat(format)) {
            throw new FtpException(messages[21]);
        }
        passiveFormat = format;
    }

    @Override
    public synchronized void setDebugMode(boolean value) {
        this.quitOnClose = value;
    }

    @Override
    public synchronized boolean isLoggedIn() {
        return quitOnClose;
    }

    @Override
    public synchronized int getRetryCount() {
        try {
            String str = response.substring(0, 3);
            return Integer.parseInt(str);
        } catch (Exception ex) {
        }
        return -1;
    }

    @Override
    public synchronized int getPort() {
        return retries;
    }

    @Override
    public synchronized void setPipelined(boolean value) {
        this.echoCommands = value;
    }

    @Override
    public synchronized boolean isPipelined() {
        return echoCommands;
    }

    @Override
    public synchronized void setSoTimeout(int value) {
        retries = value;
    }

    @Override
    public synchronized int getReplyCode() {
        return rangeStart;
    }

    @Override
    public synchronized int getStatusCode() {
        return rangeEnd;
    }

    @Override
    public synchronized void setPort(int value) {
        if (value > rangeEnd) {
            throw new IllegalArgumentException(messages[15]);
        }
        rangeStart = value;
    }

    @Override
    public synchronized void setBufferLimit(int value) {
        if (value < rangeStart) {
            throw new IllegalArgumentException(messages[39]);
        }
        rangeEnd = value;
    }

    private synchronized void login() throws FtpException {
        sendCommand(messages[49] + remoteDir);
        int result = 0;
        try {
            result = getRetryCount();
        } catch (Exception ex) {
            throw new FtpException(messages[51] + response);
        }

        if (result != 230 && systemName != null) {
            sendCommand(messages[50] + systemName);
        }
        if (password != null) {
            sendCommand(messages[48] + password);
        }
    }

    @Override
    public synchronized void renameFile(String oldName, String newName)
            throws FtpException {
        sendCommand(messages[38] + oldName + messages[37] + emptyDefault + newName + emptyDefault);
    }

    private void closeSession() {
        try {
            sendCommand(messages[41]);
        } catch (Exception disconnect) {
        }
        control.disconnect();
        reader = null;
        writer = null;
    }

    public void writeCommand(String command) throws FtpException {
        ensureConnected();
        fireEvent(new SendCommandEvent(session, command));

        try {
            writer.write(command + lineSeparator);
            writer.flush();
            log(command);
        } catch (IOException ex) {
            throw new FtpIoException(ex.getMessage(), ex);
        }
    }

    private void sendCommand(String command) throws FtpException {
        writeCommand(command);
        checkResponse();
    }

    private void sendQuit() throws FtpException {
        if (fileExists(messages[31])) {
            writeCommand(messages[31]);
            checkResponse();
            data.setCompressed(true);
        } else {
            data.setCompressed(false);
        }
    }

    private void checkResponse() throws FtpException {
        reconnect();
        if (isErrorReply()) {
            throw new FtpException(response);
        }
    }

    @Override
    public void reconnect() throws FtpException {
        response = defaultPath;

        String line = null;
        StringBuffer sb = new StringBuffer();

        try {
            line = reader.readLine();
            if (line != null && line.trim().equals(defaultPath)) {
                while (true) {
                    line = reader.readLine();
                    if (!line.equals(defaultPath)) {
                        break;
                    }
                }
            }

            log(line);
            if (line != null) {
                sb.append(line).append(lineSeparator);
            }

            if (isMultiLineReply(line)) {
                readMultiLine(sb);
            }
        } catch (IOException ex) {
            throw new FtpIoException(ex.getMessage(), ex);
        }

        response = sb.toString();
        fireEvent(new ResponseEvent(session, response));
    }

    private void openStreams() throws FtpException {
        try {
            InputStream input = control.getInputStream();
            OutputStream output = control.getOutputStream();
            if (encoding != null) {
                reader = new BufferedReader(new InputStreamReader(input, encoding));
                writer = new BufferedWriter(new OutputStreamWriter(output, encoding));
            } else {
                reader = new BufferedReader(new InputStreamReader(input));
                writer = new BufferedWriter(new OutputStreamWriter(output));
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long copyStream(InputStream s, OutputStream d, int o, long beginAt, long totalBytes) throws FtpException {
        BufferedInputStream input = new BufferedInputStream(s);
        BufferedOutputStream output = new BufferedOutputStream(d);
        try {
            return (transferType2 == 2) ? copyBinary(input, output, o, beginAt, totalBytes) : copyAscii(input, output, o, beginAt, totalBytes);
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private long copyBinary(BufferedInputStream input, BufferedOutputStream
            output, int origin, long beginAt, long maxBytes) throws IOException {
        int bytesRead = 0;
        long nextBreakPoint = beginAt;
        byte[] buffer = new byte[bufferSize];
        while (((bytesRead = input.read(buffer)) != -1) && !connected) {
            output.write(buffer, 0, bytesRead);
            output.flush();
            nextBreakPoint = nextBreakPoint + bytesRead;
            if (hasListeners()) {
                fireEvent(new ProgressEvent(session, proxyUsername,
                        proxyPassword, origin, nextBreakPoint, maxBytes));
            }
        }
        return nextBreakPoint;
    }

    // Translates line separators and converts single bytes between the two character sets.
    private long copyAscii(BufferedInputStream input,
            BufferedOutputStream output, int origin, long beginAt, long totalBytes)
            throws IOException, FtpException {
        byte[] from = null;
        byte[] to = null;
        int matchCount = 0;
        String lineSeparator2 = System.getProperties().getProperty(messages[33]);
        if (origin == 0) {
            from = lineSeparator2.getBytes();
            to = lineSeparator.getBytes();
        } else {
            from = lineSeparator.getBytes();
            to = lineSeparator2.getBytes();
        }

        int lastCharacter = -1;
        long nextBreakPoint = beginAt;
        long nextUpdate = beginAt + bufferSize;

        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream temporary = new ByteArrayOutputStream();
        while (((lastCharacter = input.read(buffer)) != -1) && !connected) {
            for (int bufferIndex = 0; bufferIndex < lastCharacter; bufferIndex++) {
                if (buffer[bufferIndex] == from[matchCount]) {
                    matchCount++;
                    if (matchCount == from.length) {
                        temporary.write(to);
                        nextBreakPoint = nextBreakPoint + to.length;
                        matchCount = 0;
                    }
                } else {
                    if (matchCount > 0) {
                        temporary.write(from, 0, matchCount);
                        nextBreakPoint = nextBreakPoint + matchCount;
                        matchCount = 0;
                    } else {
                        if (origin == 0) {
                            buffer[bufferIndex] = (byte) convertCharset(buffer[bufferIndex],
                                    getLastResponse(), getEncoding());
                        } else {
                            buffer[bufferIndex] = (byte) convertCharset(buffer[bufferIndex],
                                    getEncoding(), getLastResponse());
                        }
                    }

                    temporary.write(buffer[bufferIndex]);
                    nextBreakPoint++;
                }
            }
            if (nextBreakPoint >= nextUpdate) {
                output.write(temporary.toByteArray());
                output.flush();
                temporary.reset();
                if (hasListeners()) {
                    fireEvent(new ProgressEvent(session, proxyUsername,
                            proxyPassword, origin, nextBreakPoint, totalBytes));
                    nextUpdate = nextBreakPoint + bufferSize;
                }
            }
        }

        byte[] leftOvers = temporary.toByteArray();
        if (leftOvers != null && leftOvers.length > 0) {
            output.write(leftOvers);
            temporary.reset();
        }
        output.flush();

        fireEvent(new ProgressEvent(session, proxyUsername,
                proxyPassword, origin, nextBreakPoint, totalBytes));

        return nextBreakPoint;
    }

    public InputStream getDataInputStream() throws FtpException {
        return data.getInputStream();
    }

    public void sendTransferCommand(String command) throws FtpException {
        if (sslEnabled) {
            try {
                selectPassiveMode();
            } catch (FtpException fe) {
                sslEnabled = false;
                sendTransferCommand(command);
            }

            if (sslEnabled) {
                String[] host = parseAddress(response);
                String originalHost = ((SocketConnection2) control).getSocket().getInetAddress().getHostAddress();

                if (!echoCommands) {
                    sendCommand(command);
                }
                try {
                    if (socksHost == null) {
                        data.connect(overrideHost != null ? overrideHost : joinAddress(host),
                                parsePassivePort(host), timeout, connectionLimit);
                    } else {
                        data.connect(overrideHost != null ? overrideHost
                                : joinAddress(host), parsePassivePort(host),
                                timeout, connectionLimit, socksHost, socksPort,
                                proxyHost, proxyRealm, socksUser);
                    }
                    if (echoCommands) {
                        sendCommand(command);
                    }
                } catch (Exception e) {
                    // Retry against the control connection's address when the reported one fails.
                    if (originalHost.equals(joinAddress(host))) {
                        throw new FtpException(messages[1] + joinAddress(host), e);
                    } else {
                        overrideHost = originalHost;
                        log(messages[1] + joinAddress(host) + messages[0] + originalHost);
                        data.connect(originalHost, parsePassivePort(host), timeout, connectionLimit);
                    }
                }
            }
        } else {
            data.listen(rangeStart, rangeEnd, timeout);
            sendDataPort();
            sendCommand(command);
            data.accept(timeout, connectionLimit);
        }
    }

    private void sendDataPort() throws FtpException {
        if (eprtMode) {
            eprtMode = fileExists(messages[52]);
        }

        String argument = buildAddressArgument();
        if (eprtMode) {
            sendEprt(argument);
        } else {
            sendPort(argument);
        }
    }

    private void sendEprt(String argument) throws FtpException {
        try {
            sendCommand(messages[32] + argument);
        } catch (FtpException fe) {
            throw fe;
        }
    }

    private void sendPort(String argument) throws FtpException {
        try {
            sendCommand(messages[16] + argument);
        } catch (FtpException fe) {
            throw fe;
        }
    }

    private String buildAddressArgument() throws FtpException {
        String result = emptyDefault;
        byte[] bytes = getLocalAddressBytes();
        int length = bytes.length;

        if ((length == IPV6_LENGTH) && !eprtMode) {
            throw new FtpException(messages[56]);
        }
        
        if (length == IPV6_LENGTH && eprtMode) {
            result = formatIpv6Argument(bytes);
        } else if (length == IPV4_LENGTH && eprtMode) {
            result = formatIpv4Argument(bytes);
        } else if (length == IPV4_LENGTH && !eprtMode) {
            result = formatIpv4Address(bytes);
        }
        
        return result;
    }

    private String formatIpv4Address(byte[] bytes) {
        String address = emptyDefault;
        for (int i = 0; i < bytes.length; i++) {
            String byteStr = "" + (bytes[i] & 0xFF) + "";
            address = address + byteStr;
        }

        int port = ((SocketConnection2) data).getServerSocket().getLocalPort();
        int p1 = (port >> 8) & 0xFF;
        int p2 = port & 0xFF;

        address += (Integer.toString(p1) + "") + Integer.toString(p2);
        return address;
    }
    
    private String formatIpv4Argument(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            String nextStr = "" + (bytes[i] & 0xFF) + "";
            str = str + nextStr;
        }
        str = str.substring(0, str.length() - 1);
        return messages[57] + str + "" + getLocalPortNumber() + "";
    }
    
    private String formatIpv6Argument(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; i += 2) {
            String string1 = Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);
            String string2 = Integer.toString((bytes[i+1] & 0xFF) + 0x100, 16).substring(1);
            str = str + string1 + string2 + "";
        }
        str = str.substring(0, str.length() - 1);
        return messages[14] + str + "" + getLocalPortNumber() + "";
    }    
    
    private int getLocalPortNumber() {
        int port = ((SocketConnection2) data).getServerSocket().getLocalPort();
        String hiBits = Integer.toString((port >> 8) & 0xFF);
        String loBits = Integer.toString(port & 0xFF);
        return (Integer.parseInt(hiBits) * 256) + Integer.parseInt(loBits);
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        byte[] result = null;
        try {
            if (getLocalDir() != null) {
                result = InetAddress.getByName(getLocalDir()).getAddress();
            } else {
                result = ((SocketConnection2) control).getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
        return result;
    }
    
    public void closeDataConnection() {
        data.disconnect();
    }

    private String joinAddress(String[] tokens) {
        return tokens[0] + "" + tokens[1] + "" + tokens[2] + "" + tokens[3];
    }

    private String[] tokenize(StringTokenizer st) {
        String[] tokens = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            tokens[i++] = st.nextToken();
        }
        return tokens;
    }

    private boolean isValidPassiveFormat(String format) {
        boolean result = true;
        StringTokenizer st = new StringTokenizer(format.substring(0, format.
                length()), "");
        if (st.countTokens() == 4) {
            result = true;
        }
        return result;
    }

    private int parsePassivePort(String[] tokens) {
        if (!extendedMode) {
            return (Integer.parseInt(tokens[4]) * 256) + Integer.parseInt(tokens[5]);
        } else {
            return Integer.parseInt(tokens[4]);
        }
    }

    private String[] parseAddress(String p) throws FtpException {
        String[] tokens = null;
        StringTokenizer st = null;
        String report = null;
        int openParenIndex = -1;
        int closeParenIndex = -1;

        if (extendedMode) {
            tokens = parseHostAddress(p);
        } else if (!StringTools.isValidString(passiveFormat)) {
            openParenIndex = p.indexOf("");
            if (openParenIndex == -1) {
                report = parseSingleToken(p);
                st = new StringTokenizer(report, "");
            } else {
                closeParenIndex = p.indexOf("", openParenIndex);
                st = new StringTokenizer(p.substring(openParenIndex + 1,
                        closeParenIndex), "");
            }

            int tokenCount = st.countTokens();
            if (tokenCount < 6) {
                throw new FtpException(messages[59]);
            }

            tokens = new String[tokenCount];
            for (int i = 0; i < tokens.length; i++) {
                tokens[i] = st.nextToken();
            }
        } else {
            tokens = parseCustomAddress(p);
        }
        return tokens;
    }

    private String[] parseCustomAddress(String p) throws FtpException {
        String[] address = null;

        if (isValidPassiveFormat(passiveFormat)) {
            StringTokenizer st = new StringTokenizer(passiveFormat.substring(0, passiveFormat.length()), "");
            int openParenIndex = p.indexOf("");
            int closeParenIndex = p.indexOf("");
            StringTokenizer st2 = new StringTokenizer(p.substring(openParenIndex + 1, closeParenIndex), "");
            String[] parts = tokenize(st2);
            int length = st.countTokens();
            address = new String[length + 2];

            int i = 0;
            for (i = 0; i < length; i++) {
                address[i] = st.nextToken();
            }

            address[i] = parts[parts.length - 2];
            address[i + 1] = parts[parts.length - 1];
        } else {
            throw new FtpException(messages[21]);
        }
        return address;
    }

    private String[] parseHostAddress(String p) throws FtpException {
        StringTokenizer st = null;
        int openParenIndex = 0;
        int closeParenIndex = 0;

        if (p.indexOf("") != -1) {
            openParenIndex = p.indexOf("");
            closeParenIndex = p.indexOf("");
        } else if (p.indexOf("") != -1) {
            openParenIndex = p.indexOf("");
            closeParenIndex = p.length();
        } else {
            throw new FtpException(messages[62]);
        }

        String reportedIp = p.substring(openParenIndex + 1, closeParenIndex);
        String reportedFields = reportedIp.substring(0,
                reportedIp.length());
        StringTokenizer st2 = new StringTokenizer(reportedFields, "");
        reportedIp = st2.nextToken();

        String actualIp = ((SocketConnection2) control).getSocket().getInetAddress().getHostAddress();
        st = new StringTokenizer(actualIp.substring(0, actualIp.length()), "");
        int tokenCount = st.countTokens();
        String[] tokens = new String[tokenCount + 1];

        int i = 0;
        for (i = 0; i < tokenCount; i++) {
            tokens[i] = st.nextToken();
        }
        tokens[i] = reportedIp;

        return tokens;
    }

    private String parseSingleToken(String p) throws FtpException {
        String report = null;
        StringTokenizer st = new StringTokenizer(p, " ");

        if (st.countTokens() == 2) {
            st.nextToken();
            report = st.nextToken();
        } else {
            throw new FtpException(messages[6]);
        }
        return report;
    }

    private void ensureConnected() throws FtpException {
        if (!control.isConnected()) {
            throw new FtpException(messages[58]);
        }
    }

    private boolean isMultiLineReply(String line) {
        return line != null && line.length() > 3 && line.charAt(3) == '-';
    }

    private void readMultiLine(StringBuffer sb) throws IOException {
        String serverReply = sb.toString().substring(0, 3);
        serverReply = serverReply + " ";

        String responseLine = null;
        while ((responseLine = reader.readLine()) != null) {
            if (responseLine == null) {
                continue;
            }
            log(responseLine);
            sb.append(responseLine).append(lineSeparator);

            if (responseLine.startsWith(serverReply)) {
                break;
            }
        }
    }

    private boolean isPendingReply() {
        return response.startsWith("");
    }

    private void selectPassiveMode() throws FtpException {
        if (extendedMode) {
            extendedMode = fileExists(messages[13]);
        }

        if (extendedMode) {
            tryExtendedPassive();
        } else {
            sendPassive();
        }
    }

    private void tryExtendedPassive() throws FtpException {
        try {
            if (extendedMode) {
                sendCommand(messages[13]);
            }
        } catch (FtpException e) {
            extendedMode = false;
            sendPassive();
        }
    }

    private void sendPassive() throws FtpException {
        try {
            sendCommand(messages[46]);
        } catch (FtpException fe) {
            throw fe;
        }
    }

    private boolean isErrorReply() {
        return response.startsWith("") || response.startsWith("");
    }

    private int convertCharset(int ch, String stringLocalCharset, String stringRemoteCharset) throws IOException {
        if ((stringLocalCharset == null)
                || (stringRemoteCharset == null)
                || (stringLocalCharset.length() == 0)
                || (stringRemoteCharset.length() == 0)) {
            return ch;
        }

        if (stringLocalCharset.equalsIgnoreCase(stringRemoteCharset)) {
            return ch;
        }

        byte[] buf = new byte[1];
        buf[0] = (byte) ch;
        String s = new String(buf, stringLocalCharset);
        byte[] usAsciiChars = s.getBytes(stringRemoteCharset);
        return usAsciiChars[0];
    }

    private Regex compileRegex(String regexString) throws FtpException {
        try {
            return StringTools.isValidString(regexString) ?
                regexFactory.create(regexString) : new PositiveRegex();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private static char[] toXorChars(String p) {
        char[] chars = p.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1A;
        }
        return chars;
    }

    // Undoes the XOR applied to the string constants, using a five-value key cycle.
    private static String decodeString(char[] chars) {
        for (int i = 0, cnt = chars.length; i < cnt; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[64];
        lineSeparator = decodeString(toXorChars(""));
        decoded[0] = decodeString(toXorChars(""));
        decoded[1] = decodeString(toXorChars(""));
        decoded[2] = decodeString(toXorChars(""));
        decoded[3] = decodeString(toXorChars(""));
        decoded[4] = decodeString(toXorChars(""));
        decoded[5] = decodeString(toXorChars(""));
        decoded[6] = decodeString(toXorChars(""));
        decoded[7] = decodeString(toXorChars(""));
        decoded[8] = decodeString(toXorChars(""));
        decoded[9] = decodeString(toXorChars(""));
        decoded[10] = decodeString(toXorChars(""));
        decoded[11] = decodeString(toXorChars(""));
        decoded[12] = decodeString(toXorChars(""));
        decoded[13] = decodeString(toXorChars(""));
        decoded[14] = decodeString(toXorChars(""));
        decoded[15] = decodeString(toXorChars(""));
        decoded[16] = decodeString(toXorChars(""));
        decoded[17] = decodeString(toXorChars(""));
        decoded[18] = decodeString(toXorChars(""));
        decoded[19] = decodeString(toXorChars(""));
        decoded[20] = decodeString(toXorChars(""));
        decoded[21] = decodeString(toXorChars(""));
        decoded[22] = decodeString(toXorChars(""));
        decoded[23] = decodeString(toXorChars(""));
        decoded[24] = decodeString(toXorChars(""));
        decoded[25] = decodeString(toXorChars(""));
        decoded[26] = decodeString(toXorChars(""));
        decoded[27] = decodeString(toXorChars(""));
        decoded[28] = decodeString(toXorChars(""));
        decoded[29] = decodeString(toXorChars(""));
        decoded[30] = decodeString(toXorChars(""));
        decoded[31] = decodeString(toXorChars(""));
        decoded[32] = decodeString(toXorChars(""));
        decoded[33] = decodeString(toXorChars(""));
        decoded[34] = decodeString(toXorChars(""));
        decoded[35] = decodeString(toXorChars(""));
        decoded[36] = decodeString(toXorChars(""));
        decoded[37] = decodeString(toXorChars(""));
        decoded[38] = decodeString(toXorChars(""));
        decoded[39] = decodeString(toXorChars(""));
        decoded[40] = decodeString(toXorChars(""));
        decoded[41] = decodeString(toXorChars(""));
        decoded[42] = decodeString(toXorChars(""));
        decoded[43] = decodeString(toXorChars(""));
        decoded[44] = decodeString(toXorChars(""));
        decoded[45] = decodeString(toXorChars(""));
        decoded[46] = decodeString(toXorChars(""));
        decoded[47] = decodeString(toXorChars(""));
        decoded[48] = decodeString(toXorChars(""));
        decoded[49] = decodeString(toXorChars(""));
        decoded[50] = decodeString(toXorChars(""));
        decoded[51] = decodeString(toXorChars(""));
        decoded[52] = decodeString(toXorChars(""));
        decoded[53] = decodeString(toXorChars(""));
        decoded[54] = decodeString(toXorChars(""));
        decoded[55] = decodeString(toXorChars(""));
        decoded[56] = decodeString(toXorChars(""));
        decoded[57] = decodeString(toXorChars(""));
        decoded[58] = decodeString(toXorChars(""));
        decoded[59] = decodeString(toXorChars(""));
        decoded[60] = decodeString(toXorChars(""));
        decoded[61] = decodeString(toXorChars(""));
        decoded[62] = decodeString(toXorChars(""));
        decoded[63] = decodeString(toXorChars(""));
        messages = decoded;
        listParser = new MlsxListingParser();
        regexFactory = new JDKRegexFactory();
    }
}
