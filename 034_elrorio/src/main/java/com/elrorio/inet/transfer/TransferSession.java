package com.elrorio.inet.transfer;

import com.elrorio.inet.EmptyMarker;
import com.elrorio.inet.EmptyMarker2;
import com.elrorio.inet.MessagePayload;
import com.elrorio.inet.SessionChannel;
import com.elrorio.inet.connection.ClientConnection;
import com.elrorio.inet.ErrorResponse;
import com.elrorio.inet.FailureResponse;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TransferSession {

    public static final int DEFAULT_LIMIT = 0;
    public static final File emptyFile = new File("");
    private ClientConnection channel;
    private MessageProtocol protocol;
    private File directory;
    private String remoteName;
    private MessagePayload range;
    private int blockSize;
    private int outputBlockSize;
    private TransferListener listener;
    private static final String[] messages;


    public TransferSession(ClientConnection connection, String command, MessageProtocol protocol) throws IOException {
        Assert.notNull(connection);
        Assert.notNull(command);
        Assert.notNull(protocol);

        this.channel = connection;
        this.protocol = protocol;
        this.directory = emptyFile;
        this.remoteName = "";
        this.blockSize = DEFAULT_LIMIT;
        this.outputBlockSize = DEFAULT_LIMIT;

        try {
            SessionChannel sessionSession = (SessionChannel) this.channel.getStreams();
            sessionSession.execute(command);
        } catch (Exception ex) {
            this.channel.close();

            throw new IOException(ex.getMessage());
        }
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        Assert.isTrue(directory != null && directory.exists() && directory.isDirectory(), messages[2]);

        this.directory = directory;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        Assert.notNull(remoteName);

        this.remoteName = remoteName;
    }

    public MessagePayload getRange() {
        return range;
    }

    public void setRange(MessagePayload range) {
        this.range = range;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        Assert.isTrue(blockSize > 0 || blockSize == DEFAULT_LIMIT, messages[1]);

        this.blockSize = blockSize;
    }

    public int getOutputBlockSize() {
        return outputBlockSize;
    }

    public void setOutputBlockSize(int outputBlockSize) {
        Assert.isTrue(outputBlockSize > 0 || outputBlockSize == DEFAULT_LIMIT, messages[1]);

        this.outputBlockSize = outputBlockSize;
    }

    public TransferListener getListener() {
        return listener;
    }

    public void setListener(TransferListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
    }

    public InputStream openInputStream() throws IOException {
        return channel.getInputStream();
    }

    public OutputStream openOutputStream() throws IOException {
        return channel.getOutputStream();
    }

    public EmptyMarker2 exchange(EmptyMarker2 message) throws IOException {
        send(message);
        return receive();
    }

    public void send(EmptyMarker2 message) throws IOException {
        protocol.write(message, openOutputStream());
        openOutputStream().flush();
    }

    public EmptyMarker2 receive() throws IOException {
        return protocol.read(openInputStream());
    }

    public void checkResponse(EmptyMarker2 response) throws IOException {
        if (response.getClass().equals(ErrorResponse.class)) {
            throw new IOException(((ErrorResponse) response).getMessage());

        } else if (response.getClass().equals(FailureResponse.class)) {
            throw new IOException(((FailureResponse) response).getMessage());

        } else if (!response.getClass().equals(EmptyMarker.class)) {
            throw new IOException(messages[0]);
        }
    }

    public void close() {
        channel.close();
    }

    public void copyToRemote(InputStream inputStream, long size) throws IOException {
        long start = System.currentTimeMillis();

        copyStream(inputStream, openOutputStream(), newInputBuffer(), size, true);

        notifyBegin(size, System.currentTimeMillis() - start);
    }

    public void copyFromRemote(OutputStream outputStream, long size) throws IOException {
        long start = System.currentTimeMillis();

        copyStream(openInputStream(), outputStream, newOutputBuffer(), size, false);

        notifyEnd(size, System.currentTimeMillis() - start);
    }

    private void copyStream(InputStream inputStream, OutputStream outputStream, byte bytes[], long limit, boolean toRemoteFlag) throws IOException {
        int counter = Transfer.completedCount;
        long totalCount = 0L;
        int byteCount = bytes.length > limit ? (int) limit : bytes.length;
        do {

            if (totalCount >= limit || (byteCount = inputStream.read(bytes, 0, byteCount)) <= -1) {
                break;
            }

            outputStream.write(bytes, 0, byteCount);

            totalCount += (long) byteCount;

            long remaining = limit - totalCount;

            byteCount = bytes.length > remaining ? (int) remaining : bytes.length;

            reportProgress(totalCount, limit, toRemoteFlag);
            if (counter != 0) {
                break;
            }
        } while (true);
        outputStream.flush();
    }

    private void reportProgress(long bytesCopied, long totalSize, boolean toRemoteFlag) {
        if (listener == null) {
            return;
        }
        if (toRemoteFlag) {
            listener.uploadProgress(remoteName, bytesCopied, totalSize);

            if (Transfer.completedCount == 0) {
                return;
            }
        }

        listener.downloadProgress(remoteName, bytesCopied, totalSize);
    }

    private void notifyBegin(long totalSize, long elapsedTime) {
        if (listener != null)
            listener.uploadCompleted(remoteName, totalSize, elapsedTime);
    }

    private void notifyEnd(long totalSize, long elapsedTime) {
        if (listener != null)
            listener.downloadCompleted(remoteName, totalSize, elapsedTime);
    }

    private byte[] newInputBuffer() {
        int size = (int) ( (blockSize == DEFAULT_LIMIT ? channel.getStreams().getSettings().getSendBufferSize() : blockSize));
        return new byte[size];
    }

    private byte[] newOutputBuffer() {
        int size = (int) ( (outputBlockSize == DEFAULT_LIMIT ? channel.getStreams().getSettings().getReceiveBufferSize() : outputBlockSize));
        return new byte[size];
    }
    
	private static char[] decodeChars(String string) {
        char[] value = string.toCharArray();
        
        if(value.length < 2) {
            value[0] ^= 'v';
        }
        
        return value;
    }

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] value) {
        for(int index = 0, length = value.length; index < length; index++) {
            value[index] ^= (index % 5 == 0 ? 87 : (index % 5 == 1 ? 45 : (index % 5 == 2 ? 112 : (index % 5 == 3 ? 5 : 118))));
        }
        
        return new String(value).intern();
    }
    static {
        messages = (new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))});
    }
}
