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
        session.registerMessage(5,
                SshMsgServiceRequest.class);
        session.registerMessage(6,
                SshMsgServiceAccept.class);
    }

    protected void execute() throws Exception {
        SshMsgServiceRequest request = new SshMsgServiceRequest(serviceName);
        session.sendMessage(request);
        Message msg = session.receiveMessage();
        if (!(msg instanceof SshMsgServiceAccept)) {
            throw new IOException(rejectionMessage);
        }
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    private final static String rejectionMessage =
        decode(keyChars(""));

    private static char[] keyChars(String string) {
        char[] bytes = string.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= 67;
        }
        return bytes;
    }

    private static String decode(char[] bytes) {
        for (int i = 0, max = bytes.length; max > i; ++i) {
            byte mask = 0;
            char p;
            int switchTarget;
            switch (i % 5) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 67;
                    break;
            }
            char[] array = bytes;
            p = array[switchTarget = i];
            array[switchTarget] = (char) (p ^ mask);
        }
        return new String(bytes).intern();
    }
}
