/*
 * Runs an FTP client session over two FtpConnection objects: a control channel for commands and
 * replies, and a data channel opened per transfer or listing. Each command goes through
 * sendCommand, and readResponse stores the full reply text in portAddress, which callers parse
 * before the next command overwrites it. Transfers call openDataConnection, which either
 * negotiates a passive connection or announces a local listening port, and then sends the transfer
 * command. copyStream then moves the bytes, and the finally blocks close the data channel before
 * reading the completion reply. connect must run first because it builds the reader and writer
 * that every later command uses.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.Deadline;
import com.elrorio.util.DefaultStringFilter;
import com.elrorio.util.DefaultStringFilterFactory;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringFilterFactory;
import com.elrorio.util.StringUtils;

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
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.MimeType;
import javax.activation.MimetypesFileTypeMap;

/**
 * <code>FtpBaseImplementation</code> contains the common FTP functionality,
 * working over a control connection and a data connection.
 */
public class FtpBaseImplementation extends FtpImplementation {
    private static final int DEFAULT_TIMEOUT = 4;
    private static final int DEFAULT_FTP_PORT = 16;
    /**
     * Appended after every command written and after every line collected from a reply or listing;
     * assigned once in the static block, before lookupStrings.
     */
    private static final String lineTerminator;
    private static final int DEFAULT_SFTP_PORT = 0;
    /**
     * Shared by all instances for machine-format listings, independent of the per-session parser
     * that login chooses for plain listings.
     */
    private static final FtpFileParser mlsdParser;
    private static final StringFilterFactory fileFilterFactory;
    /**
     * Protocol text indexed by number throughout the class and filled from the static block, so
     * each index must stay aligned with its position in that array.
     */
    private static final String[] lookupStrings;
    /**
     * Returned by isPassive and tested by openDataConnection: true takes the passive branch, false
     * the active one. openDataConnection sets it to false when passive negotiation throws, so
     * later transfers stay active.
     */
    private boolean debug = true;
    /**
     * Holds the complete last reply, every line followed by lineTerminator. readResponse empties
     * it before reading, so parse it right after the command whose reply you need.
     */
    private String portAddress = "";
    /**
     * Only the value 2 makes copyStream copy bytes verbatim; any other value routes through
     * copyAscii. It starts at 2, which matches the command login sends last.
     */
    private int transferMode = 2;
    private int dataPort = 0;
    /**
     * Local port range for the listening socket in active mode; the setters replace the whole
     * object and keep start no greater than end.
     */
    private ServerSocketUtil.PortRange dataPortRange = new ServerSocketUtil.PortRange(0, 0);
    private FtpConnection controlConnection;
    private FtpConnection dataConnection;
    /**
     * Created by openStreams once the control connection is open, and set to null by quitAndClose;
     * sendCommand and readResponse use these directly.
     */
    private BufferedReader responseReader;
    private BufferedWriter commandWriter;
    /**
     * Overrides the host for passive data connections: null means use the address from the passive
     * reply. openDataConnection sets it to the control peer after a failed passive connect, and
     * connect resets it.
     */
    private String encoding;
    /**
     * Directory last reported by getDir; it is passed into upload, download, delete, rename and
     * change-directory events.
     */
    private String encodingDisk;
    /**
     * True opens the passive data socket before sending the transfer command; false sends the
     * command first and connects afterwards.
     */
    private boolean connectBeforeCommand = true;
    /**
     * When non-empty, parsePassiveReply takes the address tokens from this value and only the port
     * tokens from the server's reply.
     */
    private String natAddress = null;
    private boolean useEpsv = false;
    private boolean useEprt = false;
    /**
     * When true, download rethrows a failing size query; when false it continues with a total of
     * -1.
     */
    private boolean errorOnSizeCommand = false;
    private boolean compressionEnabled = false;
    /**
     * Feature lines reported by the server, loaded after login; left empty when the query fails,
     * so isFeatureSupported answers false.
     */
    private Vector features;

    public FtpBaseImplementation(FtpConnection controlConnection, FtpConnection dataConnection) {
        // Port 21 is the default control port; the features list starts empty so
        // isFeatureSupported can be called before connect.
        port = 21;
        this.controlConnection = controlConnection;
        this.dataConnection = dataConnection;
        this.features = new Vector();
    }

    public FtpBaseImplementation() {
        // Several internal methods later cast these connections to SocketConnection to reach the
        // underlying sockets.
        this(new SocketConnection(), new SocketConnection());
    }

    public String getResponse() {
        // Returns the raw text of the last reply stored by readResponse, including every line of a
        // multi-line reply.
        return portAddress;
    }

    @Override
    public synchronized void connect() throws FtpException {
        connect(true);
    }

    @Override
    public synchronized void connect(boolean doLogin) throws FtpException {
        // Drops any passive host override left over from the previous session.
        encoding = null;
        // isConnected sends a noop, so reconnecting an open session costs one round trip before
        // the disconnect.
        if (isConnected()) {
            disconnect();
        }
        debugPrint(lookupStrings[49] + host + lookupStrings[48] + port);
        // The direct and proxy overloads of openOutgoing take linger and keepAlive in different
        // positions.
        if (proxyHostname == null) {
            controlConnection.openOutgoing(host, port, timeout, linger, keepAlive);
        } else {
            controlConnection.openOutgoing(host, port, timeout, keepAlive, linger, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType);
        }
        fireEvent(new FtpConnectedEvent(this, host));
        // The reader and writer must exist before the greeting can be read; every later command
        // depends on them.
        openStreams();
        // Reads the server greeting; an error reply makes connect throw before any login is
        // attempted.
        checkResponse();
        if (hasPendingResponse()) {
            checkResponse();
        }
        if (doLogin) {
            login();
        }
        // loadFeatures absorbs a failing query by leaving an empty list, so connect does not fail
        // on servers without the feature command.
        loadFeatures();
        // A failed directory query leaves encodingDisk unchanged instead of aborting the
        // connection.
        try {
            encodingDisk = getDir();
        } catch (Exception e) {
            // do nothing
        }
        // Compression is handled after loadFeatures because enableCompression checks the feature
        // list; when compression is off, the data connection is explicitly reset to uncompressed.
        if (compressionEnabled) {
            enableCompression();
        } else {
            dataConnection.setCompression(false);
        }
    }

    private void loadFeatures() {
        try {
            // Replaces the list wholesale, so features from an earlier session do not survive a
            // reconnect.
            features = getFeatures();
        } catch (FtpException e) {
            features = new Vector();
        }
    }

    @Override
    public synchronized void login() throws FtpException {
        // Credentials go first; the parser choice below needs the system-type query, which is sent
        // after authentication.
        sendLoginCommands();
        if (ftp.getFtpFileParser() == null) {
            try {
                // Sends the same command that getSystemType uses; the reply's second token names
                // the server system.
                String response = issueCommandCheck(lookupStrings[11]);
                StringTokenizer tokenizer = new StringTokenizer(response);
                // Skips the reply code, so the next token is the system word. For example, "nnn X"
                // compares "X" case-insensitively against the four table entries; no match, a
                // short reply or any exception falls back to UnixParser.
                tokenizer.nextToken();
                String type = tokenizer.nextToken();
                if (type.equalsIgnoreCase(lookupStrings[13])) {
                    ftp.setFtpFileParser(new UnixParser());
                } else if (type.equalsIgnoreCase(lookupStrings[15])) {
                    ftp.setFtpFileParser(new NTParser());
                } else if (type.equalsIgnoreCase(lookupStrings[14])) {
                    ftp.setFtpFileParser(new VMSParser());
                } else if (type.equalsIgnoreCase(lookupStrings[10])) {
                    ftp.setFtpFileParser(new AS400Parser());
                } else {
                    ftp.setFtpFileParser(new UnixParser());
                }
            } catch (Exception e) {
                ftp.setFtpFileParser(new UnixParser());
            }
        }
        // Sends the same command that setTransferMode(2) sends, so the server's mode matches
        // transferMode's initial value of 2.
        sendCheckedCommand(lookupStrings[12]);
    }

    @Override
    public synchronized void disconnect() {
        // Closes the data channel first, so the quit command is not left waiting behind an open
        // transfer.
        if (dataConnection.isOpen()) {
            dataConnection.close();
        }
        // The disconnected event fires only when the control connection was open; calling this
        // again on a closed session does nothing.
        if (controlConnection.isOpen()) {
            quitAndClose();
            fireEvent(new FtpDisconnectedEvent(this, host));
        }
    }

    @Override
    public synchronized boolean isConnected() {
        // An open socket alone does not count as connected: a noop round trip must also succeed,
        // or fail with a message that has the checked prefix.
        boolean controlConnectionOpen = controlConnection.isOpen();
        boolean connected = false;
        if (controlConnectionOpen) {
            try {
                noop();
                connected = true;
            } catch (FtpException e) {
                if (e.getMessage().startsWith("")) {
                    connected = true;
                }
            }
        }
        // Connection-lost fires only when the socket looked open but the noop check failed; a
        // closed socket returns false without an event.
        if (controlConnectionOpen && !connected) {
            fireEvent(new FtpConnectionLostEvent(ftp, host));
        }
        return controlConnectionOpen && connected;
    }

    @Override
    public synchronized String issueCommand(String command) throws FtpException {
        // Unlike issueCommandCheck, an error reply is returned rather than thrown.
        sendCommand(command);
        readResponse();
        // Reads one extra reply when hasPendingResponse reports one, and returns that last reply.
        if (hasPendingResponse()) {
            readResponse();
        }
        return portAddress;
    }

    @Override
    public String issueCommandCheck(String command) throws FtpException {
        // Throws FtpException on an error reply; a pending second reply is read and checked the
        // same way.
        sendCheckedCommand(command);

        if (hasPendingResponse()) {
            checkResponse();
        }
        return portAddress;
    }

    @Override
    public boolean isFeatureSupported(String feature) {
        // Trims the query and each stored line and then tests startsWith. For example, a query
        // "SIZE" matches the stored line " SIZE " but also any longer line that begins with those
        // letters.
        feature = feature.trim();
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i).toString().trim().startsWith(feature)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized OutputStream getOutputStream(String remoteFile, boolean append, long offset) throws FtpException {
        // With a positive offset, openDataConnection sends the restart command carrying the
        // offset, and the store command follows; append is ignored in that case.
        Assert.notNull(remoteFile, lookupStrings[39]);
        if (offset <= 0) {
            openDataConnection((append ? lookupStrings[8] : lookupStrings[5]) + remoteFile);
        } else {
            openDataConnection(lookupStrings[9] + offset);
            sendCheckedCommand(lookupStrings[5] + remoteFile);
        }
        // The caller must close this stream: its close ends the data channel and reads the
        // completion reply, and without that the next command would read the wrong reply.
        return new DataConnectionOutputStream(this, dataConnection);
    }


    /**
     * Uploads the stream under a name chosen by the server and returns
     * the name found in the server's reply.
     */
    @Override
    public synchronized String uploadUnique(InputStream input, String targetFile) throws FtpException {
        // Passes offset 0, size 0 and no append, so only the unique branch of upload matters.
        return upload(input, targetFile, false, 0, 0, true);
    }


    private synchronized String getBaseName(String dir) {
        String ret = "";
        int pos = 0;
        // Walks back from the end until the character before pos is '/'. For example, "a/b/c.txt"
        // stops at pos 4 and returns "c.txt". With no slash the loop ends at 0 and the whole
        // string is returned; an empty argument gives pos -1 and substring throws.
        for (pos = dir.length() - 1; pos > 0; pos--) {
            if (dir.charAt(pos - 1) == '/') {
                break;
            }
        }
        ret = dir.substring(pos, dir.length());

        return ret;
    }

    /**
     * Extracts the server-chosen name from a unique-store reply: the first word containing the
     * target's base name, otherwise the last word.
     */
    private synchronized String findMatchingToken(String expr, String xdir) {
        String ret = "";
        if ((xdir != null) && (expr != null)) {
            // For example, reply "nnn FILE: tmp/x.dat" with target "x.dat" selects "tmp/x.dat".
            String baseFN = getBaseName(xdir);
            StringTokenizer st1 = new StringTokenizer(expr);
            while (st1.hasMoreElements()) {
                String tmpStr = (String) st1.nextElement();
                if (tmpStr.indexOf(baseFN) != -1) {
                    ret = tmpStr;
                    break;
                }
            }
            // Nothing matched, so the loop keeps overwriting ret and leaves the reply's last word.
            if (ret.equals("")) {
                st1 = new StringTokenizer(expr);
                while (st1.hasMoreElements()) ret = (String) st1.nextElement();
            }
        } else {
            if ((xdir == null) && (expr != null)) {
                StringTokenizer st1 = new StringTokenizer(expr);
                while (st1.hasMoreElements()) ret = (String) st1.nextElement();
            }
        }

        // Drops the final character when the chosen word ends with the checked suffix.
        if (ret.endsWith("")) {
            ret = ret.substring(0, ret.length() - 1);
        }

        return ret;
    }


    @Override
    public synchronized String upload(InputStream input, String targetFile, boolean append, long offset, long size, boolean unique) throws FtpException {
        String newTarget = "";
        // The input is advanced past offset bytes before any command is sent, so the local and
        // remote positions agree for a resumed upload.
        skip(input, offset);
        // autoSetTransferMode guesses from the targetFile field, not the targetFile parameter.
        if (autoMode) {
            autoSetTransferMode();
        }
        try {
            if (unique) {
                if (targetFile != null) {
                    openDataConnection(lookupStrings[6] + targetFile);
                } else {
                    openDataConnection(lookupStrings[7]);
                }
                // Must run right after openDataConnection, while portAddress still holds the reply
                // to the unique-store command.
                newTarget = findMatchingToken(portAddress, targetFile);
            } else {
                if (offset <= 0) {
                    openDataConnection((append ? lookupStrings[8] : lookupStrings[5]) + targetFile);
                } else {
                    openDataConnection(lookupStrings[9] + offset);
                    sendCheckedCommand(lookupStrings[5] + targetFile);
                }
            }
            OutputStream out = dataConnection.getOutputStream();
            long startTime = System.currentTimeMillis();
            // Direction 0 marks an upload. The count starts at offset, so transferred includes the
            // skipped bytes: offset 100 plus 50 bytes copied reports 150.
            long transferred = copyStream(input, out, 0, offset, size);
            long elapsedTime = System.currentTimeMillis() - startTime;

            // Without an explicit target, the event reports the name taken from the server's
            // reply.
            if (targetFile == null) {
                fireEvent(new FtpUploadEvent(ftp, newTarget, encodingDisk, targetPath, transferred, elapsedTime));
            } else {
                fireEvent(new FtpUploadEvent(ftp, targetFile, encodingDisk, targetPath, transferred, elapsedTime));
            }
        } finally {
            // The data channel is closed before the completion reply is read, because the server
            // finishes the transfer only after the data stream ends.
            dataConnection.close();

            if (hasPendingResponse()) {
                checkResponse();
            }
        }

        // Stays empty unless unique was requested.
        return newTarget;
    }

    @Override
    public synchronized InputStream getInputStream(String remoteFile, long offset) throws FtpException {
        // A null name throws before any command reaches the server.
        Assert.notNull(remoteFile, lookupStrings[39]);
        if (offset <= 0) {
            openDataConnection(lookupStrings[38] + remoteFile);
        } else {
            openDataConnection(lookupStrings[9] + offset);
            sendCheckedCommand(lookupStrings[38] + remoteFile);
        }
        // As with getOutputStream, closing this stream ends the data channel and consumes the
        // completion reply.
        return new DataConnectionInputStream(this, dataConnection);
    }

    @Override
    public synchronized void download(OutputStream output, final String srcFile, long offset) throws FtpException {
        long totalBytes = -1;

        try {
            // The size is fetched first so progress events can report a total; the SIZE-style
            // reply has to be read before the data connection is opened.
            totalBytes = getFileSize(srcFile);
        } catch (FtpException e) {
            if (errorOnSizeCommand) {
                throw e;
            }
        }
        if (autoMode) {
            autoSetTransferMode();
        }
        try {
            if (offset <= 0) {
                openDataConnection(lookupStrings[38] + srcFile);
            } else {
                openDataConnection(lookupStrings[9] + offset);
                sendCheckedCommand(lookupStrings[38] + srcFile);
            }
            InputStream in = dataConnection.getInputStream();
            long startTime = System.currentTimeMillis();
            // Direction 1 marks a download; copyAscii uses it to convert lineTerminator back to
            // the local line ending.
            long transferred = copyStream(in, output, 1, offset, totalBytes);
            long elapsedTime = System.currentTimeMillis() - startTime;

            // The event reports the bytes transferred, counted from the offset, and the elapsed
            // milliseconds.
            fireEvent(new FtpDownloadEvent(ftp, srcFile, encodingDisk, targetPath, transferred, elapsedTime));
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                checkResponse();
            }
        }
    }

    @Override
    public synchronized long getFileSize(String dir) throws FtpException {
        sendCheckedCommand(lookupStrings[66] + dir);
        // Takes the second whitespace-separated token: "nnn 4096" gives 4096. A reply with only
        // one token throws NoSuchElementException from the tokenizer; a non-numeric token becomes
        // an FtpException.
        StringTokenizer tokenizer = new StringTokenizer(portAddress);
        tokenizer.nextToken();
        String fileSize = tokenizer.nextToken();
        try {
            return Long.parseLong(fileSize);
        } catch (NumberFormatException e) {
            throw new FtpException(lookupStrings[65] + fileSize);
        }
    }

    @Override
    public synchronized Date getFileTimeStamp(String dir) throws FtpException {
        sendCheckedCommand(lookupStrings[29] + dir);
        // Parses the second token of the reply with the date pattern at lookupStrings[27], in the
        // zone from getTimeZone.
        StringTokenizer tokenizer = new StringTokenizer(portAddress);
        tokenizer.nextToken();
        String date = tokenizer.nextToken();
        SimpleDateFormat formatter = new SimpleDateFormat(lookupStrings[27]);
        formatter.setTimeZone(getTimeZone());
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            throw new FtpException(lookupStrings[28] + date);
        }
    }

    @Override
    public synchronized void setFileModificationTime(String remoteFile, final Date newTime) throws FtpException {
        // Uses the same pattern and zone as getFileTimeStamp, so a value read and written back
        // round-trips.
        SimpleDateFormat formatter = new SimpleDateFormat(lookupStrings[27]);
        formatter.setTimeZone(getTimeZone());
        String newDate = formatter.format(newTime);
        sendCheckedCommand(lookupStrings[30] + newDate + " " + remoteFile);
    }

    @Override
    public synchronized void setFileCreationTime(String remoteFile, final Date newTime) throws FtpException {
        // No time zone is set here, so this formatter uses the JVM default zone, unlike the
        // modification-time variant.
        SimpleDateFormat formatter = new SimpleDateFormat(lookupStrings[27]);
        String newDate = formatter.format(newTime);
        sendCheckedCommand(lookupStrings[33] + newDate + " " + remoteFile);
    }

    @Override
    public synchronized void deleteFile(String filename) throws FtpException {
        // The event fires only after the server accepts the delete; an error reply throws first.
        sendCheckedCommand(lookupStrings[34] + filename);

        fireEvent(new FtpDeleteFileEvent(this, filename, encodingDisk));
    }

    @Override
    public synchronized void renameFile(String oldName, String newName) throws FtpException {
        // The two commands must go in this order; if the first is rejected, the second is never
        // sent and no event fires.
        sendCheckedCommand(lookupStrings[35] + oldName);
        sendCheckedCommand(lookupStrings[36] + newName);

        fireEvent(new FtpRenameFileEvent(this, oldName, newName, encodingDisk));
    }

    @Override
    public synchronized String getDirListingAsString(String dirname) throws FtpException {
        String cmd = lookupStrings[68];
        // A null or empty directory sends the bare command, which lists the current directory.
        cmd += (dirname == null || dirname.length() <= 0 ? "" : " " + dirname);
        StringBuffer listing = new StringBuffer();
        try {
            openDataConnection(cmd);
            // Decoded through getInputStreamReader; each line is rebuilt with lineTerminator
            // regardless of the server's own line endings.
            InputStreamReader reader = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader breader = new BufferedReader(reader);
            String buffer = null;
            while ((buffer = breader.readLine()) != null) {
                listing.append(buffer).append(lineTerminator);
            }

            return listing.toString();
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            // Runs on both success and IOException, so the completion reply is always consumed and
            // the control channel stays in step.
            dataConnection.close();
            if (hasPendingResponse()) {
                checkResponse();
            }
        }
    }

    @Override
    public synchronized Vector getDirListing(String dirname) throws FtpException {
        String cmd = lookupStrings[68];
        cmd += (dirname == null || dirname.length() <= 0 ? "" : " " + dirname);

        try {
            openDataConnection(cmd);

            InputStreamReader reader = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader breader = new BufferedReader(reader);

            // Uses the parser that login chose from the system type; sessions opened with
            // connect(false) rely on a parser being set in some other way.
            FtpFileParser parser = ftp.getFtpFileParser();
            Vector vEntry = new Vector();
            for (Enumeration e = parser.parse(breader); e.hasMoreElements();) {
                vEntry.addElement(e.nextElement());
            }

            // Listeners receive an enumeration over the same Vector that is returned to the
            // caller.
            fireListingEvent(vEntry);

            return vEntry;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                checkResponse();
            }
        }
    }

    @Override
    public FtpFile getMachineFileListing(String fileName) throws FtpException {
        MLSTRequest request = new MLSTRequest();
        request.setFilename(fileName);
        // The request object sends its command and reads its reply through a protocol interpreter
        // that wraps this instance.
        request.execute(new FtpProtocolInterpreter(this));
        return request.getFile();
    }

    @Override
    public Vector getMachineDirListing(String dirName, String fileNameFilter) throws FtpException {
        // The filter is built before the data connection opens, so an invalid pattern fails before
        // any command is sent.
        StringFilter filter = getFileFilter(fileNameFilter);
        try {
            openDataConnection(lookupStrings[73] + dirName);

            InputStreamReader reader = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(reader);

            Vector ftpFiles = new Vector();
            // Uses the shared machine-listing parser rather than the per-session one; entries are
            // cast to FtpFile.
            Enumeration entries = mlsdParser.parse(bufferedReader);
            while (entries.hasMoreElements()) {
                FtpFile file = (FtpFile) entries.nextElement();

                if (filter.accepts(file.getFilename())) {
                    ftpFiles.addElement(file);
                }
            }

            fireListingEvent(ftpFiles);

            return ftpFiles;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                checkResponse();
            }
        }
    }

    @Override
    public Vector getMachineDirListing(String dirName) throws FtpException {
        // A null pattern makes getFileFilter return a DefaultStringFilter.
        return getMachineDirListing(dirName, null);
    }

    @Override
    public Vector getFeatures() throws FtpException {
        FeatRequest request = new FeatRequest();
        request.execute(new FtpProtocolInterpreter(this));
        // Copies the array into a new Vector, so the stored feature list is independent of the
        // request object.
        return new Vector(Arrays.asList(request.getFeatures()));
    }

    @Override
    public synchronized Vector getNameListing(String dirname) throws FtpException {
        String cmd = lookupStrings[42];
        cmd += (dirname == null || dirname.length() <= 0 ? "" : " " + dirname);

        try {
            openDataConnection(cmd);
            InputStreamReader reader = getInputStreamReader(dataConnection.getInputStream());
            BufferedReader breader = new BufferedReader(reader);

            Vector fileList = new Vector();

            String buffer = null;
            // Each line of the name listing becomes one element, unparsed.
            while ((buffer = breader.readLine()) != null) {
                fileList.addElement(buffer);
            }

            fireListingEvent(fileList);

            return fileList;
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        } finally {
            dataConnection.close();
            if (hasPendingResponse()) {
                checkResponse();
            }
        }
    }

    @Override
    public synchronized String getDir() throws FtpException {
        // Throws on an error reply; otherwise CurrentDirectoryFormat parses the reply, and any
        // parse exception is wrapped with its cause.
        sendCheckedCommand(lookupStrings[19]);
        try {
            return CurrentDirectoryFormat.parse(portAddress);
        } catch (Exception e) {
            throw new FtpException(lookupStrings[18], e);
        }
    }
    
    public String getDirWithNoThreadSynhronization() throws FtpException {
        // Same command as getDir, but without the lock, and it takes the text between the first
        // and last delimiter instead of using CurrentDirectoryFormat.
        sendCheckedCommand(lookupStrings[19]);
        try {
            return portAddress.substring(portAddress.indexOf("") + 1, portAddress.lastIndexOf(""));
        } catch (Exception e) {
            throw new FtpException(lookupStrings[18], e);
        }
    }

    @Override
    public synchronized void setDir(String newDir) throws FtpException {
        sendCheckedCommand(lookupStrings[72] + newDir);
        // Re-reads the directory instead of storing newDir, so encodingDisk holds the server's
        // resolved path, for example after a relative change.
        encodingDisk = getDir();

        fireEvent(new FtpChangeDirEvent(this, encodingDisk));
    }

    @Override
    public synchronized void dirUp() throws FtpException {
        sendCheckedCommand(lookupStrings[31]);
        // Same refresh as setDir, so the event carries the parent path the server reports.
        encodingDisk = getDir();

        fireEvent(new FtpChangeDirEvent(this, encodingDisk));
    }

    @Override
    public synchronized void setErrorOnSizeCommand(boolean error) {
        this.errorOnSizeCommand = error;
    }

    @Override
    public synchronized boolean getErrorOnSizeCommand() {
        return errorOnSizeCommand;
    }

    @Override
    public synchronized void makeDir(String newDir) throws FtpException {
        sendCheckedCommand(lookupStrings[71] + newDir);
        // The event carries newDir as given, together with the current directory.
        fireEvent(new FtpCreateDirEvent(this, newDir, encodingDisk));
    }

    @Override
    public synchronized void deleteDir(String dirname, boolean recurse) throws FtpException {
        if (recurse) {
            // The recursive branch fires no event here; only the single-directory branch does.
            deleteDirRecursive(dirname);
        } else {
            sendCheckedCommand(lookupStrings[41] + dirname);
            fireEvent(new FtpDeleteDirEvent(this, dirname, encodingDisk));
        }
    }

    @Override
    public synchronized String getSystemType() throws FtpException {
        sendCheckedCommand(lookupStrings[11]);
        // Returns everything after the first space, trimmed: "nnn X Y" gives "X Y". A reply with
        // no space makes indexOf return -1, and substring then throws.
        return portAddress.substring(portAddress.indexOf(" ")).trim();
    }

    @Override
    public synchronized String noop() throws FtpException {
        sendCheckedCommand(lookupStrings[70]);
        // Returns the reply text; an error reply throws instead, which isConnected relies on.
        return portAddress;
    }

    @Override
    public synchronized int getTransferMode() {
        // Reports 0 while autoMode is on, whatever mode the last automatic choice left in
        // transferMode.
        if (autoMode) {
            return 0;
        }
        return transferMode;
    }

    @Override
    public synchronized void setUseEPSV(boolean useEpsv) {
        this.useEpsv = useEpsv;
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
    public synchronized void setUseEPRT(boolean useEprt) {
        this.useEprt = useEprt;
    }

    @Override
    public synchronized void setTransferMode(int newMode) throws FtpException {
        // Each case sends its command only when the mode actually changes, so repeated calls cost
        // no round trip.
        switch (newMode) {
            case 0:
                // Records 0 without telling the server; copyStream then uses the ASCII copier,
                // because only 2 selects binary.
                break;
            case 1:
                if (transferMode != 1) {
                    sendCheckedCommand(lookupStrings[46]);
                }
                break;
            case 2:
                if (transferMode != 2) {
                    sendCheckedCommand(lookupStrings[12]);
                }
                break;
            default:
                // An unknown mode throws before transferMode is changed.
                throw new FtpException(lookupStrings[47] + newMode);
        }

        transferMode = newMode;
    }

    private synchronized void autoSetTransferMode() throws FtpException {
        // Looks up the MIME type from targetFile's name in the default activation type map.
        MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String contentType = typeMap.getContentType(targetFile);
        try {
            MimeType mimeType = new MimeType(contentType);
            // A primary type equal to lookupStrings[2] counts as text and switches to mode 1; any
            // other type returns to mode 2 if the mode is not already 2.
            boolean isTextFile = mimeType.getPrimaryType().equals(lookupStrings[2]);
            if (isTextFile && transferMode == 2) {
                setTransferMode(1);
            } else if (!isTextFile && transferMode != 2) {
                setTransferMode(2);
            }
        } catch (Exception e) {
            // An unparsable type or a rejected mode command is wrapped in a single FtpException.
            throw new FtpException(lookupStrings[1], e);
        }
    }

    @Override
    public synchronized boolean isPassive() {
        return debug;
    }

    @Override
    public synchronized void setPassive(boolean xdebug) {
        this.debug = xdebug;
    }

    @Override
    public synchronized void setSendBufferSize(int size) {
        // Applies to the data connection only; the control channel keeps its own settings.
        dataConnection.setSendBufferSize(size);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) {
        dataConnection.setReceiveBufferSize(size);
    }

    @Override
    public synchronized void setNATAddress(String natAddress) throws FtpException {
        // Stored only after isIpv4Address accepts the value; otherwise the old value stays and an
        // FtpException is thrown.
        if (isIpv4Address(natAddress)) {
            this.natAddress = natAddress;
        } else {
            throw new FtpException(lookupStrings[20]);
        }
    }

    @Override
    public synchronized String getNATAddress() {
        return natAddress;
    }

    @Override
    public synchronized void setCompression(boolean enabled) {
        this.compressionEnabled = enabled;
    }

    @Override
    public synchronized boolean getCompression() {
        return compressionEnabled;
    }

    @Override
    public synchronized int getResponseCode() {
        try {
            // Parses the first three characters of the last reply; an empty, short or non-numeric
            // reply returns -1 instead of throwing.
            return Integer.parseInt(portAddress.substring(0, 3));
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
    public synchronized void setDataPort(int dataPort) {
        this.dataPort = dataPort;
    }

    @Override
    public synchronized int getDataPortStart() {
        return dataPortRange.start;
    }

    @Override
    public synchronized int getDataPortEnd() {
        return dataPortRange.end;
    }

    @Override
    public synchronized void setDataPortStart(int dataPortStart) {
        // Checked against the current end so the range never inverts. With both bounds at 0 at
        // first, setDataPortStart(1000) throws until the end has been raised to 1000 or more.
        if (dataPortStart > getDataPortEnd()) {
            throw new IllegalArgumentException(lookupStrings[58]);
        }
        this.dataPortRange = new ServerSocketUtil.PortRange(dataPortStart, dataPortRange.end);
    }

    @Override
    public synchronized void setDataPortEnd(int dataPortEnd) {
        // The mirror check: an end below the current start throws and leaves the range unchanged.
        if (dataPortEnd < getDataPortStart()) {
            throw new IllegalArgumentException(lookupStrings[69]);
        }
        this.dataPortRange = new ServerSocketUtil.PortRange(dataPortRange.start, dataPortEnd);
    }

    /*****************************************************************
     * Here begins internal methods.
     ****************************************************************/

    private synchronized void sendLoginCommands() throws FtpException {
        // Sends the user command, then the password only when one is set, then the account if one
        // is set; each step throws on an error reply.
        int resp = 0;
        sendCheckedCommand(lookupStrings[22] + user);
        try {
            resp = getResponseCode();
        } catch (Exception e) {
            throw new FtpException(lookupStrings[24] + portAddress);
        }
        // 230 means the user is already logged in, so no password is sent
        if (resp != 230 && password != null) {
            sendCheckedCommand(lookupStrings[23] + password);
        }
        if ((account != null)) {
            sendCheckedCommand(lookupStrings[21] + account);
        }
    }


    @Override
    public synchronized void changePassword(String oldPw, String newPw) throws FtpException {
        // Old and new passwords travel in one command, joined by the separator at
        // lookupStrings[16].
        sendCheckedCommand(lookupStrings[17] + oldPw + lookupStrings[16] + "" + newPw + "");
    }


    private void quitAndClose() {
        try {
            // Any failure of the quit command is ignored, so the socket is still closed and the
            // reader and writer are dropped.
            sendCheckedCommand(lookupStrings[25]);
        } catch (Exception e) {
            // do nothing
        }

        controlConnection.close();
        // Cleared so that connect must build new streams for the next socket.
        responseReader = null;
        commandWriter = null;
    }

    public void sendCommand(String command) throws FtpException {
        // Fails fast with FtpException when the control connection is closed, before any event
        // fires.
        ensureOpen();
        fireEvent(new FtpCommandEvent(ftp, command));
        try {
            debugPrint(command);
            // Flushed after each command, because the caller blocks next in readResponse; a write
            // failure becomes FtpConnectionLostException.
            commandWriter.write(command + lineTerminator);
            commandWriter.flush();
        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }
    }

    private void sendCheckedCommand(String cmd) throws FtpException {
        sendCommand(cmd);
        checkResponse();
    }

    private void enableCompression() throws FtpException {
        // Sends the command only when the server lists it among its features, and switches
        // compression on only after the server accepts it.
        if (isFeatureSupported(lookupStrings[67])) {
            sendCommand(lookupStrings[67]);
            checkResponse();
            dataConnection.setCompression(true);
        } else {
            dataConnection.setCompression(false);
        }
    }

    private void checkResponse() throws FtpException {
        // Reads exactly one reply; an error reply is thrown with the full reply text as the
        // message.
        readResponse();
        if (isErrorResponse()) {
            throw new FtpException(portAddress);
        }
    }

    @Override
    public void readResponse() throws FtpException {
        // Cleared first, so a failed read leaves an empty reply rather than the previous one.
        portAddress = "";
        String buffer = null;
        StringBuffer sb = new StringBuffer();

        try {
            buffer = responseReader.readLine();

            // Blank first lines are skipped; after the first one, only fully empty lines are
            // skipped, and end of stream stops the loop.
            if (buffer != null && buffer.trim().equals("")) {
                do {
                    buffer = responseReader.readLine();
                } while (buffer != null && buffer.equals(""));
            }
            debugPrint(buffer);
            if (buffer != null) {
                sb.append(buffer).append(lineTerminator);
            }
            // A '-' in the fourth position of the first line starts a multi-line reply, which is
            // read to its closing line before the reply is stored.
            if (isMultiLineResponse(buffer)) {
                readMultiLineResponse(sb);
            }

        } catch (IOException e) {
            throw new FtpConnectionLostException(e.getMessage(), e);
        }

        // Stored only after the whole reply is read; the response event then carries the complete
        // text.
        portAddress = sb.toString();
        fireEvent(new FtpResponseEvent(ftp, portAddress));
    }

    private void openStreams() throws FtpException {
        try {
            InputStream input = controlConnection.getInputStream();
            OutputStream output = controlConnection.getOutputStream();

            // Uses the encodingWire charset for both directions when it is set, otherwise the
            // platform default; an unknown charset name becomes an FtpException.
            if (encodingWire != null) {
                responseReader = new BufferedReader(new InputStreamReader(input, encodingWire));
                commandWriter = new BufferedWriter(new OutputStreamWriter(output, encodingWire));
            } else {
                responseReader = new BufferedReader(new InputStreamReader(input));
                commandWriter = new BufferedWriter(new OutputStreamWriter(output));
            }
        } catch (UnsupportedEncodingException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long copyStream(InputStream input, OutputStream output, int direction, long skippedBytes, long totalBytes) throws FtpException {
        // Buffers are added here; the underlying streams are not closed by this method, and the
        // callers close the data connection.
        BufferedInputStream bis = new BufferedInputStream(input);
        BufferedOutputStream bos = new BufferedOutputStream(output);
        try {
            // Only transferMode 2 copies verbatim; every other mode goes through the line-ending
            // and charset conversion in copyAscii.
            return transferMode == 2 ?
                    copyBinary(bis, bos, direction, skippedBytes, totalBytes) :
                    copyAscii(bis, bos, direction, skippedBytes, totalBytes);
        } catch (IOException e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private long copyBinary(BufferedInputStream bis, BufferedOutputStream bos, int direction, long xSkippedBytes, long length) throws IOException {
        // Reads blocks of blockSize bytes; each block is written and flushed at once, so progress
        // events match bytes already sent.
        byte[] buffer = new byte[blockSize];
        int n = 0;
        long xBytes = xSkippedBytes;

        // A zero total fires one event before the loop, so listeners see empty files too.
        if (length == 0) {
            fireEvent(new FtpProgressEvent(ftp, targetFile, encodingDisk, targetPath, direction, xBytes, n, length));
        }

        // Stops at end of input or as soon as interrupted is set; the returned count then covers
        // only the bytes copied so far, plus the starting offset.
        while (((n = bis.read(buffer)) != -1) && !interrupted) {
            bos.write(buffer, 0, n);
            bos.flush();
            xBytes += n;

            if (hasListeners()) {
                fireEvent(new FtpProgressEvent(ftp, targetFile, encodingDisk, targetPath, direction, xBytes, n, length));
            }
        }

        return xBytes;
    }

    private long copyAscii(BufferedInputStream bis, BufferedOutputStream bos, int direction, long xSkippedBytes, long length) throws IOException, FtpException {

        // The value of this system property becomes the byte pattern that is exchanged with
        // lineTerminator.
        String localEncoding = System.getProperties().getProperty(lookupStrings[26]);
        byte[] from = null;
        byte[] to = null;

        // Upload (direction 0) replaces the local pattern with lineTerminator; download (direction
        // 1) does the reverse.
        if (direction == 0) {
            from = localEncoding.getBytes();
            to = lineTerminator.getBytes();
        } else {
            from = lineTerminator.getBytes();
            to = localEncoding.getBytes();
        }

        if (length == 0) {
            fireEvent(new FtpProgressEvent(ftp, targetFile, encodingDisk, targetPath, direction, xSkippedBytes, 0, length));
        }

        int idx = -1;
        int c = 0;
        long xBytes = xSkippedBytes;
        // Threshold for the next flush and progress event, one block beyond the current count.
        long fireEvent = xBytes + blockSize;
        byte payLoad[] = new byte[blockSize];
        // Collects converted output between flushes, because replacements can change the length of
        // the output.
        ByteArrayOutputStream handmade = new ByteArrayOutputStream();

        while (((idx = bis.read(payLoad)) != -1) && !interrupted) {
            for (int i = 0; i < idx; i++) {
                // c counts how many bytes of the pattern have matched so far; since c survives
                // across reads, a pattern split between two blocks is still found.
                if (payLoad[i] == from[c]) {
                    if (++c == from.length) {
                        // On a full match the replacement is written and counted in place of the
                        // pattern. For example, pattern AB becomes the replacement when A and B
                        // arrive in sequence.
                        handmade.write(to);
                        xBytes += to.length;
                        c = 0;
                    }
                } else {
                    // A broken partial match writes the matched prefix unchanged, and the current
                    // byte then follows without charset conversion. With pattern AB, the input
                    // "AC" writes A and then C.
                    if (c > 0) {
                        handmade.write(from, 0, c);
                        xBytes += c;
                        c = 0;
                    } else {
                        if (direction == 0) {
                            // A byte outside any match is converted alone between the disk and
                            // wire charsets; the direction decides which charset is the source.
                            payLoad[i] = (byte) convertByte(payLoad[i], getDiskEncoding(), getWireEncoding());
                        } else {
                            payLoad[i] = (byte) convertByte(payLoad[i], getWireEncoding(), getDiskEncoding());
                        }
                    }
                    handmade.write(payLoad[i]);
                    xBytes++;
                }
            }

            // Flushes once the output count passes the threshold. The threshold only advances
            // while listeners exist; without them, every later block is flushed.
            if (xBytes >= fireEvent) {
                byte[] thisRead = handmade.toByteArray();
                bos.write(thisRead);
                bos.flush();
                handmade.reset();

                if (hasListeners()) {
                    // For example, with blockSize 4096 starting at 0, the first event fires once
                    // xBytes reaches 4096 and the next threshold is set to xBytes plus 4096.
                    fireEvent(new FtpProgressEvent(ftp, targetFile, encodingDisk, targetPath, direction, xBytes, thisRead.length, length));
                    fireEvent = xBytes + blockSize;
                }
            }
        }

        // Writes whatever is still buffered after the loop.
        byte[] thisRead = handmade.toByteArray();
        if (thisRead != null && thisRead.length > 0) {
            bos.write(thisRead);
            handmade.reset();
        }
        bos.flush();
        // A final progress event always fires, even without listeners, using the overload that
        // omits the directory.
        fireEvent(new FtpProgressEvent(ftp, targetFile, targetPath, direction, xBytes, thisRead.length, length));

        return xBytes;
    }

    public InputStream getDataInputStream() throws FtpException {
        // Gives direct access to the data connection's stream, without the completion-reply
        // handling of DataConnectionInputStream.
        return dataConnection.getInputStream();
    }

    public void openDataConnection(String cmd) throws FtpException {
        if (debug) {
            try {
                // If negotiation throws, passive mode is switched off for good and the call
                // recurses into the active branch.
                negotiatePassiveMode();
            } catch (FtpException e) {
                debug = false;
                openDataConnection(cmd);
            }
            // Checked again because the recursive call may already have cleared the flag and
            // opened the connection.
            if (debug) {
                // Must follow negotiation directly, while portAddress still holds the passive
                // reply.
                String[] passiveReply = parsePassiveReply(portAddress);
                // The control peer's numeric address serves as the fallback host for the data
                // connection.
                String pasvHost = ((SocketConnection) controlConnection).getSocket().getInetAddress().getHostAddress();
                // When the command goes first, the server is already waiting on the announced port
                // before the client connects.
                if (!connectBeforeCommand) {
                    sendCheckedCommand(cmd);
                }
                try {
                    if (proxyHostname == null) {
                        dataConnection.openOutgoing((encoding == null ? buildPassiveHost(passiveReply) : encoding),
                                parsePassivePort(passiveReply), timeout, linger, keepAlive);
                    } else {
                        dataConnection.openOutgoing((encoding == null ? buildPassiveHost(passiveReply) : encoding),
                                parsePassivePort(passiveReply), timeout, keepAlive, linger, proxyHostname,
                                proxyPort, proxyUsername, proxyPassword, proxyType);
                    }
                    if (connectBeforeCommand) {
                        sendCheckedCommand(cmd);
                    }
                } catch (Exception e) {
                    // If the server's advertised host is the control peer itself, no alternative
                    // exists and the failure is rethrown.
                    if (pasvHost.equals(buildPassiveHost(passiveReply))) {
                        throw new FtpException(lookupStrings[55] + buildPassiveHost(passiveReply), e);
                    } else {
                        // Otherwise the control peer is remembered in encoding, so this and later
                        // passive connections use it instead of the advertised address.
                        encoding = pasvHost;
                        debugPrint(lookupStrings[55] + buildPassiveHost(passiveReply)
                                + lookupStrings[56] + pasvHost);
                        if (dataConnection.isOpen()) {
                            dataConnection.close();
                        }
                        // The retry connects directly to the control peer, without the proxy
                        // settings.
                        dataConnection.openOutgoing(pasvHost, parsePassivePort(passiveReply), timeout, linger, keepAlive);
                    }
                }
            }
        } else {
            // In active mode the local socket must listen first, then the address is announced and
            // the command sent; the accept in openIncoming comes last because the server connects
            // only after the command.
            dataConnection.prepareIncoming(dataPortRange, timeout);
            sendPortOrEprt();
            sendCheckedCommand(cmd);
            dataConnection.openIncoming(timeout, linger);
        }
    }

    private void sendPortOrEprt() throws FtpException {
        // Built with the current useEprt value, before the block below can change it.
        ActiveModeData activeModeData = buildActiveModeData();
        if (useEprt || autoDetectIpv6) {
            boolean isIpv6Address = isIpv6Address(activeModeData.getHostname());
            if (isIpv6Address) {
                debugPrint(lookupStrings[43] + activeModeData.getHostname());
            }
            // we should use EPRT only with support (or ipv6 is used)
            useEprt = (isIpv6Address || isFeatureSupported(lookupStrings[44])) && activeModeData.isEPRTRequired();
        }
        if (useEprt) {
            sendEprtCommand(activeModeData.getCommandData());
        } else {
            sendPortCommand(activeModeData.getCommandData());
        }
    }

    private void sendEprtCommand(String data) throws FtpException {
        try {
            sendCheckedCommand(lookupStrings[4] + data);
        } catch (FtpException e) {
            // rethrow the exception
            throw e;
        }
    }

    private void sendPortCommand(String data) throws FtpException {
        try {
            sendCheckedCommand(lookupStrings[45] + data);
        } catch (FtpException e) {
            // rethrow the exception
            throw e;
        }
    }

    private ActiveModeData buildActiveModeData() throws FtpException {
        // Chooses by address length: 16 bytes requires the extended form and throws otherwise, and
        // 4 bytes takes the extended or the classic form. Any other length leaves null.
        ActiveModeData activeModeData = null;
        byte[] addrData = getLocalAddressBytes();
        int addrLength = addrData.length;
        if (addrLength == 16 && !useEprt) {
            throw new FtpException(lookupStrings[0]);
        }

        if (addrLength == 16 && useEprt) {
            activeModeData = buildEprtIpv6Data(addrData);
        } else if (addrLength == 4 && useEprt) {
            activeModeData = buildEprtIpv4Data(addrData);
        } else if (addrLength == 4 && !useEprt) {
            activeModeData = buildPortIpv4Data(addrData);
        }

        return activeModeData;
    }

    private ActiveModeData buildPortIpv4Data(byte[] addrData) {
        String hostname = "";
        for (int i = 0; i < addrData.length; i++) {
            // Masking with 255 prints each byte as unsigned, so the byte -64 prints as 192.
            hostname += (addrData[i] & 255) + "";
        }

        // The port is split into its high and low bytes: 5001 gives 19 and 137, because 19*256+137
        // is 5001.
        int dataPort = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();

        String data = hostname;
        data += Integer.toString((dataPort >> 8) & 0xff, 10);
        data += "";
        data += Integer.toString(dataPort & 0xff, 10);

        return new ActiveModeData(hostname, data);
    }

    private ActiveModeData buildEprtIpv4Data(byte[] addrData) {
        String hostname = "";
        for (int i = 0; i < addrData.length; i++) {
            hostname += (addrData[i] & 255) + "";
        }
        // Removes the separator that the loop appended after the last byte.
        hostname = hostname.substring(0, hostname.length() - 1);

        String data = lookupStrings[40] + hostname;
        data += "";
        data += getLocalDataPort() + "";
        return new ActiveModeData(hostname, data);
    }

    private ActiveModeData buildEprtIpv6Data(byte[] addrData) {
        String address = "";
        for (int i = 0; i < addrData.length; i += 2) {
            // Adding 256 before hex formatting and dropping the first digit pads each byte to two
            // digits: 0x0a becomes "10a" and then "0a".
            String byte1 = Integer.toString(((addrData[i] & 0xff) + 256), 16).substring(1);
            String byte2 = Integer.toString(((addrData[i + 1] & 0xff) + 256), 16).substring(1);
            address += byte1 + byte2 + "";
        }
        // The hostname drops the trailing separator, while the command argument keeps the full
        // address text.
        String hostname = address.substring(0, address.length() - 1);

        String data = lookupStrings[59] + address;
        data += "";
        data += getLocalDataPort() + "";
        return new ActiveModeData(hostname, data);
    }

    private int getLocalDataPort() {
        int dataPort = ((SocketConnection) dataConnection).getServerSocket().getLocalPort();
        String part1 = Integer.toString((dataPort >> 8) & 0xff, 10);
        String part2 = Integer.toString(dataPort & 0xff, 10);
        // Splits the listening port into bytes and recombines them, which yields the same port:
        // 5001 gives 19 and 137, and back 5001.
        return Integer.parseInt(part1) * 256 + Integer.parseInt(part2);
    }

    private byte[] getLocalAddressBytes() throws FtpException {
        byte[] addrData = null;
        try {
            // An explicit port address from getPortAddress wins; otherwise the local address of
            // the control socket is used. Resolution errors are wrapped in FtpException.
            if (getPortAddress() != null) {
                addrData = InetAddress.getByName(getPortAddress()).getAddress();
            } else {
                addrData = ((SocketConnection) controlConnection).getSocket().getLocalAddress().getAddress();
            }
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
        return addrData;
    }

    public void closeDataConnection() {
        dataConnection.close();
    }

    private String buildPassiveHost(String[] vals) {
        // For an IPv6 host the first element is already the whole address; for IPv4 the first four
        // elements are joined.
        int offset = 0;
        if (isIpv6Address(host)) {
            return vals[offset];
        }
        return vals[offset] + "" + vals[offset + 1] + "" + vals[offset + 2] + "" + vals[offset + 3];
    }

    private boolean isIpv6Address(String host) {
        // Prefixed forms are accepted when their tail splits into four tokens, which means an
        // embedded IPv4 address.
        if (host.startsWith(lookupStrings[64]) || host.startsWith(lookupStrings[62]) || host.startsWith(lookupStrings[61])) {
            String ipv4Address = host.substring(host.indexOf("") - 3);
            StringTokenizer stringTokenizer = new StringTokenizer(ipv4Address.substring(0, ipv4Address.length()), "");
            if (stringTokenizer.countTokens() == 4) {
                return true;
            }
        }

        Matcher m = Pattern.compile(lookupStrings[64]).matcher(host);
        int count = 0;
        while (m.find()) {
            count++;
        }
        // More than one match of the lookupStrings[64] pattern rejects the host; none requires
        // exactly eight tokens.
        if (count > 1) {
            return false;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(host, "", false);
        Vector parts = new Vector();
        while (stringTokenizer.hasMoreElements()) {
            parts.add(stringTokenizer.nextToken());
        }
        if (count == 0 && parts.size() != 8) {
            return false;
        }
        // Every character of every token must match the lookupStrings[63] pattern, otherwise the
        // host is rejected.
        Pattern pattern = Pattern.compile(lookupStrings[63]);
        for (int i = 0; i < parts.size(); i++) {
            String token = (String) parts.get(i);
            for (int j = 0; j < token.length(); j++) {
                String enc = Character.toString(token.charAt(j));
                if (!pattern.matcher(enc).find()) {
                    return false;
                }
            }
        }
        return true;
    }

    private int parsePassivePort(String[] vals) {
        // With useEpsv the port is the last element; otherwise elements 4 and 5 are the high and
        // low bytes, so 19 and 137 give 19*256+137 = 5001.
        return useEpsv ? Integer.parseInt(vals[vals.length - 1]) : (Integer.parseInt(vals[4]) * 256 + Integer.parseInt(vals[5]));
    }

    private String[] tokensToArray(StringTokenizer stringTokenizer) {
        // The array is sized from countTokens before reading, which matches because the tokenizer
        // is fresh.
        String tokens[] = new String[stringTokenizer.countTokens()];
        int offset = 0;
        while (stringTokenizer.hasMoreTokens()) {
            tokens[offset++] = stringTokenizer.nextToken();
        }
        return tokens;
    }

    private boolean isIpv4Address(String host) {
        boolean isIpv4 = true;
        StringTokenizer stringTokenizer = new StringTokenizer(host.substring(0, host.length()), "");
        if (stringTokenizer.countTokens() == 4) {
            isIpv4 = true;
        }
        return isIpv4;
    }

    private String[] parsePassiveReply(String response) throws FtpException {
        StringTokenizer st1 = null;
        String[] ret1;
        if (useEpsv) {
            // useEpsv replies go to parseEpsvReply; a non-empty natAddress goes to
            // parseNatPassiveReply; otherwise the reply is tokenized here.
            return parseEpsvReply(response);
        } else if (!StringUtils.isNotEmpty(natAddress)) {
            int begin = -1, end = -1;
            begin = response.indexOf("");
            // Without the opening delimiter, the reply must have exactly two space-separated
            // words, and the second one holds the tokens.
            if (begin == -1) {
                String snowflake = getSecondToken(response);
                st1 = new StringTokenizer(snowflake, "");
            } else {
                end = response.indexOf("", begin);
                st1 = new StringTokenizer(response.substring(begin + 1, end), "");
            }

            int toklen = st1.countTokens();
            // Fewer than six tokens, which would be four address parts and two port bytes, makes
            // the reply unusable.
            if (toklen < 6) {
                throw new FtpException(lookupStrings[54]);
            }
            ret1 = new String[toklen];
            for (int i = 0; i < ret1.length; i++) {
                ret1[i] = st1.nextToken();
            }
        } else {
            return parseNatPassiveReply(response);
        }

        return ret1;
    }

    private String[] parseNatPassiveReply(String response) throws FtpException {
        StringTokenizer st1 = null;
        String[] ret1;
        String[] splitResponse;
        if (isIpv4Address(natAddress)) {
            // Keeps the port bytes from the last two tokens of the reply, but takes the address
            // tokens from natAddress, so the result has natAddress's token count plus two.
            st1 = new StringTokenizer(natAddress.substring(0, natAddress.length()), "");
            int begin = response.indexOf("");
            int end = response.indexOf("");

            splitResponse = tokensToArray(new StringTokenizer(response.substring(begin + 1, end), ""));
            int toklen = st1.countTokens();

            ret1 = new String[toklen + 2];
            int i = 0;
            for (i = 0; i < toklen; i++) {
                ret1[i] = st1.nextToken();
            }

            ret1[i] = splitResponse[splitResponse.length - 2];
            ret1[i + 1] = splitResponse[splitResponse.length - 1];

        } else {
            throw new FtpException(lookupStrings[20]);
        }

        return ret1;
    }

    private String[] parseEpsvReply(String response) throws FtpException {
        int begin = 0, end = 0;
        // Takes the text after the opening delimiter, up to the closing delimiter or the end of
        // the reply; a reply with neither delimiter throws.
        if (response.indexOf("") != -1) {
            begin = response.indexOf("");
            end = response.indexOf("");
        } else if (response.indexOf("") != -1) {
            begin = response.indexOf("");
            end = response.length();
        } else {
            throw new FtpException(lookupStrings[57]);
        }

        String tmp = response.substring(begin + 1, end);
        StringTokenizer st1 = new StringTokenizer(tmp.substring(0, tmp.length()), "");
        // The first token of the delimited text is the port.
        String ret1 = st1.nextToken();

        String ipv6hostname = ((SocketConnection) controlConnection).getSocket().getInetAddress().getHostAddress();
        st1 = new StringTokenizer(ipv6hostname.substring(0, ipv6hostname.length()), "");

        // The control peer's address tokens come first and the port last, so parsePassivePort
        // reads the last element and buildPassiveHost reads the first ones.
        String[] ret = new String[st1.countTokens() + 1];
        int i = 0;
        for (; i < ret.length - 1; i++) {
            ret[i] = st1.nextToken();
        }
        ret[i] = ret1;

        return ret;
    }

    private String getSecondToken(String s) throws FtpException {
        StringTokenizer tok = new StringTokenizer(s, " ");
        // Exactly two words are required; any other count throws.
        if (tok.countTokens() == 2) {
            tok.nextToken();
            return tok.nextToken();
        } else {
            throw new FtpException(lookupStrings[60]);
        }
    }

    private void ensureOpen() throws FtpException {
        if (!controlConnection.isOpen()) {
            throw new FtpException(lookupStrings[32]);
        }
    }

    private boolean isMultiLineResponse(String buffer) {
        // The fourth character must be '-' on a line longer than three characters, so a null or
        // short line is never treated as multi-line.
        return buffer != null && buffer.length() > 3 && buffer.charAt(3) == '-';
    }

    private void readMultiLineResponse(StringBuffer sb) throws IOException {

        // The closing line repeats the first line's code followed by a space: "123-x" reads until
        // a line that starts with "123 ". Lines with any other prefix are kept, and end of stream
        // stops the loop quietly.
        String replyCode = sb.toString().substring(0, 3);
        String terminator = replyCode + " ";
        String line = null;
        while ((line = responseReader.readLine()) != null) {
            debugPrint(line);
            sb.append(line).append(lineTerminator);
            if (line.startsWith(terminator)) {
                break;
            }
        }
    }

    private boolean hasPendingResponse() {
        // Tests the last reply's prefix to decide whether callers read a second reply.
        return portAddress.startsWith("");
    }

    private void negotiatePassiveMode() throws FtpException {
        // Applies when useEpsv or autoDetectIpv6 is set. A host that is not a literal address is
        // resolved on a helper thread, polled every millisecond for up to 1000 ms.
        if (useEpsv || autoDetectIpv6) {
            boolean isIpv6Host = isIpv6Address(host);
            boolean isIpv4Host = isIpv4Address(host);
            if (!(isIpv6Host || isIpv4Host)) {
                try {
                    AsyncReverseDNSLookup lookup = new AsyncReverseDNSLookup(host);
                    Deadline wait = new Deadline(1000L);
                    lookup.start();
                    while (!wait.isExpired()) {
                        Thread.sleep(1L);
                        if (lookup.resolved) {
                            // On success host is replaced by its numeric address for this and
                            // every later call.
                            host = lookup.hostAddress;
                            debugPrint(lookupStrings[51] + (wait.currentTime() - wait.startTime()) + lookupStrings[50] + host + "");
                            break;
                        }
                    }
                    if (!lookup.resolved) {
                        String message = lookupStrings[53];
                        if (wait.isExpired()) {
                            message += lookupStrings[52];
                        }
                        debugPrint(message);
                    }
                    isIpv6Host = isIpv6Address(host);
                } catch (Exception e) {
                    // do nothing
                }
            }
            // we should use EPSV only with support (or ipv6 is used)
            useEpsv = isIpv6Host || isFeatureSupported(lookupStrings[37]);
        }
        if (useEpsv) {
            enterEpsvMode();
        } else {
            enterPasvMode();
        }
    }

    private void enterEpsvMode() throws FtpException {
        try {
            if (useEpsv) {
                sendCheckedCommand(lookupStrings[37]);
            }
        } catch (FtpException e) {
            // A rejected command clears useEpsv before falling back, so parsePassiveReply and
            // parsePassivePort read the other reply format.
            useEpsv = false;
            enterPasvMode();
        }
    }

    private void enterPasvMode() throws FtpException {
        sendCheckedCommand(lookupStrings[3]);
    }

    private boolean isErrorResponse() {
        // Compares the last reply's leading characters with two error prefixes; checkResponse
        // throws when either one matches.
        return portAddress.startsWith("") || portAddress.startsWith("");
    }

    private int convertByte(int toEncode, String from, String to) throws IOException {
        // Missing, empty or equal charset names return the byte unchanged.
        if (from == null || to == null || from.length() == 0 || to.length() == 0) {
            return toEncode;
        }
        if (from.equalsIgnoreCase(to)) {
            return toEncode;
        } else {
            int[] intArray = new int[1];
            intArray[0] = toEncode;
            byte[] byteArray = new byte[1];
            byteArray[0] = (byte) intArray[0];

            // Decodes the single byte in one charset and re-encodes it in the other, keeping only
            // the first result byte, so characters that need several bytes are cut to one. An
            // unknown charset throws UnsupportedEncodingException.
            String fromEncoded = new String(byteArray, from);
            byte[] bytesTo = fromEncoded.getBytes(to);
            return bytesTo[0];
        }
    }

    private StringFilter getFileFilter(String fileNameFilter) throws FtpException {
        try {
            // An empty or null pattern yields a DefaultStringFilter; factory errors are wrapped in
            // FtpException.
            return StringUtils.isNotEmpty(fileNameFilter)
                    ? fileFilterFactory.create(fileNameFilter) : new DefaultStringFilter();
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    private void fireListingEvent(Vector fileList) {
        // Listeners get an enumeration over the list that the caller also receives.
        fireEvent(new FtpListingEvent(ftp, fileList.elements()));
    }

    /**
     * Returned by getOutputStream: writes go straight to the data connection, and close finishes
     * the transfer and consumes the completion reply.
     */
    private static final class DataConnectionOutputStream extends OutputStream {

        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final OutputStream outputStream;

        public DataConnectionOutputStream(FtpBaseImplementation owner, FtpConnection connection) throws FtpException {
            this.owner = owner;
            this.connection = connection;
            this.outputStream = this.connection.getOutputStream();
        }

        @Override
        public void close() throws IOException {
            // The stream is closed before the connection, and both happen before reading the
            // reply, because the server finishes the upload only after the data ends. Errors in
            // the reply are ignored.
            IoUtils.closeQuietly(outputStream);
            connection.close();
            try {
                owner.readResponse();
            } catch (FtpException e) {
                // do nothing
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
        public void write(byte[] b) throws IOException {
            outputStream.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            outputStream.write(b, off, len);
        }
    }

    /**
     * Returned by getInputStream: reads pass straight through, and close ends the data connection
     * and then reads the completion reply, ignoring any error.
     */
    private static class DataConnectionInputStream extends InputStream {
        private final FtpBaseImplementation owner;
        private final FtpConnection connection;
        private final InputStream inputStream;

        public DataConnectionInputStream(FtpBaseImplementation owner, final FtpConnection connection) throws FtpException {
            this.owner = owner;
            this.connection = connection;
            this.inputStream = this.connection.getInputStream();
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
            // Same order as the output stream: stream, then connection, then the reply, so the
            // control channel is ready for the next command.
            IoUtils.closeQuietly(inputStream);
            connection.close();
            try {
                owner.readResponse();
            } catch (FtpException e) {
                // do nothing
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
        public void mark(int readLimit) {
            inputStream.mark(readLimit);
        }

        @Override
        public long skip(long n) throws IOException {
            return inputStream.skip(n);
        }

        @Override
        public int read(byte[] b) throws IOException {
            return inputStream.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return inputStream.read(b, off, len);
        }
    }

    /**
     * Pairs the local host text with the argument for the active-mode command; isEPRTRequired
     * tests that argument's prefix.
     */
    private class ActiveModeData {
        private String hostname = null;
        private String commandData = null;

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
            return getCommandData().startsWith("");
        }
    }

    /**
     * Resolves hostAddress on its own thread with InetAddress.getByName and replaces it with the
     * numeric address. resolved becomes true only when no exception occurred; negotiatePassiveMode
     * polls both fields.
     */
    private class AsyncReverseDNSLookup extends Thread {
        private String hostAddress = null;
        private boolean resolved = false;

        public AsyncReverseDNSLookup(String hostAddress) {
            this.hostAddress = hostAddress;
        }

        @Override
        public void run() {
            boolean error = false;
            try {
                InetAddress address = InetAddress.getByName(hostAddress);
                this.hostAddress = address.getHostAddress();
            } catch (Exception e) {
                // ok, cant't make reverse DNS lookup
                error = true;
                resolved = false;
            } finally {
                if (!error) {
                    resolved = true;
                }
            }
        }
    }

    /**
     * Extracts the directory from a current-directory reply: a key/value form when both markers
     * appear, otherwise a quoted form.
     */
    public static class CurrentDirectoryFormat {
        private static final String[] lookupStrings;

        // Reverses the XOR obfuscation applied to the string constants.
        private static String decode(String value) {
            // Each character is XORed with one of five keys chosen by its index modulo 5; applying
            // the same routine again restores the input.
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 40;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        static {
            // parse and its helpers read these entries by index, so their order must be kept.
            String[] encoded = new String[]{
                    "",
                    "",
                    "",
                    "",
                    "",
            };
            String[] xlookupStrings = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                xlookupStrings[i] = decode(encoded[i]);
            }
            lookupStrings = xlookupStrings;
        }


        public static String parse(String response) {
            // The delimited form is chosen only when the reply contains both lookupStrings[4] and
            // lookupStrings[0].
            if (response.contains(lookupStrings[4]) && response.contains(lookupStrings[0])) {
                return parseDelimitedDirectory(response);
            }
            return parseQuotedDirectory(response);
        }

        private static String parseDelimitedDirectory(String response) {
            // Splits on lookupStrings[2] and takes the text after the colon from the fields that
            // start with either marker. It then formats the two values with lookupStrings[3], the
            // first one first; a missing field stays empty.
            Scanner scanner = new Scanner(response).useDelimiter(lookupStrings[2]);
            String secondValue = "";
            String firstValue = "";
            while (scanner.hasNext()) {
                String field = scanner.next().trim();
                if (field.startsWith(lookupStrings[1])) {
                    secondValue = extractAfterColon(field);
                } else if (field.startsWith(lookupStrings[0])) {
                    firstValue = extractAfterColon(field);
                }
            }
            return String.format(lookupStrings[3], firstValue, secondValue);
        }

        private static String extractAfterColon(String s) {
            // With no colon, indexOf returns -1, so the whole trimmed field is returned.
            return s.substring(s.indexOf(':') + 1).trim();
        }

        private static String parseQuotedDirectory(String response) {
            // Drops the first four characters, which are the code and a space, and the last two. A
            // quote acts as an escape: a doubled quote yields one quote, and a space after a lone
            // quote ends the path. For example, "/a ""b"" dir" followed by a space gives: /a "b"
            // dir.
            String path = response.substring(4, response.length() - 2);
            StringBuilder builder = new StringBuilder();
            boolean precedingBackSlash = false;
            for (int i = 0; i < path.length(); i++) {
                char currentChar = path.charAt(i);
                if (currentChar == ' ' && precedingBackSlash && builder.length() > 0) {
                    break;
                } else if (currentChar == '"' && !precedingBackSlash) {
                    precedingBackSlash = true;
                } else {
                    builder.append(currentChar);
                    precedingBackSlash = false;
                }
            }
            return builder.toString();
        }
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(String value) {
        // Uses the same scheme as the nested decode, but with its own five keys.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Assigned before the table, since the final field must be set exactly once in this block.
        lineTerminator = decode("");
        // Indexes into this array are used by number across the class, so inserting or removing an
        // entry shifts every later lookup.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "",
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        lookupStrings = decoded;
        // Created once and shared by all instances; getMachineDirListing uses the parser and
        // getFileFilter uses the factory.
        mlsdParser = new MLSDParser();
        fileFilterFactory = new DefaultStringFilterFactory();
    }

}
