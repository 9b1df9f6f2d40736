package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionBinder;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NotificationEvent;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthBannerAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthFailureAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestNoneAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPasswordAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestPublickeyAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestResponseAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthRequestSubAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUserauthSuccessAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestNone;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPassword;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestPublickey;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthSuccess;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class that solves majority of server user auth service issues - sending proper answers when client
 * tries to authenticate, starting the requested service and firing an event when authentication finishes.
 */
public abstract class ServerAuthenticationService extends AbstractService implements ConnectionBinder, SshMsgUserauthRequest.Handler {

    protected static final String BANNER_SENT_KEY = xorCharsToString(stringToXorChars(""));
    // transports the messages specific to ssh userauth protocol
    protected static final SshMsgAssembler[] ASSEMBLERS = new SshMsgAssembler[] {
            new SshMsgUserauthBannerAssembler(),
            new SshMsgUserauthFailureAssembler(),
            new SshMsgUserauthRequestAssembler(new SshMsgUserauthRequestSubAssembler[]{
                    new SshMsgUserauthRequestNoneAssembler(),
                    new SshMsgUserauthRequestPasswordAssembler(),
                    new SshMsgUserauthRequestPublickeyAssembler()}),
            new SshMsgUserauthRequestResponseAssembler(),
            new SshMsgUserauthSuccessAssembler()
    };

    protected final String banner;
    /*
    Service -> Service binder mapping.
     */
    protected final Map services;

    protected ServerAuthenticationService(String banner) {
        this.banner = banner;
        services = new HashMap();
    }

    public void bindService(String serviceName, ConnectionBinder binder) {
        Assert.notNull(serviceName);
        Assert.notNull(binder);
        services.put(serviceName, binder);
    }

    public void unbindService(String serviceName) {
        services.remove(serviceName);
    }

    public ConnectionBinder getService(String serviceName) {
        return (ConnectionBinder)services.get(serviceName);
    }

    public String[] getServices() {
        Collection keys = services.keySet();
        return (String[])keys.toArray(new String[keys.size()]);
    }

    public boolean bind(ConnectionContext context) {
        bindMessageAssemblers(context, ASSEMBLERS);
        bindSessionEvents(context);
        return true;
    }

    protected void bindSessionEvents(ConnectionContext context) {
        context.bind(SshMsgUserauthRequestNone.class, this);
        context.bind(SshMsgUserauthRequestPassword.class, this);
        context.bind(SshMsgUserauthRequestPublickey.class, this);
        context.bind(SshMsgUserauthRequestUnknown.class, this);
    }

    /**
     * Successful authentication routine that starts the requested service.
     * If the service was started, sends the success message and fires auth finished event,
     * otherwise disconnects.
     *
     * @param context current context
     * @param id client id performing authentication
     * @param service name of service to start
     */
    protected void authenticationCompleted(ConnectionContext context, String id, String service) {
        context.unbind(SshMsgUserauthRequest.class, this);
        context.unbind(SshMsgUserauthRequestNone.class, this);
        context.unbind(SshMsgUserauthRequestPassword.class, this);
        context.unbind(SshMsgUserauthRequestPublickey.class, this);
        context.unbind(SshMsgUserauthRequestUnknown.class, this);

        if (startService(context, service)) {
            sendSuccessMessage(context);
            new NotificationEvent(context, id, true, "").fire();
        }
        else {
            disconnect(context, 7, decodedStrings[0]);
        }
    }

    /**
     * Failure authentication callback that sends failure message and fires associated event.
     *
     * @param context current context
     * @param id failed client id
     * @param methods authentication methods that can succeed
     * @param reason reason of failure
     */
    protected void authenticationFailed(ConnectionContext context, String id, String[] methods, String reason) {
        sendFailureMessage(context, methods, false);
        new NotificationEvent(context, id, false, reason).fire();
    }

    /**
     * Helper callback that invokes ConnectionBinder bind() function for a specified service.
     *
     * @param context current context
     * @param serviceName requested service
     * @return false if connection binder for requested service was not found
     */
    protected boolean startService(ConnectionContext context, String serviceName) {
        ConnectionBinder service = (ConnectionBinder)services.get(serviceName);
        if (service != null) {
            service.bind(context);
            return true;
        }
        return false;
    }

    /**
     * Sends banner to the client connection, once per connection.
     */
    protected void sendBannerMessage(ConnectionContext context) {
        if (!StringTools.isValidString(banner) || context.getAttribute(BANNER_SENT_KEY) != null) {
            return;
        }

        new SshMsgUserauthBanner(context, banner, decodedStrings[1]).send();
        context.setAttribute(BANNER_SENT_KEY, Boolean.TRUE);
    }

    protected void sendFailureMessage(ConnectionContext context, String[] methods, boolean partialSuccess) {
        new SshMsgUserauthFailure(context, methods, partialSuccess).send();
    }

    protected void sendSuccessMessage(ConnectionContext context) {
        new SshMsgUserauthSuccess(context).send();
    }

    private static String xorCharsToString(char[] originalChars) {
        for (int i = 0; i < originalChars.length; ++i) {
            int xorValue = 20; // /024
            switch (i % 5) {
                case 0:
                    xorValue = 57; // 9
                    break;
                case 1:
                    xorValue = 6; // 006
                    break;
                case 2:
                    xorValue = 97; // a
                    break;
                case 3:
                    xorValue = 65; // A
                    break;
            }
            originalChars[i] ^= xorValue;
        }
        return new String(originalChars).intern();
    }

    private static char[] stringToXorChars(String originalString) {
        char[] chars = originalString.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 20; // /024
        }
        return chars;
    }

    private static final String[] decodedStrings = new String[]{
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars("")),
    };
}
