package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Algorithms;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compression;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Encryption;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Mac;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportConnection implements SyncMessageConnection<Message>, SshMsgDisconnect.Handler, SshMsgIgnore.Handler, SshMsgDebug.Handler, SshMsgKexInit.Handler 
{

	private final SyncMessageConnection<Message> connection;
    private final ClientSession session;
    private final ClientKeyExchangeFactory keyExchangeFactory;
    private final EncryptionFactory encryptionFactory;
    private final MacFactory macFactory;
    private final CompressionFactory compressionFactory;
    private final HostKeyVerificationService hostKeyVerificationService;
    private final Lock sendLock;
    private final Lock writeLock;
    private final AtomicBoolean closedFlag;
    private final Logger logger;

    private boolean kexPending;
    private boolean inKeyExchange;
    private Long lastKeyExchange;
    private Exception failure;

    private static final List<String> hostKeyAlgorithms;

	private static final List<String> languages;

    private static final String label;

	private static final String[] STRINGS;

    // Decodes the class's string table at load time.
    static
    {
        String[] decoded = new String[12];
        int count = 0;
        setEnabled(true);
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        int keyBase = 18;
        boolean lastSegment = false;
        while(true)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int key;
                switch(index % 7)
                {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 16;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 122;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ key));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((offset += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if(lastSegment)
            {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '$';
            offset = -1;
            keyBase = 2;
            lastSegment = true;
        }
        STRINGS = decoded;
        label = STRINGS[3];
        languages = Collections.emptyList();
        hostKeyAlgorithms = Arrays.asList(KeyType.RSA.name, KeyType.DSA.name);
    }

    public TransportConnection(SyncMessageConnection<Message> connection, ClientSession session, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, HostKeyVerificationService hostKeyVerificationService, Logger logger)
    {
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        boolean disabled = isDisabled();
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(hostKeyVerificationService);
        this.hostKeyVerificationService = hostKeyVerificationService;
        sendLock = new ReentrantLock();
        writeLock = new ReentrantLock();
        closedFlag = new AtomicBoolean(false);
        Parameters.assertNotNull(logger);
        this.logger = logger;
        if(disabled)
        {
            Parameters.setFlags(new int[2]);
        }
    }

    @Override
    public long creationTime()
    {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress()
    {
        return connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress()
    {
        return connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes()
    {
        return connection.attributes();
    }

    @Override
    public boolean closed()
    {
        return closedFlag.get();
    }

    @Override
    public void close()
    {
        if(closedFlag.getAndSet(true))
        {
            return;
        }
        connection.close();
    }

    @Override
    public Message read()
        throws Connection.ConnectionException
    {
        boolean disabled = isDisabled();
        for(;;)
        {
            Message message = receive();
            while(message != null)
            {
                if(!disabled)
                {
                    return message;
                }
            }
        }
    }

    @Override
    public void write(Message message)
        throws Connection.ConnectionException
    {
        writeLock.lock();
        try
        {
            send(message);
        }
        finally
        {
            writeLock.unlock();
        }
    }

    @Override
    public void handle(SshMsgDisconnect disconnect, MessageConnection<Message> connection)
    {
        close();
    }

    @Override
    public void handle(SshMsgIgnore ignore, MessageConnection<Message> connection){}

    @Override
    public void handle(SshMsgDebug debug, MessageConnection<Message> connection){}

    @Override
    public void handle(SshMsgKexInit serverKexInitMessage, MessageConnection<Message> connection)
    {
        writeLock.lock();
        try
        {
            ensureNotExchanging();
            session.serverKexInitMessage = serverKexInitMessage;
            if(!kexPending)
            {
                sendKexInit();
            }
            kexPending = false;
            inKeyExchange = true;
            session.initAlgorithms();
            logAlgorithms();
            KeyExchangeResult result = keyExchangeFactory.keyExchangeFor(session.algorithms.keyExchange).exchangeKeys(this, session, hostKeyVerificationService);
            send(new SshMsgNewKeys());
            session.hostKey = result.hostKey;
            session.initSessionId(result.exchangeHash);
            initWriting(result);
            SshMsgNewKeys newKeys = (SshMsgNewKeys) read();
            initReading(result);
            inKeyExchange = false;
            lastKeyExchange = Clock.now();
        }
        catch(ProtocolException e)
        {
            failure = e;
            disconnect(DisconnectReason.PROTOCOL_ERROR, STRINGS[10]);
        }
        catch(Algorithms.CommonAlgorithmsNotFoundException e)
        {
            logKexFailure(e);
            failure = e;
            disconnect(DisconnectReason.KEY_EXCHANGE_FAILED, STRINGS[6]);
        }
        catch(Exception e)
        {
            logKexFailure(e);
            failure = e;
            disconnect(DisconnectReason.BY_APPLICATION, STRINGS[0]);
        }
        finally
        {
            writeLock.unlock();
        }
    }

    public SyncMessageConnection<Message> base()
    {
        return connection;
    }

    public void exchangeKeys()
        throws Connection.ConnectionException
    {
        boolean disabled = isDisabled();
        writeLock.lock();
        try
        {
            sendKexInit();
            kexPending = true;
            do
            {
                if(!kexPending && !disabled && !inKeyExchange)
                {
                    break;
                }
                receive();
            } while(!disabled);
        }
        finally
        {
            writeLock.unlock();
        }
        if(Parameters.flags() == null)
        {
            return;
        }
        setEnabled(!disabled);
    }

    public void debug(boolean alwaysDisplay, String message, String language)
        throws Connection.ConnectionException
    {
        send(new SshMsgDebug(alwaysDisplay, message, language));
    }

    public void ignore(byte[] data)
        throws Connection.ConnectionException
    {
        send(new SshMsgIgnore(data));
    }

    public void disconnect(DisconnectReason reason, String description)
    {
        try
        {
            send(new SshMsgDisconnect(reason, description, STRINGS[4]));
        }
        catch(Connection.ConnectionException e)
        {
            logFailure(e);
        }
        finally
        {
            close();
        }
    }

    public ClientSession session()
    {
        return session;
    }

    public long readBytes()
    {
        return session.packetCodec.readBytes();
    }

    public long writtenBytes()
    {
        return session.packetCodec.writtenBytes();
    }

    public long readMessages()
    {
        return session.packetCodec.readMessages();
    }

    public long writtenMessages()
    {
        return session.packetCodec.writtenMessages();
    }

    public Long lastKeyExchangeDate()
    {
        return lastKeyExchange;
    }

 

    @Override
    public String toString()
    {
        return connection.toString();
    }

    private void send(Message message)
        throws Connection.ConnectionException
    {
        sendLock.lock();
        try
        {
            logSent(message);
            connection.write(message);
        }
        finally
        {
            sendLock.unlock();
        }
    }

    private Message receive()
        throws Connection.ConnectionException
    {
        Message message = connection.read();
        logReceived(message);
        if(!isHandledHere(message))
        {
            return message;
        }
        dispatch(message);
        if(!closed())
        {
            return null;
        }
        if(failure == null)
        {
            return null;
        }
        throw Connection.ConnectionException.wrap(failure);
    }

    private void sendKexInit()
        throws Connection.ConnectionException
    {
    	List<String> keyExchanges = keyExchangeFactory.keyExchanges();
    	List<String> encryptions = encryptionFactory.encryptions();
    	List<String> macs = macFactory.macs();
    	List<String> compressions = compressionFactory.compressions();
        session.clientKexInitMessage = SshMsgKexInit.messageFor(keyExchanges, hostKeyAlgorithms, encryptions, encryptions, macs, macs, compressions, compressions, languages, languages);
        send(session.clientKexInitMessage);
    }

    private boolean isHandledHere(Message message)
    {
        return message.handlerClass().isAssignableFrom(this.getClass());
    }

    private void dispatch(Message message)
        throws Connection.ConnectionException
    {
        try
        {
            message.accept(this, connection);
        }
        catch(Exception e)
        {
            logDispatchFailure(message);
            throw new Connection.ConnectionException(STRINGS[9], e);
        }
    }

    private void initReading(KeyExchangeResult result)
        throws Exception
    {
        KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.serverToClientEncryptionFor(session.algorithms.encryptionServerToClient, keyFactory, EncryptionFactory.Mode.DECRYPTION);
        Mac mac = macFactory.serverToClientMacFor(session.algorithms.macServerToClient, keyFactory);
        Compression compression = compressionFactory.serverToClientCompressionFor(session.algorithms.compressionServerToClient, CompressionFactory.Mode.DECOMPRESSION);
        session.readingAlgorithms(encryption, mac, compression);
    }

    private void initWriting(KeyExchangeResult result)
        throws Exception
    {
        KeyFactory keyFactory = result.asKeyFactory(session.sessionId);
        Encryption encryption = encryptionFactory.clientToServerEncryptionFor(session.algorithms.encryptionClientToServer, keyFactory, EncryptionFactory.Mode.ENCRYPTION);
        Mac mac = macFactory.clientToServerMacFor(session.algorithms.macClientToServer, keyFactory);
        Compression compression = compressionFactory.clientToServerCompressionFor(session.algorithms.compressionClientToServer, CompressionFactory.Mode.COMPRESSION);
        session.writingAlgorithms(encryption, mac, compression);
    }

    private void ensureNotExchanging()
        throws ProtocolException
    {
        if(inKeyExchange)
        {
            throw new ProtocolException();
        }
    }

    private void logReceived(Message message)
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(STRINGS[7], localAddress(), remoteAddress(), message));
        }
    }

    private void logDispatchFailure(Message message)
    {
        if(logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, String.format(STRINGS[11], localAddress(), remoteAddress(), message));
        }
    }

    private void logSent(Message message)
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(STRINGS[1], localAddress(), remoteAddress(), message));
        }
    }

    private void logFailure(Throwable e)
    {
        if(logger.isLoggable(Level.WARNING))
        {
            boolean closed = connection.closed();
            if(!closed)
            {
                logger.log(Level.WARNING, STRINGS[5], e);
            }
        }
    }

    private void logAlgorithms()
    {
        if(logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(STRINGS[8], connection.localAddress(), connection.remoteAddress(), session.algorithms));
        }
    }

    private void logKexFailure(Throwable throwable)
    {
        if(logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, STRINGS[2], throwable);
        }
    }

    public static void setEnabled(boolean value)
    {
        enabled = value;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean isDisabled()
    {
        return !isEnabled();
    }

    private static class ProtocolException extends Exception
    {

    }

	private static boolean enabled;

}
