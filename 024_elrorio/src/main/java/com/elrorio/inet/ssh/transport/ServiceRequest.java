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
    private static final String failureMessage = decodeString(xorChars(""));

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
        SshMsgServiceRequest request = new SshMsgServiceRequest(serviceName);
        session.sendMessage(request);

        Message response = session.receiveMessage();

        if (!(response instanceof SshMsgServiceAccept)) {
            throw new IOException(failureMessage);
        }
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    private static char[] xorChars(String obfuscated) {
        char[] characters = obfuscated.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 80;
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            characters[i] = (char) (characters[i] ^ getKey(i));
        }
        return new String(characters).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
        case 0:
            return 25;
        case 1:
            return 96;
        case 2:
            return 67;
        case 3:
            return 92;
        default:
            return 80;
        }
    }
}
