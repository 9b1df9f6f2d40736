package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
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

public class ServerTransportService extends AbstractTransportService
        implements StartProtocolVersionRequest.Handler, SshMsgServiceRequest.Handler {

    protected static final SshMsgAssembler[] ADDITIONAL_ASSEMBLERS =
            new SshMsgAssembler[]{new SshMsgServiceRequestAssembler(), new SshMsgServiceAcceptAssembler()};
    protected static final String SERVICE_STARTED_KEY = decryptString(xorChars(""));
    private final Map services = new HashMap();
    private static final String[] strings = new String[]{decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))};

    public ServerTransportService(Class[] excluded) {
        super(excluded);
    }

    public void bindService(String s, Bindable bindable) {
        Assert.notNull(s);
        Assert.notNull(bindable);

        services.put(s, bindable);
    }

    public void unbindService(String s) {
        services.remove(s);
    }

    public Bindable getService(String s) {
        return (Bindable) services.get(s);
    }

    public String[] getServices() {
        Collection servicesNames = services.keySet();
        return (String[]) servicesNames.toArray(new String[servicesNames.size()]);
    }

    public void handle(StartProtocolVersionRequest event) {
        ConnectionContext context = event.getSession();

        if (!supports(context)) {
            return;
        }

        initMessageChannel(context);
        bindMessageAssemblers(context);
        bindSessionEvents(context);
        new PayloadEvent(this, context).dispatch();

        startKeyExchange(context);
        event.setHandled();
    }

    public void handle(SshMsgServiceRequest msg) {
        ConnectionContext context = msg.getOwner();

        if (context.getAttribute(SERVICE_STARTED_KEY) != null || context.getAttribute(strings[12]) != null) {
            disconnect(context, 2, strings[13]);
            msg.setHandled();
            return;
        }

        Bindable service = (Bindable) services.get(msg.getServiceNameString());
        if (service != null) {
            new SshMsgServiceAccept(context, msg.getServiceNameString()).send();
            service.bind(context);

            context.setAttribute(SERVICE_STARTED_KEY, Boolean.TRUE);
        } else {
            disconnect(context, 7, strings[14]);
        }

        msg.setHandled();
    }

    protected boolean supports(ConnectionContext context) {
        try {
            ProtocolVersion version = SessionOptions.getRemoteVersion(context);

            return 2 == version.getMajor() || version.getMajor() == 1 && version.getMinor() == 99;
        } catch (HandleException e) {
            return false;
        }
    }

    protected void bindMessageAssemblers(ConnectionContext session) {
        bindMessageAssemblers(session, ASSEMBLERS);
        bindMessageAssemblers(session, ADDITIONAL_ASSEMBLERS);
    }

    @Override
    protected void bindSessionEvents(ConnectionContext session) {
        super.bindSessionEvents(session);
        session.bind(SshMsgServiceRequest.class, this);
    }

    @Override
    protected void computeAlgorithms(ConnectionContext session) {
        SshMsgKexinit clientKexinit = (SshMsgKexinit) session.getAttribute(strings[10]);
        SshMsgKexinit serverKexinit = (SshMsgKexinit) session.getAttribute(strings[9]);

        session.setAttribute(strings[11], findCommonAlgorithm(serverKexinit.getKexAlgorithmsList(), clientKexinit.getKexAlgorithmsList(), true));
        session.setAttribute(strings[4], findCommonAlgorithm(serverKexinit.getServerHostKeyAlgorithmsList(), clientKexinit.getServerHostKeyAlgorithmsList(), true));

        session.setAttribute(strings[8], findCommonAlgorithm(serverKexinit.getClientServerEncryptionAlgorithmsList(), clientKexinit.getClientServerEncryptionAlgorithmsList(), true));
        session.setAttribute(strings[7], findCommonAlgorithm(serverKexinit.getServerClientEncryptionAlgorithmsList(), clientKexinit.getServerClientEncryptionAlgorithmsList(), true));

        session.setAttribute(strings[1], findCommonAlgorithm(serverKexinit.getClientServerMacAlgorithmsList(), clientKexinit.getClientServerMacAlgorithmsList(), true));
        session.setAttribute(strings[3], findCommonAlgorithm(serverKexinit.getServerClientMacAlgorithmsList(), clientKexinit.getServerClientMacAlgorithmsList(), true));

        session.setAttribute(strings[0], findCommonAlgorithm(serverKexinit.getClientServerCompressionAlgorithmsList(), clientKexinit.getClientServerCompressionAlgorithmsList(), true));
        session.setAttribute(strings[2], findCommonAlgorithm(serverKexinit.getServerClientCompressionAlgorithmsList(), clientKexinit.getServerClientCompressionAlgorithmsList(), true));

        session.setAttribute(strings[6], findCommonAlgorithm(serverKexinit.getClientServerLanguagesList(), clientKexinit.getClientServerLanguagesList(), false));
        session.setAttribute(strings[5], findCommonAlgorithm(serverKexinit.getServerClientLanguagesList(), clientKexinit.getServerClientLanguagesList(), false));
    }

    @Override
    protected Cipher createIncomingCipher(ConnectionContext session) {
        String ciphName = (String) session.getAttribute(strings[8]);
        CipherFactory factory = (CipherFactory) ciphers.get(ciphName);

        return factory.createDecipher(createKey(session, factory.getKeyLength(), 'C'),
                createKey(session, factory.getBlockLength(), 'A'));
    }

    @Override
    protected Cipher createOutgoingCipher(ConnectionContext session) {
        String ciphName = (String) session.getAttribute(strings[7]);
        CipherFactory factory = (CipherFactory) ciphers.get(ciphName);

        return factory.createEncipher(createKey(session, factory.getKeyLength(), 'D'),
                createKey(session, factory.getBlockLength(), 'B'));
    }

    @Override
    protected Mac createIncomingMac(ConnectionContext session) {
        String macName = (String) session.getAttribute(strings[1]);
        MacFactory factory = (MacFactory) macs.get(macName);

        return factory.create(createKey(session, factory.getKeyLength(), 'E'));
    }

    @Override
    protected Mac createOutgoingMac(ConnectionContext session) {
        String macName = (String) session.getAttribute(strings[3]);
        MacFactory factory = (MacFactory) macs.get(macName);

        return factory.create(createKey(session, factory.getKeyLength(), 'F'));
    }

    @Override
    protected Compression createIncomingCompression(ConnectionContext session) {
        String compName = (String) session.getAttribute(strings[0]);
        CompressionFactory factory = (CompressionFactory) compressions.get(compName);

        return factory.createDecompressor();
    }

    @Override
    protected Compression createOutgoingCompression(ConnectionContext session) {
        String compName = (String) session.getAttribute(strings[2]);
        CompressionFactory factory = (CompressionFactory) compressions.get(compName);

        return factory.createCompressor();
    }

    private static char[] xorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();

        // strings shorter than two characters carry an extra XOR mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ((int) 'q'));
        }

        return chars;
    }

    private static String decryptString(char[] b) {
        for(int i = 0, n = b.length; i < n; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 58;
                    break;
                case 1:
                    k = 70;
                    break;
                case 2:
                    k = 59;
                    break;
                case 3:
                    k = 63;
                    break;
                default:
                    k = 113;
            }
            b[i] = (char)(b[i] ^ k);
        }
        return new String(b).intern();
    }
}
