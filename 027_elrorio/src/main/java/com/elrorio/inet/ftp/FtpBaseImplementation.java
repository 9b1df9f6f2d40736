package com.elrorio.inet.ftp;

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

public class FtpBaseImplementation extends FtpImplementation {
    private static final int ipv4AddressLength = 4;
    private static final int ipv6AddressLength = 16;

    private boolean passiveMode = true;
    private String lastResponse = "";
    private int transferMode = 2;

    private int dataPort = 0;
    private int dataPortStart = 0;
    private int dataPortEnd = 0;
    private FtpConnection controlConnection;
    private FtpConnection dataConnection;

    private BufferedReader responseReader;
    private BufferedWriter commandWriter;
    private String overrideDataHost;
    private String currentDir;
    private boolean connectBeforeCommand = true;
    private String natAddress = null;
    private boolean useEpsv = false;
    private boolean useEprt = false;
    private boolean errorOnSizeCommand = false;

    private boolean compressionEnabled = false;
    private static final String lineSeparator;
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
        return lastResponse;
    }

    @Override
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    @Override
    public synchronized void connect(boolean login) throws FtpException {
        overrideDataHost = null;
        if (isConnected()) {
            disconnect();
        }

        if (proxyHostname == null) {
            controlConnection.openOutgoing(host, port, timeout, linger);
        } else {
            controlConnection.openOutgoing(host, port, timeout, linger, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
        }
        fireEvent(new FtpConnectedEvent(this, host));
        openStreams();
        readCheckedResponse();
        if (isIntermediateResponse()) {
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

        if (compressionEnabled) {
            enableCompression();
        } else {
            dataConnection.setCompression(false);
        }
    }

	/**
	 * Loads the server's feature list, falling back to an empty list
	 * if it cannot be retrieved.
	 */
    private void loadFeatures() {
        try {
            this.features = getFeatures();
        } catch (FtpException e) {
            this.features = new Vector();
        }
    }

    @Override
    public synchronized void login() throws FtpException {
        sendLoginCredentials();
        if (ftp.getFtpFileParser() == null) {
            try {
                String reply = issueCommandCheck(messages[16]);
                StringTokenizer tokenizer = new StringTokenizer(reply);
                tokenizer.nextToken();
                String systemType = tokenizer.nextToken();
                if (systemType.equalsIgnoreCase(messages[12])) {
                    ftp.setFtpFileParser(new UnixParser());
                } else {
                    if (systemType.equalsIgnoreCase(messages[15])) {
                        ftp.setFtpFileParser(new NTParser());
                    } else {
                        if (systemType.equalsIgnoreCase(messages[14])) {
                            ftp.setFtpFileParser(new VMSParser());
                        } else {
                            if (systemType.equalsIgnoreCase(messages[11])) {
                                ftp.setFtpFileParser(new AS400Parser());
                            } else {
                                if (systemType.equalsIgnoreCase(messages[13])) {
                                    ftp.setFtpFileParser(new MvsParser());
                                } else {
                                    ftp.setFtpFileParser(new UnixParser());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        sendCheckedCommand(messages[2]);
    }

    @Override
    public synchronized void disconnect() {
        if (dataConnection.isOpen()) {
            dataConnection.close();
        }
        if (controlConnection.isOpen()) {
            closeControlConnection();
            fireEvent(new FtpDisconnectedEvent(this, host));
        }
    }

    @Override
    public synchronized boolean isConnected() {
        boolean connected = controlConnection.isOpen();
        boolean isNoop = false;
        if (connected) {
            try {
                noop();
                isNoop = true;
            } catch (FtpException e) {
                if (e.getMessage().startsWith(""))                    isNoop = true;
            }
        }
        if (connected && !isNoop) {
            fireEvent(new FtpConnectionLostEvent(ftp, host));
        }
        return connected && isNoop;
    }

    @Override
    public synchronized String issueCommand(String command) throws FtpException {
        sendCommand(command);
        readResponse();
        if (isIntermediateResponse()) {
            readResponse();
        }
        return lastResponse;
    }

    @Override
    public synchronized String issueCommandCheck(String command) throws FtpException {
        sendCheckedCommand(command);
        if (isIntermediateResponse()) {
            readCheckedResponse();
        }
        return lastResponse;
    }

    @Override
    public boolean isFeatureSupported(String feature) {
        String requestedFeature = feature.trim();
        for (int x = 0; x < features.size(); x++) {
            if (features.get(x).toString().trim().startsWith(requestedFeature))
                return true;
        }
        return false;
    }

    @Override
    public synchronized OutputStream getOutputStream(String remoteFile, boolean append, long position) throws FtpException {
        Assert.notNull(remoteFile, messages[6]);
        if (position <= 0) {
            openDataConnection((append ? messages[5] : messages[4]) + remoteFile);
        } else {
            openDataConnection(messages[3] + position);
            sendCheckedCommand(messages[4] + remoteFile);
        }
        return new DataConnectionOutputStream(dataConnection);
    }

    @Override
    public synchronized String uploadUnique(InputStream inputStream, String remoteFile) throws FtpException {
        return upload(inputStream, remoteFile, false, 0, 0, true);
    }

    private synchronized String lastPathSegment(String pathname) {
        String newPathname = "";
        int x = 0;
        x = pathname.length() - 1;
        while (x > 0 && pathname.charAt(x - 1) != '/') {
            x--;
        }
        return pathname.substring(x, pathname.length());
    }

    private synchronized String pickMatchingToken(String responseString, String pathname) {
        String ret = "";
        if (pathname != null && responseString != null) {
            String lastPath = lastPathSegment(pathname);
            StringTokenizer tokizies = new StringTokenizer(responseString);
            while (tokizies.hasMoreElements()) {
                String tmpStr = (String) tokizies.nextElement();
                if (tmpStr.indexOf(lastPath) != -1) {
                    ret = tmpStr;
                    break;
                }
            }
            if (ret.equals("")) {
                tokizies = new StringTokenizer(responseString);
                while (tokizies.hasMoreElements()) {
                    ret = (String) tokizies.nextElement();
                }
            }
        } else if (pathname == null && responseString != null) {
            StringTokenizer tokizies = new StringTokenizer(responseString);
            while (tokizies.hasMoreElements()) {
                ret = (String) tokizies.nextElement();
            }
        }

        if (ret.endsWith("")) {
            ret = ret.substring(0, ret.length() - 1);
        }

        return ret;
    }

    @Override
    public synchronized String upload(InputStream inputStream,
									  String remoteFile,
									  boolean append,
									  long position,
									  long blockCount,
									  boolean storeUnique) throws FtpException {
        String realFilename = "";
        skip(inputStream, position);
        if (autoMode) {
            applyMimeTransferMode();
        }
        try {
            if (storeUnique) {
                if (remoteFile != null) {
                    openDataConnection(messages[56] + remoteFile);
                } else {
                    openDataConnection(messages[55]);
                }
                realFilename = pickMatchingToken(lastResponse, remoteFile);
            } else {
                if (position <= 0) {
                    openDataConnection((append ? messages[5] : messages[4]) + remoteFile);
                } else {
                    openDataConnection(messages[3] + position);
                    sendCheckedCommand(messages[4] + remoteFile);
                }
            }

            OutputStream dataConnectionOutputStream = dataConnection.getOutputStream();
            long starttime = System.currentTimeMillis();
            long bytesSent = transferStream(inputStream, dataConnectionOutputStream, 0, position, blockCount);
            long elapsedtime = System.currentTimeMillis() - starttime;
            if (remoteFile == null) {
                fireEvent(new FtpUploadEvent(ftp, realFilename, currentDir, bytesSent, elapsedtime));
            } else {
                fireEvent(new FtpUploadEvent(ftp, remoteFile, currentDir, bytesSent, elapsedtime));
            }
        } finally {
            dataConnection.close();
            if (isIntermediateResponse()) {
                readCheckedResponse();
            }
        }
        return realFilename;
    }

    @Override
    public synchronized InputStream getInputStream(String remoteFile, long position) throws FtpException {
        Assert.notNull(remoteFile, messages[6]);
        if (position <= 0) {
            openDataConnection(messages[23] + remoteFile);
        } else {
            openDataConnection(messages[3] + position);
            sendCheckedCommand(messages[23] + remoteFile);
        }
        return new DataConnectionInputStream(dataConnection);
    }

    @Override
    public synchronized void download(OutputStream outputStream, String remoteFile, long position) throws FtpException {
        long fileSize = -1;
        try {
            fileSize = getFileSize(remoteFile);
        } catch (FtpException fe) {
            if (errorOnSizeCommand) {
                throw fe;
            }
        }

        if (autoMode) {
            applyMimeTransferMode();
        }
        try {
            if (position <= 0) {
                openDataConnection(messages[23] + remoteFile);
            } else {
                openDataConnection(messages[3] + position);
                sendCheckedCommand(messages[23] + remoteFile);
            }

            InputStream dataConnectionInputStream = dataConnection.getInputStream();
            long starttime = System.currentTimeMillis();
            long bytesReceived = transferStream(dataConnectionInputStream, outputStream, 1, position, fileSize);
            long elapsedtime = System.currentTimeMillis() - starttime;

            fireEvent(new FtpDownloadEvent(ftp, remoteFile, currentDir, bytesReceived, elapsedtime));
        } finally {
            dataConnection.close();
            if (isIntermediateResponse()) {
                readCheckedResponse();
            }
        }
    }

    @Override
    public synchronized long getFileSize(String remoteFile) throws FtpException {
        sendCheckedCommand(messages[49] + remoteFile);
        StringTokenizer tokenizer = new StringTokenizer(lastResponse);
        String resultCode = tokenizer.nextToken();
        String result = tokenizer.nextToken();
        try {
            return Long.parseLong(result);
        } catch (NumberFormatException e) {
            throw new FtpException(messages[48] + result);
        }
    }

    @Override
    public synchronized Date getFileTimeStamp(String remoteFile) throws FtpException {
        sendCheckedCommand(messages[29] + remoteFile);
        StringTokenizer tokenizer = new StringTokenizer(lastResponse);
        String resultCode = tokenizer.nextToken();
        String result = tokenizer.nextToken();
        SimpleDateFormat dateFormat = new SimpleDateFormat(messages[19]);
        dateFormat.setTimeZone(TimeZone.getTimeZone(messages[28]));
        try {
            return dateFormat.parse(result);
        } catch (ParseException e) {
            throw new FtpException(messages[46] + result);
        }
    }

    @Override
    public synchronized void setFileModificationTime(String remoteFile, Date modificationTime) throws FtpException {
        String dateString = new SimpleDateFormat(messages[19]).format(modificationTime);
        sendCheckedCommand(messages[20] + dateString + " " + remoteFile);
    }

    @Override
    public synchronized void setFileCreationTime(String remoteFile, Date modificationTime) throws FtpException {
        String dateString = new SimpleDateFormat(messages[19]).format(modificationTime);
        sendCheckedCommand(messages[39] + dateString + " " + remoteFile);
    }

    @Override
    public synchronized void setFileTimeStamp(String remoteFile, Date modificationTime) throws FtpException {
        TimeZone timeZone = TimeZone.getTimeZone(messages[28]);
        SimpleDateFormat dateFormat = new SimpleDateFormat(messages[19]);
        dateFormat.setTimeZone(timeZone);
        sendCheckedCommand(messages[29] + dateFormat.format(modificationTime) + " " + remoteFile);
    }

    @Override
    public synchronized void deleteFile(String remoteFile) throws FtpException {
        sendCheckedCommand(messages[36] + remoteFile);
        fireEvent(new FtpDeleteFileEvent(this, remoteFile, currentDir));
    }

    @Override
    public synchronized void renameFile(String originalFilename, String newFilename) throws FtpException {
        sendCheckedCommand(messages[54] + originalFilename);
        sendCheckedCommand(messages[53] + newFilename);
        fireEvent(new FtpRenameFileEvent(this, originalFilename, newFilename, currentDir));
    }

    @Override
    public synchronized String getDirListingAsString(String path) throws FtpException {
        String listCommand = messages[31];
        String command = listCommand + ((path != null && path.length() > 0) ? (" " + path) : "");
        BufferedReader bufferedReader = null;
        StringBuffer buf = new StringBuffer();
        try {
            openDataConnection(command);
            InputStream inputStream = dataConnection.getInputStream();
            InputStreamReader reader = getInputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                buf.append(line).append(lineSeparator);
            }
            return buf.toString();
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (isIntermediateResponse()) {
                readCheckedResponse();
            }
        }
    }

    @Override
    public synchronized Vector getDirListing(String path) throws FtpException {
        FtpFileParser parser;
        Vector list;
        BufferedReader bufferedReader;
        Enumeration parseEnum;
        String listCommand = messages[31];
        String command = listCommand + ((path != null && path.length() > 0) ? (" " + path) : "");
        try {
            openDataConnection(command);
            InputStream inputStream = dataConnection.getInputStream();
            InputStreamReader reader = getInputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);
            parser = ftp.getFtpFileParser();
            list = new Vector();
            parseEnum = parser.parse(bufferedReader);
            while (parseEnum.hasMoreElements()) {
                list.addElement(parseEnum.nextElement());
            }
            fireEvent(new FtpListingEvent(ftp, list.elements()));
            return list;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (isIntermediateResponse()) {
                readCheckedResponse();
            }
        }
    }


    /*====================MLSD/MLST Support====================*/
    @Override
    public FtpFile getMachineFileListing(String remoteFile) throws FtpException {
        MLSTRequest mlstRequest = new MLSTRequest();
        mlstRequest.setFilename(remoteFile);
        mlstRequest.execute(new FtpProtocolInterpreter(this));
        return mlstRequest.getFile();
    }


    @Override
    public Vector getMachineDirListing(String path, String filenameFilter) throws FtpException {
        Vector list;
        BufferedReader bufferedReader;
        Enumeration parseEnum;
        Regex regex = createListingRegex(filenameFilter);

        String command = messages[17] + path;
        try {
            openDataConnection(command);
            InputStream inputStream = dataConnection.getInputStream();
            InputStreamReader reader = getInputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);
            list = new Vector();
            parseEnum = machineListParser.parse(bufferedReader);
            while (parseEnum.hasMoreElements()) {
                FtpFile on = (FtpFile) parseEnum.nextElement();
                if (regex.matches(on.getFilename())) {
                    list.addElement(on);
                }
            }
            fireEvent(new FtpListingEvent(ftp, list.elements()));
            return list;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (isIntermediateResponse()) {
                readCheckedResponse();
            }
        }
    }


    @Override
    public Vector getMachineDirListing(String path) throws FtpException {
        return getMachineDirListing(path, null);
    }

    @Override
    public Vector getFeatures() throws FtpException {
        FeatRequest feat = new FeatRequest();
        feat.execute(new FtpProtocolInterpreter(this));
        return new Vector(Arrays.asList(feat.getFeatures()));
    }

    @Override
    public synchronized Vector getNameListing(String path) throws FtpException {
        String nameListCommand = messages[26];
        String command = nameListCommand + ((path != null && path.length() > 0) ? (" " + path) : "");

        BufferedReader bufferedReader = null;
        String line;
        try {
            openDataConnection(command);
            InputStream inputStream = dataConnection.getInputStream();
            InputStreamReader reader = getInputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);
            Vector listing = new Vector();
            line = null;
            while ((line = bufferedReader.readLine()) != null) {
                listing.addElement(line);
            }
            return listing;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (isIntermediateResponse()) {
                readCheckedResponse();
            }
        }
    }

    @Override
    public synchronized String getDir() throws FtpException {
        sendCheckedCommand(messages[8]);
        try {
            return lastResponse.substring(lastResponse.indexOf("") + 1, lastResponse.lastIndexOf(""));
        } catch (Exception e) {
            throw new FtpException(messages[9], e);
        }
    }

    @Override
    public synchronized void setDir(String remoteDir) throws FtpException {
        sendCheckedCommand(messages[33] + remoteDir);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    @Override
    public synchronized void dirUp() throws FtpException {
        sendCheckedCommand(messages[30]);
        currentDir = getDir();
        fireEvent(new FtpChangeDirEvent(this, currentDir));
    }

    @Override
    public synchronized void setErrorOnSizeCommand(boolean error) {
        errorOnSizeCommand = error;
    }

    @Override
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    @Override
    public synchronized void makeDir(String remoteDir) throws FtpException {
        sendCheckedCommand(messages[64] + remoteDir);
        fireEvent(new FtpCreateDirEvent(this, remoteDir, currentDir));
    }

    @Override
    public synchronized void deleteDir(String remoteDir, boolean recursive) throws FtpException {
        if (recursive) {
            deleteDirRecursive(remoteDir);
        } else {
            sendCheckedCommand(messages[52] + remoteDir);
            fireEvent(new FtpDeleteDirEvent(this, remoteDir, currentDir));
        }
    }

    @Override
    public synchronized String getSystemType() throws FtpException {
        sendCheckedCommand(messages[16]);
        return lastResponse.substring(lastResponse.indexOf(" ")).trim();
    }

    @Override
    public synchronized String noop() throws FtpException {
        sendCheckedCommand(messages[18]);
        return lastResponse;
    }

    @Override
    public synchronized int getTransferMode() {
        if (autoMode) {
            return 0;
        }
        return transferMode;
    }

    @Override
    public synchronized void setUseEPSV(boolean epsv) {
        useEpsv = epsv;
    }

    @Override
    public synchronized boolean getUseEPSV() {
        return useEpsv;
    }

    @Override
    public synchronized boolean getUseEPRT() {
        return useEprt;
    }

    @Override
    public synchronized void setUseEPRT(boolean eprt) {
        useEprt = eprt;
    }

    @Override
    public synchronized void setTransferMode(int transferMode) throws FtpException {
        switch (transferMode) {
            case 0: //auto
                break;
            case 1: //ASCII
                if (this.transferMode != 1) {
                    sendCheckedCommand(messages[0]);
                }
                break;
            case 2: //BINARY
				if (this.transferMode != 2) {
					sendCheckedCommand(messages[2]);
				}
				break;
            default:
                throw new FtpException(messages[1] + transferMode);
        }
        this.transferMode = transferMode;
    }

    private synchronized void applyMimeTransferMode() throws FtpException {
        String returnMimeType = new MimetypesFileTypeMap().getContentType(targetFile);
        try {
            boolean isAsciiType = new MimeType(returnMimeType).getPrimaryType().equals(messages[61]);
            if (isAsciiType && transferMode == 2) {
                setTransferMode(1);
            } else if (!isAsciiType && transferMode != 2) {
                setTransferMode(2);
            }
        } catch (Exception e) {
            throw new FtpException(messages[62], e);
        }
    }

    @Override
    public synchronized boolean isPassive() {
        return passiveMode;
    }

    @Override
    public synchronized void setPassive(boolean passive) {
        passiveMode = passive;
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
    public synchronized void setNATAddress(String natAddress) throws FtpException {
        if (isValidNatAddress(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(messages[32]);
        }
    }

    @Override
    public synchronized void setCompression(boolean compression) {
        compressionEnabled = compression;
    }

    @Override
    public synchronized boolean getCompression() {
        return compressionEnabled;
    }

    @Override
    public synchronized int getResponseCode() {
        try {
            return Integer.parseInt(lastResponse.substring(0, 3));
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
    public synchronized void setDataPort(int port) {
        dataPort = port;
    }

    @Override
    public synchronized int getDataPortStart() {
        return dataPortStart;
    }

    @Override
    public synchronized int getDataPortEnd() {
        return dataPortEnd;
    }

    @Override
    public synchronized void setDataPortStart(int startPort) {
        if (startPort > dataPortEnd) {
            throw new IllegalArgumentException(messages[35]);
        }
        dataPortStart = startPort;
    }

    @Override
    public synchronized void setDataPortEnd(int endPort) {
        if (endPort < dataPortStart) {
            throw new IllegalArgumentException(messages[50]);
        }
        dataPortEnd = endPort;
    }

    private synchronized void sendLoginCredentials() throws FtpException {
        sendCheckedCommand(messages[58] + user);
        int responseCode = 0;
        try {
            responseCode = getResponseCode();
        } catch (Exception e) {
            throw new FtpException(messages[60] + lastResponse);
        }
        if (responseCode != 230 && password != null) {
            sendCheckedCommand(messages[57] + password);
        }
        if (account != null) {
            sendCheckedCommand(messages[59] + account);
        }
    }

    @Override
    public synchronized void changePassword(String oldPassword, String newPassword) throws FtpException {
        sendCheckedCommand(messages[43] + oldPassword + messages[42] + "" + newPassword + "");
    }

    private void closeControlConnection() {
        try {
            sendCheckedCommand(messages[34]);
        } catch (Exception e) {
        }
        controlConnection.close();
        responseReader = null;
        commandWriter = null;
    }

    public void sendCommand(String command) throws FtpException {
        ensureConnected();
        fireEvent(new FtpCommandEvent(ftp, command));
        try {
            commandWriter.write(command + lineSeparator);
            commandWriter.flush();
            debugPrint(command);
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
    }

    private void sendCheckedCommand(String command) throws FtpException {
        sendCommand(command);
        readCheckedResponse();
    }

    private void enableCompression() throws FtpException {
        if (isFeatureSupported(messages[24])) {
            sendCommand(messages[24]);
            readCheckedResponse();
            dataConnection.setCompression(true);
        } else {
            dataConnection.setCompression(false);
        }
    }

    private void readCheckedResponse() throws FtpException {
        readResponse();
        if (isErrorResponse()) {
            throw new FtpException(lastResponse);
        }
    }

    @Override
    public void readResponse() throws FtpException {
        lastResponse = "";
        String line = null;
        StringBuffer buffer = new StringBuffer();

        try {
			/* Skip empty lines sent before the reply */
            line = responseReader.readLine();
            if (line != null && line.trim().equals("")) {
                do {
                    line = responseReader.readLine();
                }
                while (line != null && line.equals(""));
            }

            debugPrint(line);

            if (line != null) {
                buffer.append(line).append(lineSeparator);
            }
            if (isMultilineResponse(line)) {
                readMultilineRest(buffer);
            }
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
        lastResponse = buffer.toString();
        fireEvent(new FtpResponseEvent(ftp, lastResponse));
    }

    private void openStreams() throws FtpException {
        try {
            InputStream cis = controlConnection.getInputStream();
            OutputStream cos = controlConnection.getOutputStream();
            if (encodingWire != null) {
                responseReader = new BufferedReader(new InputStreamReader(cis, encodingWire));
                commandWriter = new BufferedWriter(new OutputStreamWriter(cos, encodingWire));
            } else {
                responseReader = new BufferedReader(new InputStreamReader(cis));
                commandWriter = new BufferedWriter(new OutputStreamWriter(cos));
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long transferStream(InputStream source,
								OutputStream dest,
								int direction,
								long offset,
								long length) throws FtpException {
        BufferedInputStream input = new BufferedInputStream(source);
        BufferedOutputStream output = new BufferedOutputStream(dest);
        long bytesTransferred;
        try {
            bytesTransferred = (transferMode == 2) ? copyBinary(input, output, direction, offset, length) : copyAscii(input, output, direction, offset, length);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
        return bytesTransferred;
    }

    private long copyBinary(BufferedInputStream input,
							BufferedOutputStream output,
							int direction,
							long bytesTransferred,
							long bytesTotal) throws IOException {
        byte buffer[] = new byte[blockSize];
        int read = 0;
        while ((read = input.read(buffer)) != -1) {
            if (interrupted)                break;
            output.write(buffer, 0, read);
            output.flush();
            bytesTransferred += read;
            boolean fWantFireEvent = hasListeners();
            if (fWantFireEvent) {
                fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, bytesTransferred, bytesTotal));
            }
        }
        return bytesTransferred;
    }

    private long copyAscii(BufferedInputStream input,
						   BufferedOutputStream output,
						   int direction,
						   long bytesTransferred,
						   long bytesTotal) throws IOException, FtpException {
        String localLineSeparator = System.getProperties().getProperty(messages[47]);
        byte inbyte[] = null, outbyte[] = null;
        if (direction == 0) {
            inbyte = localLineSeparator.getBytes();
            outbyte = lineSeparator.getBytes();
        } else {
            inbyte = lineSeparator.getBytes();
            outbyte = localLineSeparator.getBytes();
        }
        int inbytePos = 0, outbytePos = -1;
        long filePosition = bytesTransferred;
        long nextProgressEventPos = filePosition + blockSize;
        byte buffer[] = new byte[blockSize];
        ByteArrayOutputStream bufferAccum = new ByteArrayOutputStream();
        byte allBuffers[] = null;
        int read = 0;
        while ((read = input.read(buffer)) != -1) {
	    	if (interrupted)               break;
            for (int x = 0; x < read; x++) {
                if (buffer[x] == inbyte[inbytePos]) {
                    inbytePos++;
                    if (inbytePos == inbyte.length) {
                        bufferAccum.write(outbyte);
                        filePosition += outbyte.length;
                        inbytePos = 0;
                    }
                } else {
		    		if (inbytePos > 0) {
                        bufferAccum.write(inbyte, 0, inbytePos);
                        filePosition += inbytePos;
                        inbytePos = 0;

                    } else if (direction == 0) {
                        buffer[x] = (byte) convertEncoding(buffer[x], getDiskEncoding(), getWireEncoding());
                    } else {
                        buffer[x] = (byte) convertEncoding(buffer[x], getWireEncoding(), getDiskEncoding());
                    }
		    		bufferAccum.write(buffer[x]);
		    		filePosition++;
		    	}
		    }
            if (filePosition >= nextProgressEventPos) {
                output.write(bufferAccum.toByteArray());
                output.flush();
                bufferAccum.reset();
                boolean fWantFireEvent = hasListeners();
                if (fWantFireEvent) {
                    fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, filePosition, bytesTotal));
                    nextProgressEventPos = filePosition + blockSize;
                }
            }
        }
	  
		allBuffers = bufferAccum.toByteArray();
		if(allBuffers != null && allBuffers.length > 0){
			output.write(allBuffers);
			bufferAccum.reset();			
		}
		output.flush();
		fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, filePosition, bytesTotal));
		return filePosition;
	}

    public InputStream getDataInputStream() throws FtpException {
        return dataConnection.getInputStream();
    }

    public void openDataConnection(String command) throws FtpException {
        if (passiveMode) {
            try {
                initPassiveMode();
            } catch (FtpException e) {
                passiveMode = false;
                openDataConnection(command);
            }

            if (passiveMode) {
                String[] addrParts = parsePasvReply(lastResponse);
		String controlHost = (((SocketConnection) controlConnection).getSocket().getInetAddress()).getHostAddress();

				if (!connectBeforeCommand)                    
                    sendCheckedCommand(command);
				
                try {
                    if (proxyHostname == null) {
                        dataConnection.openOutgoing((overrideDataHost != null) ? overrideDataHost : joinAddressParts(addrParts), parsePassivePort(addrParts), timeout, linger);
                    } else {	
                        dataConnection.openOutgoing((overrideDataHost != null) ? overrideDataHost : joinAddressParts(addrParts), parsePassivePort(addrParts), timeout, linger, 
													proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
                    }
					if (connectBeforeCommand)                        
                        sendCheckedCommand(command);
                } 
                catch (Exception e) {
					if (controlHost.equals(joinAddressParts(addrParts))) {
						throw new FtpException(messages[45] + joinAddressParts(addrParts), e);
					} 
					else {
						overrideDataHost = controlHost;
						debugPrint(messages[45] + joinAddressParts(addrParts) + messages[44] + controlHost);
						dataConnection.openOutgoing(controlHost, parsePassivePort(addrParts), timeout, linger);
					}
                }
            }
        } 
		else {
            dataConnection.prepareIncoming(dataPortStart, dataPortEnd, timeout);
            setupDataPort();
            sendCheckedCommand(command);
            dataConnection.openIncoming(timeout, linger);
        }
    }

    private void setupDataPort() throws FtpException {
        if (useEprt) {
            useEprt = isFeatureSupported(messages[37]);
        }
        String portArgument = buildDataPortArgument();
        if (useEprt) {
            sendEprt(portArgument);
        } else {
            sendPort(portArgument);
        }
    }

    private void sendEprt(String portArgument) throws FtpException {
        try {
            sendCheckedCommand(messages[22] + portArgument);
        } catch (FtpException e) {
            throw e;
        }
    }

    private void sendPort(String portArgument) throws FtpException {
        try {
            sendCheckedCommand(messages[38] + portArgument);
        } catch (FtpException e) {
            throw e;
        }
    }

    private String buildDataPortArgument() throws FtpException {
        String ret = "";
        byte ip[] = getLocalAddressBytes();
        int len = ip.length;
        if (len == 16 && !useEprt) {
            throw new FtpException(messages[63]);
        } else if (len == 16 && useEprt) {
            ret = buildIpv6PortArgument(ip);
        } else if (len == 4 && useEprt) {
            ret = buildEprtIpv4Argument(ip);
        } else if (len == 4 && !useEprt) {
            ret = buildPortArgument(ip);
        }
        return ret;
    }

    private String buildPortArgument(byte[] ipAddress) {
        String hostNums = "";
        for (int i = 0; i < ipAddress.length; i++) {
            hostNums += (int) (ipAddress[i] & 0xff) + "";
        }
        int portNum = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();
        String p2 = Integer.toString((portNum >> 8) & 0xff);
        String p1 = Integer.toString(portNum & 0xff);
        return hostNums + p2 + "" + p1;
    }

    private String buildEprtIpv4Argument(byte[] ipAddress) {
        String address = "";
        for (int i = 0; i < ipAddress.length; i++) {
            address += (int) (ipAddress[i] & 0xff) + "";
        }
        address = address.substring(0, address.length() - 1);
        return messages[21] + address + "" + getLocalPortValue() + "";
    }

    private String buildIpv6PortArgument(byte[] ipAddress) {
        String address = "";
        for (int i = 0; i < ipAddress.length; i += 2) {
            String p1 = Integer.toString(((int) (ipAddress[i] & 0xff)) + 256, 16).substring(1);
            String p2 = Integer.toString(((int) (ipAddress[i + 1] & 0xff)) + 256, 16).substring(1);
            address += p1 + p2 + "";
        }
        address = address.substring(0, address.length() - 1);
        return messages[41] + address + "" + getLocalPortValue() + "";
    }

    private int getLocalPortValue() {
        int portNum = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();
        String p2 = Integer.toString((portNum >> 8) & 0xff);
        String p1 = Integer.toString(portNum & 0xff);
        return Integer.parseInt(p2) * 256 + Integer.parseInt(p1);
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        byte ip[] = null;
        try {
            if (getPortAddress() != null) {
                ip = InetAddress.getByName(getPortAddress()).getAddress();
            } else {
                ip = ((SocketConnection) controlConnection).getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
        return ip;
    }

    public void closeDataConnection() {
        dataConnection.close();
    }

    private String joinAddressParts(String[] ipParts) {
		return ipParts[0] + "" + ipParts[1] + "" + ipParts[2] + "" + ipParts[3];
    }

    private String[] tokensToArray(StringTokenizer tokenizer) {
        String[] tServers = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            tServers[i++] = tokenizer.nextToken();
        }
        return tServers;
    }

    private boolean isValidNatAddress(String natAddress) {
        boolean validNatAddress = true;
        StringTokenizer tokenizer = new StringTokenizer(natAddress.substring(0, natAddress.length()), "");
		
		if (tokenizer.countTokens() == 4) {
			validNatAddress = true;
		}
		return validNatAddress;
	}

    private int parsePassivePort(String[] addrParts) {
        return !useEpsv ? Integer.parseInt(addrParts[4]) * 256 + Integer.parseInt(addrParts[5]) : Integer.parseInt(addrParts[4]);
    }

    private String[] parsePasvReply(String response) throws FtpException {
        String[] addrParts = null;
        if (useEpsv) {
            addrParts = parseEpsvReply(response);
        } else {
            if (!StringTools.isValidString(natAddress)) {
			int paren1 = -1, paren2 = -1;
			paren1 = response.indexOf("");
			StringTokenizer st;
			if (paren1 == -1) {
				String addrStr = extractPasvTail(response);
				st = new StringTokenizer(addrStr, "");
			} 
			else {
				paren2 = response.indexOf("", paren1);
				st = new StringTokenizer(response.substring(paren1 + 1, paren2), "");
			}
			int nparts = st.countTokens();
			if (nparts < 6)    throw new FtpException(messages[27]);
            String[] newAddrParts = new String[nparts];
            for (int i = 0; i < newAddrParts.length; i++) {
                newAddrParts[i] = st.nextToken();
            }
            addrParts = newAddrParts;
            } 
			else {
				return parseNatPasvReply(response);
			}
		}
		return addrParts;
	}

    private String[] parseNatPasvReply(String response) throws FtpException {
		if (isValidNatAddress(natAddress)) {
			StringTokenizer natTokenizer = new StringTokenizer(natAddress.substring(0, natAddress.length()), "");
			String[] addrParts;
			int paren1 = response.indexOf("");
			int paren2 = response.indexOf("");
			StringTokenizer st = new StringTokenizer(response.substring(paren1 + 1, paren2), "");
			String[] otherAddrParts = tokensToArray(st);
			int ntokens = natTokenizer.countTokens();
			addrParts = new String[ntokens+2];
			int i;
			for (i=0; i<ntokens; i++) {
				addrParts[i] = natTokenizer.nextToken();
			}
			addrParts[i++] = otherAddrParts[otherAddrParts.length-2];
			addrParts[i++] = otherAddrParts[otherAddrParts.length-1];
			return addrParts;
		} else {
			throw new FtpException(messages[32]);
		}		
	}

    private String[] parseEpsvReply(String response) throws FtpException {
        String[] addrParts;
        int paren1 = 0, paren2 = 0;
        if (response.indexOf("") != -1) {
            paren1 = response.indexOf("");
            paren2 = response.indexOf("");
        } else {
            if (response.indexOf("") == -1)                throw new FtpException(messages[10]);
            paren1 = response.indexOf("");
            paren2 = response.length();
        }
        String inside = response.substring(paren1 + 1, paren2);
        StringTokenizer tok = new StringTokenizer(inside.substring(0, inside.length()), "");
        String port = tok.nextToken();
        String controlHost = (((SocketConnection) controlConnection).getSocket().getInetAddress()).getHostAddress();
        StringTokenizer st = new StringTokenizer(controlHost.substring(0, controlHost.length()), "");
		int ntokens = st.countTokens();
		addrParts = new String[ntokens + 1];
		int i;
		for (i = 0; i < ntokens; i++) {
			addrParts[i] = st.nextToken();
		}
		addrParts[i++] = port;
		return addrParts;	
	}

    private String extractPasvTail(String responseLine) throws FtpException {
        StringTokenizer firstTokenizer = new StringTokenizer(responseLine, " ");
        if (firstTokenizer.countTokens() == 2) {
            firstTokenizer.nextToken();
            return firstTokenizer.nextToken();
        } else {
            throw new FtpException(messages[7]);
        }
    }

    private void ensureConnected() throws FtpException {
        if (!controlConnection.isOpen()) {
            throw new FtpException(messages[51]);
        }
    }

    private boolean isMultilineResponse(String line) {
        return line != null && line.length() > 3 && line.charAt(3) == '-';
    }

    private void readMultilineRest(StringBuffer buffer) throws IOException {
        String line = null;
        String numericStr = buffer.toString().substring(0, 3);
        String endingNum = numericStr + " ";
        while ((line = responseReader.readLine()) != null) {
            if (line == null)                continue;
            debugPrint(line);
            buffer.append(line).append(lineSeparator);
            if (line.startsWith(endingNum))                break;
        }
    }

    private boolean isIntermediateResponse() {
        return lastResponse.startsWith("");
    }

    private void initPassiveMode() throws FtpException {
        if (useEpsv) {
            useEpsv = isFeatureSupported(messages[40]);
        }
        if (useEpsv) {
            trySendEpsv();
        } else {
            sendPasv();
        }
    }

    private void trySendEpsv() throws FtpException {
        try {
            if (useEpsv) {
                sendCheckedCommand(messages[40]);
            }
        } catch (FtpException e) {
            useEpsv = false;
            sendPasv();
        }
    }

    private void sendPasv() throws FtpException {
        try {
            sendCheckedCommand(messages[25]);
        } catch (FtpException e) {
            throw e;
        }
    }

    private boolean isErrorResponse() {
        return lastResponse.startsWith("") || lastResponse.startsWith("");
    }

    private int convertEncoding(int singleByte, String fromEncoding, String toEncoding) throws IOException {
        if (fromEncoding == null || toEncoding == null || fromEncoding.length() == 0 || toEncoding.length() == 0 || fromEncoding.equalsIgnoreCase(toEncoding)) {
            return singleByte;
        } else {
            byte[] result = new byte[1];
            result[0] = (byte) singleByte;
            String temp = new String(result, fromEncoding);
            result = temp.getBytes(toEncoding);
            return result[0];
        }
    }

	private Regex createListingRegex(String pattern) throws FtpException {
		try {
			return StringTools.isValidString(pattern) ? regexFactory.create(pattern) : new PositiveRegex();
		} catch(Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
	}

	private static final String messages[];
    private static final FtpFileParser machineListParser;
	private static final RegexFactory regexFactory;

	static {
		String[] strings = new String[65];
		lineSeparator = decodeChars(prepareChars(""));
		strings[0] = decodeChars(prepareChars(""));
		strings[1] = decodeChars(prepareChars(""));
		strings[2] = decodeChars(prepareChars(""));
		strings[3] = decodeChars(prepareChars(""));
		strings[4] = decodeChars(prepareChars(""));
		strings[5] = decodeChars(prepareChars(""));
		strings[6] = decodeChars(prepareChars(""));
		strings[7] = decodeChars(prepareChars(""));
		strings[8] = decodeChars(prepareChars(""));
		strings[9] = decodeChars(prepareChars(""));
		strings[10] = decodeChars(prepareChars(""));
		strings[11] = decodeChars(prepareChars(""));
		strings[12] = decodeChars(prepareChars(""));
		strings[13] = decodeChars(prepareChars(""));
		strings[14] = decodeChars(prepareChars(""));
		strings[15] = decodeChars(prepareChars(""));
		strings[16] = decodeChars(prepareChars(""));
		strings[17] = decodeChars(prepareChars(""));
		strings[18] = decodeChars(prepareChars(""));
		strings[19] = decodeChars(prepareChars(""));
		strings[20] = decodeChars(prepareChars(""));
		strings[21] = decodeChars(prepareChars(""));
		strings[22] = decodeChars(prepareChars(""));
		strings[23] = decodeChars(prepareChars(""));
		strings[24] = decodeChars(prepareChars(""));
		strings[25] = decodeChars(prepareChars(""));
		strings[26] = decodeChars(prepareChars(""));
		strings[27] = decodeChars(prepareChars(""));
		strings[28] = decodeChars(prepareChars(""));
		strings[29] = decodeChars(prepareChars(""));
		strings[30] = decodeChars(prepareChars(""));
		strings[31] = decodeChars(prepareChars(""));
		strings[32] = decodeChars(prepareChars(""));
		strings[33] = decodeChars(prepareChars(""));
		strings[34] = decodeChars(prepareChars(""));
		strings[35] = decodeChars(prepareChars(""));
		strings[36] = decodeChars(prepareChars(""));
		strings[37] = decodeChars(prepareChars(""));
		strings[38] = decodeChars(prepareChars(""));
		strings[39] = decodeChars(prepareChars(""));
		strings[40] = decodeChars(prepareChars(""));
		strings[41] = decodeChars(prepareChars(""));
		strings[42] = decodeChars(prepareChars(""));
		strings[43] = decodeChars(prepareChars(""));
		strings[44] = decodeChars(prepareChars(""));
		strings[45] = decodeChars(prepareChars(""));
		strings[46] = decodeChars(prepareChars(""));
		strings[47] = decodeChars(prepareChars(""));
		strings[48] = decodeChars(prepareChars(""));
		strings[49] = decodeChars(prepareChars(""));
		strings[50] = decodeChars(prepareChars(""));
		strings[51] = decodeChars(prepareChars(""));
		strings[52] = decodeChars(prepareChars(""));
		strings[53] = decodeChars(prepareChars(""));
		strings[54] = decodeChars(prepareChars(""));
		strings[55] = decodeChars(prepareChars(""));
		strings[56] = decodeChars(prepareChars(""));
		strings[57] = decodeChars(prepareChars(""));
		strings[58] = decodeChars(prepareChars(""));
		strings[59] = decodeChars(prepareChars(""));
		strings[60] = decodeChars(prepareChars(""));
		strings[61] = decodeChars(prepareChars(""));
		strings[62] = decodeChars(prepareChars(""));
		strings[63] = decodeChars(prepareChars(""));
		strings[64] = decodeChars(prepareChars(""));
		messages = strings;
		machineListParser = new MLSDParser();
		regexFactory = new JDKRegexFactory();
	}

	private static char[] prepareChars(String str) {
		char s[] = str.toCharArray();
		if (s.length < 2)    s[0] = (char) (s[0] ^ 33);
			return s;
	}

	private static String decodeChars(char s[]) {
		int n = s.length;
		for (int x = 0; (n = s.length) > x; x++)        s[x] = (char) (s[x] ^ ((x % 5 == 0) ? 'B' : (x % 5 == 1) ? '?' : (x % 5 == 2) ? 16 : (x % 5 == 3) ? '\006' : '!'));
			return (new String(s)).intern();
	}
}
