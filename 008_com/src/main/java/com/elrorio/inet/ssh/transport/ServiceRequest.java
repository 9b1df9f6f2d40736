package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

public class ServiceRequest extends AbstractTask {

    private String serviceName;
    private TransportClient session;
    private Throwable error;
    private static final String unexpectedResponseText = decryptString(toXorChars(""));

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        Assert.isValidString(serviceName);
        this.serviceName = serviceName;
    }

    public TransportClient getSession() {
        return session;
    }

    public void setSession(TransportClient session) {
        Assert.notNull(session);
        this.session = session;
    }

    public boolean isValid() {
        return serviceName != null && session != null;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Throwable getError() {
        return error;
    }

    protected void onStart() {
        super.onStart();
        session.registerMessage(5, SshMsgServiceRequest.class);
        session.registerMessage(6, SshMsgServiceAccept.class);
    }

    protected void execute() throws Exception {
        SshMsgServiceRequest msg = new SshMsgServiceRequest(serviceName);
        session.sendMessage(msg);
        if (!(session.receiveMessage() instanceof SshMsgServiceAccept)) {
            throw new IOException(unexpectedResponseText);
        }
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 98);
        }
        return chars;
    }

    private static String decryptString(final char[] chars) {
        final int iKeySize = 5;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % iKeySize));
        }
        return new String(chars).intern();
    }

    private static int getKey(int key) {
        return switch (key) {
            case 1 -> 78;
            case 2 -> 83;
            case 3 -> 81;
            case 0 -> 95;
            default -> 98;
        };
    }
}
