package com.elrorio.inet.mft;

import com.elrorio.HashFunction;
import com.elrorio.inet.filetransfer.KeyExchangeListener;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequestOld;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanGroup;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanGroupKeyExchange;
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

public class DhGexKeyExchange extends DiffieHellmanGroupKeyExchange implements KeyExchange, SshMsgKexDhGexRequestOld.Handler, SshMsgKexDhGexRequest.Handler, SshMsgKexDhGexInit.Handler {
    private KeyExchangeListener callback;
    private MessageConnection<Message> connection;
    private SessionDetails session;
    private KeyPair hostKeyPair;
    private DiffieHellmanGroup group;
    private Integer minGroupSize;
    private int preferredGroupSize;
    private Integer maxGroupSize;
    private final Logger logger = Logger.getLogger(strings[5]);
    private static final String[] strings;

    public DhGexKeyExchange(MessageCodec.Factory codecFactory, String keyExchangeYId, Object keyExchangeMethodName) {
        super(codecFactory, keyExchangeYId, keyExchangeMethodName);
    }

    @Override
    public void start(KeyExchangeListener callback, MessageConnection<Message> connection, SessionDetails session, KeyPair hostKeyPair) {
        Parameters.assertNotNull(callback);
        this.callback = callback;
        Parameters.assertNotNull(connection);
        Parameters[] b = ExchangeConfig.getParameters();
        this.connection = connection;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(hostKeyPair);
        this.hostKeyPair = hostKeyPair;
        Parameters[] parametersArray = b;
        codecFactory.update(session.messageCodec);
        if (Parameters.getTags() != null) {
            ExchangeConfig.setParameters(new Parameters[3]);
        }
    }

    @Override
    public void handleMessage(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public void handle(SshMsgKexDhGexRequestOld requestOld, MessageConnection<Message> client) {
        try {
            group = DiffieHellmanGroup.groupFor(requestOld.n, requestOld.n, requestOld.n);
            minGroupSize = null;
            preferredGroupSize =requestOld.n;
            maxGroupSize = null;

            send(new SshMsgKexDhGexGroup(group.p, group.g));
        } catch (Exception e) {
            logError(e);
            callback.onError(e);
        }
    }

    @Override
    public void handle(SshMsgKexDhGexRequest request, MessageConnection<Message> client) {
        try {
            group = DiffieHellmanGroup.groupFor(request.min, request.n, request.max);
            // min, n and max are kept because they go into the exchange hash
            minGroupSize = request.min;
            preferredGroupSize = request.n;
            maxGroupSize = request.max;

            send(new SshMsgKexDhGexGroup(group.p, group.g));
        } catch (Exception e) {
            logError(e);
            callback.onError(e);
        }
    }

    @Override
    public void handle(SshMsgKexDhGexInit init, MessageConnection<Message> client) {
        try {
            checkPublicValue(init.e, group.p);

            KeyPair serverKeys = generateKeyPair(group.p, group.g);
            BigInteger y = ((DHPrivateKey) serverKeys.getPrivate()).getX();
            BigInteger f = ((DHPublicKey) serverKeys.getPublic()).getY();
            byte[] sharedSecret = computeSharedSecret(y, init.e, group.p);

            HashFunction hash = hash();
            byte[] exchangeHash = exchangeHashFor(
                    hash,
                    session.clientIdentificationString,
                    session.serverIdentificationString,
                    session.clientKexInitMessage,
                    session.serverKexInitMessage,
                    hostKeyBlobFor(hostKeyPair.getPublic()),
                    minGroupSize,
                    preferredGroupSize,
                    maxGroupSize,
                    group.p, group.g,
                    init.e, f, sharedSecret);

            Signature hostKeySignature = signExchangeHash(exchangeHash);
            send(new SshMsgKexDhGexReply(hostKeyPair.getPublic(), f, hostKeySignature));
            callback.onResult(new KeyExchangeResult(hash, sharedSecret, exchangeHash, hostKeyPair.getPublic()));
        } catch (Exception e) {
            logError(e);
            callback.onError(e);
        }
    }

    @Override
    public String toString() {
        Parameters[] b = ExchangeConfig.getParameters();
        StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(session).append(strings[7]).append(hostKeyPair).append(strings[10]).append(group).append(strings[8]).append(minGroupSize).append(strings[0]).append(preferredGroupSize)
                .append(strings[1]).append(maxGroupSize).append(strings[6]).append(super.toString());
        String x = sb.toString();
        if (b == null) {
            Parameters.setTags(new String[4]);
        }
        String y = x;
        return y;
    }

    private void checkPublicValue(BigInteger publicValue, BigInteger groupFactor) throws Exception {
        try {
            if ((publicValue.compareTo(BigInteger.ONE) < 0) || (publicValue.compareTo(groupFactor.subtract(BigInteger.ONE)) >= 0))
                throw new Exception(strings[4]);
        } catch (Exception e) {
            throw toException(e);
        }
    }

    private Signature signExchangeHash(byte[] exchangeHash) throws Exception {
        Signer signer;
        try {
            if (provider instanceof String) {
                signer = Signers.init(new ComponentSigner(), (String) provider);
            } else if (provider instanceof Provider) {
                signer = Signers.init(new ComponentSigner(), (Provider) provider);
            } else {
                signer = Signers.init(new ComponentSigner(), (String) null);
            }
        } catch (Exception e) {
            throw toException(e);
        }

        return signer.sign(exchangeHash, session.algorithms.serverHostKey, hostKeyPair.getPrivate());
    }

    private void send(Message message) throws Exception {
        logMessage(message);
        connection.write(message);
    }

    private void logMessage(Message message) {
        boolean loggable = logger.isLoggable(Level.FINER);
        if (loggable) {
            logger.log(Level.FINER, String.format(strings[9], connection.localAddress(), connection.remoteAddress(), message));
        }
    }

    private void logError(Throwable e) {
        boolean loggable = logger.isLoggable(Level.WARNING);
        if (loggable) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private static Exception toException(Exception e) {
        return e;
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int seed = 75;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int savedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int scanning;
                if (charCount <= 1) {
                    scanning = 0;
                } else {
                    scanning = 1;
                }
                while (true) {
                    if (scanning != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedMask = mask;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int endLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '#';
                                    position = -1;
                                    break;
                            }
                            seed = 52;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        scanning = 0;
                        continue;
                    }
                    int currentMask = mask;
                    char[] target = buffer;
                    int currentIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = currentIndex;
                        int outputMask = currentMask;
                        char original = target[currentIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 28;
                                break;
                            case 1:
                                salt = 81;
                                break;
                            case 2:
                                salt = 101;
                                break;
                            case 3:
                                salt = 6;
                                break;
                            case 4:
                                salt = 73;
                                break;
                            case 5:
                                salt = 126;
                                break;
                            default:
                                salt = 85;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputMask ^ salt));
                        index++;
                        if (mask != 0) {
                            scanning = 1;
                            break;
                        }
                        currentMask = mask;
                        target = buffer;
                        currentIndex = mask;
                    }
                }
            }
        }
    }
}
