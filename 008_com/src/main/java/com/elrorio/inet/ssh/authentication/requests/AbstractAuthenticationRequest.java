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
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

public abstract class AbstractAuthenticationRequest
        extends AbstractTask
        implements AuthenticationRequest {

    protected User user;
    protected String serviceName;
    protected TransportClient session;
    protected boolean successful;
    protected String banner;
    protected Throwable error;

    
    //region Initialization
    protected AbstractAuthenticationRequest() {
    }

    protected AbstractAuthenticationRequest(AbstractAuthenticationRequest other) {

        user = other.user;
        serviceName = other.serviceName;
        session = other.session;
    }
    //endregion

    //region Properties
    public User getUser() {

        return user;
    }

    public void setUser(User user) {

        this.user = user;
    }

    public String getServiceName() {

        return serviceName;
    }

    public void setServiceName(String serviceName) {

        Assert.isValidString(serviceName);

        this.serviceName = serviceName;
    }

    public TransportClient getTransportSession() {

        return null;
    }

    public void setTransportSession(TransportClient session) {

        Assert.notNull(session);

        this.session = session;
    }

    public boolean isSuccessful() {

        return successful;
    }

    public boolean isValid() {

        return
                (user != null) &&
                        (serviceName != null) &&
                        (session != null);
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

        Assert.isValidState(isValid(), strings[1]);
    }
    //endregion

    @Override
    protected void onStart() {

        super.onStart();

        successful = false;
        banner = "";

        // Register all possible authentication requests message handlers.
        //
        session.registerMessage(
                51, SshMsgUserauthFailure.class);
        session.registerMessage(
                SshMsgUserauthSuccess.TYPE, SshMsgUserauthSuccess.class);
        session.registerMessage(
                53, SshMsgUserauthBanner.class);

        error = null;
    }

    @Override
    protected void onDone() {

        super.onDone();

        successful = error == null;
    }

    @Override
    protected void onError(Throwable error) {

        this.error = error;
    }

    protected Message receiveResponse()
            throws IOException {

        Message response;

        for (; ; ) {
            // NOTE: Pump any banners received and continue; also keep
            // waiting while no message has arrived.
            //
            response = session.receiveMessage();
            if (response instanceof SshMsgUserauthBanner) {
                banner += ((SshMsgUserauthBanner) response).getMessage();
            }

            if (response != null && !(response instanceof SshMsgUserauthBanner)) {
                break;
            }
        }

        return response;
    }

    protected void assertSuccess(Message response)
            throws AuthenticationException {

        if (response instanceof SshMsgUserauthSuccess) {
            // NOTE: Success, nothing to do.
            //
        } else if (response instanceof SshMsgUserauthFailure) {
            // NOTE: Failure.
            //
            throw new RequestFailureException(
                    (SshMsgUserauthFailure) response);
        } else {
            // NOTE: Protocol error.
            //
            throw new AuthenticationException(strings[0] + response);
        }
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }

    private static String decodeString(final char[] p) {
        for (int i = 0, a = p.length; i < a; ++i) {
            p[i] ^= i % 5 == 0 ? 11 :
                    i % 5 == 1 ? 23 :
                            i % 5 == 2 ? 38 :
                                    i % 5 == 3 ? 5 : 100;
        }
        return new String(p).intern();
    }

    private static final String[] strings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
}
