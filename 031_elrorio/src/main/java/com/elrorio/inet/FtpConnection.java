package com.elrorio.inet;

import com.elrorio.inet.events.DisconnectedEvent;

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

public class FtpConnection extends FtpConnectionBase {

    /**
     * Creates a connection object.
     *
     * @param controlConnection control connection
     * @param dataConnection data connection
     */
    public FtpConnection(SocketConnection controlConnection,
            SocketConnection dataConnection) {
        super();
        port = 21;
        this.controlConnection = controlConnection;
        this.dataConnection = dataConnection;
        features = new Vector();
    }

    /**
     * Creates a connection object.
     */
    public FtpConnection() {
        this(new TcpConnection(), new TcpConnection());
    }

    public String getLastResponse() {
        return lastResponse;
    }


    @Override
    public synchronized void connect()
            throws ProtocolException {
        boolean shouldLogin = true;
        openConnection(shouldLogin);
    }

    @Override
    public synchronized void openConnection(boolean shouldLogin)
            throws ProtocolException {
        overrideHost = null;
        if (checkConnection()) {
            disconnect();
        }

        debug(strings[27] + host + strings[28] + port);

        if (proxyHost == null) {
            controlConnection.connect(
                    host,
                    port,
                    timeout,
                    keepAlive,
                    receiveBufferSize,
                    sendBufferSize);
        } else
            controlConnection.connect(
                    host,
                    port,
                    timeout,
                    receiveBufferSize,
                    sendBufferSize,
                    keepAlive,
                    proxyHost,
                    proxyPort,
                    proxyUsername,
                    proxyPassword,
                    proxyType);

        fireEvent(new ConnectedEvent(this, host));

        initStreams();
        readReply();
        if (hasPendingReply()) {
            readReply();
        }
        if (shouldLogin) {
            login();
        }
        loadFeatures();

        try {
            currentDirectory = parseDirectory();
        } catch (Exception e) {
            // the working directory stays unknown
        }

        if (strictMode) {
            negotiateExtendedMode();
        } else {
            dataConnection.setExtendedMode(false);
        }
    }

    private void loadFeatures() {
        try {
            features = listFeatures();
        } catch (ProtocolException e) {
            features = new Vector();
        }
    }

    @Override
    public synchronized void login()
            throws ProtocolException {
        sendCredentials();

        if (client.getListingParser() == null) {
            try {
                String system = execCommand(strings[25]);

                StringTokenizer tok = new StringTokenizer(system);
                tok.nextToken();

                String nextToken = tok.nextToken();
                if (nextToken.equalsIgnoreCase(strings[36])) {
                    client.setListingParser(new DefaultListingParser());
                } else if (nextToken.equalsIgnoreCase(strings[33])) {
                    client.setListingParser(new DateLineParser());
                } else if (nextToken.equalsIgnoreCase(strings[34])) {
                    client.setListingParser(new ListingParser2());
                } else if (nextToken.equalsIgnoreCase(strings[35])) {
                    client.setListingParser(new FactListingParser());
                } else {
                    client.setListingParser(new DefaultListingParser());
                }

            } catch (Exception e) {
                // the system type could not be read, use the default parser
                client.setListingParser(new DefaultListingParser());
            }
        }

        sendAndReceive(strings[2]);
    }

    @Override
    public synchronized void disconnect() {
        if (dataConnection.isConnected()) {
            dataConnection.close(); //close them just in case they're open.
        }
        if (controlConnection.isConnected()) {
            closeQuietly();
            fireEvent(new DisconnectedEvent(this, host));
        }
    }

    @Override
    public synchronized boolean checkConnection() {
        boolean connected = controlConnection.isConnected();
        boolean success = false;
        if (connected) {
            try {
                getLastReplyRaw();
                success = true;
            } catch (ProtocolException e) {
                if (e.getMessage().startsWith("")) {
                    success = true;
                }
            }
        }
        if (connected && !success) {
            fireEvent(new ConnectionLostEvent(client, host));
        }
        return connected && success;
    }

    @Override
    public synchronized String sendCommand(String command)
            throws ProtocolException {
        writeCommand(command);
        readResponse();

        // a pending reply is followed by a second one
        if (hasPendingReply()) {
            readResponse();
        }
        return lastResponse;
    }

    @Override
    public String execCommand(String s)
            throws ProtocolException {
        sendAndReceive(s);

        // a pending reply is followed by a second one
        if (hasPendingReply()) {
            readReply();
        }
        return lastResponse;
    }

    @Override
    public boolean hasFeature(String name) {
        String clearName = name.trim();
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).toString().trim().startsWith(clearName)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public synchronized OutputStream getOutputStream(
            String remoteFile,
            boolean isAppend,
            long offset)
            throws ProtocolException {
        com.elrorio.Arguments.checkNotNull(remoteFile, strings[48]);

        if (offset > 0) {
            sendRaw(strings[40] + offset);
            sendAndReceive(strings[37] + remoteFile);
        } else {
            sendRaw((isAppend ? strings[38] : strings[37]) + remoteFile);
        }
        return new FtpOutputStream(this, dataConnection, null);
    }

    @Override
    public synchronized String upload(
            InputStream data,
            String remoteFile)
            throws ProtocolException {
        return upload(data, remoteFile, false, 0, 0, true);
    }

    private synchronized String getFileName(String remoteFile) {
        int i = remoteFile.length() - 1;
        while (i > 0 && remoteFile.charAt(i - 1) != '/') {
            i--;
        }
        return remoteFile.substring(i, remoteFile.length());
    }

    private synchronized String extractFileInfo(
            String rawInfo,
            String remoteFile) {
        // Takes the token naming the file, or else the last token of the reply.
        String fileInfo;
        String ending = "";

        if (remoteFile != null && rawInfo != null) {
            fileInfo = getFileName(remoteFile);
            StringTokenizer tokenizer = new StringTokenizer(rawInfo);
            while (true) {
                if (tokenizer.hasMoreElements()) {
                    String currentToken = (String) tokenizer.nextElement();
                    if (currentToken.indexOf(fileInfo) != -1) {
                        ending = currentToken;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (ending.equals("")) {
                tokenizer = new StringTokenizer(rawInfo);
                while (true) {
                    if (tokenizer.hasMoreElements()) {
                        ending = (String) tokenizer.nextElement();
                    } else {
                        break;
                    }
                }
            }
        } else if (remoteFile == null && rawInfo != null) {
            StringTokenizer tokenizer = new StringTokenizer(rawInfo);
            while (true) {
                if (tokenizer.hasMoreElements()) {
                    ending = (String) tokenizer.nextElement();
                } else {
                    break;
                }
            }
        }

        if (ending.endsWith("")) {
            ending = ending.substring(0, ending.length() - 1);
        }

        return ending;

    }

    @Override
    public synchronized String upload(
            InputStream data,
            String remoteFile,
            boolean isAppend,
            long offset,
            long dataSize,
            boolean preserveFilename)
            throws ProtocolException {
        String fileInfo = "";

        skipToOffset(data, offset);
        if (autoDetectType) {
            detectTransferType();
        }

        try {
            if (preserveFilename) {
                if (remoteFile != null) {
                    sendRaw(strings[39] + remoteFile);
                } else {
                    sendRaw(strings[41]);
                }

                fileInfo = extractFileInfo(lastResponse,
                        remoteFile);
            } else if (offset > 0) {
                sendRaw(strings[40] + offset);
                sendAndReceive(strings[37] + remoteFile);
            } else {
                sendRaw((isAppend ? strings[38] : strings[37]) + remoteFile);
            }

            OutputStream ios = dataConnection.getOutputStream();
            long start = System.currentTimeMillis();
            long bytesTransferred = transfer(data, ios, 0, offset, dataSize);
            long time = System.currentTimeMillis() - start;
            if ((remoteFile == null)) {
                fireEvent(new UploadEvent(client, fileInfo, currentDirectory, localPath, bytesTransferred, time));
            } else {
                fireEvent(new UploadEvent(client, remoteFile, currentDirectory, localPath, bytesTransferred, time));
            }
        } finally {
            dataConnection.close();
            if (hasPendingReply()) {
                readReply();
            }
        }
        return fileInfo;
    }

    @Override
    public synchronized InputStream getInputStream(
            String remoteFile,
            long offset)
            throws ProtocolException {
        com.elrorio.Arguments.checkNotNull(remoteFile, strings[48]);

        if (offset > 0) {
            sendRaw(strings[40] + offset);
            sendAndReceive(strings[64] + remoteFile);
        } else {
            sendRaw(strings[64] + remoteFile);
        }

        return new FtpInputStream(this, dataConnection, null);
    }

    @Override
    public synchronized void download(
            OutputStream data,
            String remoteFile,
            long offset)
            throws ProtocolException {
        long dataSize = -1;
        try {
            dataSize = this.getSize(remoteFile);
        } catch (ProtocolException e) {
            if (stopOnError) {
                throw e;
            }
        }

        if (autoDetectType) {
            detectTransferType();
        }

        try {
            if (offset > 0) {
                sendRaw(strings[40] + offset);
                sendAndReceive(strings[64] + remoteFile);
            } else {
                sendRaw(strings[64] + remoteFile);
            }
            InputStream input = dataConnection.getInputStream();
            long start = System.currentTimeMillis();
            long bytesTransferred = transfer(input, data, 1, offset, dataSize);
            long time = System.currentTimeMillis() - start;
            fireEvent(new DownloadEvent(client, remoteFile, currentDirectory, localPath, bytesTransferred, time));
        } finally {
            dataConnection.close();
            if (hasPendingReply()) {
                readReply();
            }
        }

    }

    @Override
    public synchronized long getSize(String remoteFile)
            throws ProtocolException {
        sendAndReceive(strings[31] + remoteFile);
        StringTokenizer tok = new StringTokenizer(lastResponse);
        tok.nextToken();
        String length = tok.nextToken(); // length
        try {
            return Long.parseLong(length);
        } catch (NumberFormatException nfe) {
            throw new ProtocolException(strings[32] + length);
        }
    }

    @Override
    public synchronized Date getModificationTime(String remoteFile)
            throws ProtocolException {
        sendAndReceive(strings[5] + remoteFile);
        StringTokenizer tok = new StringTokenizer(lastResponse);
        tok.nextToken(); // reply code
        String time = tok.nextToken(); // time
        SimpleDateFormat formatter = new SimpleDateFormat(strings[6]);
        formatter.setTimeZone(getTimeZone());
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            throw new ProtocolException(strings[4] + time);
        }

    }

    @Override
    public synchronized void setModificationTime(
            String remoteFile,
            Date newTime)
            throws ProtocolException {
        SimpleDateFormat formatter = new SimpleDateFormat(strings[6]);
        formatter.setTimeZone(getTimeZone());
        String date = formatter.format(newTime);
        sendAndReceive(strings[63] + date + " " + remoteFile);
    }

    @Override
    public synchronized void setTimestamp(
            String remoteFile,
            Date newTime)
            throws ProtocolException {
        SimpleDateFormat formatter = new SimpleDateFormat(strings[6]);
        String date = formatter.format(newTime);
        sendAndReceive(strings[44] + date + " " + remoteFile);
    }

    @Override
    public synchronized void deleteFile(String remoteFile)
            throws ProtocolException {
        sendAndReceive(strings[56] + remoteFile);
        fireEvent(
                new FileDeletedEvent(
                        this,
                        remoteFile,
                        currentDirectory));
    }

    @Override
    public synchronized void renameFile(String sourceFile,
            String targetFile)
            throws ProtocolException {
        sendAndReceive(strings[61] + sourceFile);
        sendAndReceive(strings[62] + targetFile);
        fireEvent(
                new FileRenamedEvent(
                        this,
                        sourceFile,
                        targetFile,
                        currentDirectory));
    }

    @Override
    public synchronized String retrieveText(String mask)
            throws ProtocolException {
        String cmd =
                strings[11] +
                        ((mask == null || mask.length() <= 0) ? "" : " " + mask);
        StringBuffer sb = new StringBuffer();
        try {
            sendRaw(cmd);
            InputStreamReader ir = createReader(dataConnection.getInputStream());
            BufferedReader in = new BufferedReader(ir);
            String line = null;
            while ((line = in.readLine()) != null) {
                sb.append(line).append(LINE_TERMINATOR);
            }
            return sb.toString();
        } catch (IOException ioe) {
            throw new ProtocolException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) {
                readReply();
            }
        }
    }

    @Override
    public synchronized Vector retrieveLines(String mask)
            throws ProtocolException {
        String cmd = strings[11] + ((mask == null || mask.length() <= 0) ? "" : " " + mask);
        try {
            sendRaw(cmd);
            InputStreamReader ir = createReader(dataConnection.getInputStream());
            BufferedReader in = new BufferedReader(ir);

            ListingParser parser = client.getListingParser();

            Vector lines = new Vector();
            Enumeration enumeration = parser.parse(in);
            while (enumeration.hasMoreElements()) {
                lines.addElement(enumeration.nextElement());
            }
            storeListing(lines);
            return lines;
        } catch (IOException ioe) {
            throw new ProtocolException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) {
                readReply();
            }
        }
    }

    @Override
    public RemoteFile getMlstEntry(String listing) throws ProtocolException {
        ServerBanner banner = new ServerBanner();
        banner.setBanner(listing);

        banner.handle(new CommandChannel(this));

        return banner.getParsedBanner();
    }

    @Override
    public Vector listFiltered(String mask,
            String filter)
            throws ProtocolException {
        com.elrorio.NameFilter filenameFilter = createFilter(filter);
        try {
            sendRaw(strings[71] + mask);
            InputStreamReader ir = createReader(dataConnection.getInputStream());
            BufferedReader in = new BufferedReader(ir);
            Vector v = new Vector();
            Enumeration e = ENTRY_PARSER.parse(in);
            while (e.hasMoreElements()) {
                RemoteFile de = (RemoteFile) e.nextElement();
                if (filenameFilter.accept(de.getName())) {
                    v.addElement(de);
                }
            }
            storeListing(v);
            return v;
        } catch (IOException ioe) {
            throw new ProtocolException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) {
                readReply();
            }
        }
    }

    @Override
    public Vector listDirectory(String mask) throws ProtocolException {
        return listFiltered(mask, null);
    }

    @Override
    public Vector listFeatures() throws ProtocolException {
        LineListParser lineListParser = new LineListParser();
        lineListParser.handle(new CommandChannel(this));

        return new Vector(Arrays.asList(lineListParser.getLines()));
    }

    @Override
    public synchronized Vector listNames(String mask)
            throws ProtocolException {
        String cmd =
                strings[26] +
                        ((mask == null || mask.length() <= 0) ?
                                "" : " " + mask);
        try {
            sendRaw(cmd);
            InputStreamReader ir = createReader(dataConnection.getInputStream());
            BufferedReader in = new BufferedReader(ir);
            String filename = null;
            Vector v = new Vector();
            while ((filename = in.readLine()) != null) {
                v.addElement(filename);
            }
            storeListing(v);
            return v;
        } catch (IOException ioe) {
            throw new ProtocolException(ioe.getMessage(), ioe);
        } finally {
            dataConnection.close();
            if (hasPendingReply()) {
                readReply();
            }
        }
    }

    @Override
    public synchronized String parseDirectory() throws ProtocolException {
        sendAndReceive(strings[10]);
        try {
            return HeaderParser2.parse(lastResponse);
        } catch (Exception e) {
            throw new ProtocolException(strings[9], e);
        }
    }

    public String extractQuotedDirectory() throws ProtocolException {
        sendAndReceive(strings[10]);
        try {
            return lastResponse.substring(lastResponse.indexOf("") + 1,
                    lastResponse.lastIndexOf(""));
        } catch (Exception e) {
            throw new ProtocolException(strings[9], e);
        }
    }

    @Override
    public synchronized void changeDirectory(String directory)
            throws ProtocolException {
        sendAndReceive(strings[52] + directory);
        currentDirectory = parseDirectory();
        fireEvent(new DirectoryChangedEvent(this, currentDirectory));
    }

    @Override
    public synchronized void changeToParent()
            throws ProtocolException {
        sendAndReceive(strings[55]);
        currentDirectory = parseDirectory();
        fireEvent(new DirectoryChangedEvent(this, currentDirectory));
    }

    @Override
    public synchronized void setStopOnError(boolean stop) {
        stopOnError = stop;
    }

    @Override
    public synchronized boolean isStopOnError() {
        return stopOnError;
    }

    @Override
    public synchronized void makeDirectory(String directory)
            throws ProtocolException {
        sendAndReceive(strings[47] + directory);
        fireEvent(new DirectoryCreatedEvent(this, directory, currentDirectory));
    }

    @Override
    public synchronized void deleteDirectory(
            String directory,
            boolean deep)
            throws ProtocolException {
        if (deep) {
            deleteDirectoryRecursively(directory);
        } else {
            sendAndReceive(strings[8] + directory);
            fireEvent(
                    new DirectoryDeletedEvent(this, directory, currentDirectory));
        }
    }

    @Override
    public synchronized String getSystemName()
            throws ProtocolException {
        sendAndReceive(strings[25]);
        return lastResponse.substring(lastResponse.indexOf(" ")).trim();
    }

    @Override
    public synchronized String getLastReplyRaw()
            throws ProtocolException {
        sendAndReceive(strings[43]);
        return lastResponse;
    }

    @Override
    public synchronized int getTransferType() {
        return (autoDetectType) ? 0 : transferType;
    }

    @Override
    public synchronized void setIpv6(boolean value) {
        ipv6 = value;
    }

    @Override
    public synchronized boolean isIpv6() {
        return ipv6;
    }

    @Override
    public synchronized boolean isPassive() {
        return passiveMode;
    }

    @Override
    public synchronized void setPassive(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    /**
     * Sets the transfer type: 0 automatic, 1 text, 2 binary.
     */
    @Override
    public synchronized void setTransferType(int mode)
            throws ProtocolException {
        checkConnected();

        switch (mode) {
            case 0:
                break;
            case 1:
                sendAndReceive(strings[1]);
                break;
            case 2:
                sendAndReceive(strings[2]);
                break;
            default:
                throw new ProtocolException(strings[3] + mode);
        }

        transferType = mode;
    }

    private synchronized void detectTransferType()
            throws ProtocolException {
        MimetypesFileTypeMap mmap = new MimetypesFileTypeMap();
        String type = mmap.getContentType(fileName);

        try {
            MimeType mimetype = new MimeType(type);
            boolean isString = mimetype.getPrimaryType().equals(strings[50]);
            if (isString && transferType == 2) {
                setTransferType(1);
            } else if (!isString && transferType != 2) {
                setTransferType(2);
            }
        } catch (Exception e) {
            throw new ProtocolException(strings[51], e);
        }

    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized void setDataTimeout(int option) {
        dataConnection.setTimeout(option);
    }

    @Override
    public synchronized void setDataBufferSize(int line) {
        dataConnection.setBufferSize(line);
    }

    @Override
    public synchronized void setProxyAddress(String proxy)
            throws ProtocolException {
        if (isIpv4Address(proxy)) {
            proxyAddress = proxy;
        } else {
            throw new ProtocolException(strings[30]);
        }
    }

    @Override
    public synchronized String getProxyAddress() {
        return proxyAddress;
    }

    @Override
    public synchronized void setStrict(boolean strict) {
        strictMode = strict;
    }

    @Override
    public synchronized boolean isStrict() {
        return strictMode;
    }

    @Override
    public synchronized int getReplyCode() {
        try {
            return Integer.parseInt(lastResponse.substring(0, 3));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public synchronized int getRetries() {
        return transferMode;
    }

    @Override
    public synchronized void setWaitForReply(boolean waitForReply) {
        this.waitForReply = waitForReply;
    }

    @Override
    public synchronized boolean isWaitForReply() {
        return waitForReply;
    }

    @Override
    public synchronized void setRetries(int i) {
        transferMode = i;
    }

    @Override
    public synchronized int getPortMin() {
        return portRange.min;
    }

    @Override
    public synchronized int getPortMax() {
        return portRange.max;
    }

    @Override
    public synchronized void setPortMin(int i) {
        if (i > getPortMax()) {
            throw new IllegalArgumentException(strings[58]);
        }
        portRange = new PortRange(i, portRange.max);
    }

    @Override
    public synchronized void setPortMax(int i) {
        if (i < getPortMin()) {
            throw new IllegalArgumentException(strings[29]);
        }
        portRange = new PortRange(portRange.min, i);
    }

    // internal methods

    private synchronized void sendCredentials()
            throws ProtocolException {
        int replyCode;

        sendAndReceive(strings[17] + username);
        try {
            replyCode = getReplyCode();
        } catch (Exception e) {
            throw new ProtocolException(strings[16] + lastResponse);
        }
        if (replyCode != 230) {
            if (password != null) {
                sendAndReceive(strings[15] + password);
            }
        }
        if (account != null) {
            sendAndReceive(strings[18] + account);
        }

    }

    @Override
    public synchronized void changePassword(
            String oldPassword,
            String newPassword)
            throws ProtocolException {
        sendAndReceive(strings[53] + oldPassword +
                strings[54] + "" + newPassword + "");
    }

    private void closeQuietly() {
        try {
            sendAndReceive(strings[46]);
        } catch (Exception ignored) {

        }

        controlConnection.close();
        reader = null;
        writer = null;
    }

    public void writeCommand(String s)
            throws ProtocolException {
        checkConnected();
        if (s != null && (s.indexOf('\r') != -1 || s.indexOf('\n') != -1)) {
            throw new ProtocolException("Command must not contain line breaks");
        }
        fireEvent(new CommandEvent(client, s));

        try {
            debug(s);
            writer.write(s + LINE_TERMINATOR);
            writer.flush();
        } catch (IOException ioe) {
            throw new ConnectionIOException(ioe.getMessage(), ioe);
        }
    }

    private void sendAndReceive(String s)
            throws ProtocolException {
        writeCommand(s);
        readReply();
    }

    private void negotiateExtendedMode()
            throws ProtocolException {
        if (hasFeature(strings[57])) {
            writeCommand(strings[57]);
            readReply();
            dataConnection.setExtendedMode(true);
        } else {
            dataConnection.setExtendedMode(false);
        }
    }

    private void readReply()
            throws ProtocolException {
        readResponse();
        if (isErrorReply()) {
            throw new ProtocolException(lastResponse);
        }
    }

    @Override
    public void readResponse()
            throws ProtocolException {
        lastResponse = "";
        String line = null;
        StringBuffer lines = new StringBuffer();
        try {
            line = reader.readLine();
            // leading empty lines are skipped
            if (line != null && line.trim().equals("")) {
                do {
                    line = reader.readLine();
                    if ((line == null) || (!line.equals(""))) {
                        break;
                    }
                } while (true);

            }
            debug(line);
            if (line != null) {
                lines.append(line).append(LINE_TERMINATOR);
            }
            if (isMultiline(line)) {
                readMultilineReply(lines);
            }
        } catch (IOException ioe) {
            throw new ConnectionIOException(ioe.getMessage(), ioe);
        }
        lastResponse = lines.toString();
        fireEvent(new ResponseEvent(client, lastResponse));
    }

    private void initStreams()
            throws ProtocolException {
        try {
            InputStream is = controlConnection.getInputStream();
            OutputStream os = controlConnection.getOutputStream();
            if (encoding != null) {
                reader = new BufferedReader(new InputStreamReader(is, encoding));
                writer = new BufferedWriter(new OutputStreamWriter(os, encoding));
            } else {
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            }
        } catch (UnsupportedEncodingException e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }

    private long transfer(
            InputStream data,
            OutputStream ios,
            int type,
            long offset,
            long size)
            throws ProtocolException {
        BufferedInputStream input =
                new BufferedInputStream(data);
        BufferedOutputStream output =
                new BufferedOutputStream(ios);
        long bytesTransferred;

        try {
            if (transferType == 2) {
                bytesTransferred = transferBinary(input,
                        output, type, offset, size);
            } else {
                bytesTransferred = transferText(input,
                        output, type, offset, size);
            }
        } catch (IOException ioe) {
            throw new ProtocolException(ioe.getMessage(), ioe);
        }

        return bytesTransferred;
    }

    private long transferBinary(BufferedInputStream input,
            BufferedOutputStream output,
            int type,
            long offset,
            long totalSize)
            throws IOException {
        int read = 0;
        long totalRead = offset;
        byte[] bytes = new byte[bufferSize];

        if (totalSize == 0) {
            fireEvent(new ProgressEvent(client, fileName, currentDirectory, localPath, type, totalRead, read, totalSize));
        }

        while ((read = input.read(bytes)) != -1) {
            if (cancelled) {
                break;
            }

            output.write(bytes, 0, read);
            output.flush();
            totalRead += read;
            if (!shouldFireProgress()) {
                continue;
            }
            fireEvent(new ProgressEvent(client, fileName, currentDirectory, localPath, type, totalRead, read, totalSize));
        }

        return totalRead;
    }

    private long transferText(BufferedInputStream input,
            BufferedOutputStream output,
            int type,
            long offset,
            long totalSize)
            throws IOException, ProtocolException {
        int read = 0;
        long totalRead = offset;
        String localNewLine = System.getProperties().getProperty(strings[65]);
        byte[] toBeReplaced;
        byte[] replacement;
        if (type == 0) {
            toBeReplaced = localNewLine.getBytes(StandardCharsets.US_ASCII);
            replacement = LINE_TERMINATOR.getBytes(StandardCharsets.US_ASCII);
        } else {
            replacement = localNewLine.getBytes(StandardCharsets.US_ASCII);
            toBeReplaced = LINE_TERMINATOR.getBytes(StandardCharsets.US_ASCII);
        }

        if (totalSize == 0) {
            fireEvent(
                    new ProgressEvent(client,
                            fileName,
                            currentDirectory,
                            localPath,
                            type,
                            totalRead, 0, totalSize));
        }

        int i;
        int state = -1;
        int to = 0;
        long point = offset + bufferSize;
        byte[] bytes = new byte[bufferSize];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((read = input.read(bytes)) != -1) {

            if (cancelled) {
                break;
            }

            for (i = 0; i < read; i++) {
                if (bytes[i] == toBeReplaced[to]) {
                    to++;
                    if (to == toBeReplaced.length) {
                        baos.write(replacement);
                        totalRead += replacement.length;
                        to = 0;
                    }
                    continue;
                }

                if (to > 0) {
                    // a partly matched line separator is written back unchanged
                    baos.write(toBeReplaced, 0, to);
                    totalRead += to;
                    to = 0;
                } else if (type == 0) {
                    bytes[i] = (byte) convertByte(bytes[i], getLocalEncoding(), getRemoteEncoding());
                } else {
                    bytes[i] = (byte) convertByte(bytes[i], getRemoteEncoding(), getLocalEncoding());
                }

                baos.write(bytes[i]);
                totalRead++;
            }

            if (totalRead >= point) {
                byte[] bts = baos.toByteArray();
                output.write(bts);
                output.flush();
                baos.reset();
                if (shouldFireProgress()) {
                    fireEvent(
                            new ProgressEvent(client, fileName, currentDirectory, localPath, type, totalRead, bts.length, totalSize));
                    point = totalRead + bufferSize;
                }
            }
        }

        byte[] bts = baos.toByteArray();

        if ((bts != null) && (bts.length > 0)) {
            output.write(bts);
            baos.reset();
        }
        output.flush();
        fireEvent(
                new ProgressEvent(client,
                        fileName,
                        currentDirectory,
                        localPath,
                        type,
                        totalRead, bts.length, totalSize));

        return totalRead;
    }


    public InputStream getInputStream()
            throws ProtocolException {
        return dataConnection.getInputStream();
    }

    public void sendRaw(String s)
            throws ProtocolException {
        String response;

        if (enabled) {
            try {
                enterPassiveMode();
            } catch (ProtocolException ignored) {
                // passive mode could not be entered, fall back to active mode
                enabled = false;
                sendRaw(s);
            }

            if (!enabled) {
                return;
            }

            response = lastResponse;

            String[] parsedList = parseReplyAddress(response);
            String hostname = ((TcpConnection) controlConnection).getSocket().getInetAddress().getHostAddress();

            if (!waitForReply) {
                sendAndReceive(s);
            }

            try {
                if (proxyHost == null) {
                    dataConnection.connect(
                            (overrideHost != null ? overrideHost : getHostFromReply(parsedList)),
                            getPortFromReply(parsedList),
                            timeout,
                            keepAlive,
                            receiveBufferSize,
                            sendBufferSize);
                } else {
                    dataConnection.connect(
                            (overrideHost != null ? overrideHost : getHostFromReply(parsedList)),
                            getPortFromReply(parsedList),
                            timeout,
                            receiveBufferSize,
                            sendBufferSize,
                            keepAlive,
                            proxyHost,
                            proxyPort,
                            proxyUsername,
                            proxyPassword,
                            proxyType);
                }

                if (waitForReply) {
                    sendAndReceive(s);
                }
            } catch (Exception e) {
                // the announced address failed, retry with the control connection's address
                if (!hostname.equals(getHostFromReply(parsedList))) {
                    overrideHost = hostname;
                    debug(strings[73] + getHostFromReply(parsedList)
                            + strings[72] + hostname);

                    if (dataConnection.isConnected()) {
                        dataConnection.close(); //just in case there is an established connection...
                    }
                    dataConnection.connect(
                            hostname,
                            getPortFromReply(parsedList),
                            timeout,
                            keepAlive,
                            receiveBufferSize,
                            sendBufferSize);
                    if (waitForReply) {
                        sendAndReceive(s);
                    }
                } else {
                    throw new ProtocolException(strings[73] + getHostFromReply(parsedList),
                            e);
                }
            }
        } else {

            dataConnection.listen(portRange, timeout);

            sendPortCommand();
            sendAndReceive(s);
            dataConnection.accept(
                    timeout, keepAlive);
        }
    }

    private void sendPortCommand()
            throws ProtocolException {
        boolean unsafe;
        PortInfo raw;

        raw = createPortInfo();
        unsafe = false;
        if (passiveMode || autoDetectExtended) {
            unsafe = isIpv6Address(raw.getAddress());
            if (unsafe) {
                debug(strings[20] + raw.getAddress());
            }
            passiveMode = (unsafe || hasFeature(strings[19]))
                    && raw.isExtendedAllowed();
        }
        if (passiveMode) {
            sendExtendedPort(raw.getArgument());
        } else {
            sendPort(raw.getArgument());
        }
    }

    private void sendExtendedPort(String command)
            throws ProtocolException {
        try {
            sendAndReceive(strings[60] + command);
        } catch (ProtocolException e) {
            throw e;
        }
    }

    private void sendPort(String command)
            throws ProtocolException {
        try {
            sendAndReceive(strings[14] + command);
        } catch (ProtocolException e) {
            throw e;
        }
    }

    private PortInfo createPortInfo() throws ProtocolException {
        byte[] addr;
        int length;
        PortInfo result = null;

        addr = getLocalAddressBytes();
        if ((length = addr.length) == 16 && !passiveMode) {
            throw new ProtocolException(strings[45]);
        } else if (length == 16 && passiveMode) {
            result = createExtendedIpv6PortInfo(addr);
        } else if (length == 4 && passiveMode) {
            result = createExtendedIpv4PortInfo(addr);
        } else if (length == 4 && !passiveMode) {
            result = createActivePortInfo(addr);
        }
        return result;
    }

    private PortInfo createActivePortInfo(byte[] addr) {
        String row = "";
        String generated;
        for (int i = 0; i < addr.length; i++) {
            row += (addr[i] & 0x000000FF) + "";
        }

        int port = ((TcpConnection) dataConnection).getServerSocket().getLocalPort();

        generated =
                row +
                        Integer.toString((port >> 8) & 0x000000FF) + "" +
                        Integer.toString(port & 0x000000FF);

        PortInfo info = new PortInfo(this, row, generated, null);

        return info;
    }

    private PortInfo createExtendedIpv4PortInfo(byte[] addr) {
        String row = "";
        String generated;
        for (int i = 0; i < addr.length; i++) {
            row += (addr[i] & 0x000000FF) + "";
        }
        row = row.substring(0, row.length() - 1);
        generated = strings[49] + row + "" + getDataPort() + "";

        PortInfo info = new PortInfo(this, row, generated, null);

        return info;
    }

    private PortInfo createExtendedIpv6PortInfo(byte[] addr) {
        String row = "";
        String generated;
        for (int i = 0; i < addr.length; i += 2) {
            String member1 = Integer.toString((addr[i] & 0x000000FF) + 256, 16).substring(1);
            String member2 = Integer.toString((addr[i + 1] & 0x000000FF) + 256, 16).substring(1);
            row += member1 + member2 + "";
        }
        String address = row.substring(0, row.length() - 1);
        generated = strings[13] + row + "" + getDataPort() + "";

        PortInfo info = new PortInfo(this, address, generated, null);

        return info;
    }

    private int getDataPort() {
        int port = ((TcpConnection) dataConnection).getServerSocket().getLocalPort();
        String portHigh = Integer.toString((port >> 8) & 0x000000FF);
        String portLow = Integer.toString(port & 0x000000FF);

        return Integer.parseInt(portHigh) * 256 + Integer.parseInt(portLow);
    }

    private byte[] getLocalAddressBytes()
            throws ProtocolException {
        byte[] addr;
        InetAddress localIPaddr = null;

        try {
            if (getLocalIpAddress() != null) {
                localIPaddr = InetAddress.getByName(getLocalIpAddress());
                addr = localIPaddr.getAddress();
            } else {
                addr = ((TcpConnection) controlConnection).getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }

        return addr;
    }

    public void closeDataConnection() {
        dataConnection.close();
    }

    /**
     * Builds the data connection host from the parsed reply.
     *
     * @param parsedList parsed reply parts
     *
     * @return host address
     */
    private String getHostFromReply(String parsedList[]) {
        if (isIpv6Address(host)) {
            return parsedList[0];
        }
        return parsedList[0] + "" + parsedList[1] + "" + parsedList[2] + "" + parsedList[3];
    }

    /**
     * Checks whether the address looks like an IPv6 address.
     *
     * @param address address string
     *
     * @return true, if so
     */
    private boolean isIpv6Address(String address) {
        if (address.startsWith(strings[69]) ||
                address.startsWith(strings[67]) ||
                address.startsWith(strings[70])) {
            String subIPstring = address.substring(address.indexOf("") - 3);
            if (new StringTokenizer(subIPstring.substring(0, subIPstring.length()), "").countTokens() == 4) {
                return true;
            }
        }

        Matcher matcher = Pattern.compile(strings[69]).matcher(address);

        int count = 0;
        while (matcher.find()) {
            count++;
        }

        if (count > 1) {
            return false;
        }

        StringTokenizer stTokenizer = new StringTokenizer(address, "", false);
        Vector v = new Vector();
        while (stTokenizer.hasMoreElements()) {
            v.add(stTokenizer.nextToken());
        }

        if (count == 0 && v.size() != 8) {
            return false;
        }

        Pattern p = Pattern.compile(strings[68]);

        for (int i = 0; i < v.size(); i++) {
            String tmp = (String) v.get(i);
            for (int j = 0; j < tmp.length(); j++) {
                matcher = p.matcher(Character.toString(tmp.charAt(j)));
                boolean matchFound = matcher.find();
                if (!matchFound) {
                    return false;
                }
            }
        }
        return true;
    }

    private int getPortFromReply(String parsedList[]) {
        if (ipv6) {
            return Integer.parseInt(parsedList[parsedList.length - 1]);
        } else
            return Integer.parseInt(parsedList[4]) * 256 + Integer.parseInt(parsedList[5]);
    }

    private String[] toArray(StringTokenizer tok) {
        String reply[] = new String[tok.countTokens()];
        int i = 0;
        while (tok.hasMoreTokens()) {
            reply[i++] = tok.nextToken();
        }
        return reply;
    }

    private boolean isIpv4Address(String ip) {
        boolean result = true;
        StringTokenizer tokenizing = new StringTokenizer(ip.substring(0, ip.length()), "");
        if (tokenizing.countTokens() == 4) {
            result = true;
        }
        return result;
    }

    private String[] parseReplyAddress(String ipAddress)
            throws ProtocolException {
        if (ipv6) {
            return parseExtendedReply(ipAddress);
        }

        if (!com.elrorio.StringUtil.isNotBlank(proxyAddress)) {
            int position, len = -1;
            position = ipAddress.indexOf("");

            StringTokenizer tokenizing;

            if (position == -1) {
                ipAddress = extractAddressToken(ipAddress);
                tokenizing = new StringTokenizer(ipAddress, "");
            } else {
                len = ipAddress.indexOf("", position);
                tokenizing =
                        new StringTokenizer(ipAddress.substring(position + 1, len), "");
            }

            int tokensCount = tokenizing.countTokens();
            if (tokensCount < 6) {
                throw new ProtocolException(strings[59]);
            }
            String[] hostname = new String[tokensCount];
            for (int i = 0; i < hostname.length; i++) {
                hostname[i] = tokenizing.nextToken();

            }
            return hostname;
        } else {
            return parseProxyAddress(ipAddress);
        }
    }

    private String[] parseProxyAddress(String ipAddress)
            throws ProtocolException {
        if (isIpv4Address(proxyAddress)) {
            StringTokenizer proxyTokenizing = new StringTokenizer(proxyAddress.substring(0, proxyAddress.length()), "");
            int openPos = ipAddress.indexOf("");
            int closePos = ipAddress.indexOf("");
            StringTokenizer tokenizing = new StringTokenizer(ipAddress.substring(openPos + 1, closePos), "");
            String[] reply = toArray(tokenizing);
            String[] tmp = new String[proxyTokenizing.countTokens() + 2];
            int i = 0;
            while (i < tmp.length - 2) {
                tmp[i] = proxyTokenizing.nextToken();
                i++;
            }
            tmp[i] = reply[reply.length - 2];
            tmp[i + 1] = reply[reply.length - 1];
            return tmp;
        } else {
            throw new ProtocolException(strings[30]);
        }
    }

    private String[] parseExtendedReply(String ip)
            throws ProtocolException {
        int start = 0, end = 0, tail_f = 0;
        if (ip.indexOf("") != -1) {
            start = ip.indexOf("");
            end = ip.indexOf("");
        } else if (ip.indexOf("") != -1) {
            start = ip.indexOf("");
            end = ip.length();
        } else {
            throw new ProtocolException(strings[66]);
        }

        String remote = ip.substring(start + 1, end);
        String portStr = new StringTokenizer(remote.substring(0, remote.length()), "").nextToken();

        String localIP = ((TcpConnection) controlConnection).getSocket().getInetAddress().getHostAddress();
        StringTokenizer tokenizing = new StringTokenizer(localIP.substring(0, localIP.length()), "");
        int countTokens = tokenizing.countTokens();
        String[] result = new String[countTokens + 1];
        tail_f = 0;
        while (tail_f < countTokens) {
            result[tail_f] = tokenizing.nextToken();
            tail_f++;
        }
        result[tail_f] = portStr;

        return result;
    }

    private String extractAddressToken(String line)
            throws ProtocolException {
        StringTokenizer tokens = new StringTokenizer(line, " ");
        if (tokens.countTokens() == 2) {
            tokens.nextToken();
            return tokens.nextToken();
        }
        throw new ProtocolException(strings[12]);
    }

    private void checkConnected()
            throws ProtocolException {
        if (!controlConnection.isConnected()) {
            throw new ProtocolException(strings[0]);
        }
    }

    private boolean isMultiline(String line) {
        return (line != null) &&
                (line.length() > 3) &&
                (line.charAt(3) == '-');
    }

    private void readMultilineReply(StringBuffer sb)
            throws IOException {
        String code = sb.toString().substring(0, 3);
        String endSignature =
                code + " ";
        String line = null;
        while ((line = reader.readLine()) != null) {
            debug(line);
            sb.append(line).append(LINE_TERMINATOR);
            if (line.startsWith(endSignature)) {
                break;
            }
        }
    }

    private boolean hasPendingReply() {
        return (lastResponse.startsWith(""));
    }

    private void enterPassiveMode()
            throws ProtocolException {
        if (ipv6 || autoDetectExtended) {
            boolean ipv6Host = isIpv6Address(host);
            boolean ipv4Host = isIpv4Address(host);
            if (!ipv6Host && !ipv4Host) {
                // resolves the host name, waiting at most one second
                try {
                    HostResolver resolver = new HostResolver(this, host, null);
                    com.elrorio.Deadline deadline = new com.elrorio.Deadline(1000L);
                    resolver.start();
                    while (!deadline.isExpired()) {
                        Thread.sleep(1);
                        if (resolver.resolved) {
                            host = resolver.address;
                            debug(strings[23] +
                                    (deadline.getTimeout() - deadline.remaining()) +
                                    strings[24] +
                                    host + "");
                            break;
                        }
                    }
                    if (!resolver.resolved) {
                        String msg = strings[22];
                        if (deadline.isExpired()) {
                            msg += strings[21];
                        }
                        debug(msg);
                    }
                    ipv6Host = isIpv6Address(host);
                } catch (Exception e) {
                    ;
                }
            }
            ipv6 = ipv6Host || hasFeature(strings[7]);
        }
        if (ipv6) {
            sendExtendedPassive();
        } else {
            sendPassive();
        }
    }

    private void sendExtendedPassive()
            throws ProtocolException {
        try {
            if (ipv6) {
                sendAndReceive(strings[7]);
            }
        } catch (ProtocolException e) {
            ipv6 = false;
            sendPassive();
        }
    }

    private void sendPassive()
            throws ProtocolException {
        sendAndReceive(strings[42]);
    }

    private boolean isErrorReply() {
        return lastResponse.startsWith("") || lastResponse.startsWith("");
    }

    private int convertByte(
            int b,
            String fromDecoder,
            String toDecoder)
            throws IOException {
        if (fromDecoder != null && toDecoder != null && fromDecoder.length() != 0 && toDecoder.length() != 0) {
            if (fromDecoder.equalsIgnoreCase(toDecoder)) {
                return b;
            }
            byte[] bb = new byte[]{(byte) b};
            String tmp = new String(bb, Charset.forName(fromDecoder));
            byte[] tbb = tmp.getBytes(Charset.forName(toDecoder));
            return tbb[0];
        }
        return b;
    }

    private com.elrorio.NameFilter createFilter(String filter)
            throws ProtocolException {
        try {
            return com.elrorio.StringUtil.isNotBlank(filter) ? FILTER_FACTORY.create(filter) : com.elrorio.NameFilter.ACCEPT_ALL;
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        }

    }

    private void storeListing(Vector v) {
        fireEvent(new ListingEvent(client, v.elements()));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private boolean enabled = true;
    private String lastResponse = "";
    private int transferType = 1;
    private int transferMode = 0;
    private PortRange portRange = new PortRange(0, 0);

    // connection and stream
    private SocketConnection controlConnection;
    private SocketConnection dataConnection;
    private BufferedReader reader;
    private BufferedWriter writer;
    private String overrideHost;

    private String currentDirectory;

    // flags
    private boolean waitForReply = true;
    private String proxyAddress = null;
    private boolean ipv6 = false;
    private boolean passiveMode = false;
    private boolean stopOnError = false;
    private boolean strictMode = false;
    private Vector features;

    private static final int IPV4_ADDRESS_LENGTH = 4;
    private static final int IPV6_ADDRESS_LENGTH = 16;

    static {
        String[] decoded = new String[74];
        LINE_TERMINATOR = decode(toChars(""));
        decoded[0] = decode(toChars(""));
        decoded[1] = decode(toChars(""));
        decoded[2] = decode(toChars(""));
        decoded[3] = decode(toChars(""));
        decoded[4] = decode(toChars(""));
        decoded[5] = decode(toChars(""));
        decoded[6] = decode(toChars(""));
        decoded[7] = decode(toChars(""));
        decoded[8] = decode(toChars(""));
        decoded[9] = decode(toChars(""));
        decoded[10] = decode(toChars(""));
        decoded[11] = decode(toChars(""));
        decoded[12] = decode(toChars(""));
        decoded[13] = decode(toChars(""));
        decoded[14] = decode(toChars(""));
        decoded[15] = decode(toChars(""));
        decoded[16] = decode(toChars(""));
        decoded[17] = decode(toChars(""));
        decoded[18] = decode(toChars(""));
        decoded[19] = decode(toChars(""));
        decoded[20] = decode(toChars(""));
        decoded[21] = decode(toChars(""));
        decoded[22] = decode(toChars(""));
        decoded[23] = decode(toChars(""));
        decoded[24] = decode(toChars(""));
        decoded[25] = decode(toChars(""));
        decoded[26] = decode(toChars(""));
        decoded[27] = decode(toChars(""));
        decoded[28] = decode(toChars(""));
        decoded[29] = decode(toChars(""));
        decoded[30] = decode(toChars(""));
        decoded[31] = decode(toChars(""));
        decoded[32] = decode(toChars(""));
        decoded[33] = decode(toChars(""));
        decoded[34] = decode(toChars(""));
        decoded[35] = decode(toChars(""));
        decoded[36] = decode(toChars(""));
        decoded[37] = decode(toChars(""));
        decoded[38] = decode(toChars(""));
        decoded[39] = decode(toChars(""));
        decoded[40] = decode(toChars(""));
        decoded[41] = decode(toChars(""));
        decoded[42] = decode(toChars(""));
        decoded[43] = decode(toChars(""));
        decoded[44] = decode(toChars(""));
        decoded[45] = decode(toChars(""));
        decoded[46] = decode(toChars(""));
        decoded[47] = decode(toChars(""));
        decoded[48] = decode(toChars(""));
        decoded[49] = decode(toChars(""));
        decoded[50] = decode(toChars(""));
        decoded[51] = decode(toChars(""));
        decoded[52] = decode(toChars(""));
        decoded[53] = decode(toChars(""));
        decoded[54] = decode(toChars(""));
        decoded[55] = decode(toChars(""));
        decoded[56] = decode(toChars(""));
        decoded[57] = decode(toChars(""));
        decoded[58] = decode(toChars(""));
        decoded[59] = decode(toChars(""));
        decoded[60] = decode(toChars(""));
        decoded[61] = decode(toChars(""));
        decoded[62] = decode(toChars(""));
        decoded[63] = decode(toChars(""));
        decoded[64] = decode(toChars(""));
        decoded[65] = decode(toChars(""));
        decoded[66] = decode(toChars(""));
        decoded[67] = decode(toChars(""));
        decoded[68] = decode(toChars(""));
        decoded[69] = decode(toChars(""));
        decoded[70] = decode(toChars(""));
        decoded[71] = decode(toChars(""));
        decoded[72] = decode(toChars(""));
        decoded[73] = decode(toChars(""));
        strings = decoded;
    }

    private static final String[] strings;

    private static final String LINE_TERMINATOR;
    private static final ListingParser ENTRY_PARSER = new FileEntryParser();
    private static final com.elrorio.FilterFactory FILTER_FACTORY = new com.elrorio.PatternFilterFactory();

}
