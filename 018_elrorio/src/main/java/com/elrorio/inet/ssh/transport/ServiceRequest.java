package com.elrorio.inet.ssh.transport;

import com.elrorio.Checks;
import com.elrorio.Task;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;

import java.io.IOException;

/**
 * Request for a new service with specific name.
 */
public class ServiceRequest
        extends Task {

    private final static String failureMessage = decodeChars(toXorChars(""));

    private String serviceName;
    private TransportClient session;
    private Throwable error;

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Set the name of the service to request.
     *
     * @param name name
     */
    public void setServiceName(String name) {
        Checks.notEmpty(name);
        this.serviceName = name;
    }

    public TransportClient getSession() {
        return session;
    }

    public void setSession(TransportClient session) {
        Checks.notNull(session);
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

    protected void execute()
            throws Exception {
        session.sendMessage(new SshMsgServiceRequest(serviceName));

        if (!(session.receiveMessage() instanceof SshMsgServiceAccept)) {
            throw new IOException(failureMessage);
        }
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= '2';
        }
        return xorChars;
    }

    private static String decodeChars(char[] xorChars) {
        for (int i = 0, kLength = xorChars.length; i < kLength; i++) {
            int key = '2';

            switch (i % 5) {
                case 0:
                    key = 0x3B;
                    break;
                case 1:
                    key = 0x7A;
                    break;
                case 2:
                    key = 0x44;
                    break;
                case 3:
                    key = 0x11;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
