package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.AuthenticationResult;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.KexService;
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
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest$Handler;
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

public abstract class ServerAuthenticationService extends AbstractService
        implements KexService, SshMsgUserauthRequest$Handler {

    protected static final String BANNER_SENT_KEY;
    protected static final SshMsgAssembler[] ASSEMBLERS;

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        BANNER_SENT_KEY = xorDecode(toXorChars(""));

        ASSEMBLERS = new SshMsgAssembler[] {
            new SshMsgUserauthBannerAssembler(),
            new SshMsgUserauthFailureAssembler(),
            new SshMsgUserauthRequestAssembler(new SshMsgUserauthRequestSubAssembler[] {
                new SshMsgUserauthRequestNoneAssembler(),
                new SshMsgUserauthRequestPasswordAssembler(),
                new SshMsgUserauthRequestPublickeyAssembler()}),
            new SshMsgUserauthRequestResponseAssembler(),
            new SshMsgUserauthSuccessAssembler()
        };
    }

    protected final String banner;
    protected final Map services;

    protected ServerAuthenticationService(String banner) {
        this.banner =  banner;
        this.services = new HashMap();
    }

    @SuppressWarnings("unchecked")
    public void bindService(String name, KexService service) {
        Assert.notNull(name);
        Assert.notNull(service);
        this.services.put(name, service);
    }

    public void unbindService(String name) {
        this.services.remove(name);
    }

    public KexService getService(String name) {
        return (KexService) this.services.get(name);
    }

    @SuppressWarnings("unchecked")
    public String[] getServices() {
        Collection collection = this.services.keySet();
        return (String[]) collection.toArray(new String[collection.size()]);
    }

    public boolean bind(FtpSession session) {
        bindMessageAssemblers(session, ASSEMBLERS);
        bindSessionEvents(session);
        return true;
    }

    protected void bindSessionEvents(FtpSession session) {
        session.bind(SshMsgUserauthRequestNone.class, this);
        session.bind(SshMsgUserauthRequestPassword.class, this);
        session.bind(SshMsgUserauthRequestPublickey.class, this);
        session.bind(SshMsgUserauthRequestUnknown.class, this);
    }

    protected void authenticationCompleted(FtpSession session, String login, String serviceName) {
        session.unbind(SshMsgUserauthRequest.class, this);
        session.unbind(SshMsgUserauthRequestNone.class, this);
        session.unbind(SshMsgUserauthRequestPassword.class, this);
        session.unbind(SshMsgUserauthRequestPublickey.class, this);
        session.unbind(SshMsgUserauthRequestUnknown.class, this);
        if (startService(session, serviceName)) {
            sendSuccessMessage(session);
            new AuthenticationResult(session, login, true, "").dispatch();
        } else {
            disconnect(session, 7,
                    strings[1]);
        }
    }

    protected void authenticationFailed(FtpSession session, String login,
                                        String[] failureMethods, String errorMessage) {
        sendFailureMessage(session, failureMethods, false);
        new AuthenticationResult(session, login, false, errorMessage).dispatch();
    }

    protected boolean startService(FtpSession session, String name) {
        KexService service = (KexService) this.services.get(name);
        if (service != null) {
            service.bind(session);
            return true;
        }
        return false;
    }

    protected void sendBannerMessage(FtpSession session) {
        if (StringTools.isValidString(this.banner)
                && session.getAttribute(BANNER_SENT_KEY) == null) {
            new SshMsgUserauthBanner(session, this.banner, strings[0]).send();
            session.setAttribute(BANNER_SENT_KEY, Boolean.TRUE);
        }
    }

    protected void sendFailureMessage(FtpSession session, String[] methods, boolean isPartialSuccess) {
        new SshMsgUserauthFailure(session, methods, isPartialSuccess).send();
    }

    protected void sendSuccessMessage(FtpSession session) {
        new SshMsgUserauthSuccess(session).send();
    }

    private static char[] toXorChars(String str) {
        char[] st;
        int cx = 35;
        st = str.toCharArray();
        if (st.length < 2) {
            st[0] = (char) (st[0] ^ cx);
        }
        return st;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String xorDecode(char[] st) {
        for (int i = 0, length = st.length; i < length; i++) {
            switch (i % 5) {
                case 00: st[i] = (char) (st[i] ^ (char) 0x28); break;
                case 01: st[i] = (char) (st[i] ^ (char) 0x4C); break;
                case 02: st[i] = (char) (st[i] ^ (char) 0x62); break;
                case 03: st[i] = (char) (st[i] ^ (char) 0x06); break;
                default: st[i] = (char) (st[i] ^ (char) 0x23); break;
            }
        }
        return new String(st).intern();
    }
}
