/*
 * Base class for the authentication request tasks, holding the user, service name and transport
 * session that every method needs. When a run starts it resets the result and registers the common
 * reply types. Subclasses build and send their messages in execute, then read replies through
 * receiveResponse and check them with assertSuccess. The outcome is read afterwards through
 * isSuccessful, getBanner and getError, and success means onError recorded no error before onDone
 * ran.
 */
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

public abstract class AbstractAuthenticationRequest extends AbstractTask implements AuthenticationRequest {
    protected User user;
    protected String serviceName;
    protected TransportClient session;
    protected boolean successful;
    protected String banner;
    protected Throwable error;

    protected AbstractAuthenticationRequest() {
    }

    /**
     * Copies only the configuration, not successful, banner or error, so a clone starts with no
     * result left from an earlier run.
     */
    protected AbstractAuthenticationRequest(AbstractAuthenticationRequest request) {
        user = request.user;
        serviceName = request.serviceName;
        session = request.session;
    }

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
        return session;
    }

    public void setTransportSession(TransportClient session) {
        Assert.notNull(session);

        this.session = session;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A request counts as valid only once user, service name and session have all been set;
     * assertIsValid turns a false result into a state error.
     */
    public boolean isValid() {
        return user != null && serviceName != null && session != null;
    }

    public String getBanner() {
        return banner;
    }

    public Throwable getError() {
        return error;
    }

    public abstract Object clone();

    protected void assertIsValid() {
        Assert.isValidState(isValid(), "invalid request state");
    }

    protected void onStart() {
        super.onStart();

        // Each run starts with a cleared result and an empty banner, and registers the failure,
        // success and banner classes on the session so that its replies can be read as these
        // types.
        successful = false;
        banner = "";
        session.registerMessage(51, SshMsgUserauthFailure.class);
        session.registerMessage(SshMsgUserauthSuccess.TYPE, SshMsgUserauthSuccess.class);
        session.registerMessage(53, SshMsgUserauthBanner.class);
        error = null;
    }

    protected void onDone() {
        super.onDone();

        successful = error == null;
    }

    protected void onError(Throwable err) {
        error = err;
    }

    // Banner messages are accumulated until some other message arrives.
    protected Message receiveResponse() throws IOException {
        Message response;

        // Null replies are skipped and banner text is joined in arrival order; the loop returns
        // the first message that is neither null nor a banner, so it keeps reading until one
        // arrives.
        while (true) {
            response = session.receiveMessage();

            if (response instanceof SshMsgUserauthBanner) {
                banner += ((SshMsgUserauthBanner) response).getMessage();
            }

            if (response != null && (response instanceof SshMsgUserauthBanner) == false) {
                break;
            }
        }

        return response;
    }

    /**
     * Success returns quietly, and a failure reply is wrapped in a RequestFailureException;
     * anything else, such as a type the subclass did not expect, becomes a plain
     * AuthenticationException.
     */
    protected void assertSuccess(Message response) throws AuthenticationException {
        if (response instanceof SshMsgUserauthSuccess) {
            return;
        }

        if (response instanceof SshMsgUserauthFailure) {
            throw new RequestFailureException((SshMsgUserauthFailure) response);
        }

        throw new AuthenticationException("unexpected server response: " + response);
    }
}
