package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.InEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.TargetEvent2Handler;
import com.elrorio.inet.ResultHandler;
import com.elrorio.inet.TargetEvent;
import com.elrorio.inet.TargetEvent2;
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

public abstract class AbstractTransportService extends AbstractService implements StartProtocolVersionRequest.Handler,
                                                                                  StartKeyExchangeRequest.Handler,
                                                                                  SshMsgKexinit.Handler,
                                                                                  SshMsgNewkeys.Handler,
                                                                                  KeyExchangeFinishedEvent.Handler,
                                                                                  TargetEvent2Handler,
                                                                                  ResultHandler,
                                                                                  SshMsgDebug.Handler,
                                                                                  SshMsgDisconnect.Handler,
                                                                                  SshMsgIgnore.Handler,
                                                                                  SshMsgUnknown.Handler,
                                                                                  InvalidMacEvent.Handler {
    protected static final int MAJOR_VERSION = 2;
    protected static final int MINOR_VERSION = 0;

    protected static final String MESSAGE_CHANNEL = decrypt(xorChars(""));
    protected static final String KEX_INPROGRESS = decrypt(xorChars(""));
    protected static final String LOCAL_KEXINIT_MESSAGE = decrypt(xorChars(""));
    protected static final String REMOTE_KEXINIT_MESSAGE = decrypt(xorChars(""));

    protected static final String KEX = decrypt(xorChars(""));
    protected static final String SERVER_HOST_KEY_ALGORITHM = decrypt(xorChars(""));
    protected static final String CLIENT_SERVER_ENCRYPTION = decrypt(xorChars(""));
    protected static final String SERVER_CLIENT_ENCRYPTION = decrypt(xorChars(""));
    protected static final String CLIENT_SERVER_MAC = decrypt(xorChars(""));
    protected static final String SERVER_CLIENT_MAC = decrypt(xorChars(""));
    protected static final String CLIENT_SERVER_COMPRESSION = decrypt(xorChars(""));
    protected static final String SERVER_CLIENT_COMPRESSION = decrypt(xorChars(""));
    protected static final String CLIENT_SERVER_LANGUAGE = decrypt(xorChars(""));
    protected static final String SERVER_CLIENT_LANGUAGE = decrypt(xorChars(""));

    protected static final String SHARED_SECRET = decrypt(xorChars(""));
    protected static final String EXCHANGE_HASH = decrypt(xorChars(""));
    protected static final String SESSION_ID = decrypt(xorChars(""));
    protected static final String HASH = decrypt(xorChars(""));

    protected static final String BUFFERED_MESSAGES = decrypt(xorChars(""));

    protected final List transportLevelMessages;
    protected final Logger logger;

    protected static final char CLIENT_SERVER_IV = 'A';
    protected static final char SERVER_CLIENT_IV = 'B';

    protected static final char CLIENT_SERVER_EK = 'C';
    protected static final char SERVER_CLIENT_EK = 'D';

    protected static final char CLIENT_SERVER_IK = 'E';
    protected static final char SERVER_CLIENT_IK = 'F';

    protected final AlgorithmMap kexServices = new AlgorithmMap();
    protected final AlgorithmMap keyServices = new AlgorithmMap();
    protected final AlgorithmMap ciphers = new AlgorithmMap();
    protected final AlgorithmMap compressions = new AlgorithmMap();
    protected final AlgorithmMap macs = new AlgorithmMap();
    protected final List languages = new ArrayList();

    private static final String[] strings = {
            decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
            decrypt(xorChars("")), decrypt(xorChars("")) };

    protected final static SshMsgAssembler[] ASSEMBLERS = { new SshMsgKexinitAssembler(),
                                                           new SshMsgNewkeysAssembler(),
                                                           new SshMsgDisconnectAssembler(),
                                                           new SshMsgDebugAssembler(),
                                                           new SshMsgIgnoreAssembler(),
                                                           new SshMsgUnimplementedAssembler() };

    public AbstractTransportService(Class[] transportMessageTypes) {
        transportLevelMessages = Arrays.asList(transportMessageTypes);
        logger = Logger.getLogger(strings[10]);
    }

    public String[] getKexSequence() {
        return kexServices.getKeys();
    }

    public void setKexSequence(String[] sequence) {
        kexServices.setKeysOrder(sequence);
    }

    public void addKexService(String name, Bindable service) {
        kexServices.put(name, service);
    }

    public void removeKexService(String name) {
        kexServices.remove(name);
    }

    public String[] getKeySequence() {
        return keyServices.getKeys();
    }

    public void setKeySequence(String[] sequence) {
        keyServices.setKeysOrder(sequence);
    }

    public void addKeyService(String name, Bindable service) {
        keyServices.put(name, service);
    }

    public void removeKeyService(String name) {
        keyServices.remove(name);
    }

    public String[] getCipherSequence() {
        return ciphers.getKeys();
    }

    public void setCipherSequence(String[] sequence) {
        ciphers.setKeysOrder(sequence);
    }

    public void addCipher(String name, CipherFactory cipherFactory) {
        ciphers.put(name, cipherFactory);
    }

    public void removeCipher(String name) {
        ciphers.remove(name);
    }

    public String[] getCompressionSequence() {
        return compressions.getKeys();
    }

    public void setCompressionSequence(String[] sequence) {
        compressions.setKeysOrder(sequence);
    }

    public void addCompression(String name, CompressionFactory factory) {
        compressions.put(name, factory);
    }

    public void removeCompression(String name) {
        compressions.remove(name);
    }

    public String[] getMacSequence() {
        return macs.getKeys();
    }

    public void setMacSequence(String[] sequence) {
        macs.setKeysOrder(sequence);
    }

    public void addMac(String name, MacFactory macFactory) {
        macs.put(name, macFactory);
    }

    public void removeMac(String name) {
        macs.remove(name);
    }

    public String[] getLanguageSequence() {
        return (String[]) languages.toArray(new String[languages.size()]);
    }

    public void setLanguageSequence(String[] sequence) {
        languages.clear();
        languages.addAll(Arrays.asList(sequence));
    }

    public void handle(final TargetEvent2 event) {
        final ConnectionContext ctx = event.getConnection();
        try {
            synchronized (ctx) {
                // Non-transport messages are held back while a key exchange is running
                if (ctx.getAttribute(KEX_INPROGRESS) != null && !transportLevelMessages.contains(event.getTarget().getClass())) {
                    bufferMessage(event.getTarget());
                } else {
                    ((MessageChannel) ctx.getAttribute(MESSAGE_CHANNEL)).writeMessage((SshMsg) event.getTarget());
                    new InEvent(ctx, event.getTarget()).dispatch();
                }
            }
        } catch (Throwable t) {
            logError(t);
            ctx.shutdown();
        } finally {
            event.setHandled();
        }
    }

    public void handle(HandledEvent event) {
        final ConnectionContext connection = event.getConnection();
        try {
            SshMsg message = ((MessageChannel) connection.getAttribute(MESSAGE_CHANNEL)).readMessage(connection);
            new TargetEvent(connection, message).dispatch();
            event.setHandler(message);
        } catch (Throwable t) {
            logFailure(t);
            connection.shutdown();
        }
    }

    public void handle(InvalidMacEvent event) {
        final ConnectionContext ctx = event.getConnection();
        logInvalidMac();
        ctx.shutdown();
    }

    public void handle(StartKeyExchangeRequest request) {
        ConnectionContext ctx = request.getConnection();
        if (ctx.getAttribute(KEX_INPROGRESS) == null && ctx.getAttribute(LOCAL_KEXINIT_MESSAGE) == null) {
            startKeyExchange(ctx);
        }
        request.setHandled();
    }

    public void handle(SshMsgKexinit message) {
        ConnectionContext ctx = message.getConnection();
        synchronized (ctx) {
            if (ctx.getAttribute(KEX_INPROGRESS) != null) {
                disconnect(ctx, 2, strings[3]);
                message.setHandled();
                return;
            }

            ctx.setAttribute(KEX_INPROGRESS, Boolean.TRUE);
            ctx.setAttribute(BUFFERED_MESSAGES, new LinkedList());

            ctx.setAttribute(REMOTE_KEXINIT_MESSAGE, message);
            TransportOptions.setRemoteKexinitMessage(ctx, getMessageBytes(message));

            if (ctx.getAttribute(LOCAL_KEXINIT_MESSAGE) == null) {
                startKeyExchange(ctx);
            }
        }

        try {
            computeAlgorithms(ctx);
            ((Bindable) keyServices.get((String) ctx.getAttribute(SERVER_HOST_KEY_ALGORITHM))).bind(ctx);
            ((Bindable) kexServices.get((String) ctx.getAttribute(KEX))).bind(ctx);
        } catch (Exception e) {
            logKexError(e);
            disconnect(ctx, 3, strings[8]);
        } finally {
            message.setHandled();
        }

    }

    public void handle(SshMsgNewkeys message) {
        ConnectionContext ctx = message.getConnection();
        if (ctx.getAttribute(KEX_INPROGRESS) == null) {
            disconnect(ctx, 2, strings[3]);
            message.setHandled();
            return;
        }

        try {
            final Cipher incomingCipher = createIncomingCipher(ctx);
            final Mac incomingMac = createIncomingMac(ctx);
            final Compression incomingCompression = createIncomingCompression(ctx);
            final MessageChannel messageChannel = (MessageChannel) ctx.getAttribute(MESSAGE_CHANNEL);

            messageChannel.setIncomingCipher(incomingCipher);
            messageChannel.setIncomingMac(incomingMac);
            messageChannel.setIncomingCompression(incomingCompression);

            final Cipher outgoingCipher = createOutgoingCipher(ctx);
            final Mac outgoingMac = createOutgoingMac(ctx);
            final Compression outgoingCompression = createOutgoingCompression(ctx);

            new SshMsgNewkeys(ctx).send();

            messageChannel.setOutgoingCipher(outgoingCipher);
            messageChannel.setOutgoingMac(outgoingMac);
            messageChannel.setOutgoingCompression(outgoingCompression);

            synchronized (ctx) {
                ctx.removeAttribute(KEX_INPROGRESS);
                ctx.removeAttribute(LOCAL_KEXINIT_MESSAGE);
                ctx.removeAttribute(REMOTE_KEXINIT_MESSAGE);
                ctx.removeAttribute(SHARED_SECRET);
                ctx.removeAttribute(EXCHANGE_HASH);
                ctx.removeAttribute(HASH);

                sendBufferedMessages(ctx);
            }
        } catch (Exception e) {
            logKeyExchangeError(e);
            disconnect(ctx, 11, strings[2]);
        } finally {
            message.setHandled();
        }
    }

    public void handle(KeyExchangeFinishedEvent event) {
        final ConnectionContext ctx = event.getConnection();

        if (ctx.getAttribute(KEX_INPROGRESS) == null) {
            return;
        }

        try {
            // The first exchange hash becomes the session id
            if (ctx.getAttribute(SESSION_ID) == null) {
                ctx.setAttribute(SESSION_ID, event.getExchangeHash());
                TransportOptions.setSessionId(ctx, event.getExchangeHash());
            }

            ctx.setAttribute(SHARED_SECRET, event.getSharedSecret());
            ctx.setAttribute(EXCHANGE_HASH, event.getExchangeHash());
            ctx.setAttribute(HASH, event.getHash());
        } catch (Exception e) {
            logKeyExchangeError(e);
            disconnect(ctx, 11, strings[2]);
        }
    }

    public void handle(SshMsgDebug message) {
        message.setHandled();
    }

    public void handle(SshMsgDisconnect message) {
        message.getConnection().shutdown();
        message.setHandled();
    }

    public void handle(SshMsgIgnore message) {
        message.setHandled();
    }

    public void handle(SshMsgUnknown message) {
        final ConnectionContext ctx = message.getConnection();
        new SshMsgUnimplemented(ctx, message.getId()).send();
        message.setHandled();
    }

    protected void initMessageChannel(ConnectionContext ctx) {
        final MessageChannel messageChannel = new MessageChannel();
        ctx.setAttribute(MESSAGE_CHANNEL, messageChannel);
    }

    protected void bindSessionEvents(ConnectionContext ctx) {
        ctx.bind(StartKeyExchangeRequest.class, this);
        ctx.bind(SshMsgKexinit.class, this);
        ctx.bind(SshMsgNewkeys.class, this);
        ctx.bind(KeyExchangeFinishedEvent.class, this);
        ctx.bind(TargetEvent2.class, this);
        ctx.bind(HandledEvent.class, this);
        ctx.bind(SshMsgDebug.class, this);
        ctx.bind(SshMsgDisconnect.class, this);
        ctx.bind(SshMsgIgnore.class, this);
        ctx.bind(SshMsgUnknown.class, this);
        ctx.bind(InvalidMacEvent.class, this);
    }

    protected void startKeyExchange(ConnectionContext ctx) {
        final SshMsgKexinit kexinit = createKexinitMessage(ctx);
        kexinit.send();
        ctx.setAttribute(LOCAL_KEXINIT_MESSAGE, kexinit);
        TransportOptions.setLocalKexinitMessage(ctx, getMessageBytes(kexinit));
    }

    protected SshMsgKexinit createKexinitMessage(ConnectionContext ctx) {
        return new SshMsgKexinit(ctx, getKexSequence(),
                                      getKeySequence(),
                                      getCipherSequence(),
                                      getCipherSequence(),
                                      getMacSequence(),
                                      getMacSequence(),
                                      getCompressionSequence(),
                                      getCompressionSequence(),
                                      getLanguageSequence(),
                                      getLanguageSequence(),
                                      false,
                                      0L);
    }

    protected abstract void computeAlgorithms(ConnectionContext ctx);

    protected String findCommonAlgorithm(String[] a1, String[] a2, boolean required) {
        final List a2List = Arrays.asList(a2);
        for (int i = 0; i < a1.length; i++) {
            if (a2List.contains(a1[i])) {
                return a1[i];
            }
        }

        if (required) {
            throw new IllegalArgumentException(strings[7]);
        }

        return "";
    }

    protected abstract Cipher createIncomingCipher(ConnectionContext ctx);

    protected abstract Cipher createOutgoingCipher(ConnectionContext ctx);

    protected abstract Mac createIncomingMac(ConnectionContext ctx);

    protected abstract Mac createOutgoingMac(ConnectionContext ctx);

    protected abstract Compression createIncomingCompression(ConnectionContext ctx);

    protected abstract Compression createOutgoingCompression(ConnectionContext ctx);

    // Derives key material as HASH(K || H || ID || session_id), truncated to the needed length
    protected byte[] createKey(ConnectionContext ctx, int numBytesNeeded, char ID) {
        final Hash hash = (Hash) ctx.getAttribute(HASH);
        hash.reset();
        hash.update((byte[]) ctx.getAttribute(SHARED_SECRET));
        hash.update((byte[]) ctx.getAttribute(EXCHANGE_HASH));
        hash.update((byte) ID);
        hash.update((byte[]) ctx.getAttribute(SESSION_ID));

        byte[] K = hash.digest();

        if (K.length < numBytesNeeded) {
            K = enlargeKey(ctx, numBytesNeeded, K);
        }

        final byte[] ret = new byte[numBytesNeeded];
        System.arraycopy(K, 0, ret, 0, ret.length);
        return ret;
    }

    // Appends HASH(K || H || key so far) until the key is long enough
    protected byte[] enlargeKey(ConnectionContext ctx, int numBytesNeeded, byte[] K) {
        final Hash hash = (Hash) ctx.getAttribute(HASH);
        hash.reset();

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(K);
            while (baos.size() < numBytesNeeded) {
                hash.reset();
                hash.update((byte[]) ctx.getAttribute(SHARED_SECRET));
                hash.update((byte[]) ctx.getAttribute(EXCHANGE_HASH));
                hash.update(baos.toByteArray());
                baos.write(hash.digest());
            }

            return baos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected byte[] getMessageBytes(SshMsgKexinit message) {
        final Buffer buffer = new Buffer(100);
        final BufferOutputStream bufferOutputStream = new BufferOutputStream(buffer);
        final SshMsgKexinitAssembler assembler = new SshMsgKexinitAssembler();

        try {
            SshByte.writeValue(assembler.getMessageType(), bufferOutputStream);
            assembler.storeMessage(message, bufferOutputStream);
            return buffer.toByteArray();
        } catch (Exception e) {
            logException(e);
            throw new RuntimeException(e);
        }
    }

    protected void bufferMessage(NamedEvent ev) {
        final ConnectionContext ctx = ev.getConnection();
        synchronized (ctx) {
            ((List) ctx.getAttribute(BUFFERED_MESSAGES)).add(ev);
        }
    }

    protected void sendBufferedMessages(ConnectionContext ctx) {
        synchronized (ctx) {
            final List messages = (List) ctx.getAttribute(BUFFERED_MESSAGES);
            ctx.removeAttribute(BUFFERED_MESSAGES);
            for(int ii = 0; ii < messages.size(); ii++) {
                ((SshMsg) messages.get(ii)).send();
            }
        }
    }
    private void logError(Throwable error) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[9], error);
    }

    private void logFailure(Throwable failure) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[6], failure);
    }

    private void logException(Exception e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[1], e);
    }

    private void logInvalidMac() {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[4]);
    }

    private void logKexError(Exception e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[5], e);
    }

    private void logKeyExchangeError(Exception e) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }

        logger.log(Level.FINE, strings[0], e);
    }

    private static char[] xorChars(String str) {
        char[] characters = str.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= '$';
        }

        return characters;
    }

    // XORs each character with a repeating five-value key
    private static String decrypt(char[] characters) {
        for (int i = 0; i < characters.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 36;
                    break;
            }
            characters[i] = (char) (characters[i] ^ key);
        }

        return new String(characters).intern();
    }
}
