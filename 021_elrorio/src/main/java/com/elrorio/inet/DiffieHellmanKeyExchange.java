package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DiffieHellmanKeyExchange extends KeyExchange {

    public static final String protocolName;
    private static final String keyPairAlgorithm;
    private static final String digestAlgorithm;
    private static final BigInteger generator;
    private static final BigInteger prime;
    private static final DHParameterSpec parameterSpec;
    private KeyPair keyPair = null;
    private BigInteger clientValue = null;
    private BigInteger serverValue = null;
    private byte[] serverHostKey = null;
    private final MessageDigest digest;
    protected byte[] sharedSecret = null;
    protected byte[] exchangeHash = null;

    private static final String[] strings;
    static {
        String[] m = new String[4];
        m[0] = decodeString(prepareChars(""));
        m[1] = decodeString(prepareChars(""));
        m[2] = decodeString(prepareChars(""));
        m[3] = decodeString(prepareChars(""));
        strings = m;

        protocolName = decodeString(prepareChars(""));
        keyPairAlgorithm = decodeString(prepareChars(""));
        digestAlgorithm = decodeString(prepareChars(""));

        generator = BigInteger.valueOf(2);
        prime = new BigInteger(decodeString(prepareChars("")), 16);
        parameterSpec = new DHParameterSpec(prime, generator);
    }

    public DiffieHellmanKeyExchange(AlgorithmSet algorithms) throws KeyExchangeException {
        super(protocolName, algorithms);

        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        }
        catch (Exception e) {
            throw new KeyExchangeException(e);
        }

        registerMessages();
    }

    private void registerMessages() {
        transport.registerMessage(30, DhInitMessage.class);
        transport.registerMessage(31, DhReplyMessage.class);
    }

    @Override
    public synchronized KeyExchangeResult exchangeAsClient(boolean checkHostKey, SignatureProvider factory) throws IOException {
        generateKeyPair();
        clientValue = ((DHPublicKey)keyPair.getPublic()).getY();

        DhInitMessage init = new DhInitMessage(clientValue);
        transport.send(init);

        Message2 answer = transport.receive();
        expectServerReply(answer);

        DhReplyMessage reply = (DhReplyMessage)answer;
        serverValue = reply.getF();
        computeSharedSecret(serverValue);

        serverHostKey = reply.getServerHostKey();
        verifyHostKey();

        computeExchangeHash();

        if (checkHostKey) {
            factory.verify(factory.decodeSignature(reply.getSignature()), exchangeHash, factory.decodePublicKey(serverHostKey));
        }

        return new KeyExchangeResult(sharedSecret, exchangeHash, digest);
    }

    private void verifyHostKey() throws TransportException {
        if (!transport.getHostKeyVerifier().isTrusted(transport.getSocket().getInetAddress(), serverHostKey))
            throw new HostKeyRejectedException(strings[1]);
    }

    @Override
    public synchronized KeyExchangeResult exchangeAsServer(KeyPair keyPair, SignatureProvider factory) throws IOException {
        generateKeyPair();
        serverValue = ((DHPublicKey)this.keyPair.getPublic()).getY();

        Message2 message = transport.receive();
        expectClientInit(message);

        clientValue = ((DhInitMessage)message).getE();
        computeSharedSecret(clientValue);

        serverHostKey = factory.encodePublicKey(keyPair.getPublic());
        computeExchangeHash();

        byte[] signature = factory.sign(exchangeHash, keyPair.getPrivate());

        DhReplyMessage reply = new DhReplyMessage(serverHostKey, serverValue, signature);
        transport.send(reply);

        return new KeyExchangeResult(sharedSecret, exchangeHash, digest);
    }

    private void generateKeyPair() throws KeyExchangeException {
        try {
            KeyPairGenerator generator = null;

            String name = System.getProperties().getProperty(strings[0]);
            if (name == null || name.trim().length() == 0)
                generator = KeyPairGenerator.getInstance(keyPairAlgorithm);
            else
                generator = KeyPairGenerator.getInstance(keyPairAlgorithm, name);

            generator.initialize(parameterSpec);

            // Regenerate until the public value lies strictly between 1 and the prime
            while (true) {
                keyPair = generator.genKeyPair();

                BigInteger value = ((DHPublicKey)keyPair.getPublic()).getY();
                if (value.compareTo(BigInteger.ONE) > 0 && value.compareTo(prime) < 0)
                    break;
            }
        }
        catch (Exception e) {
            throw new KeyExchangeException(e);
        }
    }

    private void expectServerReply(Message2 message) throws KeyExchangeException {
        if (!(message instanceof DhReplyMessage))
            throw new KeyExchangeException(strings[2] + message.getType());
    }

    private void expectClientInit(Message2 message) throws KeyExchangeException {
        if (!(message instanceof DhInitMessage))
            throw new KeyExchangeException(strings[2] + message.getType());
    }

    private void computeSharedSecret(BigInteger dhValue) throws KeyExchangeException {
        // The peer's public value must lie strictly between 1 and the prime minus 1
        if (dhValue == null || dhValue.compareTo(BigInteger.ONE) <= 0 || dhValue.compareTo(prime.subtract(BigInteger.ONE)) >= 0)
            throw new KeyExchangeException("Invalid Diffie-Hellman public value");

        BigInteger length = dhValue.modPow(((DHPrivateKey)keyPair.getPrivate()).getX(), prime);

        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        try {
            BigIntegerIo.write(length, bs);
            sharedSecret = bs.toByteArray();
        }
        catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private void computeExchangeHash() throws KeyExchangeException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();

        AlgorithmNegotiation registry = transport.getNegotiation();
        try {
            BytesIo.writeData(transport.getClientVersion().toString().getBytes(strings[3]), bs);
            BytesIo.writeData(transport.getServerVersion().toString().getBytes(strings[3]), bs);

            BytesIo.writeData(encodeMessage(registry.getLocalAlgorithms()), bs);
            BytesIo.writeData(encodeMessage(registry.getRemoteAlgorithms()), bs);

            BytesIo.writeData(serverHostKey, bs);
            BigIntegerIo.write(clientValue, bs);
            BigIntegerIo.write(serverValue, bs);
            bs.write(sharedSecret);

            digest.reset();
            exchangeHash = digest.digest(bs.toByteArray());
        }
        catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private byte[] encodeMessage(AlgorithmListMessage message) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        message.writeTo(bs);
        return bs.toByteArray();
    }

    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x58;
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0: key = 0x42; break; //0x42
            case 1:  key = 0x1f; break; //0x1f
            case 2:  key = 0x73; break; //0x73
            case 3:  key = 0x68; break; //0x68
            default:  key = 0x58; break; //0x58
            }

            chars[i] = (char)(c ^ key);
        }

        return new String(chars).intern();
    }
}
