package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.io.BytesIo;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DiffieHellmanExchange extends DhKeyExchange implements ExchangeHandler {

    public DiffieHellmanExchange(BigInteger g, BigInteger p, String provider) {
        super(g, p, provider);
    }

    public void handle(BinaryRequest request) {
        Session connection = request.getConnection();

        BigInteger e = request.getBigInteger();

        if (e.compareTo(BigInteger.ONE) > 0 && e.compareTo(prime) < 0) {
            try {
                KeyPair kp = generateKeyPair();
                DHPublicKey dhPublicKey = (DHPublicKey) kp.getPublic();

                BigInteger x = ((DHPrivateKey) kp.getPrivate()).getX();
                byte[] sharedSecret = computeSecret(x, e);

                KeyPair kp2 = new KeyPairEvent(connection).dispatch().getKeyPair();
                byte[] response = new PublicKeyResponseEvent(connection, kp2.getPublic()).process().getResponse();

                byte[] hash = computeTranscriptHash(connection, response, sharedSecret, dhPublicKey.getY().toByteArray(), request.getBytes());

                byte[] signature = new KeyEvent2(connection, kp2.getPrivate(), hash).dispatch().getSignature();

                SecretMessage secretMessage = new SecretMessage(connection, response, dhPublicKey.getY().toByteArray(), signature);
                secretMessage.dispatch();

                new KeyExchangeReply(connection, sharedSecret, hash, new HashDigest()).fire();
            } catch (Throwable e1) {
                logger.log(Level.WARNING, labels[3], e1);
                disconnect(connection, 11, labels[1]);
            } finally {
                connection.unbind(BinaryRequest.class, this);
                request.setHandled();
            }
        } else {
            logger.log(Level.WARNING, labels[2], e);
            disconnect(connection, 11, labels[2]);
            request.setHandled();
        }
    }

    @Override
    protected void onStart(Session connection) {
        connection.bind(BinaryRequest.class, this);
    }

    private byte[] computeTranscriptHash(Session connection, byte[] response, byte[] secret, byte[] serverY, byte[] request) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StreamIo.writeBytes(SessionInfo.getClientVersion(connection).toString().getBytes(labels[0]), outputStream);
        StreamIo.writeBytes(SessionInfo.getServerVersion(connection).toString().getBytes(labels[0]), outputStream);
        StreamIo.writeBytes(SessionInfo.getClientKexInit(connection), outputStream);
        StreamIo.writeBytes(SessionInfo.getServerKexInit(connection), outputStream);
        StreamIo.writeBytes(response, outputStream);
        BytesIo.write(request, outputStream);
        BytesIo.write(serverY, outputStream);
        outputStream.write(secret);

        Digest digest = new HashDigest();
        digest.update(outputStream.toByteArray());
        return digest.digest();
    }

    private static final String[] labels = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    private static char[] toXorChars(String value) {
            final char[] chars = value.toCharArray();
            switch (chars.length) {
            case 1:
            case 0:
                chars[0] ^= 0x43;
                return chars;
            default:
                return chars;
            }
        }

        // XOR with a repeating five-value key
        private static String fromXorChars(char[] value) {
            int index = 0;
            for (int end = value.length; index < end; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 0x0E;
                    break;
                case 1:
                    key = 0x74;
                    break;
                case 2:
                    key = 0x64;
                    break;
                case 3:
                    key = 0x08;
                    break;
                default:
                    key = 0x43;
                    break;
                }
                value[index] ^= key;
            }
            return new String(value).intern();
        }
}
