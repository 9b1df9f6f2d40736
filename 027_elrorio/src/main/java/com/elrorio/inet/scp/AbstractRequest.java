package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.IOException;

public abstract class AbstractRequest {

    protected static final Message STATUS_OK = new OkMessage();
    protected static final String PRESERVE_TIME_OPT = decode(prepare(""));
    public static int abortFlag = 0;
    private static final String bufferSizeError = decode(prepare(""));

    protected MessageFactory messageFactory;
    protected String remotePath;
    protected String remoteName;
    protected int bufferSize;
    protected boolean preserveTime;
    protected TransferListener listener;

    protected AbstractRequest(MessageFactory messageFactory) {
        Assert.notNull(messageFactory);
        this.messageFactory = messageFactory;
        bufferSize = 0;
    }

    public MessageFactory getMessageFactory() {
        return messageFactory;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        Assert.notNull(remotePath);
        this.remotePath = remotePath;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        Assert.isValidString(remoteName);
        this.remoteName = remoteName;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        Assert.isTrue(bufferSize > 0 || bufferSize == 0, bufferSizeError);
        this.bufferSize = bufferSize;
    }

    public boolean getPreserveTime() {
        return preserveTime;
    }

    public void setPreserveTime(boolean preserveTime) {
        this.preserveTime = preserveTime;
    }

    public TransferListener getListener() {
        return listener;
    }

    public void setListener(TransferListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public boolean isValid() {
        return remotePath != null && remoteName != null && listener != null;
    }

    public abstract void execute(SshConnection connection) throws IOException;

    protected String getCommandLine(String commandName) {
        return commandName + (preserveTime ? PRESERVE_TIME_OPT : "") + remotePath + remoteName;
    }

    protected void sendFileTime(long lastMod, ClientSession clientSession) throws IOException {
        if (preserveTime) {
            Message m = clientSession.sendRequest(new TimeMessage(lastMod, lastMod));
            clientSession.assertStatusOk(m);
        }
    }

    // Restores an obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
