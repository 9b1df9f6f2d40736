package com.elrorio.inet.ftp;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.n.d;
import com.elrorio.util.n.f;
import com.elrorio.util.n.h;
import com.elrorio.util.nc;
import com.elrorio.util.qc;
import com.elrorio.util.v;
import com.elrorio.util.wb;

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
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

public class FtpBaseImplementation extends FtpImplementation {

    private static final int FOUR = 4;
    private static final int SIXTEEN = 16;
    private static final String EMPTY1 = "";
    private static final String EMPTY2 = "";
    private static final String EMPTY3 = "";
    private static final String EMPTY4 = "";
    private static final String EMPTY5 = "";
    private static final String eol;
    private static final int ZERO = 0;
    private static final FtpFileParser mlsdParser = new MLSDParser();
    private static final h namePatternFactory = new d();
    private static final String[] strings;

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    static {
        eol = decode("");
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private boolean passive = true;
    private String response = "";

    // 0 = auto, 1 = ASCII, 2 = binary
    private int transferMode = 1;
    private int dataPort = ZERO;
    private ServerSocketUtil.PortRange dataPortRange = new ServerSocketUtil.PortRange(ZERO, ZERO);
    private FtpConnection controlConnection;
    private FtpConnection dataConnection;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String dataHost;
    private String currentDir;
    private boolean connectBeforeCommand = true;
    private String natAddress = null;
    private boolean useEPSV = false;
    private boolean useEPRT = false;
    private boolean errorOnSizeCommand = false;
    private boolean compression = false;
    private Vector features;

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

    @Override
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    @Override
    public synchronized void connect(boolean login) throws FtpException {
        dataHost = null;
        if (isConnected()) {
            disconnect();
        }
        debugPrint(strings[66] + host + strings[65] + port);

        if (proxyHostname == null) {
            controlConnection.openOutgoing(host, port, timeout, linger, keepAlive, tcpNoDelay);
        } else {
            controlConnection.openOutgoing(host, port, timeout, keepAlive, tcpNoDelay, linger,
                    proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
        }
        fireEvent(new FtpConnectedEvent(this, host));

        openStreams();

        readCheckedResponse();

        if (hasPositiveReply()) {
            readCheckedResponse();
        }

        if (login) {
            login();
        }

        loadFeatures();
        try {
            currentDir = getDir();
        } catch (Exception e) {
        }

        if (compression) {
            enableCompression();
        } else {
            dataConnection.setCompression(false);
        }
    }

    private void loadFeatures() {
        try {
            features = getFeatures();
        } catch (FtpException ignored) {
            features = new Vector();
        }
    }

    @Override
    public synchronized void login() throws FtpException {
        checkLoginResponse();

        FtpFileParser parser = ftp.getFtpFileParser();
        if (parser == null) {
            try {
                String systemType = issueCommandCheck(strings[57]);
                StringTokenizer tokenizer = new StringTokenizer(systemType);
                tokenizer.nextToken();
                systemType = tokenizer.nextToken();
                if (systemType.equalsIgnoreCase(strings[61])) {
                    ftp.setFtpFileParser(new UnixParser());
                } else if (systemType.equalsIgnoreCase(strings[58])) {
                    ftp.setFtpFileParser(new NTParser());
                } else if (systemType.equalsIgnoreCase(strings[59])) {
                    ftp.setFtpFileParser(new VMSParser());
                } else if (systemType.equalsIgnoreCase(strings[60])) {
                    ftp.setFtpFileParser(new AS400Parser());
                } else {
                    ftp.setFtpFileParser(new UnixParser());
                }
            } catch (Exception e) {
                ftp.setFtpFileParser(new UnixParser());
            }
        }
        sendCheckedCommand(strings[24]);
    }

    @Override
    public synchronized void disconnect() {
        if (dataConnection.isOpen()) {
            dataConnection.close();
        }

        if (controlConnection.isOpen()) {
            closeControl();
            fireEvent(new FtpDisconnectedEvent(this, host));
        }
    }

    @Override
    public synchronized boolean isConnected() {
        boolean isConnected = controlConnection.isOpen();
        boolean isResponding = false;
        if (isConnected) {
            try {
                noop();
                isResponding = true;
            } catch (FtpException e) {
                if (e.getMessage().startsWith(EMPTY1)) {
                    isResponding = true;
                }
            }
        }

        if ((isConnected) && (!isResponding)) {
            fireEvent(new FtpConnectionLostEvent(ftp, host));
        }

        if (!isConnected || !isResponding) {
            isConnected = false;
        }

        return isConnected;
    }

    @Override
    public synchronized String issueCommand(String command) throws FtpException {
        sendCommand(command);
        readResponse();

        if (hasPositiveReply()) {
            readResponse();
        }

        return response;
    }

    @Override
    public String issueCommandCheck(String command) throws FtpException {
        sendCheckedCommand(command);

        if (hasPositiveReply()) {
            readCheckedResponse();
        }

        return response;
    }

    @Override
    public boolean isFeatureSupported(String feature) {
        feature = feature.trim();
        for (int i = 0; i < features.size(); i++) {
            String supportedFeature = features.get(i).toString().trim();
            if (supportedFeature.startsWith(feature)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized OutputStream getOutputStream(String fileName, boolean append, long resumePos) throws FtpException {
        v.a(fileName, strings[2]);

        if (resumePos <= 0L) {
            openDataConnection((append ? strings[54] : strings[55]) + fileName);
        } else {
            openDataConnection(strings[4] + resumePos);
            sendCheckedCommand(strings[55] + fileName);
        }

        return new DataConnectionOutputStream(this, dataConnection);
    }

    @Override
    public synchronized String uploadUnique(InputStream data, String fileName)
            throws FtpException {
        return upload(data, fileName, false, 0L, 0L, true);
    }

    private synchronized String baseName(String name) {
        int j = name.length() - 1;
        while (j > 0 && name.charAt(j - 1) != '/') {
            j--;
        }
        String bNamePath = name.substring(j, name.length());
        return bNamePath;
    }

    private synchronized String findToken(String message, String fileName) {
        String response = EMPTY1;
        if (fileName != null && message != null) {
            String bName = baseName(fileName);

            StringTokenizer st = new StringTokenizer(message);
            while (st.hasMoreElements()) {
                String token = (String) st.nextElement();
                if (token.indexOf(bName) != -1) {
                    response = token;
                    break;
                }
            }

            // Fall back to the last token of the reply
            if (response.equals(EMPTY1)) {
                StringTokenizer st1 = new StringTokenizer(message);
                while (st1.hasMoreElements()) {
                    response = (String) st1.nextElement();
                }
            }
        } else if (fileName == null && message != null) {
            StringTokenizer st = new StringTokenizer(message);
            while (st.hasMoreElements()) {
                response = (String) st.nextElement();
            }
        }

        if (response.endsWith(EMPTY1)) {
            response = response.substring(0, response.length() - 1);
        }
        return response;
    }

    @Override
    public synchronized String upload(InputStream data, String name, boolean append, long localOffset, long numBytes, boolean openUnique) throws FtpException {
        String shortName = EMPTY1;

        skip(data, localOffset);

        if (autoMode) {
            detectTransferMode();
        }
        try {
            if (openUnique) {
                if (name != null) {
                    openDataConnection(strings[53] + name);
                } else {
                    openDataConnection(strings[52]);
                }
                shortName = findToken(response, name);
            } else if (localOffset > 0L) {
                openDataConnection(strings[4] + localOffset);
                sendCheckedCommand(strings[55] + name);
            } else {
                openDataConnection((append ? strings[54] : strings[55]) + name);
            }

            OutputStream output = dataConnection.getOutputStream();
            long timeBefore = System.currentTimeMillis();

            long transferred = 0;
            transferred = transfer(data, output, 0, localOffset, numBytes);

            long elapsedTime = System.currentTimeMillis() - timeBefore;

            if (name == null) {
                fireEvent(new FtpUploadEvent(ftp, shortName, currentDir, targetPath, transferred, elapsedTime));
            } else {
                fireEvent(new FtpUploadEvent(ftp, name, currentDir, targetPath, transferred, elapsedTime));
            }
        } finally {
            dataConnection.close();

            if (hasPositiveReply()) {
                readCheckedResponse();
            }
        }
        return shortName;
    }

    @Override
    public synchronized InputStream getInputStream(String fileName, long resumePos) throws FtpException {
        v.a(fileName, strings[2]);
        if (resumePos <= 0) {
            openDataConnection(strings[3] + fileName);
        } else {
            openDataConnection(strings[4] + resumePos);
            sendCheckedCommand(strings[3] + fileName);
        }

        return new DataConnectionInputStream(this, dataConnection);
    }

    @Override
    public synchronized void download(OutputStream data, String name, long resumePos) throws FtpException {
        long fileSize = -1;

        try {
            fileSize = getFileSize(name);
        } catch (FtpException e) {
            if (errorOnSizeCommand) {
                throw e;
            }
        }

        if (autoMode) {
            detectTransferMode();
        }

        try {
            if (resumePos <= 0) {
                openDataConnection(strings[3] + name);
            } else {
                openDataConnection(strings[4] + resumePos);
                sendCheckedCommand(strings[3] + name);
            }

            InputStream input = dataConnection.getInputStream();
            long timeBefore = System.currentTimeMillis();

            long transferred = 0;
            transferred = transfer(input, data, 1, resumePos, fileSize);

            long elapsedTime = System.currentTimeMillis() - timeBefore;

            fireEvent(new FtpDownloadEvent(ftp, name, currentDir, targetPath, transferred, elapsedTime));
        } finally {
            dataConnection.close();

            if (hasPositiveReply()) {
                readCheckedResponse();
            }
        }
    }

    @Override
    public synchronized long getFileSize(String name) throws FtpException {
        sendCheckedCommand(strings[71] + name);

        StringTokenizer tokenizer = new StringTokenizer(response);
        tokenizer.nextToken();
        String token = tokenizer.nextToken();
        try {
            return Long.parseLong(token);
        } catch (NumberFormatException ignore) {
            throw new FtpException(strings[72] + token);
        }
    }

    @Override
    public synchronized Date getFileTimeStamp(String name) throws FtpException {
        sendCheckedCommand(strings[15] + name);

        StringTokenizer tokenizer = new StringTokenizer(response);
        tokenizer.nextToken();
        String token = tokenizer.nextToken();

        SimpleDateFormat formatter = new SimpleDateFormat(strings[13]);
        formatter.setTimeZone(getTimeZone());
        try {
            return formatter.parse(token);
        } catch (ParseException e) {
            throw new FtpException(strings[14] + token);
        }
    }

    @Override
    public synchronized void setFileModificationTime(String name, Date d) throws FtpException {
        SimpleDateFormat formatter = new SimpleDateFormat(strings[13]);
        formatter.setTimeZone(getTimeZone());
        String dateString = formatter.format(d);
        sendCheckedCommand(strings[20] + dateString + " " + name);
    }

    @Override
    public synchronized void setFileCreationTime(String name, Date d) throws FtpException {
        String dateString = new SimpleDateFormat(strings[13]).format(d);
        sendCheckedCommand(strings[63] + dateString + " " + name);
    }

    @Override
    public synchronized void deleteFile(String name) throws FtpException {
        sendCheckedCommand(strings[7] + name);
        fireEvent(new FtpDeleteFileEvent(this, name, currentDir));
    }

    @Override
    public synchronized void renameFile(String fromName, String toName) throws FtpException {
        sendCheckedCommand(strings[46] + fromName);
        sendCheckedCommand(strings[47] + toName);
        fireEvent(new FtpRenameFileEvent(this, fromName, toName, currentDir));
    }

    @Override
    public synchronized String getDirListingAsString(String path) throws FtpException {
        String pathData = path == null ? EMPTY1 : path.length() > 0 ? " " + path : EMPTY1;
        String listingCommand = strings[29] + pathData;
        String line;
        StringBuffer buff = new StringBuffer();

        try {
            openDataConnection(listingCommand);
            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());

            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                buff.append(line).append(eol);
            }
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();

            if (hasPositiveReply()) {
                readCheckedResponse();
            }
        }
        return buff.toString();
    }

    @Override
    public synchronized Vector getDirListing(String path) throws FtpException {
        String pathData = path == null ? EMPTY1 : path.length() > 0 ? " " + path : EMPTY1;
        String listingCommand = strings[29] + pathData;

        Vector parsedList = null;
        try {
            openDataConnection(listingCommand);
            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());

            BufferedReader br = new BufferedReader(isr);

            FtpFileParser parser = ftp.getFtpFileParser();
            parsedList = new Vector();
            for (Enumeration e = parser.parse(br); e.hasMoreElements(); ) {
                parsedList.addElement(e.nextElement());
            }

            fireListing(parsedList);

        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();

            if (hasPositiveReply()) {
                readCheckedResponse();
            }
        }
        return parsedList;
    }

    @Override
    public FtpFile getMachineFileListing(String path) throws FtpException {
        MLSTRequest request = new MLSTRequest();
        request.setFilename(path);
        request.execute(new FtpProtocolInterpreter(this));
        return request.getFile();
    }

    @Override
    public Vector getMachineDirListing(String path, String filenameFilter) throws FtpException {
        f filenameFilterObject = resolveFilter(filenameFilter);

        Vector parsedList = null;
        try {
            openDataConnection(strings[73] + path);

            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());

            BufferedReader br = new BufferedReader(isr);

            parsedList = new Vector();
            for (Enumeration e = mlsdParser.parse(br); e.hasMoreElements(); ) {
                FtpFile file = (FtpFile) e.nextElement();
                if (filenameFilterObject.a(file.getFilename())) {
                    parsedList.addElement(file);
                }
            }

            fireListing(parsedList);

        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();

            if (hasPositiveReply()) {
                readCheckedResponse();
            }
        }
        return parsedList;
    }

    @Override
    public Vector getMachineDirListing(String path) throws FtpException {
        return getMachineDirListing(path, null);
    }

    @Override
    public Vector getFeatures() throws FtpException {
        FeatRequest request = new FeatRequest();
        request.execute(new FtpProtocolInterpreter(this));
        return new Vector(Arrays.asList(request.getFeatures()));
    }

    @Override
    public synchronized Vector getNameListing(String path) throws FtpException {
        String pathData = path == null ? EMPTY1 : path.length() > 0 ? " " + path : EMPTY1;
        String listingCommand = strings[21] + pathData;

        Vector list = null;
        String line;
        try {
            openDataConnection(listingCommand);
            InputStreamReader isr = getInputStreamReader(dataConnection.getInputStream());

            BufferedReader br = new BufferedReader(isr);

            list = new Vector();
            while ((line = br.readLine()) != null) {
                list.addElement(line);
            }

            fireListing(list);
        } catch (IOException ioe) {
            throw new FtpException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();

            if (hasPositiveReply()) {
                readCheckedResponse();
            }
        }
        return list;
    }

    @Override
    public synchronized String getDir() throws FtpException {
        sendCheckedCommand(strings[19]);
        try {
            return CurrentDirectoryFormat.parse(response);
        } catch (Exception e) {
            throw new FtpException(strings[18], e);
        }
    }

    public String getDirWithNoThreadSynhronization() throws FtpException {
        sendCheckedCommand(strings[19]);
        try {
            return response.substring(response.indexOf(EMPTY1) + 1, response.lastIndexOf(EMPTY1));
        } catch (Exception e) {
            throw new FtpException(strings[18], e);
        }
    }

    @Override
    public synchronized void setDir(String path) throws FtpException {
        sendCheckedCommand(strings[56] + path);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    @Override
    public synchronized void dirUp() throws FtpException {
        sendCheckedCommand(strings[27]);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    @Override
    public synchronized void setErrorOnSizeCommand(boolean errorOnSizeCommand) {
        this.errorOnSizeCommand = errorOnSizeCommand;
    }

    @Override
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    @Override
    public synchronized void makeDir(String path) throws FtpException {
        sendCheckedCommand(strings[9] + path);
        fireEvent(new FtpCreateDirEvent(this, path, currentDir));
    }

    @Override
    public synchronized void deleteDir(String path, boolean recursive) throws FtpException {
        if (recursive) {
            deleteDirRecursive(path);
            return;
        }
        sendCheckedCommand(strings[1] + path);
        fireEvent(new FtpDeleteDirEvent(this, path, currentDir));
    }

    @Override
    public synchronized String getSystemType() throws FtpException {
        sendCheckedCommand(strings[57]);
        return response.substring(response.indexOf(" ")).trim();
    }

    @Override
    public synchronized String noop() throws FtpException {
        sendCheckedCommand(strings[51]);
        return response;
    }

    @Override
    public synchronized int getTransferMode() {
        if (autoMode) {
            return 0;
        }
        return transferMode;
    }

    @Override
    public synchronized void setUseEPSV(boolean flag) {
        this.useEPSV = flag;
    }

    @Override
    public synchronized boolean getUseEPSV() {
        return this.useEPSV;
    }

    @Override
    public synchronized boolean getUseEPRT() {
        return this.useEPRT;
    }

    @Override
    public synchronized void setUseEPRT(boolean flag) {
        this.useEPRT = flag;
    }

    @Override
    public synchronized void setTransferMode(int transferMode) throws FtpException {
        ensureOpen();

        switch (transferMode) {
            case 0:
                break;
            case 1:
                sendCheckedCommand(strings[26]);
                break;
            case 2:
                sendCheckedCommand(strings[24]);
                break;
            default:
                throw new FtpException(strings[25] + transferMode);
        }
        this.transferMode = transferMode;
    }

    private synchronized void detectTransferMode() throws FtpException {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String type = map.getContentType(targetFile);
        try {
            MimeType mime = new MimeType(type);
            boolean isText = mime.getPrimaryType().equals(strings[5]);
            if (isText) {
                if (transferMode == 2) {
                    setTransferMode(1);
                }
            } else {
                if (transferMode == 2) {
                    return;
                }
                setTransferMode(2);
            }
        } catch (Exception e) {
            throw new FtpException(strings[6], e);
        }
    }

    @Override
    public synchronized boolean isPassive() {
        return passive;
    }

    @Override
    public synchronized void setPassive(boolean passive) {
        this.passive = passive;
    }

    @Override
    public synchronized void setSendBufferSize(int size) {
        dataConnection.setSendBufferSize(size);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) {
        dataConnection.setReceiveBufferSize(size);
    }

    @Override
    public synchronized void setNATAddress(String address) throws FtpException {
        if (isAddressV4Tokens(address)) {
            this.natAddress = address;
        } else {
            throw new FtpException(strings[30]);
        }
    }

    @Override
    public synchronized String getNATAddress() {
        return natAddress;
    }

    @Override
    public synchronized void setCompression(boolean compression) {
        this.compression = compression;
    }

    @Override
    public synchronized boolean getCompression() {
        return compression;
    }

    @Override
    public synchronized int getResponseCode() {
        try {
            return Integer.parseInt(response.substring(ZERO, 3));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public synchronized int getDataPort() {
        return dataPort;
    }

    @Override
    public synchronized void setConnectBeforeCommand(boolean connectBeforeCommand) {
        this.connectBeforeCommand = connectBeforeCommand;
    }

    @Override
    public synchronized boolean getConnectBeforeCommand() {
        return connectBeforeCommand;
    }

    @Override
    public synchronized void setDataPort(int value) {
        this.dataPort = value;
    }

    @Override
    public synchronized int getDataPortStart() {
        return this.dataPortRange.start;
    }

    @Override
    public synchronized int getDataPortEnd() {
        return this.dataPortRange.end;
    }

    @Override
    public synchronized void setDataPortStart(int value) {
        if (value > getDataPortEnd()) {
            throw new IllegalArgumentException(strings[12]);
        }
        this.dataPortRange = new ServerSocketUtil.PortRange(value, dataPortRange.end);
    }

    @Override
    public synchronized void setDataPortEnd(int value) {
        if (value < getDataPortStart()) {
            throw new IllegalArgumentException(strings[11]);
        }
        this.dataPortRange = new ServerSocketUtil.PortRange(dataPortRange.start, value);

    }

    private synchronized void checkLoginResponse() throws FtpException {
        sendCheckedCommand(strings[43] + user);

        int responseCode;
        try {
            responseCode = getResponseCode();
        } catch (Exception pe) {
            throw new FtpException(strings[41] + response);
        }
        // 230: user already logged in, no password needed
        if (responseCode != 230) {
            if (password != null) {
                sendCheckedCommand(strings[42] + password);
            }
        }

        if (account != null) {
            sendCheckedCommand(strings[40] + account);
        }
    }

    @Override
    public synchronized void changePassword(String oldPassword, String newPassword)
            throws FtpException {
        sendCheckedCommand(strings[45] + oldPassword + strings[44]
                + EMPTY1 + newPassword + EMPTY1);
    }

    private void closeControl() {
        try {
            sendCheckedCommand(strings[23]);
        } catch (Exception ignored) {
        }
        controlConnection.close();
        reader = null;
        writer = null;
    }

    public void sendCommand(String command) throws FtpException {
        ensureOpen();
        fireEvent(new FtpCommandEvent(ftp, command));

        try {
            debugPrint(maskSecrets(command));
            writer.write(command + eol);
            writer.flush();
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
    }

    // Keeps passwords out of the debug output
    private String maskSecrets(String command) {
        if (command.startsWith(strings[42])) {
            return strings[42] + "****";
        }
        if (command.startsWith(strings[45])) {
            return strings[45] + "****";
        }
        return command;
    }

    private void sendCheckedCommand(String command) throws FtpException {
        sendCommand(command);
        readCheckedResponse();
    }

    private void enableCompression() throws FtpException {
        if (isFeatureSupported(strings[50])) {
            sendCommand(strings[50]);
            readCheckedResponse();
            dataConnection.setCompression(true);
        } else {
            dataConnection.setCompression(false);
        }
    }

    private void readCheckedResponse() throws FtpException {
        readResponse();
        if (isErrorReply()) {
            throw new FtpException(response);
        }
    }

    @Override
    public void readResponse() throws FtpException {
        response = EMPTY1;
        StringBuffer response = new StringBuffer();
        String currLine = null;
        try {
            currLine = reader.readLine();
            // Skip blank lines preceding the reply
            boolean found = currLine == null || !currLine.trim().equals(EMPTY1);
            while (!found) {
                currLine = reader.readLine();
                found = currLine == null || !currLine.equals(EMPTY1);
            }
            debugPrint(currLine);
            if (currLine != null) {
                response.append(currLine).append(eol);
            }
            if (isMultiLineStart(currLine)) {
                readRemainingLines(response);
            }
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
        this.response = response.toString();
        fireEvent(new FtpResponseEvent(ftp, this.response));
    }

    private void openStreams() throws FtpException {
        try {
            InputStream input = controlConnection.getInputStream();
            OutputStream output = controlConnection.getOutputStream();
            if (encodingWire != null) {
                reader = new BufferedReader(new InputStreamReader(input, encodingWire));
                writer = new BufferedWriter(new OutputStreamWriter(output, encodingWire));
            } else {
                reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                writer = new BufferedWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }

    }

    // direction: 0 = upload, 1 = download
    private long transfer(InputStream input, OutputStream output, int direction, long localOffset, long numBytes) throws FtpException {
        BufferedInputStream inputStream = new BufferedInputStream(input);
        BufferedOutputStream outputStream = new BufferedOutputStream(output);
        try {
            if (transferMode == 2) {
                return copyBinary(inputStream, outputStream, direction, localOffset, numBytes);
            } else {
                return copyAscii(inputStream, outputStream, direction, localOffset, numBytes);
            }
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long copyBinary(BufferedInputStream in, BufferedOutputStream out, int direction, long localOffset,
                            long numBytes) throws IOException {
        long totalTransferred = localOffset;
        byte[] data = new byte[blockSize];
        int numRead = 0;

        if (numBytes == 0) {
            fireEvent(new FtpProgressEvent(ftp, targetFile, currentDir, targetPath, direction, totalTransferred,
                    numRead, numBytes));
        }

        while ((numRead = in.read(data)) != -1) {
            if (interrupted) {
                return totalTransferred;
            }

            out.write(data, 0, numRead);
            out.flush();
            totalTransferred += numRead;
            if (hasListeners()) {
                fireEvent(new FtpProgressEvent(ftp, targetFile, currentDir, targetPath, direction,
                        totalTransferred, numRead, numBytes));
            }
        }

        return totalTransferred;
    }

    private long copyAscii(BufferedInputStream in, BufferedOutputStream out, int direction,
                           long localOffset, long numBytes) throws IOException, FtpException {
        byte[] localEolBytes;
        byte[] serverEolBytes;

        String localEol = System.getProperties().getProperty(strings[22]);
        if (direction == 0) {
            localEolBytes = localEol.getBytes(StandardCharsets.US_ASCII);
            serverEolBytes = eol.getBytes(StandardCharsets.US_ASCII);
        } else {
            serverEolBytes = localEol.getBytes(StandardCharsets.US_ASCII);
            localEolBytes = eol.getBytes(StandardCharsets.US_ASCII);
        }

        int numRead = -1;

        if (numBytes == 0) {
            fireEvent(new FtpProgressEvent(ftp, targetFile, currentDir, targetPath, direction, localOffset,
                    0, numBytes));
        }

        int searchIndex = 0;

        long totalTransferred = localOffset;

        long estimatedProgress = totalTransferred + blockSize;

        byte[] fileData = new byte[blockSize];
        ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();

        while ((numRead = in.read(fileData)) != -1) {

            if (interrupted) {
                break;
            }

            for (int i = 0; i < numRead; i++) {
                byte nextData = fileData[i];
                if (nextData == localEolBytes[searchIndex]) {
                    searchIndex++;
                    if (searchIndex == localEolBytes.length) {
                        tempBuffer.write(serverEolBytes);
                        totalTransferred += serverEolBytes.length;
                        searchIndex = 0;
                    }
                } else {
                    if (searchIndex > 0) {
                        tempBuffer.write(localEolBytes, 0, searchIndex);
                        totalTransferred += searchIndex;
                        searchIndex = 0;
                    } else if (direction == 0) {
                        fileData[i] = (byte) (convertChar(fileData[i], getDiskEncoding(), getWireEncoding()));
                    } else {
                        fileData[i] = (byte) (convertChar(fileData[i], getWireEncoding(), getDiskEncoding()));
                    }
                    tempBuffer.write(fileData[i]);
                    totalTransferred++;
                }
            }

            if ((totalTransferred >= estimatedProgress)) {
                byte[] dataToWrite = tempBuffer.toByteArray();
                out.write(dataToWrite);
                out.flush();
                tempBuffer.reset();
                if (hasListeners()) {
                    fireEvent(new FtpProgressEvent(ftp, targetFile, currentDir, targetPath, direction,
                            totalTransferred, dataToWrite.length, numBytes));
                    estimatedProgress = totalTransferred + blockSize;
                }
            }
        }

        byte[] dataToWrite = tempBuffer.toByteArray();
        if ((dataToWrite != null) && (dataToWrite.length > 0)) {
            out.write(dataToWrite);
            tempBuffer.reset();
        }
        out.flush();

        fireEvent(new FtpProgressEvent(ftp, targetFile, currentDir, targetPath, direction,
                totalTransferred, dataToWrite.length, numBytes));

        return totalTransferred;
    }

    public InputStream getDataInputStream() throws FtpException {
        return dataConnection.getInputStream();
    }

    public void openDataConnection(String command) throws FtpException {
        if (passive) {
            try {
                resolveDataMode();
            } catch (FtpException e) {
                passive = false;
                openDataConnection(command);
            }

            if (!passive) return;

            String[] dataAddress = parseDataAddress(response);
            String localIpAddress = ((SocketConnection) controlConnection).getSocket().getInetAddress().getHostAddress();
            String passiveHost = resolvePassiveHost(dataAddress, localIpAddress);
            if (!connectBeforeCommand) {
                sendCheckedCommand(command);
            }
            try {
                if (proxyHostname == null) {
                    dataConnection.openOutgoing(passiveHost,
                            parsePortNumber(dataAddress), timeout, linger, keepAlive, tcpNoDelay);
                } else {
                    dataConnection.openOutgoing(passiveHost,
                            parsePortNumber(dataAddress), timeout, keepAlive, tcpNoDelay, linger,
                            proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
                }
                if (connectBeforeCommand) {
                    sendCheckedCommand(command);
                }
            } catch (Exception e) {
                // Retry with the control connection's address when another one was used
                if (!localIpAddress.equals(passiveHost)) {
                    dataHost = localIpAddress;
                    debugPrint(strings[34]
                            + passiveHost
                            + strings[33] + localIpAddress);
                    if (dataConnection.isOpen()) {
                        dataConnection.close();
                    }
                    dataConnection.openOutgoing(localIpAddress, parsePortNumber(dataAddress), timeout,
                            linger, keepAlive, tcpNoDelay);
                    if (connectBeforeCommand) {
                        sendCheckedCommand(command);
                    }
                } else {
                    throw new FtpException(strings[34]
                            + buildHostString(dataAddress), e);
                }
            }
        } else {
            dataConnection.prepareIncoming(dataPortRange, timeout);
            sendPortCommand();

            sendCheckedCommand(command);

            dataConnection.openIncoming(timeout, linger);
        }
    }

    // Passive data connections go to the control connection's peer, not to an address named in the reply
    private String resolvePassiveHost(String[] dataAddress, String controlAddress) {
        if (dataHost != null) {
            return dataHost;
        }
        if (useEPSV || nc.a(natAddress)) {
            return buildHostString(dataAddress);
        }
        return proxyHostname == null ? controlAddress : host;
    }

    private void sendPortCommand() throws FtpException {
        ActiveModeData dataInfo = buildActiveData();
        if (useEPRT || autoDetectIpv6) {
            boolean ipv6 = isIpv6Address(dataInfo.getHostname());
            if (ipv6) {
                debugPrint(strings[31] + dataInfo.getHostname());
            }
            useEPRT = (ipv6 || isFeatureSupported(strings[32])) ? dataInfo.isEPRTRequired() : false;
        }

        if (useEPRT) {
            sendEprt(dataInfo.getCommandData());
        } else {
            sendPort(dataInfo.getCommandData());
        }
    }

    private void sendEprt(String data) throws FtpException {
        try {
            sendCheckedCommand(strings[16] + data);
            return;
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPort(String data) throws FtpException {
        try {
            sendCheckedCommand(strings[64] + data);
            return;
        } catch (FtpException e) {
            throw e;
        }
    }

    private ActiveModeData buildActiveData() throws FtpException {
        ActiveModeData dataString = null;

        byte[] addr = getLocalAddressBytes();

        if ((addr.length == SIXTEEN) && !useEPRT) {
            throw new FtpException(strings[48]);
        } else if ((addr.length == SIXTEEN) && (useEPRT == true)) {
            dataString = buildLongPortData(addr);
        } else if ((addr.length == FOUR) && (useEPRT == true)) {
            dataString = buildEprtData(addr);
        } else if ((addr.length == FOUR) && !useEPRT) {
            dataString = buildPortData(addr);
        }
        return dataString;
    }

    private ActiveModeData buildPortData(byte[] addr) {
        String hostAddr = EMPTY1;
        for (int i = 0; i < addr.length; i++) {
            hostAddr += ((short) (addr[i] & 0xff)) + EMPTY1;
        }

        int port = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();

        String portData = hostAddr + Integer.toString((port >> 8) & 0xFF) +
                EMPTY2 + Integer.toString(port & 0xFF);

        return new ActiveModeData(hostAddr, portData);
    }

    private ActiveModeData buildEprtData(byte[] addr) {
        String hostAddr = EMPTY1;

        for (int i = 0; i < addr.length; i++) {
            hostAddr += ((short) (addr[i] & 0xff)) + EMPTY1;
        }

        hostAddr = hostAddr.substring(0, hostAddr.length() - 1);
        String portData = strings[10] + hostAddr + EMPTY3
                + localPortValue() + EMPTY4;

        return new ActiveModeData(hostAddr, portData);
    }

    private ActiveModeData buildLongPortData(byte[] addr) {
        String hostAddr = EMPTY1;

        String highByte = EMPTY1;
        String lowByte = EMPTY1;
        for (int i = 0; i < addr.length; i += 2) {
            highByte = Integer.toString((addr[i] & 0xff) + 256, 16).substring(1);
            lowByte = Integer.toString((addr[i + 1] & 0xff) + 256, 16).substring(1);

            hostAddr += highByte + lowByte + EMPTY1;
        }
        String trimmedHostAddr = hostAddr.substring(0, hostAddr.length() - 1);
        String portData = strings[17] + hostAddr
                + EMPTY1 + localPortValue() + EMPTY1;

        return new ActiveModeData(trimmedHostAddr, portData);
    }

    private int localPortValue() {
        int port = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();
        String port1Str = Integer.toString((port >> 8) & 0xFF);
        String port2Str = Integer.toString(port & 0xFF);

        return ((Integer.parseInt(port1Str) * 256) + Integer.parseInt(port2Str));
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        InetAddress address = null;
        byte[] addr = null;
        try {
            if (this.getPortAddress() != null) {
                address = InetAddress.getByName(this.getPortAddress());
                addr = address.getAddress();
            } else {
                addr = ((SocketConnection) controlConnection).getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
        return addr;
    }

    public void closeDataConnection() {
        dataConnection.close();
    }

    private String buildHostString(String[] dataAddress) {
        if (isIpv6Address(host)) {
            return dataAddress[0];
        } else {
            return dataAddress[0] + EMPTY1 + dataAddress[1] + EMPTY1 + dataAddress[2] + EMPTY1 + dataAddress[3];
        }
    }

    private boolean isIpv6Address(String addr) {
        String pattern = strings[37];
        if (addr.startsWith(strings[37]) || addr.startsWith(strings[38]) || addr.startsWith(strings[35])) {
            String embedded = addr.substring(addr.indexOf(EMPTY1) - 3);
            StringTokenizer st = new StringTokenizer(embedded.substring(0, embedded.length()), EMPTY1);
            if (st.countTokens() == 4) {
                return true;
            }
        }

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(addr);
        int occurences = 0;
        while (m.find()) {
            occurences++;
        }
        if (occurences > 1) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(addr, EMPTY1, false);
        Vector tempList = new Vector();
        while (st.hasMoreElements()) {
            tempList.add(st.nextToken());
        }

        if (occurences == 0 && tempList.size() != 8) {
            return false;
        }

        p = Pattern.compile(strings[36]);
        for (int i = 0; i < tempList.size(); i++) {
            String element = (String) tempList.get(i);
            for (int j = 0; j < element.length(); j++) {
                if (!p.matcher(Character.toString(element.charAt(j))).find()) {
                    return false;
                }
            }
        }
        return true;
    }

    private int parsePortNumber(String[] dataAddress) {
        int port = (useEPSV ? Integer.parseInt(dataAddress[dataAddress.length - 1])
                : Integer.parseInt(dataAddress[4]) * 256 + Integer.parseInt(dataAddress[5]));
        return port;
    }

    private String[] tokensToArray(StringTokenizer tokenizer) {
        String[] data = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            data[i++] = tokenizer.nextToken();
        }
        return data;
    }

    private boolean isAddressV4Tokens(String addr) {
        boolean match = false;
        StringTokenizer tokenizer = new StringTokenizer(addr.substring(0, addr.length()), EMPTY1);
        if (tokenizer.countTokens() == FOUR) {
            match = true;
        }
        return match;
    }

    private String[] parseDataAddress(String response) throws FtpException {
        String[] dataAddress = null;
        if (useEPSV) {
            dataAddress = parseEpsvReply(response);
            return dataAddress;
        } else if (nc.a(natAddress)) {
            dataAddress = parseNatReply(response);
            return dataAddress;
        } else {
            StringTokenizer tokenizer;
            int index = response.indexOf(EMPTY1);

            if (index == -1) {
                String commandData = extractPasvPayload(response);
                tokenizer = new StringTokenizer(commandData, EMPTY1);
            } else {
                int index2 = response.indexOf(EMPTY1, index);
                tokenizer = new StringTokenizer(
                        response.substring(index + 1, index2), EMPTY1);
            }
            int numTokens = tokenizer.countTokens();
            if (numTokens < 6) {
                throw new FtpException(strings[49]);
            }

            dataAddress = new String[numTokens];

            int i = 0;
            while (i < dataAddress.length) {
                dataAddress[i] = tokenizer.nextToken();
                i++;
            }
            return dataAddress;
        }
    }

    private String[] parseNatReply(String response) throws FtpException {
        if (isAddressV4Tokens(natAddress)) {
            StringTokenizer tokenizerActual =
                    new StringTokenizer(natAddress.substring(0, natAddress.length()), EMPTY1);

            int index = response.indexOf(EMPTY1);
            int index2 = response.indexOf(EMPTY1);

            StringTokenizer tokenizerIncoming = new StringTokenizer(
                    response.substring(index + 1, index2), EMPTY1);

            String[] expectedAddress = tokensToArray(tokenizerIncoming);
            int countActual = tokenizerActual.countTokens();
            String[] dataAddress = new String[countActual + 2];

            int i = 0;
            while (i < countActual) {
                dataAddress[i] = tokenizerActual.nextToken();
                i++;
            }
            dataAddress[i] = expectedAddress[expectedAddress.length - 2];
            dataAddress[i + 1] = expectedAddress[expectedAddress.length - 1];

            return dataAddress;
        } else {
            throw new FtpException(strings[30]);
        }
    }

    private String[] parseEpsvReply(String response) throws FtpException {
        int index = 0;
        int index2 = 0;
        int hostIndex = response.indexOf(EMPTY1);
        if (hostIndex != -1) {
            index = response.indexOf(EMPTY1);
            index2 = response.indexOf(EMPTY1);
        } else {
            hostIndex = response.indexOf(EMPTY1);
            if (hostIndex != -1) {
                index = response.indexOf(EMPTY1);
                index2 = response.length();
            } else {
                throw new FtpException(strings[8]);
            }
        }

        String commandData = response.substring(index + 1, index2);
        String portData = new StringTokenizer(commandData.substring(0, commandData.length()), EMPTY1).nextToken();
        String hostAddress = ((SocketConnection) controlConnection).getSocket().getInetAddress().getHostAddress();
        StringTokenizer tokenizerServerAddress =
                new StringTokenizer(hostAddress.substring(0, hostAddress.length()), EMPTY1);

        int countServerAddress = tokenizerServerAddress.countTokens();
        String[] dataAddress = new String[countServerAddress + 1];

        int i = 0;
        while (i < countServerAddress) {
            dataAddress[i] = tokenizerServerAddress.nextToken();
            i++;
        }
        dataAddress[i] = portData;

        return dataAddress;
    }

    private String extractPasvPayload(String response) throws FtpException {
        StringTokenizer tokenizer = new StringTokenizer(response, " ");
        if (tokenizer.countTokens() != 2) {
            throw new FtpException(strings[39]);
        }

        tokenizer.nextToken();
        String value = tokenizer.nextToken();
        return value;
    }

    private void ensureOpen() throws FtpException {
        if (!controlConnection.isOpen()) {
            throw new FtpException(strings[28]);
        }
    }

    private boolean isMultiLineStart(String line) {
        if (line == null) return false;

        if (line.length() <= 3) return false;

        if (line.charAt(3) == '-') {
            return true;
        }
        return false;
    }

    private void readRemainingLines(StringBuffer response) throws IOException {
        String code = response.toString().substring(0, 3);
        String finalString = code + " ";

        String currLine = null;
        while ((currLine = reader.readLine()) != null) {
            debugPrint(currLine);
            response.append(currLine).append(eol);
            if (currLine.startsWith(finalString)) {
                return;
            }
        }
    }

    private boolean hasPositiveReply() {
        return response.startsWith(EMPTY1);
    }

    private void resolveDataMode() throws FtpException {
        if (useEPSV || autoDetectIpv6) {
            boolean resolved = isIpv6Address(host);
            boolean isV4 = isAddressV4Tokens(host);

            if (!resolved && !isV4) {
                try {
                    AsyncReverseDNSLookup rdnsLookup = new AsyncReverseDNSLookup(host);
                    qc timer = new qc(1000L);
                    rdnsLookup.start();
                    while (!timer.c()) {
                        Thread.sleep(1L);
                        if (rdnsLookup.finished) {
                            host = rdnsLookup.resolvedHost;
                            debugPrint(strings[68]
                                    + (timer.a() - timer.b()) + strings[70]
                                    + host + EMPTY1);
                            break;
                        }
                    }

                    if (!rdnsLookup.finished) {
                        String messagePart = strings[69];
                        if (timer.c()) {
                            messagePart += (strings[67]);
                        }
                        debugPrint(messagePart);
                    }
                    resolved = isIpv6Address(host);
                } catch (Exception ignored) {
                }
            }

            useEPSV = (resolved == true ? true : isFeatureSupported(strings[62]));
        }

        if (useEPSV) {
            tryEpsv();
        } else {
            sendPasv();
        }
    }

    private void tryEpsv() throws FtpException {
        try {
            if (useEPSV) {
                sendCheckedCommand(strings[62]);
            }
        } catch (FtpException e) {
            useEPSV = false;
            sendPasv();
        }
    }

    private void sendPasv() throws FtpException {
        sendCheckedCommand(strings[0]);
    }

    private boolean isErrorReply() {
        return ((response.startsWith(EMPTY1)) || (response.startsWith(EMPTY1)));
    }

    private int convertChar(int i, String srcEncoding, String destEncoding) throws IOException {
        if (srcEncoding == null || destEncoding == null) return i;

        if (srcEncoding.length() == 0 || destEncoding.length() == 0) return i;

        if (srcEncoding.equalsIgnoreCase(destEncoding)) return i;

        byte[] keyBytes = new byte[1];
        keyBytes[0] = (byte) i;
        String s = new String(keyBytes, Charset.forName(srcEncoding));
        byte[] separator = s.getBytes(Charset.forName(destEncoding));
        return (separator[0]);
    }

    private f resolveFilter(String filenameFilter) throws FtpException {
        try {
            return nc.a(filenameFilter) ? namePatternFactory.a(filenameFilter) : f.a;

        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void fireListing(Vector parsedList) {
        fireEvent(new FtpListingEvent(ftp, parsedList.elements()));
    }

    public static class CurrentDirectoryFormat {
        private static final String[] patterns;

        static {
            String[] encoded = {"", "", "", "", ""};
            patterns = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                patterns[i] = decode(encoded[i]);
            }
        }

        private static String decode(String value) {
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public static String parse(String currentDirectoryResponse) {
            if (currentDirectoryResponse.contains(patterns[0]) && currentDirectoryResponse.contains(patterns[1])) {
                return parseUnixStyle(currentDirectoryResponse);
            }
            return parseSimple(currentDirectoryResponse);
        }

        private static String parseUnixStyle(String currentDirectoryResponse) {
            String absolutePath = "";
            String replyCode = "";
            Scanner s = new Scanner(currentDirectoryResponse).useDelimiter(patterns[4]);
            while (s.hasNext()) {
                String responsePart = s.next().trim();
                if (responsePart.startsWith(patterns[3]))
                    replyCode = valueAfterColon(responsePart);
                else if (responsePart.startsWith(patterns[1]))
                    absolutePath = valueAfterColon(responsePart);
            }
            return String.format(patterns[2], absolutePath, replyCode);
        }

        private static String valueAfterColon(String responsePart) {
            return responsePart.substring(responsePart.indexOf(':') + 1).trim();
        }

        private static String parseSimple(String root) {
            root = root.substring(4, root.length() - 2);
            final StringBuilder bsb = new StringBuilder();
            boolean useQuote = false;
            for (int pos = 0; pos < root.length(); pos++) {
                char curChar = root.charAt(pos);
                if ((curChar == ' ') && useQuote && (bsb.length() > 0))
                    break;
                else if (curChar == '\"' && !useQuote) {
                    useQuote = true;
                } else {
                    bsb.append(curChar);
                    useQuote = false;
                }
            }
            String res = bsb.toString();
            return res;
        }
    }

    private class ActiveModeData {
        private String hostname = null;
        private String commandData = null;

        private ActiveModeData(String hostname, String commandData) {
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
            return (getCommandData().startsWith(EMPTY1));
        }
    }

    private static final class DataConnectionOutputStream extends OutputStream {
        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final OutputStream stream;

        private DataConnectionOutputStream(FtpBaseImplementation owner, FtpConnection connection) throws FtpException {
            this.owner = owner;
            this.connection = connection;
            this.stream = this.connection.getOutputStream();
        }

        @Override
        public void close() throws IOException {
            wb.a(stream);
            connection.close();
            try {
                owner.readResponse();
            } catch (FtpException e) {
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
        public void write(byte[] b) throws IOException {
            stream.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            stream.write(b, off, len);
        }
    }

    private static class DataConnectionInputStream extends InputStream {
        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final InputStream stream;

        private DataConnectionInputStream(FtpBaseImplementation owner, FtpConnection connection) throws FtpException {
            this.owner = owner;
            this.connection = connection;
            this.stream = this.connection.getInputStream();
        }

        @Override
        public int available() throws IOException {
            return stream.available();
        }

        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public void close() {
            wb.a(stream);
            connection.close();
            try {
                owner.readResponse();
            } catch (FtpException e) {
            }
        }

        @Override
        public void reset() throws IOException {
            stream.reset();
        }

        @Override
        public boolean markSupported() {
            return stream.markSupported();
        }

        @Override
        public void mark(int readlimit) {
            stream.mark(readlimit);
        }

        @Override
        public long skip(long n) throws IOException {
            return stream.skip(n);
        }

        @Override
        public int read(byte[] b) throws IOException {
            return stream.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return stream.read(b, off, len);
        }
    }

    private class AsyncReverseDNSLookup extends Thread {
        private String resolvedHost = null;
        private boolean finished = false;

        private AsyncReverseDNSLookup(String host) {
            this.resolvedHost = host;
        }

        @Override
        public void run() {
            boolean failed = false;
            try {
                resolvedHost = InetAddress.getByName(resolvedHost).getHostAddress();
            } catch (Exception e) {
                failed = true;
                finished = false;
            } finally {
                if (!failed) {
                    finished = true;
                }
            }
        }
    }
}
