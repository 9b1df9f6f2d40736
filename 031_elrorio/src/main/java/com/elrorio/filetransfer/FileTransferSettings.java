package com.elrorio.filetransfer;

import com.elrorio.NumericValue;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

/**
 * The <code>FileTransferSettings</code> class encapsulates FTP settings
 *
 */
public class FileTransferSettings extends TransferOptions {

    protected File localDirectory;
    protected String remoteDirectory;

    protected ConnectionOptions options;
    protected NumericValue timeout2;
    protected NumericValue retries;
    protected String encoding;
    protected TimeZone timeZone;

    /**
     * Creates an instance of <code>FileTransferSettings</code>.
     *
     * @param login           the remote login name
     * @param retryCount      the retry count for a single operation such as 'GET', 'PUT', etc.
     * @param timeout         timeout used for each transfer operation
     * @param remoteDir       remote directory
     * @param localDir        local directory
     * @param passive         indicates if the file transfers will be made in a
     *                        passive mode
     * @param binary          indicates if the file upload will use a binary
     *                        type of transfer
     * @param resume          indicates if the file upload will be resumed if
     *                        the correspondent file already exists at the destination
     * @param logStream       the log stream
     * @param logFile         the log file
     * @param localDirectory  the local directory wrapper
     * @param remoteDirectory the remote directory
     * @param options         the connection options
     * @param timeout2         the connection timeout
     * @param retries         the number of connection retries
     * @param encoding        the encoding
     * @param timeZone        the timeZone
     */
    public FileTransferSettings(String login, Integer retryCount, Time timeout, String remoteDir, String localDir,
                         Boolean passive, Boolean binary, Boolean resume, PrintStream logStream, File logFile,
                         File localDirectory, String remoteDirectory, ConnectionOptions options,
                         NumericValue timeout2, NumericValue retries, String encoding, TimeZone timeZone) {

        super(Protocol2.FTP, login, retryCount, timeout, remoteDir, localDir, passive, binary, resume, logStream, logFile);
        this.localDirectory = localDirectory;
        this.remoteDirectory = remoteDirectory;
        this.options = options;
        this.timeout2 = timeout2;
        this.retries = retries;
        this.encoding = encoding;
        this.timeZone = timeZone;
    }

    /**
     * Returns the local directory wrapper
     *
     * @return the local directory wrapper
     */
    public File getLocalDirectory() {
        return localDirectory;
    }

    /**
     * Sets the local directory wrapper
     *
     * @param localDirectory the local directory wrapper
     */
    public void setLocalDirectory(File localDirectory) {
        this.localDirectory = localDirectory;
    }

    /**
     * Returns the remote directory
     *
     * @return the remote direcotry
     */
    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    /**
     * Sets the remote directory
     *
     * @param remoteDirectory the remote direcotry
     */
    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    /**
     * Gets the connection options
     *
     * @return the connection options
     */
    public ConnectionOptions getOptions() {
        return options;
    }

    /**
     * Sets the connection options
     *
     * @param options the connection options
     */
    public void setOptions(ConnectionOptions options) {
        this.options = options;
    }

    /**
     * Returns the connection timeout
     *
     * @return the connection timeout
     */
    public NumericValue getTimeout2() {
        return timeout2;
    }

    /**
     * Sets the connection timeout
     *
     * @param timeout the connection timeout
     */
    public void setTimeout(NumericValue timeout) {
        this.timeout2 = timeout;
    }

    /**
     * Returns then number of connection retries
     *
     * @return the number of connection retries
     */
    public NumericValue getRetries() {
        return retries;
    }

    /**
     * Sets the number of connection retries
     *
     * @param retries the number of connection retries
     */
    public void setRetries(NumericValue retries) {
        this.retries = retries;
    }

    /**
     * Returns the encoding
     *
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding
     *
     * @param encoding the encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the time zone
     *
     * @return the time zone
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the time zone
     *
     * @param timeZone the time zone
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public FileTransferSettings applyTo(RemoteSession session) throws TransferException {
        super.applyTo(session);
        if (session instanceof FtpSession) {
            applySettings((FtpSession) session);
        }
        return this;
    }

    /**
     * Applies the transfer settings to the specified FTP session
     *
     * @param ftpClient the FTP session the apply the settings to.
     * @throws TransferException if an error occurs
     */
    public void applySettings(FtpSession ftpClient) throws TransferException {

        if (localDirectory != null) {
        }

        if (options != null)
            options.applyTo(ftpClient);

        if (timeout2 != null)
            ftpClient.setTimeout((int) timeout2.value());

        if (retries != null)
            ftpClient.setTimeout((int) retries.value());

        if (encoding != null)
            ftpClient.setEncoding(encoding);

        if (timeZone != null)
            ftpClient.setTimeZone(timeZone);
    }

    @Override
    public String toString() {
        return encodedStrings[1] + localDirectory +
               '\'' + encodedStrings[5] + remoteDirectory +
               '\'' + encodedStrings[6] + options +
               encodedStrings[0] + timeout2 +
               encodedStrings[2] + retries +
               encodedStrings[3] + encoding +
               '\'' + encodedStrings[4] + timeZone +
               '}';
    }

    private static final int[] keys = {
            44,
            72,
            15,
            97,
            22
    };

    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2)
            data[0] ^= keys[4]; // short strings get an extra XOR on the first char
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i)
            data[i] ^= keys[i % keys.length];
        return new String(data).intern();
    }
}
