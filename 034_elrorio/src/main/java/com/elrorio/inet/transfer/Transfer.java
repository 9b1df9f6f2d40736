package com.elrorio.inet.transfer;

import com.elrorio.inet.EmptyMarker;
import com.elrorio.inet.EmptyMarker2;
import com.elrorio.inet.MessagePayload;
import com.elrorio.inet.connection.ClientConnection;
import com.elrorio.util.Assert;

import java.io.IOException;

public abstract class Transfer {

    protected MessageProtocol connection;
    protected String path;
    protected String name;
    protected int startOffset;
    protected boolean secure;
    protected TransferListener listener;
    public static int completedCount;
    protected static final EmptyMarker2 ackMessage;
    protected static final String secureSuffix;
    private static final String offsetMessage;

    protected Transfer(MessageProtocol connection) {
        Assert.notNull(connection);

        this.connection = connection;
        startOffset = 0;
    }

    public MessageProtocol getConnection() {
        return connection;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        Assert.notNull(path);

        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);

        this.name = name;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        Assert.isTrue(startOffset > 0 || startOffset == 0, offsetMessage);

        this.startOffset = startOffset;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public TransferListener getListener() {
        return listener;
    }

    public void setListener(TransferListener listener) {
        Assert.notNull(listener);

        this.listener = listener;
    }

    public boolean isConfigured() {
        return path != null && name != null && listener != null;
    }

    public abstract void execute(ClientConnection clientconnection) throws IOException;

    protected String buildCommand(String command) {
        return command + (secure ? secureSuffix : "") + "" + path + name + "";
    }

    protected void sendRange(long timestamp, TransferSession session) throws IOException {
        if (secure) {
            session.checkResponse(session.exchange(new MessagePayload(timestamp, timestamp)));
        }
    }

    private static char[] decodeChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2)
            value[0] ^= '8';
        return value;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] value) {
        for (int i = 0, length = value.length; i < length; i++)
            value[i] ^= (i % 5 == 0 ? 70 : ((i % 5 == 1 ? 73 : ((i % 5 == 2 ? 118 : ((i % 5 == 3 ? 23 : 56))))))) ;
        return new String(value).intern();
    }

    static {
        secureSuffix = decodeString(decodeChars(""));
        ackMessage = new EmptyMarker();
        offsetMessage = decodeString(decodeChars(""));
    }
}
