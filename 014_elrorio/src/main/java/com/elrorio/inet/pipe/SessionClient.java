package com.elrorio.inet.pipe;

import com.elrorio.util.Checks;
import com.elrorio.util.Exceptions;
import com.elrorio.util.NetUtils;
import com.elrorio.io.stream.Pipe;
import com.elrorio.io.stream.PipeInputStream;
import com.elrorio.io.stream.PipeOutputStream;
import com.elrorio.util.net.Endpoint;
import com.elrorio.util.net.TransportStream;
import com.elrorio.inet.transfer.Channel;
import com.elrorio.inet.transfer.FileInfo;
import com.elrorio.inet.transfer.TransferClient;
import com.elrorio.inet.transfer.TransferListener;
import com.elrorio.inet.transfer.flow.DefaultTransferMonitor;
import com.elrorio.inet.flow.PacketSink;
import com.elrorio.inet.transfer.flow.TransferMonitor;
import com.elrorio.inet.transfer.flow.Transport;
import com.elrorio.inet.flow.TransportFlags;
import com.elrorio.inet.transfer.flow.Transports;
import com.elrorio.inet.transfer.message.ChangeDirectoryRequest;
import com.elrorio.inet.transfer.message.CloseRequest;
import com.elrorio.inet.transfer.message.DownloadRequest;
import com.elrorio.inet.transfer.message.DownloadResponse;
import com.elrorio.inet.transfer.message.FileInfoRequest;
import com.elrorio.inet.transfer.message.FileInfoResponse;
import com.elrorio.inet.transfer.message.GetSettingRequest;
import com.elrorio.inet.transfer.message.GetSettingResponse;
import com.elrorio.inet.transfer.message.ListFilesRequest;
import com.elrorio.inet.transfer.message.ListFilesResponse;
import com.elrorio.inet.transfer.message.ReadFileRequest;
import com.elrorio.inet.transfer.message.ReadFileResponse;
import com.elrorio.inet.transfer.message.RenameRequest;
import com.elrorio.inet.transfer.message.Response;
import com.elrorio.inet.transfer.message.SetModTimeRequest;
import com.elrorio.inet.transfer.message.SetModeRequest;
import com.elrorio.inet.transfer.message.UploadRequest;
import com.elrorio.inet.transfer.message.UploadResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

public class SessionClient implements TransferClient {

    public SessionClient(ClientSettings settings, Endpoint host) {
        Checks.notNull(settings);
        this.settings = settings;
        Checks.notNull(host);
        this.host = host;
    }

    public void open() throws IOException {
        try {
            openSession();
            initTransport();
            initChannel();
        } catch (Throwable thr) {
            close();
            throw Exceptions.wrap(thr);
        }
    }

    public void close() {
        if (isConnected()){
            session.sendOneWay(new CloseRequest());
            session.close();
            disposeTransfer();
            closeTransport();

            session = null;
        }
    }

    public boolean isConnected() {
        return session != null;
    }

    public void changeDirectory(String path) throws IOException {
        ensureConnected();

        session.send(new ChangeDirectoryRequest(path));
    }

    public void setMode(String path, boolean write) throws IOException {
        ensureConnected();

        session.send(new SetModeRequest(path, write));
    }

    public void rename(String oldPath, String newPath) throws IOException {
        ensureConnected();

        session.send(new RenameRequest(oldPath, newPath));
    }

    public FileInfo getFileInfo(String path) throws IOException {
        ensureConnected();

        return ((FileInfoResponse)session.send(new FileInfoRequest(path))).fileInfo;
    }

    public List<FileInfo> listFiles(String path) throws IOException {
        ensureConnected();

        return ((ListFilesResponse)session.send(new ListFilesRequest(path))).files;
    }

    public void setModTime(String path, long l) throws IOException {
        ensureConnected();

        session.send(new SetModTimeRequest(path, l));
    }

    public String getSetting(String name, String defaultValue) throws IOException {
        ensureConnected();

        return ((GetSettingResponse)session.send(new GetSettingRequest(name, defaultValue))).value;
    }

    public byte[] readFile(String path) throws IOException {
        ensureConnected();

        return ((ReadFileResponse)session.send(new ReadFileRequest(path))).data;
    }

    public void download(String path, long seek, OutputStream destination, TransferListener listener) throws IOException {
        DownloadResponse response = requestDownload(path, seek);
        try {
            destination = new BufferedOutputStream(destination, BUFFER_SIZE);
            destination = channel.wrapOutput(destination);

            InetSocketAddress destAddr = session.getConnection().getRemoteAddress();
            transfer = transport.receive(response.transferId, destination, destAddr);
            transfer.execute(new ProgressAdapter(listener, null));
        } finally {
            endDownload();
            System.gc();
        }
    }

    public void upload(InputStream source, String path,  long seek, TransferListener listener) throws IOException {
        UploadResponse response = requestUpload(path, seek);
        try {
            source = new BufferedInputStream(source, BUFFER_SIZE);
            source = channel.wrapInput(source);

            InetSocketAddress destAddr = session.getConnection().getRemoteAddress();

            TransferMonitor monitor = createTransferMonitor();

            transfer = transport.send(response.transferId, source, destAddr, monitor);
            transfer.execute(new ProgressAdapter(listener, null));
        } finally {
            endUpload();
            System.gc();
        }
    }

    public void disposeTransfer() {
        if (transfer != null) {
            transfer.stop();
        }
    }

    public InputStream openInputStream(String path, long seek) throws IOException {
        DownloadResponse response = requestDownload(path, seek);
        try {
            Pipe pipe = new Pipe();
            OutputStream destination = channel.wrapOutput(new PipeOutputStream(pipe));

            InetSocketAddress destAddr = session.getConnection().getRemoteAddress();

            transfer = transport.receive(response.transferId, destination, destAddr);
            return new MonitoredInputStream(new PipeInputStream(pipe), transfer, null);
        } catch (Throwable thr) {
            endDownload();
            throw Exceptions.wrap(thr);
        }
    }

    public OutputStream openOutputStream(String path,  long seek) throws IOException {
        UploadResponse response = requestUpload(path, seek);
        try {
            Pipe pipe = new Pipe();
            InputStream source = channel.wrapInput(new PipeInputStream(pipe));

            InetSocketAddress destAddr = session.getConnection().getRemoteAddress();

            TransferMonitor monitor = createTransferMonitor();

            transfer = transport.send(response.transferId, source, destAddr, monitor);
            return new MonitoredOutputStream(new PipeOutputStream(pipe), transfer, null);
        } catch (Throwable thr) {
            endUpload();
            throw Exceptions.wrap(thr);
        }
    }

    public ClientSettings getSettings() {
        return settings;
    }

    public void setSettings(ClientSettings settings) {
        Checks.notNull(settings);
        this.settings = settings;
    }

    public Endpoint getHost() {
        return host;
    }

    public void setHost(Endpoint host) {
        Checks.notNull(host);
        this.host = host;
    }

    private void openSession() throws IOException {
        TransportStream connection = settings.connector.connect(host);
        session = new Session(connection, settings.codec, BUFFER_COUNT, settings.timeout, settings.keepAlive);
    }

    private void initTransport() throws IOException {
        transport = Transports.create();
        transport.configure(NetUtils.resolve(host.getHost()));
        transport.configure(session.getConnectionInfo().getLocalAddress());
    }

    private void initChannel() throws IOException {
        ChannelFactory factory = settings.channelFactory;
        factory.prepare(session, settings.setup);
        channel = factory.create(session, settings.channelType, settings.channelOptions, settings.channelListener);
    }

    private TransferMonitor createTransferMonitor() {
        return settings.rateControl ? new TransportFlags(settings.transferRate) : new DefaultTransferMonitor(settings.transferRate);
    }

    private void closeTransport() {
        if (transport != null) {
            transport.close();
        }
    }

    private DownloadResponse requestDownload(String path, long offset) throws IOException {
        ensureConnected();

        return (DownloadResponse)session.send(new DownloadRequest(path, offset, settings.packetSize, settings.rateControl));
    }

    private void endDownload() throws IOException {
        Response handle = session.readResponse();
        session.checkResponse(handle);
    }

    private UploadResponse requestUpload(String path, long offset) throws IOException {
        ensureConnected();

        return (UploadResponse)session.send(new UploadRequest(path, offset));
    }
    
    private void endUpload() throws IOException {
        Response handle = session.readResponse();
        session.checkResponse(handle);
    }

    private void ensureConnected() {
        Checks.checkState(isConnected(), message);
    }

    private static final int BUFFER_COUNT = 2;

    private static final int BUFFER_SIZE = 256 * 1024;
    
    private ClientSettings settings;
    
    private Endpoint host;
    
    private Session session;
    
    private Transport transport;
    
    private Channel channel;
    
    private PacketSink transfer;

    private static final String message;

    static {
        char[] cipherText = "".toCharArray();
        for (int i = 0, k = cipherText.length; i < k; i++) {
            cipherText[i] ^= i % 5 == 0 ? 77 : i % 5 == 1 ? 95 : i % 5 == 2 ? 96 : i % 5 == 3 ? 83 : 109;
        }
        message = new String(cipherText).intern();
    }

}
