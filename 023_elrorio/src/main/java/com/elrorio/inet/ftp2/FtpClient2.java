package com.elrorio.inet.ftp2;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.regex.Perl5RegexFactory;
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

public class FtpClient2 extends FtpClient {

    private static final String defaultCommandPrefix = "";
    private static final String defaultEndMarker = "";
    private static final String defaultSeparator = "";
    private static final String defaultQuote = "";
    private static final String defaultPrefixAlt = "";
    private static final String lineEnd = decodeString(prepareKey(""));
    private static final int noneFlag = 0;
    private static final EntryParser listParser = new ListingParser();
    private static final RegexFactory regexFactory = new Perl5RegexFactory();
    private static final String[] messages2 = new String[59];
    private boolean extensionsEnabled = true;
    private String lastReply = "";
    private int transferType2 = 2;

    private int retryCount = 0;
    private int portRangeStart = 0;
    private int portRangeEnd = 0;
    private ChannelHandle controlConnection;
    private ChannelHandle dataConnection;
    private BufferedReader controlReader;
    private BufferedWriter controlWriter;
    private String overrideHost;
    private String currentDirectory2;
    private boolean sendCommandFirst = true;
    private String passiveFormat = null;
    private boolean extendedPassiveMode = false;
    private boolean propagateErrors = false;
    private boolean resumeTransfers = false;

    public FtpClient2() {
        super();
        transferType = 21;
        controlConnection = new TcpTransport();
        dataConnection = new TcpTransport();
    }

    public FtpClient2(ChannelHandle control, ChannelHandle data) {
        super();
        transferType = 21;
        controlConnection = control;
        dataConnection = data;
    }

    public String getReply() {
        return lastReply;
    }

    @Override
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    @Override
    public synchronized void connect(boolean autoLogin) throws FtpException {
        overrideHost = null;

        if (checkConnection()) {
            disconnect();
        }

        if (socksProxyHost == null) {
            controlConnection.connect(user, transferType, timeout, limit);
        } else {
            controlConnection.connect(user, transferType, timeout, limit, socksProxyHost, socksPort, socksHost, socksUser, socksDefaultHost);
        }
        addListener(new ConnectedEvent(this, user));
        openStreams();

        readReplyChecked();
        if (isIntermediateReply()) {
            readReplyChecked();
        }

        if (autoLogin) {
            login();
        }
        try {
            currentDirectory2 = parseWorkingDirectory();
        } catch (Exception e) {
        }
        if (resumeTransfers) {
            applyResumeState();
        } else {
            dataConnection.setResumeSupported(false);
        }
    }

    @Override
    public synchronized void login() throws FtpException {
        sendCredentials();

        if (handler.getListParser() == null) {
            try {
                String s = sendCommandChecked(messages2[21]);
                StringTokenizer stringTokenizer = new StringTokenizer(s);
                stringTokenizer.nextToken();
                s = stringTokenizer.nextToken();
                if (s.equalsIgnoreCase(messages2[26])) {
                    handler.setListParser(new UnixListParser());
                } else if (s.equalsIgnoreCase(messages2[23])) {
                    handler.setListParser(new DosListParser());
                } else if (s.equalsIgnoreCase(messages2[22])) {
                    handler.setListParser(new MlsdListParser());
                } else if (s.equalsIgnoreCase(messages2[25])) {
                    handler.setListParser(new EplfListParser());
                } else {
                    handler.setListParser(new UnixListParser());
                }
            } catch (Exception e) {
            }
        }

        sendCommandAndRead(messages2[24]);
    }


    @Override
    public synchronized void disconnect() {
        if (dataConnection.isConnected()) {
            dataConnection.close();
        }

        if (controlConnection.isConnected()) {
            quit();
            addListener(new SingleValueNode(this, user));
        }
    }

    @Override
    public synchronized boolean checkConnection() {
        boolean flag = false;
        boolean flag1 = controlConnection.isConnected();

        if (flag1) {
            try {
                getServerStatus();
                flag = true;
            } catch (FtpException ex) {
                String s = ex.getMessage();
                if (s.startsWith("")) {
                    flag = true;
                }
            }
        }

        if (flag1 && !flag) {
            addListener(new ConnectionFailedEvent(handler, user));
        }
        return (flag1 && flag);
    }

    @Override
    public synchronized String sendCommand(String s) throws FtpException {
        writeCommand(s);
        readReply();

        if (isIntermediateReply()) {
            readReply();
        }
        return lastReply;
    }

    @Override
    public synchronized String sendCommandChecked(String s) throws FtpException {
        sendCommandAndRead(s);
        if (isIntermediateReply()) {
            readReplyChecked();
        }
        return lastReply;
    }

    @Override
    public boolean supportsFeature(String s) {
        boolean flag = false;
        String s1 = s.trim();

        try {
            Vector vector = getFeatures();
            for (int i = 0; i < vector.size(); i++) {
                String s2 = ((String) vector.elementAt(i)).trim();
                if (s2.startsWith(s1)) {
                    flag = true;
                    break;
                }
            }
        } catch (FtpException ex) {
            flag = false;
        }

        return flag;
    }

    @Override
    public synchronized OutputStream openUploadStream(String s, boolean flag, long l) throws FtpException {
        Assert.notNull(s, messages2[2]);
        if (l <= 0) {
            prepareDataConnection((flag ? messages2[54] : messages2[51]) + s);
        } else {
            prepareDataConnection(messages2[1] + l);
            sendCommandAndRead(messages2[51] + s);
        }
        return new ConnectionOutputStream(this, dataConnection);
    }

    @Override
    public synchronized String upload(InputStream inputStream, String s) throws FtpException {
        return store(inputStream, s, false, 0, 0, true);
    }

    private synchronized String getBaseName(String s) {
        String s1 = "";
        int i = s.length() - 1;
        do {
            if (i <= 0 || s.charAt(i - 1) == '/') {
                break;
            }
            --i;
        } while (true);
        return s.substring(i, s.length());
    }

    private synchronized String findEntry(String s, String s1) {
        String s2 = "";
        if (s1 != null && s != null) {
            //get short file name
            String s3 = getBaseName(s1);
            StringTokenizer stringTokenizer = new StringTokenizer(s);
            while (stringTokenizer.hasMoreElements()) {
                s2 = (String) stringTokenizer.nextElement();
                if (s2.indexOf(s3) != -1) {
                    break;
                }
                s2 = "";
            }

            if (s2.equals("")) {
                stringTokenizer = new StringTokenizer(s);
                while (stringTokenizer.hasMoreElements()) {
                    s2 = (String) stringTokenizer.nextElement();
                }
            }
        } else if (s1 == null && s != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(s);
            while (stringTokenizer.hasMoreElements()) {
                s2 = (String) stringTokenizer.nextElement();
            }
        }

        //trim the output
        if (s2.endsWith("")) {
            s2 = s2.substring(0, s2.length() - 1);
        }
        return s2;
    }

    @Override
    public synchronized String store(InputStream inputStream, String s, boolean flag, long l, long l1, boolean flag1) throws
            FtpException {
        String s2 = "";
        //set input stream position to l
        skipTo(inputStream, l);
        if (passive) {
            adjustTransferType();
        }
        try {
            if (flag1) {
                if (s != null) {
                    prepareDataConnection(messages2[53] + s);
                } else {
                    prepareDataConnection(messages2[52]);
                }
                s2 = findEntry(lastReply, s);
            } else if (l <= 0) {
                prepareDataConnection((flag ? messages2[54] : messages2[51]) + s);
            } else {
                prepareDataConnection(messages2[1] + l);
                sendCommandAndRead(messages2[51] + s);
            }

            OutputStream outputStream = dataConnection.getOutputStream();
            long l2 = System.currentTimeMillis();
            l = copyData(inputStream, outputStream, noneFlag, l, l1);
            l2 = System.currentTimeMillis() - l2;

            if (s == null) {
                addListener(new DownloadedEvent(handler, s2, currentDirectory2, l, l2));
            } else {
                addListener(new DownloadedEvent(handler, s, currentDirectory2, l, l2));
            }
        } finally {
            dataConnection.close();


            if (isIntermediateReply()) {
                readReply();
            }
        }

        return s2;
    }

    @Override
    public synchronized InputStream openDownloadStream(String s, long l) throws FtpException {
        Assert.notNull(s, messages2[2]);
        if (l <= 0) {
            prepareDataConnection(messages2[0] + s);
        } else {
            prepareDataConnection(messages2[1] + l);
            sendCommandAndRead(messages2[0] + s);
        }

        return new ConnectionInputStream(this, dataConnection);
    }

    @Override
    public synchronized void retrieve(OutputStream outputStream, String s, long l) throws FtpException {
        long l1 = -1;

        try {
            l1 = getSize(s);
        } catch (FtpException ex) {
            if (propagateErrors) {
                throw ex;
            }
        }

        if (passive) {
            adjustTransferType();
        }

        try {
            if (l <= 0) {
                prepareDataConnection(messages2[0] + s);
            } else {
                prepareDataConnection(messages2[1] + l);
                sendCommandAndRead(messages2[0] + s);
            }

            InputStream inputStream = dataConnection.getInputStream();
            long l2 = System.currentTimeMillis();
            l = copyData(inputStream, outputStream, 1, l, l1);
            l2 = System.currentTimeMillis() - l2;
            addListener(new RangedEntry(handler, s, currentDirectory2, l, l2));
        } finally {
            dataConnection.close();

            if (isIntermediateReply()) {
                readReplyChecked();
            }
        }
    }

    @Override
    public synchronized long getSize(String s) throws FtpException {
        sendCommandAndRead(messages2[12] + s);
        StringTokenizer stringTokenizer = new StringTokenizer(lastReply);
        stringTokenizer.nextToken();
        String s1 = stringTokenizer.nextToken();

        try {
            return Long.parseLong(s1);
        } catch (NumberFormatException ex) {
            throw new FtpException(messages2[13] + s1);
        }
    }

    @Override
    public synchronized Date getModificationDate(String s) throws FtpException {
        sendCommandAndRead(messages2[19] + s);

        StringTokenizer stringTokenizer = new StringTokenizer(lastReply);
        stringTokenizer.nextToken();
        String s1 = stringTokenizer.nextToken();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(messages2[4]);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(messages2[18]));

        try {
            return simpleDateFormat.parse(s1);
        } catch (ParseException ex) {
            throw new FtpException(messages2[20] + s1);
        }
    }

    @Override
    public synchronized void setLocalTime(String s, Date date) throws FtpException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(messages2[4]);
        String s1 = simpleDateFormat.format(date);
        sendCommandAndRead(messages2[5] + s1 + " " + s);
    }

    @Override
    public synchronized void setCreatedTime(String s, Date date) throws FtpException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(messages2[4]);
        String s1 = simpleDateFormat.format(date);
        sendCommandAndRead(messages2[45] + s1 + " " + s);
    }

    @Override
    public synchronized void setTimeStamp(String s, Date date) throws FtpException {
        TimeZone timeZone = TimeZone.getTimeZone(messages2[18]);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(messages2[4]);
        simpleDateFormat.setTimeZone(timeZone);
        String s1 = simpleDateFormat.format(date);
        sendCommandAndRead(messages2[19] + s1 + " " + s);
    }

    @Override
    public synchronized void deleteFile(String s) throws FtpException {
        sendCommandAndRead(messages2[58] + s);
        addListener(new LabeledPair(this, s, currentDirectory2));
    }

    @Override
    public synchronized void rename(String s, String s1) throws FtpException {
        sendCommandAndRead(messages2[57] + s);
        sendCommandAndRead(messages2[56] + s1);
        addListener(new TripleValueNode(this, s, s1, currentDirectory2));
    }

    @Override
    public synchronized String getListingText(String s) throws FtpException {
        String s1 = messages2[36];
        s1 = s1 + ((s == null || s.length() <= 0) ? "" : " " + s);

        StringBuffer stringBuffer = new StringBuffer();
        try {
            prepareDataConnection(s1);
            InputStreamReader inputStreamReader = createReader(dataConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String s2 = null;
            while ((s2 = bufferedReader.readLine()) != null) {
                stringBuffer.append(s2).append(lineEnd);
            }
            return stringBuffer.toString();
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            dataConnection.close();

            if (isIntermediateReply()) {
                readReply();
            }
        }
    }

    @Override
    public synchronized Vector listEntries(String s) throws FtpException {
        String s1 = messages2[36];
        s1 = s1 + ((s == null || s.length() <= 0) ? "" : " " + s);

        try {
            prepareDataConnection(s1);
            InputStreamReader inputStreamReader = createReader(dataConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            EntryParser entryParser = handler.getListParser();
            Vector vector = new Vector();
            Enumeration enumeration = entryParser.parseLines(bufferedReader);

            while (enumeration.hasMoreElements()) {
                vector.addElement(enumeration.nextElement());
            }

            addListener(new ListEvent(handler, vector.elements()));
            return vector;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            dataConnection.close();

            if (isIntermediateReply()) {
                readReply();
            }
        }
    }

    @Override
    public FileEntry fetchList(String s) throws FtpException {
        ListRequest listRequest = new ListRequest();
        listRequest.setPath(s);
        listRequest.accept(new ConnectionAdapter(this));
        return listRequest.getResult();
    }

    @Override
    public Vector listFiltered(String s, String regexPattern) throws FtpException {
        Regex regex = compileRegex(regexPattern);

        try {
            prepareDataConnection(messages2[46] + s);
            InputStreamReader inputStreamReader = createReader(dataConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            Vector vector = new Vector();
            Enumeration enumeration = listParser.parseLines(bufferedReader);

            while (enumeration.hasMoreElements()) {
                FileEntry fileEntry = (FileEntry) enumeration.nextElement();
                if (!regex.matches(fileEntry.getName())) {
                    continue;
                }
                vector.addElement(fileEntry);
            }

            addListener(new ListEvent(handler, vector.elements()));
            return vector;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            dataConnection.close();

            if (isIntermediateReply()) {
                readReply();
            }
        }
    }

    @Override
    public Vector list(String s) throws FtpException {
        return listFiltered(s, null);
    }

    @Override
    public Vector getFeatures() throws FtpException {
        NameListRequest nameListRequest = new NameListRequest();
        nameListRequest.accept(new ConnectionAdapter(this));
        return new Vector(Arrays.asList(nameListRequest.getNames()));
    }

    @Override
    public synchronized Vector listNames(String s) throws FtpException {
        String s1 = messages2[34];
        s1 = s1 + ((s == null || s.length() <= 0) ? "" : " " + s);
        try {
            prepareDataConnection(s1);
            InputStreamReader inputStreamReader = createReader(dataConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            Vector vector = new Vector();
            String s2 = null;
            while ((s2 = bufferedReader.readLine()) != null) {
                vector.addElement(s2);
            }
            return vector;
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        } finally {
            dataConnection.close();

            if (isIntermediateReply()) {
                readReply();
            }
        }
    }

    @Override
    public synchronized String parseWorkingDirectory() throws FtpException {
        sendCommandAndRead(messages2[15]);
        try {
            return lastReply.substring(lastReply.indexOf("") + 1, lastReply.lastIndexOf(""));
        } catch (Exception ex) {
            throw new FtpException(messages2[14], ex);
        }
    }

    @Override
    public synchronized void changeDirectory(String s) throws FtpException {
        sendCommandAndRead(messages2[42] + s);
        currentDirectory2 = parseWorkingDirectory();
        addListener(new WorkingDirectoryEvent(this, currentDirectory2));
    }

    @Override
    public synchronized void printWorkingDirectory() throws FtpException {
        sendCommandAndRead(messages2[35]);
        currentDirectory2 = parseWorkingDirectory();
        addListener(new WorkingDirectoryEvent(this, currentDirectory2));
    }

    @Override
    public synchronized void setPropagateErrors(boolean flag) {
        propagateErrors = flag;
    }

    @Override
    public synchronized boolean isPropagateErrors() {
        return propagateErrors;
    }

    @Override
    public synchronized void removeDirectory(String s) throws FtpException {
        sendCommandAndRead(messages2[47] + s);
        addListener(new KeyValueNode(this, s, currentDirectory2));
    }

    @Override
    public synchronized void createDirectory(String s, boolean flag) throws FtpException {
        if (flag) {
            updateFiles(s);
        } else {
            sendCommandAndRead(messages2[9] + s);
            addListener(new TaggedPair(this, s, currentDirectory2));
        }
    }

    @Override
    public synchronized String getSystemName() throws FtpException {
        sendCommandAndRead(messages2[21]);
        return lastReply.substring(lastReply.indexOf(" ")).trim();
    }

    @Override
    public synchronized String getServerStatus() throws FtpException {
        sendCommandAndRead(messages2[44]);
        return lastReply;
    }

    @Override
    public synchronized int getTransferType2() {
        if (passive) {
            return noneFlag;
        }
        return transferType2;
    }

    @Override
    public synchronized void setExtendedPassiveMode(boolean flag) {
        extendedPassiveMode = flag;
    }

    @Override
    public synchronized boolean isExtendedPassiveMode() {
        return extendedPassiveMode;
    }

    @Override
    public synchronized void setTransferType2(int i) throws FtpException {
        switch (i) {
            case 1:
                if (transferType2 != 1) {
                    sendCommandAndRead(messages2[50]);
                }
                break;
            case 2:
                if (transferType2 != 2) {
                    sendCommandAndRead(messages2[24]);
                }
                break;
            case noneFlag:
                break;
            default:
                throw new FtpException(messages2[49] + i);
        }

        transferType2 = i;
    }

    private synchronized void adjustTransferType() throws FtpException {
        boolean flag = true;

        MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
        String s = fileTypeMap.getContentType(proxyHost);

        try {
            MimeType mimeType = new MimeType(s);
            flag = mimeType.getPrimaryType().equals(messages2[29]);
            if (flag && transferType2 == 2) {
                setTransferType2(1);
            } else if (!flag && transferType2 != 2) {
                setTransferType2(2);
            }
        } catch (Exception ex) {
            throw new FtpException(messages2[30], ex);
        }
    }

    @Override
    public synchronized boolean isExtensionsEnabled() {
        return extensionsEnabled;
    }

    @Override
    public synchronized void setExtensionsEnabled(boolean flag) {
        extensionsEnabled = flag;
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
    public synchronized void setPassiveFormat(String s) throws FtpException {
        if (isValidPassiveFormat(s)) {
            passiveFormat = s;
            return;
        }
        throw new FtpException(messages2[10]);
    }

    @Override
    public synchronized void setResumeTransfers(boolean flag) {
        resumeTransfers = flag;
    }

    @Override
    public synchronized boolean isResumeTransfers() {
        return resumeTransfers;
    }

    @Override
    public synchronized int getReplyCode() {
        try {
            return Integer.parseInt(lastReply.substring(0, 3));
        } catch (Exception ex) {
        }

        return -1;
    }

    @Override
    public synchronized int getRetryCount() {
        return retryCount;
    }

    @Override
    public synchronized void setSendCommandFirst(boolean flag) {
        sendCommandFirst = flag;
    }

    @Override
    public synchronized boolean isSendCommandFirst() {
        return sendCommandFirst;
    }

    @Override
    public synchronized void setRetryCount(int i) {
        retryCount = i;
    }

    @Override
    public synchronized int getPortRangeStart() {
        return portRangeStart;
    }

    @Override
    public synchronized int getPortRangeEnd() {
        return portRangeEnd;
    }

    @Override
    public synchronized void setPortRangeStart(int i) {
        if (i > portRangeEnd) {
            throw new IllegalArgumentException(messages2[48]);
        }
        portRangeStart = i;
    }

    @Override
    public synchronized void setPortRangeEnd(int i) {
        if (i < portRangeStart) {
            throw new IllegalArgumentException(messages2[16]);
        }
        portRangeEnd = i;
    }

    private synchronized void sendCredentials() throws FtpException {
        sendCommandAndRead(messages2[41] + currentDirectory);
        boolean flag = false;

        try {
            int i = getReplyCode();
            flag = i != 230;
        } catch (Exception ex) {
            throw new FtpException(messages2[40] + lastReply);
        }

        if (flag && homeDirectory != null) {
            sendCommandAndRead(messages2[38] + homeDirectory);
        }
        if (password != null) {
            sendCommandAndRead(messages2[39] + password);
        }
    }

    @Override
    public synchronized void sendAccountCommand(String s, String s1) throws FtpException {
        sendCommandAndRead(messages2[28] + s + messages2[27] + "" + s1 + "");
    }

    private void quit() {
        try {
            sendCommandAndRead(messages2[17]);
        } catch (Exception ex) {
        }

        controlConnection.close();
        controlReader = null;
        controlWriter = null;
    }

    public void writeCommand(String s) throws FtpException {
        checkConnected();
        addListener(new CommandSentEvent(handler, s));
        try {
            controlWriter.write(s + lineEnd);
            controlWriter.flush();
            logMessage(s);
        } catch (IOException ex) {
            throw new FtpIoException(ex.getMessage(), ex);
        }
    }

    private void sendCommandAndRead(String s) throws FtpException {
        writeCommand(s);
        readReplyChecked();
    }

    private void readReplyChecked() throws FtpException {
        readReply();
        if (isFailureReply()) {
            throw new FtpException(lastReply);
        }
    }

    private void applyResumeState() throws FtpException {
        if (supportsFeature(messages2[43])) {
            writeCommand(messages2[43]);
            readReply();
            dataConnection.setResumeSupported(true);
        } else {
            dataConnection.setResumeSupported(false);
        }
    }

    @Override
    public void readReply() throws FtpException {
        lastReply = "";
        String s = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {

            s = controlReader.readLine();
            if (s != null) {
                if (s.trim().equals("")) {
                    do {
                        s = controlReader.readLine();
                    } while (s.equals(""));
                }
            }

            logMessage(s);
            if (s != null) {
                stringBuffer.append(s).append(lineEnd);
            }
            if (isMultiLineReply(s)) {
                readMultiLine(stringBuffer);
            }
        } catch (IOException ex) {
            throw new FtpIoException(ex.getMessage(), ex);
        }

        lastReply = stringBuffer.toString();
        addListener(new ReplyReceivedEvent(handler, lastReply));
    }

    private void openStreams() throws FtpException {
        try {
            InputStream inputStream = controlConnection.getInputStream();
            OutputStream outputStream = controlConnection.getOutputStream();
            if (encoding != null) {
                controlReader = new BufferedReader(new InputStreamReader(inputStream, encoding));
                controlWriter = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
            } else {
                controlReader = new BufferedReader(new InputStreamReader(inputStream));
                controlWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private long copyData(InputStream inputStream, OutputStream outputStream, int i, long l, long l1) throws FtpException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
        try {
            return (transferType2 == 2) ? copyBinary(bufferedInputStream, bufferedOutputStream, i, l, l1) : copyAscii(bufferedInputStream, bufferedOutputStream, i, l, l1);
        } catch (IOException ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private long copyBinary(BufferedInputStream bufferedInputStream, BufferedOutputStream bufferedOutputStream, int i, long l, long l1) throws
            IOException {
        int read;
        byte abyte0[] = new byte[bufferSize];
        while ((read = bufferedInputStream.read(abyte0)) != -1 && !connected) {
            bufferedOutputStream.write(abyte0, 0, read);
            bufferedOutputStream.flush();
            l += read;
            if (hasListeners()) {
                addListener(new TransferProgressEvent(handler, proxyHost, proxyUser, i, l, l1));
            }
        }

        return l;
    }

    private long copyAscii(BufferedInputStream bufferedInputStream, BufferedOutputStream bufferedOutputStream, int i, long l, long l1) throws
            IOException, FtpException {
        String s = System.getProperties().getProperty(messages2[37]);
        byte abyte0[] = null;
        byte abyte1[] = null;
        if (i == 0) {
            abyte0 = s.getBytes();
            abyte1 = lineEnd.getBytes();
        } else {
            abyte0 = lineEnd.getBytes();
            abyte1 = s.getBytes();
        }
        int j = -1;
        int k = 0;
        long l2 = l + bufferSize;
        byte abyte2[] = new byte[bufferSize];
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

        while ((j = bufferedInputStream.read(abyte2)) != -1 && !connected) {
            for (int i1 = noneFlag; i1 < j; ++i1) {
                if (abyte2[i1] == abyte0[k]) {
                    ++k;
                    if (k == abyte0.length) {
                        bytearrayoutputstream.write(abyte1);
                        l += abyte1.length;
                        k = noneFlag;
                    }
                } else {
                    if (k > noneFlag) {
                        bytearrayoutputstream.write(abyte0, noneFlag, k);
                        l += k;
                        k = noneFlag;
                    } else if (i == 0) {
                        abyte2[i1] = (byte) convertByte(abyte2[i1], getEncoding(), getEncodingName());
                    } else {
                        abyte2[i1] = (byte) convertByte(abyte2[i1], getEncodingName(), getEncoding());
                    }
                    bytearrayoutputstream.write(abyte2[i1]);
                    ++l;
                }
            }
            if (l >= l2) {
                bufferedOutputStream.write(bytearrayoutputstream.toByteArray());
                bufferedOutputStream.flush();
                bytearrayoutputstream.reset();
                if (hasListeners()) {
                    addListener(new TransferProgressEvent(handler, proxyHost, proxyUser, i, l, l1));
                    l2 = l + bufferSize;
                }
            }
        }
        byte abyte[] = bytearrayoutputstream.toByteArray();
        if (abyte != null && abyte.length > 0) {
            bufferedOutputStream.write(abyte);
            bytearrayoutputstream.reset();
        }
        bufferedOutputStream.flush();
        addListener(new TransferProgressEvent(handler, proxyHost, proxyUser, i, l, l1));
        return l;
    }

    public InputStream getDataStream() throws FtpException {
        return dataConnection.getInputStream();
    }

    public void prepareDataConnection(String cmdLine) throws FtpException {
        if (extensionsEnabled) {
            try {
                sendFeatureProbe();
            } catch (FtpException ex) {
                extensionsEnabled = false;
                prepareDataConnection(cmdLine);
            }

            if (extensionsEnabled) {
                String dataPort[] = parsePassiveReply(lastReply);
                InetAddress inetaddress = ((TcpTransport) controlConnection).getSocket().getInetAddress();
                String s1 = inetaddress.getHostAddress();
                if (!sendCommandFirst) {
                    sendCommandAndRead(cmdLine);
                }
                try {
                    if (socksProxyHost == null) {
                        dataConnection.connect((overrideHost != null) ? overrideHost : buildHost(dataPort), parsePort(dataPort), timeout, limit);
                    } else {
                        dataConnection.connect(overrideHost != null ? overrideHost : buildHost(dataPort), parsePort(dataPort), timeout, limit, socksProxyHost, socksPort, socksHost, socksUser, socksDefaultHost);
                    }
                    if (sendCommandFirst) {
                        sendCommandAndRead(cmdLine);
                    }
                } catch (Exception ex2) {
                    if (s1.equals(buildHost(dataPort))) {
                        throw new FtpException(messages2[31] + buildHost(dataPort), ex2);
                    }

                    // fall back to the control connection's host for the data connection
                    overrideHost = s1;
                    logMessage(messages2[31] + buildHost(dataPort) + messages2[32] + s1);
                    dataConnection.connect(s1, parsePort(dataPort), timeout, limit);
                }
            }
        } else {
            dataConnection.bindPortRange(portRangeStart, portRangeEnd, timeout);
            sendCommandAndRead(messages2[33] + buildPortArgument());
            sendCommandAndRead(cmdLine);
            dataConnection.setTimeouts(timeout, limit);
        }
    }

    public void closeDataConnection() {
        dataConnection.close();
    }

    private String buildHost(String as[]) {
        return "" + as[0] + "" + as[1] + "" + as[2] + "" + as[3];
    }

    private String[] toArray(StringTokenizer stringTokenizer) {
        String as[] = new String[stringTokenizer.countTokens()];
        for (int i = 0; stringTokenizer.hasMoreTokens(); ) {
            as[i++] = stringTokenizer.nextToken();
        }
        return as;
    }

    private boolean isValidPassiveFormat(String s) {
        boolean flag = true;
        String s1 = s.substring(0, s.length());
        StringTokenizer stringTokenizer = new StringTokenizer(s1, "");
        if (stringTokenizer.countTokens() == 4) {
            flag = true;
        }
        return flag;
    }

    private int parsePort(String as[]) {
        if (!extendedPassiveMode) {
            return Integer.parseInt(as[4]) * 256 + Integer.parseInt(as[5]);
        } else {
            return Integer.parseInt(as[4]);
        }
    }

    private String[] parsePassiveReply(String s) throws FtpException {
        if (extendedPassiveMode) {
            return parseExtendedReply(s);
        }
        if (!StringTools.isValidString(passiveFormat)) {
            int i = -1;
            int k = -1;
            StringTokenizer stringTokenizer;
            if ((i = s.indexOf("")) == -1) {
                String s1 = parseSimpleReply(s);
                stringTokenizer = new StringTokenizer(s1, "");
            } else {
                k = s.indexOf("", i);
                String s3 = s.substring(i + 1, k);
                stringTokenizer = new StringTokenizer(s3, "");
            }
            int l = stringTokenizer.countTokens();
            if (l < 6) {
                throw new FtpException(messages2[3]);
            }

            String as[] = new String[l];
            for (k = 0; k < as.length; k++) {
                as[k] = stringTokenizer.nextToken();
            }
            return as;
        } else {
            return parseCustomReply(s);
        }
    }

    private String[] parseCustomReply(String s) throws FtpException {
        if (isValidPassiveFormat(passiveFormat)) {
            String s1 = passiveFormat.substring(0, passiveFormat.length());
            StringTokenizer stringTokenizer = new StringTokenizer(s1, "");

            int i = -1;
            int k = -1;
            i = s.indexOf("");
            k = s.indexOf("");
            String s3 = s.substring(i + 1, k);
            StringTokenizer stringtokenizer2 = new StringTokenizer(s3, "");
            String as[] = toArray(stringtokenizer2);
            int i1 = stringTokenizer.countTokens();
            String as1[] = new String[i1 + 2];
            int l = 0;
            for (l = 0; l < i1; l++) {
                as1[l] = stringTokenizer.nextToken();
            }

            as1[l] = as[as.length - 2];
            as1[l + 1] = as[as.length - 1];

            return as1;
        } else {
            throw new FtpException(messages2[10]);
        }
    }

    private String[] parseExtendedReply(String s) throws FtpException {
        int i = -1;
        int k = -1;
        if (s.indexOf("") != -1) {
            i = s.indexOf("");
            k = s.indexOf("");
        } else if (s.indexOf("") != -1) {
            i = s.indexOf("");
            k = s.length();
        } else {
            throw new FtpException(messages2[6]);
        }

        String s3 = s.substring(i + 1, k);
        StringTokenizer stringTokenizer = new StringTokenizer(s3.substring(0, s3.length()), "");
        String s4 = stringTokenizer.nextToken();

        stringTokenizer = null;
        String s1 = ((TcpTransport) controlConnection).getSocket().getInetAddress().getHostAddress();
        stringTokenizer = new StringTokenizer(s1.substring(0, s1.length()), "");
        int j = stringTokenizer.countTokens();
        String as[] = new String[j + 1];
        int l = 0;

        for (l = 0; l < j; l++) {
            as[l] = stringTokenizer.nextToken();
        }
        as[l] = s4;

        return as;
    }

    private String parseSimpleReply(String s) throws FtpException {
        StringTokenizer stringTokenizer = new StringTokenizer(s, " ");
        if (stringTokenizer.countTokens() == 2) {
            String s1 = stringTokenizer.nextToken();
            String s2 = stringTokenizer.nextToken();
            return s2;
        }

        throw new FtpException(messages2[55]);
    }

    private String buildPortArgument() throws FtpException {
        InetAddress inetaddress = null;
        byte abyte0[] = null;
        try {
            String s1 = getLocalAddress2();
            if (s1 != null) {
                inetaddress = InetAddress.getByName(s1);
                abyte0 = inetaddress.getAddress();
            } else {
                inetaddress = ((TcpTransport) controlConnection).getSocket().getLocalAddress();
                abyte0 = inetaddress.getAddress();
            }
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }

        String s = "";
        for (int i = 0; i < abyte0.length; i++) {
            s = s + (abyte0[i] & 0xff) + "";
        }

        int j = ((TcpTransport) dataConnection).getServerSocket().getLocalPort();
        return s + Integer.toString(j >> 8 & 0xff) + "" + Integer.toString(j & 0xff);
    }

    private void checkConnected() throws FtpException {
        if (!controlConnection.isConnected()) {
            throw new FtpException(messages2[11]);
        }
    }

    private boolean isMultiLineReply(String s) {
        return s != null && s.length() > 3 && s.charAt(3) == '-';
    }

    private void readMultiLine(StringBuffer stringBuffer) throws IOException {
        String s = stringBuffer.toString().substring(noneFlag, 3);
        String s1 = s + " ";

        String line = null;
        while ((line = controlReader.readLine()) != null) {
            if (line == null) {
                continue;
            }
            logMessage(line);
            stringBuffer.append(line).append(lineEnd);

            if (line.startsWith(s1)) {
                break;
            }
        }
    }

    private boolean isIntermediateReply() {
        return lastReply.startsWith("");
    }

    private void sendFeatureProbe() throws FtpException {
        if (!extendedPassiveMode) {
            sendCommandAndRead(messages2[7]);
        } else {
            sendCommandAndRead(messages2[8]);
        }
    }

    private boolean isFailureReply() {
        return lastReply.startsWith("") || lastReply.startsWith("");
    }

    private int convertByte(int i, String s, String s1) throws IOException {
        if (s == null || s1 == null || s.length() == 0 || s1.length() == 0) {
            return i;
        }

        if (s.equalsIgnoreCase(s1)) {
            return i;
        }

        byte abyte0[] = new byte[1];
        abyte0[0] = (byte) i;
        String s3 = new String(abyte0, s);
        byte abyte1[] = s3.getBytes(s1);
        return abyte1[0];
    }

    private Regex compileRegex(String s) throws FtpException {
        try {
            return StringTools.isValidString(s) ? regexFactory.create(s) : new PositiveRegex();
        } catch (Exception ex) {
            throw new FtpException(ex.getMessage(), ex);
        }
    }

    private static char[] prepareKey(String s) {
        char ac2[] = s.toCharArray();
        if (ac2.length < 2) {
            ac2[0] ^= 0x4c;
        }
        return ac2;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac1.length;
        for (int j = 0; j < i; ++j) {
            char c = ac1[j];
            short short1;
            switch (j % 5) {
                case 0:
                    short1 = 75;
                    break;
                case 1:
                    short1 = 69;
                    break;
                case 2:
                    short1 = 82;
                    break;
                case 3:
                    short1 = 28;
                    break;
                default:
                    short1 = 76;
                    break;
            }
            ac1[j] = (char) (c ^ short1);
        }

        String s = new String(ac1);
        return s.intern();
    }

    static {
        messages2[0] = decodeString(prepareKey(""));
        messages2[1] = decodeString(prepareKey(""));
        messages2[2] = decodeString(prepareKey(""));
        messages2[3] = decodeString(prepareKey(""));
        messages2[4] = decodeString(prepareKey(""));
        messages2[5] = decodeString(prepareKey(""));
        messages2[6] = decodeString(prepareKey(""));
        messages2[7] = decodeString(prepareKey(""));
        messages2[8] = decodeString(prepareKey(""));
        messages2[9] = decodeString(prepareKey(""));
        messages2[10] = decodeString(prepareKey(""));
        messages2[11] = decodeString(prepareKey(""));
        messages2[12] = decodeString(prepareKey(""));
        messages2[13] = decodeString(prepareKey(""));
        messages2[14] = decodeString(prepareKey(""));
        messages2[15] = decodeString(prepareKey(""));
        messages2[16] = decodeString(prepareKey(""));
        messages2[17] = decodeString(prepareKey(""));
        messages2[18] = decodeString(prepareKey(""));
        messages2[19] = decodeString(prepareKey(""));
        messages2[20] = decodeString(prepareKey(""));
        messages2[21] = decodeString(prepareKey(""));
        messages2[22] = decodeString(prepareKey(""));
        messages2[23] = decodeString(prepareKey(""));
        messages2[24] = decodeString(prepareKey(""));
        messages2[25] = decodeString(prepareKey(""));
        messages2[26] = decodeString(prepareKey(""));
        messages2[27] = decodeString(prepareKey(""));
        messages2[28] = decodeString(prepareKey(""));
        messages2[29] = decodeString(prepareKey(""));
        messages2[30] = decodeString(prepareKey(""));
        messages2[31] = decodeString(prepareKey(""));
        messages2[32] = decodeString(prepareKey(""));
        messages2[33] = decodeString(prepareKey(""));
        messages2[34] = decodeString(prepareKey(""));
        messages2[35] = decodeString(prepareKey(""));
        messages2[36] = decodeString(prepareKey(""));
        messages2[37] = decodeString(prepareKey(""));
        messages2[38] = decodeString(prepareKey(""));
        messages2[39] = decodeString(prepareKey(""));
        messages2[40] = decodeString(prepareKey(""));
        messages2[41] = decodeString(prepareKey(""));
        messages2[42] = decodeString(prepareKey(""));
        messages2[43] = decodeString(prepareKey(""));
        messages2[44] = decodeString(prepareKey(""));
        messages2[45] = decodeString(prepareKey(""));
        messages2[46] = decodeString(prepareKey(""));
        messages2[47] = decodeString(prepareKey(""));
        messages2[48] = decodeString(prepareKey(""));
        messages2[49] = decodeString(prepareKey(""));
        messages2[50] = decodeString(prepareKey(""));
        messages2[51] = decodeString(prepareKey(""));
        messages2[52] = decodeString(prepareKey(""));
        messages2[53] = decodeString(prepareKey(""));
        messages2[54] = decodeString(prepareKey(""));
        messages2[55] = decodeString(prepareKey(""));
        messages2[56] = decodeString(prepareKey(""));
        messages2[57] = decodeString(prepareKey(""));
        messages2[58] = decodeString(prepareKey(""));
    }
}
