package com.elrorio.inet.mft;

import com.elrorio.Hash;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanKeyExchange;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DhServerKeyExchange extends DiffieHellmanKeyExchange implements KeyExchange, SshMsgKexDhInit.Handler {
    private final Logger logger = Logger.getLogger(strings[3]);
    private KeyExchangeListener listener;
    private MessageConnection<Message> connection;
    private SessionDetails settings;
    private KeyPair keyPair;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 111;
        boolean secondSection = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSection) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u001a';
            position = -1;
            key = 51;
            secondSection = true;
        }
        strings = decoded;
    }

    public DhServerKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger g, String algorithm, Object provider) {
        super(codecFactory, p, g, algorithm, provider);
    }

    @Override
    public void init(KeyExchangeListener listener, MessageConnection<Message> connection, SessionDetails settings, KeyPair keyPair) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        Parameters.assertNotNull(connection);
        this.connection = connection;
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
        this.codecFactory.update(settings.messageCodec);
    }

    @Override
    public void dispatch(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    @Override
    public void handle(SshMsgKexDhInit msg, MessageConnection<Message> connection) {
        try {
            validatePublicKey(msg.e);
            KeyPair dhPair = generateKeyPair();
            BigInteger y = ((DHPrivateKey) dhPair.getPrivate()).getX();
            BigInteger f = ((DHPublicKey) dhPair.getPublic()).getY();
            byte[] k = computeSharedSecret(y, msg.e);
            Hash h = createHash();
            byte[] exchangeHash = exchangeHashFor(h, settings.clientIdentificationString, settings.serverIdentificationString,
                    settings.clientKexInitMessage, settings.serverKexInitMessage, hostKeyBlobFor(keyPair.getPublic()),
                    msg.e, f, k);
            Signature s = signExchangeHash(exchangeHash);
            sendMessage(new SshMsgKexDhReply(keyPair.getPublic(), f, s));
            listener.onCompleted(new KeyExchangeResult(h, k, exchangeHash, keyPair.getPublic()));
        } catch (Exception e) {
            logError(e);
            listener.onError(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(settings);
        sb.append(strings[6]).append(keyPair);
        sb.append(strings[0]).append(super.toString());
        return sb.toString();
    }

    private void validatePublicKey(BigInteger e) throws Exception {
        try {
            if (!publicKeyValid(e)) {
                throw new Exception(strings[5]);
            }
        } catch (Exception exception) {
            throw unwrap(exception);
        }
    }

    private Signature signExchangeHash(byte[] exchangeHash) throws Exception {
        Signer signer;
        try {
            if (provider instanceof String) {
                signer = Signers.initSha1(new ComponentSigner(), (String) provider);
            } else if (provider instanceof Provider) {
                signer = Signers.initSha1(new ComponentSigner(), (Provider) provider);
            } else {
                signer = Signers.initSha1(new ComponentSigner(), (String)null);
            }
        } catch (Exception exception) {
            throw unwrap(exception);
        }
        return signer.sign(exchangeHash, keyPair.getPrivate());
    }

    private void sendMessage(Message message) throws Exception {
        logOutgoing(message);
        connection.write(message);
    }

    private void logOutgoing(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[2], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logError(Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1], throwable);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
