package com.elrorio.filetransfer;

import com.elrorio.util.Measure;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.TimeZone;

/**
 * Creates an object that holds all SFTP transfer parameters.
 */
public class SftpFileTransferParameters extends FileTransferParameters {

    protected File clientKeyFile;
    protected String clientKeyFilePassword;
    protected TransferMode transferMode;
    protected Measure uploadBlockSize;
    protected Measure downloadBlockSize;
    protected String wireEncoding;
    protected TimeZone timeZone;

    private static final String[] STRINGS;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        outer:
        while (true) {
            int key = 121;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int chunkKey = key;
                int i = 0;
                while (true) {
                    if (chars.length <= i) {
                        String value = new String(chars).intern();
                        switch (currentPass) {
                            case 0:
                                decoded[index++] = value;
                                if ((position += chunkLength) < length) {
                                    chunkLength = encoded.charAt(position);
                                    break;
                                }
                                STRINGS = decoded;
                                break outer;
                            default:
                                decoded[index++] = value;
                                if ((position += chunkLength) < length) {
                                    chunkLength = encoded.charAt(position);
                                    continue outer;
                                }
                                encoded = "";
                                length = "".length();
                                chunkLength = '+';
                                position = -1;
                                break;
                        }
                        key = 118;
                        position++;
                        chunk = encoded.substring(position, position + chunkLength);
                        pass = 0;
                        break;
                    }
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 26;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 46;
                            break;
                        case 4:
                            mask = 78;
                            break;
                        case 5:
                            mask = 23;
                            break;
                        default:
                            mask = 104;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (chunkKey ^ mask));
                    i++;
                }
            }
        }
    }

    /**
     * Construct parameters to be applied to any instance of {@link SftpFileTransfer} and its protocol's
     * counterpart - {@link Protocol#SFTP}.
     * <p/>
     * The not-null SFTP-specific parameters are applied to transfer by
     * {@link SftpFileTransferParameters#applySpecificTo(SftpFileTransfer)} method.
     *
     * @param host server host name
     * @param port server port
     * @param connectionTimeout connection timeout
     * @param username username
     * @param password password
     * @param anonymous anonymous login
     * @param binary binary/ascii file transfer mode switch
     * @param passive passive/active data connections switch
     * @param logWriter log writer
     * @param logFile log file
     * @param clientKeyFile user's key file
     * @param clientKeyFilePassword user's key password
     * @param transferMode  file transfer mode
     * @param uploadBlockSize block size that will be used during data upload
     * @param downloadBlockSize block size that will be used during data download
     * @param wireEncoding character encoding used for sending/receiving file names and other strings using SFTP
     *                     protocol
     * @param timeZone time zone applied to the transfer
     */
    public SftpFileTransferParameters(
            String host,
            Integer port,
            Time connectionTimeout,
            String username,
            String password,
            Boolean anonymous,
            Boolean binary,
            Boolean passive,
            PrintStream logWriter,
            File logFile,
            File clientKeyFile,
            String clientKeyFilePassword,
            TransferMode transferMode,
            Measure uploadBlockSize,
            Measure downloadBlockSize,
            String wireEncoding,
            TimeZone timeZone) {
        super(
                Protocol.SFTP,
                host,
                port,
                connectionTimeout,
                username,
                password,
                anonymous,
                binary,
                passive,
                logWriter,
                logFile);

        this.clientKeyFile = clientKeyFile;
        this.clientKeyFilePassword = clientKeyFilePassword;
        this.transferMode = transferMode;
        this.uploadBlockSize = uploadBlockSize;
        this.downloadBlockSize = downloadBlockSize;
        this.wireEncoding = wireEncoding;
        this.timeZone = timeZone;
    }

    /**
     * Gets user's key file.
     *
     * @return user's key file
     */
    public File getClientKeyFile() {
        return clientKeyFile;
    }

    /**
     * Sets user's key file.
     *
     * @param clientKeyFile user's key file
     */
    public void setClientKeyFile(File clientKeyFile) {
        this.clientKeyFile = clientKeyFile;
    }

    /**
     * Gets user's key password.
     *
     * @return user's key password
     */
    public String getClientKeyFilePassword() {
        return clientKeyFilePassword;
    }

    /**
     * Sets user's key password.
     *
     * @param clientKeyFilePassword user's key password
     */
    public void setClientKeyFilePassword(String clientKeyFilePassword) {
        this.clientKeyFilePassword = clientKeyFilePassword;
    }

    /**
     * Gets file transfer mode.
     *
     * @return file transfer mode
     */
    public TransferMode getTransferMode() {
        return transferMode;
    }

    /**
     * Sets file transfer mode that will be applied to this transfer.<br>
     * If {@code null} then transfer mode will not be changed.
     *
     * @param transferMode file transfer mode
     */
    public void setTransferMode(TransferMode transferMode) {
        this.transferMode = transferMode;
    }

    /**
     * Gets block size that will be used during data upload.
     *
     * @return block size that will be used during data upload
     */
    public Measure getUploadBlockSize() {
        return uploadBlockSize;
    }

    /**
     * Sets block size that will be used during data upload.
     * <p/>
     * If {@code null} then block size on this transfer will not be changed.
     *
     * @param uploadBlockSize block size that will be used during data upload
     */
    public void setUploadBlockSize(Measure uploadBlockSize) {
        this.uploadBlockSize = uploadBlockSize;
    }

    /**
     * Gets block size that will be used during data download.
     *
     * @return block size that will be used during data download
     */
    public Measure getDownloadBlockSize() {
        return downloadBlockSize;
    }

    /**
     * Sets block size that will be used during data download.
     * <p/>
     * If {@code null} then block size on this transfer will not be changed.
     *
     * @param downloadBlockSize block size that will be used during data download
     */
    public void setDownloadBlockSize(Measure downloadBlockSize) {
        this.downloadBlockSize = downloadBlockSize;
    }

    /**
     * Gets character encoding used for sending/receiving file names and other strings using SFTP protocol.
     *
     * @return character encoding used for sending/receiving file names and other strings using SFTP protocol
     */
    public String getWireEncoding() {
        return wireEncoding;
    }

    /**
     * Sets character encoding used for sending/receiving file names and other strings using SFTP protocol on
     * this transfer.
     * <p/>
     * If {@code null} then character encoding on this transfer will not be changed.
     *
     * @param wireEncoding character encoding used for sending/receiving file names and other strings using SFTP
     *                     protocol
     */
    public void setWireEncoding(String wireEncoding) {
        this.wireEncoding = wireEncoding;
    }

    /**
     * Gets time zone applied to the transfer.
     *
     * @return time zone applied to the transfer
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Sets time zone that will be applied to this transfer.<br>
     * If {@code null} then time zone on this transfer will not be changed.
     *
     * @param timeZone time zone
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Attaches to a generic file transfer instance. The common configuration attributes are applied by
     * {@link FileTransferParameters#applyTo(com.elrorio.filetransfer.FileTransfer)}; if that instance is of type
     * {@link SftpFileTransfer} then {@link SftpFileTransferParameters#applySpecificTo(SftpFileTransfer)} is
     * applied as well.
     *
     * @param fileTransfer generic file transfer instance
     * @return same file transfer parameters
     * @throws FileTransferException
     */
    @Override
    public SftpFileTransferParameters applyTo(FileTransfer fileTransfer) throws FileTransferException {
        super.applyTo(fileTransfer);
        if (fileTransfer instanceof SftpFileTransfer) {
            applySpecificTo((SftpFileTransfer) fileTransfer);
        }
        return this;
    }

    /**
     * Applies the not-null transfer mode, block sizes, wire encoding and time zone to a SFTP-specific file
     * transfer instance.
     *
     * @param fileTransfer SFTP-specific file transfer instance
     * @throws FileTransferException
     */
    public void applySpecificTo(SftpFileTransfer fileTransfer) throws FileTransferException {
        // the client key file is not applied here
        if (clientKeyFile != null) {}

        if (transferMode != null) {
            transferMode.applyTo(fileTransfer);
        }

        if (uploadBlockSize != null) {
            fileTransfer.setBlockTransferSize((int) uploadBlockSize.getValue());
        }

        if (downloadBlockSize != null) {
            fileTransfer.setBlockTransferSize((int) downloadBlockSize.getValue());
        }

        if (wireEncoding != null) {
            fileTransfer.setWireEncoding(wireEncoding);
        }

        if (timeZone != null) {
            fileTransfer.setTimeZone(timeZone);
        }
    }

    @Override
    public String toString() {
        String[] strings = STRINGS;
        return new StringBuilder()
                .append(strings[5]).append(clientKeyFile).append('\'')
                .append(strings[2]).append(clientKeyFilePassword).append('\'')
                .append(strings[0]).append(transferMode)
                .append(strings[3]).append(uploadBlockSize)
                .append(strings[4]).append(downloadBlockSize)
                .append(strings[6]).append(wireEncoding).append('\'')
                .append(strings[1]).append(timeZone)
                .append('}').toString();
    }
}
