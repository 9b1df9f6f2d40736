package com.elrorio.inet;

import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.ConnectionTools;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.inet.sftp.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SftpSession implements AutoCloseable {
    protected static final int VERSION = 3;

    protected static final int MAX_OUTSTANDING = 8;

    protected final Connector<RawConnection> connector;

    protected final boolean wantReply;

    protected final PacketCodec codec;

    protected final ResponseConverter converters;

    protected final AtomicInteger requestIds;

    protected final Logger logger;

    protected RawConnection connection;
    protected SshSession channel;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Map<String, String> extensions;
    private boolean sync;

    private static final int[] STRING_MASK = {123, 75, 92, 124, 54, 96, 87};

    private static final String[] strings;

    // Unpacks the message texts used for logging and errors.
    static {
        String[] decoded = new String[6];
        int count = decode(decoded, 0, "", '$', 53);
        decode(decoded, count, "", ')', 40);
        strings = decoded;
    }

    private static int decode(String[] target, int index, String packed, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ STRING_MASK[n % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public SftpSession(Connector<RawConnection> connector, boolean wantReply, Logger logger, boolean sync) {
        com.elrorio.util.Preconditions.checkNotNull(connector);
        this.connector = connector;
        this.wantReply = wantReply;
        this.codec = Holder.wrap(new PacketCodec());
        this.converters = Holder.wrap(new ResponseConverter());
        this.requestIds = new AtomicInteger(0);
        this.sync = sync;
        com.elrorio.util.Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    public TransportAddress localAddress() {
        return connection != null ? connection.localAddress() : null;
    }

    public TransportAddress remoteAddress() {
        return connection != null ? connection.remoteAddress() : null;
    }

    public RequestContext connect() throws SftpException {
        try {
            connection = connector.connect();
            channel = connection.openChannel(true);
            channel.requestSubsystem(CodecEntry.SFTP.name, wantReply);
            inputStream = new BufferedInputStream(
                new SyncRawConnection.ConnectionInputStream(channel), (int) com.elrorio.util.DataSize.kilobytes(128L).bytes()
            );
            outputStream = new BufferedOutputStream(
                new SyncRawConnection.ConnectionOutputStream(channel), (int) com.elrorio.util.DataSize.kilobytes(128L).bytes()
            );
            requestIds.set(0);
            logConnected();
            RequestContext context = negotiate();
            return context;
        } catch (Exception e) {
            ConnectionTools.close(connection);
            throw SftpException.wrap(e);
        }
    }

    @Override
    public void close() {
        ConnectionTools.close(channel);
        if (connection == null || connection.closed()) {
            return;
        }
        connection.close();
        logDisconnected();
    }

    public boolean hasExtension(String name) {
        if (extensions == null) {
            return false;
        }
        if (!extensions.containsKey(name)) {
            return false;
        }
        return true;
    }

    public boolean isSync() {
        return sync;
    }

    public byte[] readFile(String filename, OpenFlags flags, FileAttributes attrs) throws SftpException {
        OpenRequest req = new OpenRequest(nextRequestId(), filename, flags, attrs);
        HandleResponse response = request(req);
        return response.handle;
    }

    public void removeDirectory(byte[] handle) throws SftpException {
        CloseRequest req = new CloseRequest(nextRequestId(), handle);
        request(req);
    }

    public byte[] readChunk(byte[] handle, long offset, int count) throws SftpException {
        ReadRequest req = new ReadRequest(nextRequestId(), handle, offset, count);
        Packet response = request(req);
        return response instanceof DataPacket ? ((DataPacket)response).data : null;
    }

    public void writeChunk(byte[] handle, long offset, byte[] data, int start, int count) throws SftpException {
        WriteRequest req = new WriteRequest(nextRequestId(), handle, offset, data, start, count);
        request(req);
    }

    public byte[] calculateChecksum(String filename, HashAlgorithm algorithm, long offset, long length, int blockSize) throws SftpException {
        ChecksumRequest req = new ChecksumRequest(nextRequestId(), filename, com.elrorio.util.AliasMap.of(new String[]{algorithm.code}), offset, length, blockSize);
        ResponsePacket packet = request(req);

        try {
            return converters.convert(packet, ChecksumResponse.class).hash;
        } catch (IOException e) {
            throw SftpException.wrap(e);
        }
    }

    public FileAttributes getAttributes(String path) throws SftpException {
        StatRequest req = new StatRequest(nextRequestId(), path);
        AttributesResponse response = request(req);
        return response.attributes;
    }

    public Object getHandle(byte[] handle) throws SftpException {
        HandleRequest req = new HandleRequest(nextRequestId(), handle);
        AttributesResponse response = request(req);
        return response.attributes;
    }

    public void setAttributes(String path, FileAttributes attributes) throws SftpException {
        SetStatRequest req = new SetStatRequest(nextRequestId(), path, attributes);
        request(req);
    }

    public void setHandleAttributes(byte[] handle, FileAttributes attributes) throws SftpException {
        FSetStatRequest req = new FSetStatRequest(nextRequestId(), handle, attributes);
        request(req);
    }

    public byte[] readLink(String path) throws SftpException {
        ReadLinkRequest req = new ReadLinkRequest(nextRequestId(), path);
        HandleResponse response = request(req);
        return response.handle;
    }

    public FileName[] readDirectory(byte[] handle) throws SftpException {
        ReadDirRequest req = new ReadDirRequest(nextRequestId(), handle);
        Packet response = request(req);
        return response instanceof NameResponse ? ((NameResponse)response).names : null;
    }

    public void makeDirectory(String path) throws SftpException {
        MkdirRequest req = new MkdirRequest(nextRequestId(), path);
        request(req);
    }

    public void setLinkAttributes(String path, FileAttributes attributes) throws SftpException {
        LStatRequest req = new LStatRequest(nextRequestId(), path, attributes);
        request(req);
    }

    public void removeFile(String path) throws SftpException {
        RmdirRequest req = new RmdirRequest(nextRequestId(), path);
        request(req);
    }

    public FileName realPath(String path) throws SftpException {
        RealPathRequest req = new RealPathRequest(nextRequestId(), path);
        NameResponse response = request(req);
        return response.names[0];
    }

    public FileAttributes lstat(String path) throws SftpException {
        LStatRequest2 req = new LStatRequest2(nextRequestId(), path);
        AttributesResponse response = request(req);
        return response.attributes;
    }

    public void rename(String oldPath, String newPath) throws SftpException {
        RenameRequest req = new RenameRequest(nextRequestId(), oldPath, newPath);
        request(req);
    }

    public FileName statVfs(String path) throws SftpException {
        StatVfsRequest req = new StatVfsRequest(nextRequestId(), path);
        NameResponse response = request(req);
        return response.names[0];
    }

    public void createSymlink(String target, String linkpath) throws SftpException {
        SymlinkRequest req = new SymlinkRequest(nextRequestId(), target, linkpath);
        request(req);
    }

    public InputStream openInputStream(String filename, OpenFlags flags, FileAttributes attrs, long blockSize) throws SftpException {
        byte[] handle = readFile(filename, flags, attrs);
        return new SftpInputStream(this, handle, blockSize);
    }

    public OutputStream openOutputStream(String filename, OpenFlags flags, FileAttributes attrs, long blockSize) throws SftpException {
        byte[] handle = readFile(filename, flags, attrs);
        return new SftpOutputStream(this, handle, blockSize);
    }

    public OutputStream openAppendStream(String filename, OpenFlags flags, FileAttributes attrs, long blockSize) throws SftpException {
        byte[] handle = readFile(filename, flags, attrs);
        return new SftpAppendStream(this, handle, blockSize, 128, (SftpMarker)null).open();
    }

    public long download(String filename, OpenFlags flags, FileAttributes attrs, OutputStream out, int bufferSize, AtomicBoolean interrupt, ExecutorService executor) throws SftpException {
        byte[] handle = readFile(filename, flags, attrs);
        SftpDownloader downloader = new SftpDownloader(this, handle, 0L, out, bufferSize, 8, interrupt);
        executor.submit(downloader);
        return downloader.await();
    }

    protected RequestContext negotiate() throws Exception {
        HelloRequest req = new HelloRequest(VERSION, new HashMap());
        RequestContext context = request(req);
        if (context.version != 0 && context.version != 3) {
            throw new VersionMismatchException(VERSION, context.version);
        } else {
            this.extensions = context.extensions;
            return context;
        }
    }

    void sendPacket(Packet<?> packet) throws IOException {
        logSent(packet);
        codec.write(packet, outputStream);
    }

    final Packet<?> readResponse() throws IOException {
        Packet packet = codec.read(inputStream);
        logReceived(packet);
        return packet;
    }

    private synchronized <M> M request(Packet<?> packet) throws SftpException {
        M result;
        try {
            sendPacket(packet);
            Packet response = readResponse();
            checkStatus(response);
            result = (M)response;
        } catch (ClassCastException e) {
            throw new SftpException(strings[5], e);
        } catch (Exception e) {
            throw SftpException.wrap(e);
        }

        return result;
    }

    private void checkStatus(Packet<?> packet) throws Exception {
        if (packet instanceof StatusPacket) {
            StatusPacket status = (StatusPacket)packet;
            if (status.code != StatusCode2.SSH_FX_OK.code && status.code != StatusCode2.SSH_FX_EOF.code) {
                throw new StatusException(status.code, status.message, status.languageTag);
            }
        }
    }

    protected int nextRequestId() {
        return requestIds.getAndIncrement();
    }

    private void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[3], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[0], channel.localAddress(), channel.remoteAddress()));
        }
    }

    private void logSent(Packet<?> sent) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[1], channel.localAddress(), channel.remoteAddress(), sent));
        }
    }

    private void logReceived(Packet<?> received) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[4], channel.localAddress(), channel.remoteAddress(), received));
        }
    }

    private void logWarning(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], throwable);
        }
    }
}
