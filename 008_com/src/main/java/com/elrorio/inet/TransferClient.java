package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.Time;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.io.CountingInputStream;
import com.elrorio.util.io.CountingOutputStream;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * A file transfer client. Commands are exchanged over a message session,
 * while file data is moved through a separate transport.
 */
public class TransferClient implements TransferConnection {

    /**
     * Protocol version passed when opening a session.
     */
    private static final int PROTOCOL_VERSION = 2;
    
    private ConnectionConfig config;
    private ConnectionDescriptor descriptor;
    private MessageChannel2 session;
    private SocketAdapter transport;

    private DataProtection protection;
    private StreamConnection activeTransfer;

    /**
     * Creates a new file transfer client.
     *
     * @param config client settings.
     * @param descriptor server connection settings.
     */
    public TransferClient(ConnectionConfig config, ConnectionDescriptor descriptor) {
        Assert.notNull(config);
        this.config = config;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Establishes a connection to the server. On failure the client is
     * disconnected.
     *
     * @throws java.io.IOException if an error occurs while trying to connect to the server.
     * @see #disconnect() 
     */
    public void connect() throws IOException {
        try {
            openConnection();
            initTransport();
            applyProtection();
        } catch (Throwable cause) {
            disconnect();
            throw IOTools.ioException(cause);
        }
    }

    /**
     * Disconnects a client.
     *
     * @see #connect()
     */
    public void disconnect() {
        if (isConnected()) {
            
            session.sendQuietly(new ControlMessage());
            session.close();
            cancelTransfer();
            closeTransport();
            session = null;
        }
    }

    /**
     * Gets connection state.
     *
     * @return <code>true</code> if a client is connected to the server, <code>false</code> otherwise.
     */
    public boolean isConnected() {
        return session != null;
    }

    /**
     * Deletes file with the specified name.
     *
     * @param name name of the file to delete.
     */
    public void deleteFile(String name) throws IOException {
        session.exchange(new DeleteMessage(name));
    }

    /**
     * Sends a request for the specified name with the given flag.
     *
     * @param name target name.
     * @param isDir flag value sent with the request.
     */
    public void setFlag(String name, boolean isDir) throws IOException {
        session.exchange(new ConnectRequest(name, isDir));
    }

    /**
     * Renames file, specified with old name, with the specified new name.
     *
     * @param oldName name of the file to rename.
     * @param newName new file name.
     */
    public void rename(String oldName, String newName) throws IOException {
        session.exchange(new CopyMessage(oldName, newName));
    }

    /**
     * Gets information about a file or directory.
     *
     * @param name name of the file or directory for which a client needs information.
     * @return file info.
     */
    public FileEntry getFileInfo(String name) throws IOException {
        return ((SettingsMessage)session.exchange(new GetFileInfoMessage(name))).settings;
    }

    /**
     * Retrieves the list of files and directories in the specified directory.
     *
     * @param name directory name for which a client retrieves a file list.
     * @return list of files.
     */
    public List<FileEntry> listFiles(String name) throws IOException {
        return ((ListMessage)session.exchange(new TextMessage(name))).addresses;
    }

    /**
     * Changes file date and time.
     *
     * @param name name of the file to change.
     * @param time new file date value.
     */
    public void setFileTime(String name, long time) throws IOException {
        session.exchange(new NamedTokenMessage(name, time));
    }

    /**
     * Sends a command to a server for execution and gets the server's response.
     *
     * @param name name of the command to execute.
     * @param arg command parameters.
     * @return server response.
     */
    public String sendCommand(String name, String arg) throws IOException {
        return ((StringMessage)session.exchange(new CommandRequest(name, arg))).value;
    }

    /**
     * Gets file contents as a byte array.
     *
     * @param filename name of the file that should be returned as a byte array.
     * @return byte array with file contents.
     */
    public byte[] getFileBytes(String filename) throws IOException {
        return ((BinaryValue)session.exchange(new NameCommand(filename))).data;
    }

    /**
     * Uploads a file to a server from the specified input stream.
     *
     * @param in input stream with data to transfer.
     * @param fileName name of the file to create on the server.
     * @param fileSize size of the uploaded file.
     * @param listener listener which will be notified about transfer events.
     * 
     * @see #downloadFile(String, long, java.io.OutputStream, TransferListener)
     */
    public void uploadFile(InputStream in, String fileName, long fileSize, TransferListener listener) throws IOException {
        UploadHandle handle = requestUploadInfo(fileName, fileSize);
        try {
            InputStream input = new BufferedInputStream(in, 1048576);
            input = protection.wrapInput(input);
            input = new CountingInputStream(input, new FileProgressListener(listener, null));
            InetSocketAddress remote = session.getRemoteAddress().asSocketAddress();
            Options options = createRateController();
            activeTransfer = transport.createReader(handle.id, input, remote, options);
            activeTransfer.open();
        } finally {
            releaseUpload();
            System.gc();
        }
    }

    /**
     * Downloads a file from a server and writes it to the specified output stream.
     *
     * @param filename name of the file to download.
     * @param length length of the file that will be downloaded.
     * @param out output stream to write data to.
     * @param listener listener which will receive notifications about download
     *        events.
     * 
     * @see #uploadFile(java.io.InputStream, String, long, TransferListener) 
     */
    public void downloadFile(String filename, long length, OutputStream out, TransferListener listener) throws IOException {
        IdMessage attributes = requestTransfer(filename, length);
        try {
            OutputStream output = new BufferedOutputStream(out, 1048576);
            output = protection.wrapOutput(output);
            output = new CountingOutputStream(output, new FileProgressListener(listener, null));
            InetSocketAddress remote = session.getRemoteAddress().asSocketAddress();
            activeTransfer = transport.createWriter(attributes.id, output, remote);
            activeTransfer.open();
        } finally {
            releaseDownload();
            System.gc();
        }
    }

    /**
     * Cancels a file transfer that is currently in progress.
     *
     * @see #connect()
     */
    public void cancelTransfer() {
        if (activeTransfer != null) {
            activeTransfer.close();
        }
    }

    /**
     * Starts a download operation and returns an input stream with data to download.
     * The running transfer can be stopped by calling cancelTransfer.
     *
     * @param filename name of the file to download.
     * @param length length of the data to download.
     * @return data input stream.
     * @see #uploadFile(java.io.InputStream, String, long, TransferListener) 
     */
    public InputStream openReadStream(String filename, long length) throws IOException {
        IdMessage attributes = requestTransfer(filename, length);
        try {
            BlockBuffer buffer = new BlockBuffer();
            OutputStream out = protection.wrapOutput(new BlockBuffer.BufferOutputStream(buffer));
            InetSocketAddress remote = session.getRemoteAddress().asSocketAddress();
            activeTransfer = transport.createWriter(attributes.id, out, remote);
            return new MonitoredInputStream(new BlockBuffer.BufferInputStream(buffer), activeTransfer, null);
        } catch (Throwable cause) {
            releaseDownload();
            throw IOTools.ioException(cause);
        }
    }

    /**
     * Starts an upload operation and returns output stream with data to upload.
     * The running transfer can be stopped by calling cancelTransfer.
     *
     * @param filename name of the file that will be created on the server.
     * @param length expected size of the uploaded data.
     * @return data output stream.
     */
    public OutputStream openWriteStream(String filename, long length) throws IOException {
        UploadHandle handle = requestUploadInfo(filename, length);
        try {
            BlockBuffer buffer = new BlockBuffer();
            InputStream in = protection.wrapInput(new BlockBuffer.BufferInputStream(buffer));
            InetSocketAddress remote = session.getRemoteAddress().asSocketAddress();
            Options options = createRateController();
            activeTransfer = transport.createReader(handle.id, in, remote, options);
            return new MonitoredOutputStream(new BlockBuffer.BufferOutputStream(buffer), activeTransfer, null);
        } catch (Throwable cause) {
            releaseUpload();
            throw IOTools.ioException(cause);
        }
    }

    /**
     * Gets connection configuration (client settings).
     *
     * @return connection configuration.
     */
    public ConnectionConfig getConfig() {
        return config;
    }

    /**
     * Sets connection configuration.
     *
     * @param config sets the connection configuration for the client.
     */
    public void setConfig(ConnectionConfig config) {
        Assert.notNull(config);
        this.config = config;
    }

    /**
     * Gets current server connection descriptor.
     *
     * @return server connection descriptor.
     */
    public ConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Sets the new server address for this client.
     *
     * @param descriptor new server connection descriptor.
     */
    public void setDescriptor(ConnectionDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }


///// Connection routines //////////////////////////////////////////////////

    /**
     * Creates a new connection and opens the message session over it.
     */
    private void openConnection() throws IOException {
        SyncRawConnection connection = config.config.createConnection(descriptor);
        session = new MessageChannel2(connection, config.codec, PROTOCOL_VERSION,
                config.connectionFactory, config.logger);
    }

    private void initTransport() throws IOException {
        transport = DatagramConnection.createDefault();
        transport.setTimeout(Time.millis(descriptor.getTimeout()));
        transport.connect(session.getLocalAddress().asSocketAddress());
    }

    /**
     * Applies the configured mode to the session and obtains the data
     * transfer protection from it.
     */
    private void applyProtection() throws IOException {
        Mode mode =  config.mode;
        mode.apply(session, config.authenticator);
        protection = mode.dataTransferProtection(session, config.protocol, config.host, config.port);
    }

    /**
     * Creates the rate controller used for uploads.
     */
    private Options createRateController() {
        return config.secure ?  new AdaptiveRateController(config.downloadRate) :
                new PlainTransfer(config.downloadRate);
    }

    private void closeTransport() {
        if (transport != null) {
            transport.disconnect();
        }
    }

    private IdMessage requestTransfer(String filename, long length) throws IOException {
        return (IdMessage) session.exchange(new SessionConfig(filename, length, config.uploadRate, config.secure));
    }

    private void releaseDownload() throws IOException {
        Message2 response = session.receive();
        session.checkError(response);
    }

    private UploadHandle requestUploadInfo(String fileName, long fileSize) throws IOException {
        return (UploadHandle) session.exchange(new NamedMessage(fileName, fileSize));
    }

    private void releaseUpload() throws IOException {
        Message2 response = session.receive();
        session.checkError(response);
    }
}
