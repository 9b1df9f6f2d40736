package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionBinder;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler2;
import com.elrorio.inet.IncomingMessageEvent;
import com.elrorio.inet.OutgoingMessageEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.ServerEventHandler;
import com.elrorio.inet.TransportMessage;
import com.elrorio.inet.ssh.impl.common.AlgorithmMap;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartKeyExchangeRequest;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDebugAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDisconnectAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgIgnoreAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexinitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgNewkeysAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUnimplementedAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTransportService extends AbstractService implements StartProtocolVersionRequest.Handler, StartKeyExchangeRequest.Handler,SshMsgKexinit.Handler,SshMsgNewkeys.Handler, KeyExchangeFinishedEvent.Handler,ServerEventHandler,ConnectionEventHandler2,SshMsgDebug.Handler,SshMsgDisconnect.Handler,SshMsgIgnore.Handler,SshMsgUnknown.Handler,InvalidMacEvent.Handler {
    protected static final int MAJOR_VERSION = 2;
    protected static final int MINOR_VERSION = 0;
    protected static final String MESSAGE_CHANNEL = unscrambleToString(toScrambledChars(""));
    protected static final String KEX_INPROGRESS = unscrambleToString(toScrambledChars(""));
    protected static final String LOCAL_KEXINIT_MESSAGE = unscrambleToString(toScrambledChars(""));
    protected static final String REMOTE_KEXINIT_MESSAGE = unscrambleToString(toScrambledChars(""));
    protected static final String KEX = unscrambleToString(toScrambledChars(""));
    protected static final String SERVER_HOST_KEY_ALGORITHM = unscrambleToString(toScrambledChars(""));
    protected static final String CLIENT_SERVER_ENCRYPTION = unscrambleToString(toScrambledChars(""));
    protected static final String SERVER_CLIENT_ENCRYPTION = unscrambleToString(toScrambledChars(""));
    protected static final String CLIENT_SERVER_MAC = unscrambleToString(toScrambledChars(""));
    protected static final String SERVER_CLIENT_MAC = unscrambleToString(toScrambledChars(""));
    protected static final String CLIENT_SERVER_COMPRESSION = unscrambleToString(toScrambledChars(""));
    protected static final String SERVER_CLIENT_COMPRESSION = unscrambleToString(toScrambledChars(""));
    protected static final String CLIENT_SERVER_LANGUAGE = unscrambleToString(toScrambledChars(""));
    protected static final String SERVER_CLIENT_LANGUAGE = unscrambleToString(toScrambledChars(""));
    protected static final String SHARED_SECRET = unscrambleToString(toScrambledChars(""));
    protected static final String EXCHANGE_HASH = unscrambleToString(toScrambledChars(""));
    protected static final String SESSION_ID = unscrambleToString(toScrambledChars(""));
    protected static final String HASH = unscrambleToString(toScrambledChars(""));
    protected static final String BUFFERED_MESSAGES = unscrambleToString(toScrambledChars(""));

    protected static final char CLIENT_SERVER_IV = 'A';
    protected static final char SERVER_CLIENT_IV = 'B';
    protected static final char CLIENT_SERVER_EK = 'C';
    protected static final char SERVER_CLIENT_EK = 'D';
    protected static final char CLIENT_SERVER_IK = 'E';
    protected static final char SERVER_CLIENT_IK = 'F';

    protected static final SshMsgAssembler[] ASSEMBLERS = new SshMsgAssembler[]{
            new SshMsgKexinitAssembler(),
            new SshMsgNewkeysAssembler(),
            new SshMsgDisconnectAssembler(),
            new SshMsgDebugAssembler(),
            new SshMsgIgnoreAssembler(),
            new SshMsgUnimplementedAssembler()
    };

    protected final AlgorithmMap kexServices = new AlgorithmMap();
    protected final AlgorithmMap keyServices = new AlgorithmMap();
    protected final AlgorithmMap ciphers = new AlgorithmMap();
    protected final AlgorithmMap compressions = new AlgorithmMap();
    protected final AlgorithmMap macs = new AlgorithmMap();
    protected final List languages = new ArrayList();

    protected final List transportLevelMessages;
    protected final Logger logger;

    public AbstractTransportService(Class[] transportMessages) {
        this.transportLevelMessages = Arrays.asList(transportMessages);
        this.logger = Logger.getLogger(decodedStrings[9]);
    }

    public String[] getKexSequence() {
        return kexServices.getKeys();
    }

    public void setKexSequence(String[] kex) {
        kexServices.setKeysOrder(kex);
    }

    public void addKexService(String kexName, ConnectionBinder service) {
        kexServices.put(kexName, service);
    }

    public void removeKexService(String kexName) {
        kexServices.remove(kexName);
    }

    public String[] getKeySequence() {
        return keyServices.getKeys();
    }

    public void setKeySequence(String[] keys) {
        keyServices.setKeysOrder(keys);
    }

    public void addKeyService(String keyName, ConnectionBinder service) {
        keyServices.put(keyName, service);
    }

    public void removeKeyService(String keyName) {
        keyServices.remove(keyName);
    }

    public String[] getCipherSequence() {
        return ciphers.getKeys();
    }

    public void setCipherSequence(String[] ciphers) {
        this.ciphers.setKeysOrder(ciphers);
    }

    public void addCipher(String cipherName, CipherFactory factory) {
        ciphers.put(cipherName, factory);
    }

    public void removeCipher(String cipherName) {
        ciphers.remove(cipherName);
    }

    public String[] getCompressionSequence() {
        return compressions.getKeys();
    }

    public void setCompressionSequence(String[] compressions) {
        this.compressions.setKeysOrder(compressions);
    }

    public void addCompression(String compressionName, CompressionFactory factory) {
        compressions.put(compressionName, factory);
    }

    public void removeCompression(String compressionName) {
        compressions.remove(compressionName);
    }

    public String[] getMacSequence() {
        return macs.getKeys();
    }

    public void setMacSequence(String[] macs) {
        this.macs.setKeysOrder(macs);
    }

    public void addMac(String mac, MacFactory algorithm) {
        macs.put(mac, algorithm);
    }

    public void removeMac(String mac) {
        macs.remove(mac);
    }

    public String[] getLanguageSequence() {
        return (String[]) languages.toArray(new String[languages.size()]);
    }

    public void setLanguageSequence(String[] languages) {
        this.languages.clear();
        this.languages.addAll(Arrays.asList(languages));
    }

    public void handle(OutgoingMessageEvent event) {
        ConnectionContext context = event.getContext();
        try {
            synchronized (context) {
                if (context.getAttribute(KEX_INPROGRESS) != null && !transportLevelMessages.contains(event.getMessage().getClass())) {
                    bufferMessage(event.getMessage());
                } else {
                    MessageChannel channel = (MessageChannel) context.getAttribute(MESSAGE_CHANNEL);
                    channel.writeMessage((SshMsg) event.getMessage());
                    new RequestEvent(context, event.getMessage()).fireHandlers();
                }
            }
        } catch (Throwable e) {
            logThrowableFine(e);
            context.close();
        } finally {
            event.setHandled();
        }
    }

    public void handle(IncomingMessageEvent event) {
        ConnectionContext context = event.getContext();
        try {
            MessageChannel channel = (MessageChannel) context.getAttribute(MESSAGE_CHANNEL);
            SshMsg message = channel.readMessage(context);
            new ResponseEvent(context, message).fireHandlers();
            event.setMessage(message);
        } catch (Throwable e) {
            logErrorFine(e);
            context.close();
        }
    }

    public void handle(InvalidMacEvent event) {
        ConnectionContext context = event.getContext();
        logEventFine();
        context.close();
    }

    public void handle(StartKeyExchangeRequest event) {
        ConnectionContext context = event.getContext();
        if (context.getAttribute(KEX_INPROGRESS) == null && context.getAttribute(LOCAL_KEXINIT_MESSAGE) == null) {
            startKeyExchange(context);
        }
        event.setHandled();
    }

    public void handle(SshMsgKexinit message) {
        ConnectionContext context = message.getContext();
        synchronized (context) {
            if (context.getAttribute(KEX_INPROGRESS) != null) {
                disconnect(context, 2, decodedStrings[1]);
                message.setHandled();
                return;
            }
            context.setAttribute(KEX_INPROGRESS, Boolean.TRUE);
            context.setAttribute(BUFFERED_MESSAGES, new LinkedList());
            context.setAttribute(REMOTE_KEXINIT_MESSAGE, message);
            byte[] messageBytes = getMessageBytes(message);
            TransportOptions.setRemoteKexinitMessage(context, messageBytes);
            if (context.getAttribute(LOCAL_KEXINIT_MESSAGE) == null) {
                startKeyExchange(context);
            }
        }
        try {
            computeAlgorithms(context);
            ConnectionBinder hostKeyService = (ConnectionBinder) keyServices.get((String) context.getAttribute(SERVER_HOST_KEY_ALGORITHM));
            hostKeyService.bind(context);
            ConnectionBinder kexService = (ConnectionBinder) kexServices.get((String) context.getAttribute(KEX));
            kexService.bind(context);
        } catch (Exception e) {
            logCauseFine(e);
            disconnect(context, 3, decodedStrings[8]);
        } finally {
            message.setHandled();
        }
    }

    public void handle(SshMsgNewkeys message) {
        ConnectionContext context = message.getContext();
        if (context.getAttribute(KEX_INPROGRESS) == null) {
            disconnect(context, 2, decodedStrings[1]);
            message.setHandled();
            return;
        }
        try {
            Cipher incomingCipher = createIncomingCipher(context);
            Mac incomingMac = createIncomingMac(context);
            Compression incomingCompression = createIncomingCompression(context);
            MessageChannel channel = (MessageChannel) context.getAttribute(MESSAGE_CHANNEL);
            channel.setIncomingCipher(incomingCipher);
            channel.setIncomingMac(incomingMac);
            channel.setIncomingCompression(incomingCompression);

            Cipher outgoingCipher = createOutgoingCipher(context);
            Mac outgoingMac = createOutgoingMac(context);
            Compression outgoingCompression = createOutgoingCompression(context);
            new SshMsgNewkeys(context).send();
            channel.setOutgoingCipher(outgoingCipher);
            channel.setOutgoingMac(outgoingMac);
            channel.setOutgoingCompression(outgoingCompression);

            synchronized (context) {
                context.removeAttribute(KEX_INPROGRESS);
                context.removeAttribute(LOCAL_KEXINIT_MESSAGE);
                context.removeAttribute(REMOTE_KEXINIT_MESSAGE);
                context.removeAttribute(SHARED_SECRET);
                context.removeAttribute(EXCHANGE_HASH);
                context.removeAttribute(HASH);
                sendBufferedMessages(context);
            }
        } catch (Exception e) {
            logKexFailureFine(e);
            disconnect(context, 11, decodedStrings[0]);
        } finally {
            message.setHandled();
        }
    }

    public void handle(KeyExchangeFinishedEvent event) {
        ConnectionContext context = event.getContext();
        if (context.getAttribute(KEX_INPROGRESS) == null) {
            return;
        }
        try {
            if (context.getAttribute(SESSION_ID) == null) {
                context.setAttribute(SESSION_ID, event.getExchangeHash());
                TransportOptions.setSessionId(context, event.getExchangeHash());
            }
            context.setAttribute(SHARED_SECRET, event.getSharedSecret());
            context.setAttribute(EXCHANGE_HASH, event.getExchangeHash());
            context.setAttribute(HASH, event.getHash());
        } catch (Exception e) {
            logKexFailureFine(e);
            disconnect(context, 11, decodedStrings[0]);
        }
    }

    public void handle(SshMsgDebug message) {
        message.setHandled();
    }

    public void handle(SshMsgDisconnect message) {
        ConnectionContext context = message.getContext();
        context.close();
        message.setHandled();
    }

    public void handle(SshMsgIgnore message) {
        message.setHandled();
    }

    public void handle(SshMsgUnknown message) {
        ConnectionContext context = message.getContext();
        new SshMsgUnimplemented(context, message.getId()).send();
        message.setHandled();
    }

    protected void initMessageChannel(ConnectionContext context) {
        MessageChannel channel = new MessageChannel();
        context.setAttribute(MESSAGE_CHANNEL, channel);
    }

    protected void bindSessionEvents(ConnectionContext context) {
        context.bind(StartKeyExchangeRequest.class, this);
        context.bind(SshMsgKexinit.class, this);
        context.bind(SshMsgNewkeys.class, this);
        context.bind(KeyExchangeFinishedEvent.class, this);
        context.bind(OutgoingMessageEvent.class, this);
        context.bind(IncomingMessageEvent.class, this);
        context.bind(SshMsgDebug.class, this);
        context.bind(SshMsgDisconnect.class, this);
        context.bind(SshMsgIgnore.class, this);
        context.bind(SshMsgUnknown.class, this);
        context.bind(InvalidMacEvent.class, this);
    }

    protected void startKeyExchange(ConnectionContext context) {
        SshMsgKexinit message = createKexinitMessage(context);
        message.send();
        context.setAttribute(LOCAL_KEXINIT_MESSAGE, message);
        byte[] messageBytes = getMessageBytes(message);
        TransportOptions.setLocalKexinitMessage(context, messageBytes);
    }

    protected SshMsgKexinit createKexinitMessage(ConnectionContext context) {
        return new SshMsgKexinit(context,
                getKexSequence(),
                getKeySequence(),
                getCipherSequence(), getCipherSequence(),
                getMacSequence(), getMacSequence(),
                getCompressionSequence(), getCompressionSequence(),
                getLanguageSequence(), getLanguageSequence(),
                false, 0L);
    }

    protected abstract void computeAlgorithms(ConnectionContext context);

    protected String findCommonAlgorithm(String[] available, String[] required, boolean exceptionIfNotFound) {
        List suppliedAlgorithms = Arrays.asList(required);
        for (int i = 0; i < available.length; i++) {
            if (suppliedAlgorithms.contains(available[i])) {
                return available[i];
            }
        }
        if (exceptionIfNotFound) {
            throw new IllegalArgumentException(decodedStrings[4]);
        }
        return "";
    }

    protected abstract Cipher createIncomingCipher(ConnectionContext context);

    protected abstract Cipher createOutgoingCipher(ConnectionContext context);

    protected abstract Mac createIncomingMac(ConnectionContext context);

    protected abstract Mac createOutgoingMac(ConnectionContext context);

    protected abstract Compression createIncomingCompression(ConnectionContext context);

    protected abstract Compression createOutgoingCompression(ConnectionContext context);

    protected byte[] createKey(ConnectionContext context, int sz, char label) {
        Hash hash = (Hash) context.getAttribute(HASH);
        hash.reset();
        hash.update((byte[]) context.getAttribute(SHARED_SECRET));
        hash.update((byte[]) context.getAttribute(EXCHANGE_HASH));
        hash.update((byte) label);
        hash.update((byte[]) context.getAttribute(SESSION_ID));
        byte[] digest = hash.digest();
        if (digest.length < sz) {
            digest = enlargeKey(context, sz, digest);
        }
        byte[] result = new byte[sz];
        System.arraycopy(digest, 0, result, 0, result.length);
        return result;
    }

    protected byte[] enlargeKey(ConnectionContext context, int sz, byte[] digest) {
        Hash hash = (Hash) context.getAttribute(HASH);
        hash.reset();
        ByteArrayOutputStream bytesToHash = new ByteArrayOutputStream();
        try {
            bytesToHash.write(digest);
            while (bytesToHash.size() < sz) {
                hash.reset();
                hash.update((byte[]) context.getAttribute(SHARED_SECRET));
                hash.update((byte[]) context.getAttribute(EXCHANGE_HASH));
                hash.update(bytesToHash.toByteArray());
                digest = hash.digest();
                bytesToHash.write(digest);
            }
            return bytesToHash.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected byte[] getMessageBytes(SshMsgKexinit message) {
        Buffer buffer = new Buffer(100);
        BufferOutputStream bufferOutputStream = new BufferOutputStream(buffer);
        SshMsgKexinitAssembler assembler = new SshMsgKexinitAssembler();
        try {
            SshByte.writeValue(assembler.getMessageType(), bufferOutputStream);
            assembler.storeMessage(message, bufferOutputStream);
            return buffer.toByteArray();
        } catch (Exception e) {
            logExceptionFine(e);
            throw new RuntimeException(e);
        }
    }

    private void logKexFailureFine(Exception e) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, decodedStrings[10], e);
    }

    protected void bufferMessage(TransportMessage message) {
        ConnectionContext context = message.getContext();
        synchronized (context) {
            List messages = (List) context.getAttribute(BUFFERED_MESSAGES);
            messages.add(message);
        }
    }

    protected void sendBufferedMessages(ConnectionContext context) {
        synchronized (context) {
            List bufferedMessages = (List) context.getAttribute(BUFFERED_MESSAGES);
            context.removeAttribute(BUFFERED_MESSAGES);
            for (int i = 0; i < bufferedMessages.size(); i++) {
                SshMsg message = (SshMsg) bufferedMessages.get(i);
                message.send();
            }
        }
    }

    private void logThrowableFine(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, decodedStrings[6], e);
    }

    private void logErrorFine(Throwable e) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, decodedStrings[2], e);
    }

    private void logExceptionFine(Exception e) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, decodedStrings[5], e);
    }

    private void logEventFine() {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, decodedStrings[7]);
    }

    private void logCauseFine(Exception e) {
        if (!logger.isLoggable(Level.FINE)) return;
        logger.log(Level.FINE, decodedStrings[3], e);
    }

    private static String[] decodedStrings=new String[]{unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars("")),unscrambleToString(toScrambledChars(""))};

    private static char[] toScrambledChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) result[0] ^= '6';
        return result;
    }

    // XORs each character with a repeating five-value key
    private static String unscrambleToString(char[] s) {
        int idx = 0;
        for (int i = 0, n = s.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    idx = 1;
                    break;
                case 1:
                    idx = '7';
                    break;
                case 4:
                    idx = '6';
                    break;
                case 3:
                    idx = '/';
                    break;
                case 2:
                    idx = 'n';
                    break;
            }
            s[i] = (char) (s[i] ^ idx);
        }
        return new String(s).intern();
    }
}
