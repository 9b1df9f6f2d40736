package com.elrorio.inet;



import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DhKeyExchange2 extends HostKey {
    private static final String keyAlgorithm = decodeString(decodeChars(""));
    private static final String digestAlgorithm = decodeString(decodeChars(""));
    public static final String protocolName = decodeString(decodeChars(""));
    private static final BigInteger generator = BigInteger.valueOf(2);
    private static final BigInteger prime = new BigInteger(decodeString(decodeChars("")), 16);
    private static final DHParameterSpec dhParams = new DHParameterSpec(prime, generator);

    private KeyPair keyPair = null;
    private BigInteger localPublicValue = null;
    private BigInteger peerPublicValue = null;

    private byte[] serverHostKey = null;
    private final MessageDigest digest;

    // outcome of key exchange
    protected byte[] sharedSecret = null;
    protected byte[] exchangeHash = null;

    public DhKeyExchange2(BaseSession session) throws KeyExchangeException {
        super(protocolName, session);
        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (Exception e) {
            throw new KeyExchangeException(e);
        }
        registerMessages();
    }

    private void registerMessages() {
        session.registerMessage(30, DhInitMessage.class);
        session.registerMessage(31, DhReplyMessage.class);
    }

    @Override
    public synchronized KeyState clientExchange(
            boolean serverAuthentication, Algorithm hostKeyAlgorithm)
            throws IOException {
        int counter = HostKey.counter;
        // generate client key pair
        generateKeyPair();
        localPublicValue = ((DHPublicKey) keyPair.getPublic()).getY();

        // write DH init
        DhInitMessage initMessage = new DhInitMessage(localPublicValue);
        session.sendMessage(initMessage);

        // read DH reply
        Message reply = session.receive();
        expectServerReply(reply);
        DhReplyMessage dhReplyMessage = (DhReplyMessage) reply;

        // compute shared secret
        peerPublicValue = dhReplyMessage.getF();
        computeSharedSecret(peerPublicValue);

        serverHostKey = dhReplyMessage.getServerHostKey();

        verifyHostKey();

        // compute exchange hash
        computeExchangeHash();

        // verify the server signature
        if (serverAuthentication) {
            byte[] signature = dhReplyMessage.getSignature();
            hostKeyAlgorithm.verify(hostKeyAlgorithm.parseSignature(signature), exchangeHash,
                    hostKeyAlgorithm.parsePublicKey(serverHostKey));
        }
        KeyState keyState = new KeyState(sharedSecret, exchangeHash, digest);
        if (AbstractEvent.swapPending) {
            counter++;
            HostKey.counter = counter;
        }
        return keyState;
    }

    private void verifyHostKey() throws WrappedIOException {
        // verify the host key
        if (!this.session.getSettings().verifyHostKey(this.session.getSocket()
                .getInetAddress(), this.serverHostKey)) {
            throw new HostKeyVerificationException(strings[0]);
        }
    }

    @Override
    public synchronized KeyState serverExchange(KeyPair hostKeyPair,
                                                Algorithm hostKeyAlgorithm) throws IOException {
        int counter = HostKey.counter;
        // generate server key pair
        generateKeyPair();
        peerPublicValue = ((DHPublicKey) keyPair.getPublic()).getY();

        // read DH init
        Message reply = session.receive();
        expectClientReply(reply);
        DhInitMessage dhInitMessage = (DhInitMessage) reply;

        // compute shared secret
        localPublicValue = dhInitMessage.getE();
        computeSharedSecret(localPublicValue);

        // get the host public key
        serverHostKey = hostKeyAlgorithm.encodeKey(hostKeyPair.getPublic());

        // compute exchange hash
        computeExchangeHash();

        // compute the signature
        byte[] signature = hostKeyAlgorithm
                .sign(exchangeHash, hostKeyPair.getPrivate());

        // send DH reply
        DhReplyMessage dhReplyMessage = new DhReplyMessage(serverHostKey,
                peerPublicValue, signature);
        session.sendMessage(dhReplyMessage);
        KeyState keyState = new KeyState(sharedSecret, exchangeHash, digest);
        if (counter != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return keyState;
    }

    private void generateKeyPair() throws KeyExchangeException {
        int counter = HostKey.counter;
        try {
            String provider = System.getProperties().getProperty(strings[1]);
            KeyPairGenerator kpg;
            if (provider != null && provider.trim().length() != 0) {
                kpg = KeyPairGenerator.getInstance(keyAlgorithm, provider);
            } else {
                kpg = KeyPairGenerator.getInstance(keyAlgorithm);
            }
            kpg.initialize(dhParams);

            // regenerate until the public value lies strictly between 1 and the prime
            for (; ; ) {
                keyPair = kpg.genKeyPair();
                BigInteger y = ((DHPublicKey) keyPair.getPublic()).getY();
                if (((y.compareTo(BigInteger.ONE) <= 0)
                        || (y.compareTo(prime) >= 0)) && counter == 0) {
                    continue;
                }
                return;
            }

        } catch (Exception e) {
            throw new KeyExchangeException(e);
        }
    }

    private void expectServerReply(Message message)
            throws KeyExchangeException {
        if (!(message instanceof DhReplyMessage)) {
            throw new KeyExchangeException(strings[3] + message.describe());
        }
    }

    private void expectClientReply(Message message)
            throws KeyExchangeException {
        if (!(message instanceof DhInitMessage)) {
            throw new KeyExchangeException(strings[3] + message.describe());
        }
    }

    private void computeSharedSecret(BigInteger otherPublicValue)
            throws KeyExchangeException {
        // the public value of the other side must lie strictly between 1 and prime - 1
        if (otherPublicValue == null
                || otherPublicValue.compareTo(BigInteger.ONE) <= 0
                || otherPublicValue.compareTo(prime.subtract(BigInteger.ONE)) >= 0) {
            throw new KeyExchangeException("Invalid DH public value");
        }
        BigInteger x = ((DHPrivateKey) keyPair.getPrivate()).getX();
        BigInteger sharedSecretKey = otherPublicValue.modPow(x, prime);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            BigIntStreamUtil.writeBigInteger(sharedSecretKey, baos);
            sharedSecret = baos.toByteArray();
        } catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private void computeExchangeHash() throws KeyExchangeException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        AlgorithmNegotiation negotiation = session.getKeyExchange();
        try {
            BytesIo.writeBytes(
                    session.createLocalId().toString().getBytes(strings[2]),
                    baos);

            String sessionID = session.createRemoteId().toString();
            BytesIo.writeBytes(sessionID.getBytes(strings[2]), baos);

            // write the client proposal
            byte[] clientProposalBytes = toBytes(negotiation.getClientProposal());
            BytesIo.writeBytes(clientProposalBytes, baos);

            // write the server proposal
            byte[] serverProposalBytes = toBytes(negotiation.getServerProposal());
            BytesIo.writeBytes(serverProposalBytes, baos);

            // write the host public key
            BytesIo.writeBytes(this.serverHostKey, baos);

            // write the public values
            BigIntStreamUtil.writeBigInteger(this.localPublicValue, baos);
            BigIntStreamUtil.writeBigInteger(this.peerPublicValue, baos);

            // write the shared secret
            baos.write(this.sharedSecret);

            // calculate the hash
            digest.reset();
            exchangeHash = digest.digest(baos.toByteArray());
        } catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private byte[] toBytes(KexInitPacket packet) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        packet.writeTo(baos);
        return baos.toByteArray();
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 12;
                    break;
                default:
                    mask = 3;
            }
            str[idx] = (char) (str[idx] ^ mask);
        }
        return new String(str).intern();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

}
