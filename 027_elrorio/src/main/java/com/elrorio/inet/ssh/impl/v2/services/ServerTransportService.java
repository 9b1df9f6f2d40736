package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.KexService;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.ProtocolVersion;
import com.elrorio.inet.ssh.impl.common.SessionOptions;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceAcceptAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgServiceRequestAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractTransportService;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServerTransportService extends AbstractTransportService implements StartProtocolVersionRequest.Handler, SshMsgServiceRequest.Handler {

    protected static final String SERVICE_STARTED_KEY = decryptString(toCharArray(""));

    protected static final SshMsgAssembler[] ADDITIONAL_ASSEMBLERS = new SshMsgAssembler[]{
            new SshMsgServiceRequestAssembler(),
            new SshMsgServiceAcceptAssembler()
    };

    private final Map services = new HashMap();

    private static final String[] strings = {
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray("")),
            decryptString(toCharArray(""))};

    public ServerTransportService(Class[] ciphers) {
        super(ciphers);
    }

    public void bindService(String serviceName, KexService service) {
        Assert.notNull(serviceName);
        Assert.notNull(service);
        services.put(serviceName, service);
    }

    public void unbindService(String serviceName) {
        services.remove(serviceName);
    }

    public KexService getService(String svcName) {
        return (KexService) services.get(svcName);
    }

    public String[] getServices() {
        Collection keys = services.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public void handle(final StartProtocolVersionRequest request) {
        FtpSession session = request.getSession();
        if (!supports(session)) {
            return;
        }

        initMessageChannel(session);
        bindMessageAssemblers(session);

        bindSessionEvents(session);
        new ContextBinding(this, session).fire();

        startKeyExchange(session);
        request.setHandled();
    }

    public void handle(SshMsgServiceRequest message) {
        FtpSession session = message.getSession();
        if (session.getAttribute(SERVICE_STARTED_KEY) != null || session.getAttribute(strings[8]) != null) {
            disconnect(session, 2, strings[6]);
            message.setHandled();
            return;
        }

        KexService service = (KexService) services.get(message.getServiceNameString());

        if (service == null) {
            disconnect(session, 7, strings[7]);
        } else {
            SshMsgServiceAccept serviceAccept = new SshMsgServiceAccept(session, message.getServiceNameString());
            serviceAccept.send();
            service.bind(session);
            session.setAttribute(SERVICE_STARTED_KEY, Boolean.TRUE);
        }

        message.setHandled();
    }

    protected boolean supports(FtpSession session) {
        try {
            ProtocolVersion remoteVersion = SessionOptions.getRemoteVersion(session);
            return (2 == remoteVersion.getMajor() || (remoteVersion.getMajor() == 1 && remoteVersion.getMinor() == 99));
        } catch (HandleException e) {
            return false;
        }
    }

    protected void bindMessageAssemblers(FtpSession session) {
        bindMessageAssemblers(session, ASSEMBLERS);
        bindMessageAssemblers(session, ADDITIONAL_ASSEMBLERS);
    }

    @Override
    protected void bindSessionEvents(FtpSession session) {
        super.bindSessionEvents(session);
        session.bind(SshMsgServiceRequest.class, this);
    }

    @Override
    protected void computeAlgorithms(FtpSession session) {
        SshMsgKexinit remoteKexinit = (SshMsgKexinit) session.getAttribute(strings[14]);
        SshMsgKexinit localKexinit = (SshMsgKexinit) session.getAttribute(strings[12]);

        session.setAttribute(strings[11], findCommonAlgorithm(localKexinit.getKexAlgorithmsList(), remoteKexinit.getKexAlgorithmsList(), true));
        session.setAttribute(strings[10], findCommonAlgorithm(localKexinit.getServerHostKeyAlgorithmsList(), remoteKexinit.getServerHostKeyAlgorithmsList(), true));

        session.setAttribute(strings[4], findCommonAlgorithm(localKexinit.getClientServerEncryptionAlgorithmsList(), remoteKexinit.getClientServerEncryptionAlgorithmsList(), true));
        session.setAttribute(strings[5], findCommonAlgorithm(localKexinit.getServerClientEncryptionAlgorithmsList(), remoteKexinit.getServerClientEncryptionAlgorithmsList(), true));

        session.setAttribute(strings[1], findCommonAlgorithm(localKexinit.getClientServerMacAlgorithmsList(), remoteKexinit.getClientServerMacAlgorithmsList(), true));
        session.setAttribute(strings[0], findCommonAlgorithm(localKexinit.getServerClientMacAlgorithmsList(), remoteKexinit.getServerClientMacAlgorithmsList(), true));

        session.setAttribute(strings[3], findCommonAlgorithm(localKexinit.getClientServerCompressionAlgorithmsList(), remoteKexinit.getClientServerCompressionAlgorithmsList(), true));
        session.setAttribute(strings[2], findCommonAlgorithm(localKexinit.getServerClientCompressionAlgorithmsList(), remoteKexinit.getServerClientCompressionAlgorithmsList(), true));

        session.setAttribute(strings[13], findCommonAlgorithm(localKexinit.getClientServerLanguagesList(), remoteKexinit.getClientServerLanguagesList(), false));
        session.setAttribute(strings[9], findCommonAlgorithm(localKexinit.getServerClientLanguagesList(), remoteKexinit.getServerClientLanguagesList(), false));
    }

    @Override
    protected Cipher createIncomingCipher(FtpSession session) {
        String name = (String) session.getAttribute(strings[4]);
        CipherFactory factory = (CipherFactory) ciphers.get(name);
        return factory.createDecipher(createKey(session, factory.getKeyLength(), 'C'),
                                      createKey(session, factory.getBlockLength(), 'A'));
    }

    @Override
    protected Cipher createOutgoingCipher(FtpSession session) {
        String name = (String) session.getAttribute(strings[5]);
        CipherFactory factory = (CipherFactory) ciphers.get(name);
        return factory.createEncipher(createKey(session, factory.getKeyLength(), 'D'),
                                      createKey(session, factory.getBlockLength(), 'B'));
    }

    @Override
    protected Mac createIncomingMac(FtpSession session) {
        String name = (String) session.getAttribute(strings[1]);
        MacFactory factory = (MacFactory) macs.get(name);
        return factory.create(createKey(session, factory.getKeyLength(), 'E'));
    }

    @Override
    protected Mac createOutgoingMac(FtpSession session) {
        String name = (String) session.getAttribute(strings[0]);
        MacFactory factory = (MacFactory) macs.get(name);
        return factory.create(createKey(session, factory.getKeyLength(), 'F'));
    }

    @Override
    protected Compression createIncomingCompression(FtpSession session) {
        String name = (String) session.getAttribute(strings[3]);
        CompressionFactory factory = (CompressionFactory) compressions.get(name);
        return factory.createDecompressor();
    }

    @Override
    protected Compression createOutgoingCompression(FtpSession session) {
        String name = (String) session.getAttribute(strings[2]);
        CompressionFactory factory = (CompressionFactory) compressions.get(name);
        return factory.createCompressor();
    }

    private static char[] toCharArray(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            chars[i] ^= i % 5 == 0 ? 76 : (i % 5 == 1 ? 77 : (i % 5 == 2 ? 124 : (i % 5 == 3 ? 120 : 91)));
        }
        return new String(chars).intern();
    }
}
