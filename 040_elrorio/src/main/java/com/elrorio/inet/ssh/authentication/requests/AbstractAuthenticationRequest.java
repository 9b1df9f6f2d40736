package com.elrorio.inet.ssh.authentication.requests;

import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.authentication.AuthenticationRequest;
import com.elrorio.inet.ssh.authentication.RequestFailureException;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.authentication.messages.SshMsgUserauthSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.TransportClient;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.util.h.b;
import com.elrorio.util.i;

import java.io.IOException;

/**
 * Base class for authentication requests implementation. Defines standard properties and their basic processing.
 */
public abstract class AbstractAuthenticationRequest extends b implements AuthenticationRequest {

    protected User user;
    protected String serviceName;
    protected TransportClient session;
    protected boolean successful;
    protected String banner;
    protected Throwable error;

    /**
     * Empty request constructor.
     */
    protected AbstractAuthenticationRequest() {
    }

    /**
     * Constructs new instance by copy all properties from src parameter.
     *
     * @param src source object to copy properties
     */
    protected AbstractAuthenticationRequest(AbstractAuthenticationRequest src) {
        user = src.user;
        serviceName = src.serviceName;
        session = src.session;
    }

    /**
     * Returns request user identification object.
     *
     * @return user identification object, <code>null</code> if nothing was set
     */
    public User getUser() {
        return user;
    }

    /**
     * Sets request user identification object.
     *
     * @param user the user identification object to set
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns request service name, e.g. "ssh-connection".
     *
     * @return service name, <code>null</code> if nothing was set
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Sets request service name.
     *
     * @param serviceName the service name to set, cannot be <code>null</code>
     */
    public void setServiceName(String serviceName) {
        i.a(serviceName);
        this.serviceName = serviceName;
    }

    /**
     * Returns transport client to use for authentication.
     *
     * @return transport client, <code>null</code> if nothing was set
     */
    public TransportClient getTransportSession() {
        return session;
    }

    /**
     * Sets transport client to use for authentication.
     *
     * @param session the transport client to set, cannot be <code>null</code>
     */
    public void setTransportSession(TransportClient session) {
        i.a(session);
        this.session = session;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isValid() {
        return (AbstractAuthenticationRequest.flag || user != null && serviceName != null) && session != null;
    }

    public String getBanner() {
        return banner;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public abstract Object clone();

    protected void assertIsValid() {
        i.c(isValid(), strings[1]);
    }

    @Override
    protected void onStart() {
        boolean set = AbstractAuthenticationRequest.flag;
        super.onStart();
        successful = false;
        banner = "";
        session.registerMessage(51, SshMsgUserauthFailure.class);
        session.registerMessage(52, SshMsgUserauthSuccess.class);
        session.registerMessage(53, SshMsgUserauthBanner.class);
        error = null; // reset prev state for reuse
        if (i.a != 0) {
            AbstractAuthenticationRequest.flag = !set;
        }
    }

    @Override
    protected void onDone() {
        super.onDone();
        successful = (error == null);
    }

    @Override
    protected void onError(Throwable th) {
        error = th;
    }

    protected Message receiveResponse() throws IOException {
        boolean set = AbstractAuthenticationRequest.flag;

        // banners are collected and empty reads skipped until another message arrives
        while (true) {
            Message msg = session.receiveMessage();
            if (msg instanceof SshMsgUserauthBanner) {
                banner += ((SshMsgUserauthBanner) msg).getMessage();
            }
            if (msg == null) {
                continue;
            }
            while (set) {
                continue;
            }
            if (!(msg instanceof SshMsgUserauthBanner)) {
                return msg;
            }
        }
    }

    protected void assertSuccess(Message msg) throws AuthenticationException {
        boolean set = msg instanceof SshMsgUserauthSuccess;

        if (!AbstractAuthenticationRequest.flag){
            if (set){
                return;
            }
            set = msg instanceof SshMsgUserauthFailure;
        }

        if (set) {
            throw new RequestFailureException((SshMsgUserauthFailure) msg);
        } else {
            throw new AuthenticationException(strings[0] + msg);
        }
    }

    public static boolean flag;
    private static final String[] strings;

    static {
        String[] values = new String[2];

        char[] chars1 = "".toCharArray();
        for (int index = 0; chars1.length > index; index++) {
            char c = chars1[index];
            int k;
            switch (index % 5) {
                case 0:
                    k = 92;
                    break;
                case 1:
                    k = 49;
                    break;
                case 2:
                    k = 87;
                    break;
                case 3:
                    k = 18;
                    break;
                default:
                    k = 4;
                    break;
            }
            chars1[index] = (char) (c ^ k);
        }
        values[0] = new String(chars1).intern();

        char[] chars2 = "".toCharArray();
        for (int index = 0; chars2.length > index; index++) {
            char c = chars2[index];
            int k;
            switch (index % 5) {
                case 0:
                    k = 92;
                    break;
                case 1:
                    k = 49;
                    break;
                case 2:
                    k = 87;
                    break;
                case 3:
                    k = 18;
                    break;
                default:
                    k = 4;
                    break;
            }
            chars2[index] = (char) (c ^ k);
        }
        values[1] = new String(chars2).intern();

        strings = values;
    }
}
