/*
 * Runs a Diffie-Hellman key agreement over a secure session, using a fixed prime and generator 2,
 * in either role. open acts as the client: it sends its public value e, expects a KeyExchangeReply
 * holding f, the host key and a signature, derives the shared secret, checks the host key and
 * optionally the signature over the exchange hash. openWithKeyPair acts as the server: it reads e,
 * then replies with its own f, its encoded host key and a signature over the same hash. Both paths
 * share the instance fields, so generateKeyPair must run before computeSharedSecret, and
 * computeSharedSecret before computeExchangeHash, which reads all of them.
 */
package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie Hellman algorithm implementation for key exchange
 * using the predefined set of parameters.
 */
public class DiffieHellmanExchange extends SecureChannelFactory {

    private static final String keyAlgorithm;

    private static final String hashAlgorithm;

    private static final BigInteger generator = BigInteger.valueOf(2);

    /**
     * The prime is parsed from base-16 text; paramSpec pairs it with generator 2 and every key
     * pair is generated from it.
     */
    private static final BigInteger prime = new BigInteger(decode(toChars("")), 16);

    private static final DHParameterSpec paramSpec = new DHParameterSpec(prime, generator);

    private KeyPair keyPair = null;

    private BigInteger clientPublicValue = null;

    private BigInteger serverPublicValue = null;

    private byte[] serverHostKey = null;

    /**
     * One digest per instance; computeExchangeHash resets it before each use, and the same object
     * is passed on to KeyMaterial.
     */
    private final MessageDigest digest;

    /**
     * sharedSecret holds K exactly as BigIntegerIo encodes it, and exchangeHash holds H; both are
     * overwritten on each handshake.
     */
    protected byte[] sharedSecret = null;

    protected byte[] exchangeHash = null;

    public static final String protocolName;

    public DiffieHellmanExchange(AbstractSecureSession context) throws KeyExchangeException {
        super(protocolName, context);
        try {
            digest = MessageDigest.getInstance(hashAlgorithm);
        } catch (Exception e) {
            throw new KeyExchangeException(e);
        }
        // Registers codes 30 and 31 so the session parses incoming messages with those codes as
        // BigIntegerMessage and KeyExchangeReply, which the two handshake paths expect.
        registerMessages();
    }
    
    private void registerMessages() {
    	context.registerMessageType(30, BigIntegerMessage.class);
    	context.registerMessageType(31, KeyExchangeReply.class);
    }
    
    @Override
    public synchronized KeyMaterial open(boolean assertServerIdentity, HandshakeParams
    	identity) throws IOException
    {
    	boolean shortcircuit = debug;
        generateKeyPair();

        // Send client public value
        clientPublicValue = ((DHPublicKey)keyPair.getPublic()).getY();
        // The client's public value e is sent before anything is received; the server path reads
        // it first.
        BigIntegerMessage clientHello = new BigIntegerMessage(clientPublicValue);
        context.send(clientHello);
        
        // Expect KeyExchangeReply
        ProtocolMessage message = context.receive();
        // Any other message type aborts the handshake with an exception that includes the received
        // type code.
        requireServerReply(message);
        KeyExchangeReply serverReply = (KeyExchangeReply)message;

        // Generate shared secret and exchange hash
        serverPublicValue = serverReply.getF();
        computeSharedSecret(serverPublicValue);
        // serverHostKey must be set before computeExchangeHash, which hashes it.
        serverHostKey = serverReply.getServerHostKey();
        // The session's verifier is asked about the host key for the socket's remote address; a
        // refusal throws, and the shared secret computed above is never returned.
        verifyHostKey();
        computeExchangeHash();

        // Validate server signature
        if (assertServerIdentity) {
            byte[] encodedSignature = serverReply.getSignature();
            byte[] signature = identity.decodeSignature(encodedSignature);
            PublicKey serverPublicKey = identity.decodePublicKey(serverHostKey);
            // The signature must cover exchangeHash, which both sides build from the same inputs
            // in the same order.
            identity.verifySignature(signature, exchangeHash, serverPublicKey);
        }

        KeyMaterial result = new KeyMaterial(sharedSecret, exchangeHash, digest);
        if (AbstractEvent.flag) {
            debug = !shortcircuit;
        }
        return result;
    }

    private void verifyHostKey() throws VerificationException {
        if (!context.getVerifier().verify(context.getSocket().getInetAddress(), serverHostKey))
            throw new HostKeyVerificationException(strings[0]);
    }

    @Override
    public synchronized KeyMaterial openWithKeyPair(KeyPair keys, HandshakeParams id) throws IOException {
    	boolean shortcircuit = debug;
        generateKeyPair();

        // Server public value
        serverPublicValue = ((DHPublicKey)keyPair.getPublic()).getY();
        
        // Expect Diffie-Hellman public value of the client
        ProtocolMessage message = context.receive();
        requireClientReply(message);
        BigIntegerMessage clientReply = (BigIntegerMessage)message;
        // e comes from the client; computeSharedSecret rejects it unless it lies strictly between
        // 1 and p-1.
        clientPublicValue = clientReply.getE();
        computeSharedSecret(clientPublicValue);

        // get public key encoded
        serverHostKey = id.encodePublicKey(keys.getPublic());
        computeExchangeHash();

        // Sign the exchange hash
        byte[] signature = id.sign(exchangeHash, keys.getPrivate());

        // Send signature and public value
        KeyExchangeReply serverReply = new KeyExchangeReply(serverHostKey, serverPublicValue, signature);
        // The reply goes out only after hashing and signing, because the signature covers H.
        context.send(serverReply);

        KeyMaterial result = new KeyMaterial(sharedSecret, exchangeHash, digest);
        if (shortcircuit) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return result;
    }

    private void generateKeyPair() throws KeyExchangeException {
    	boolean shortcircuit = debug;
        try {
        	KeyPairGenerator keyGenerator = null;
        	String provider = null;
        	String key = strings[2];
        	// The system property named by strings[2] selects a JCA provider; a null or blank
        	// value falls back to the default provider lookup.
        	provider = System.getProperties().getProperty(key);
            if (provider == null || provider.trim().length() == 0) {
                keyGenerator = KeyPairGenerator.getInstance(keyAlgorithm);
            } else {
                keyGenerator = KeyPairGenerator.getInstance(keyAlgorithm, provider);
            }

            // Initialize generator with parameters
            keyGenerator.initialize(paramSpec);

            // Generate key pair
            BigInteger y;
            // A new pair is generated whenever its public value y falls outside 1 < y < p.
            do {
            	keyPair = keyGenerator.genKeyPair();

                // check that public value 1 < y < p
                y = ((DHPublicKey)keyPair.getPublic()).getY();
            } while ((y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(prime) >= 0) && !shortcircuit);
        } catch (Exception e) {
            throw new KeyExchangeException(e);
        }
    }

    private void requireServerReply(ProtocolMessage message) throws KeyExchangeException {
        if (message instanceof KeyExchangeReply) return;
        throw new KeyExchangeException(strings[1] + message.getType());
    }

    private void requireClientReply(ProtocolMessage message) throws KeyExchangeException {
        if (message instanceof BigIntegerMessage) return;
        throw new KeyExchangeException(strings[1] + message.getType());
    }

    private void computeSharedSecret(BigInteger publicValue) throws KeyExchangeException {
        // Accepts only 2..p-2. For example, with p = 23 the values 2 through 21 pass, while 1 and
        // 22 are rejected because they make K take only the values 1 or p-1.
        if (publicValue == null
            || publicValue.compareTo(BigInteger.ONE) <= 0
            || publicValue.compareTo(prime.subtract(BigInteger.ONE)) >= 0) {
            throw new KeyExchangeException("Invalid Diffie-Hellman public value");
        }
        // K = publicValue^x mod p. For example, with p = 23, publicValue 5 and x 6, K = 15625 mod
        // 23 = 8.
        BigInteger secret = publicValue.modPow(((DHPrivateKey)keyPair.getPrivate()).getX(), prime);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            BigIntegerIo.write(secret, bos);
            sharedSecret = bos.toByteArray();
        } catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private void computeExchangeHash() throws KeyExchangeException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        NegotiatedAlgorithms algorithms = context.getNegotiated();
        try {
            // The hash input order is: local version, remote version, local kex-init, remote
            // kex-init, host key, e, f, K. Each value is written with its BytesIo or BigIntegerIo
            // encoding.
            BytesIo.write(context.getLocalVersion().toString().getBytes(strings[3]), bos);
            BytesIo.write(context.getRemoteVersion().toString().getBytes(strings[3]), bos);
            BytesIo.write(toBytes(algorithms.getLocalKexInit()), bos);
            BytesIo.write(toBytes(algorithms.getRemoteKexInit()), bos);
            BytesIo.write(serverHostKey, bos);
            BigIntegerIo.write(clientPublicValue, bos);
            BigIntegerIo.write(serverPublicValue, bos);
            // K is appended as the bytes BigIntegerIo already produced, with no further length
            // prefix.
            bos.write(sharedSecret);
            // reset discards any leftover digest state before hashing the whole buffer at once.
            digest.reset();
            exchangeHash = digest.digest(bos.toByteArray());
        } catch (IOException e) {
            throw new KeyExchangeException(e);
        }
    }

    private byte[] toBytes(KexInitPacket packet) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The packet is serialized through its own writeTo, so the hash covers exactly its wire
        // form.
        packet.writeTo(bos);
        return bos.toByteArray();
    }

			private static char[] toChars(String string) {
			    char[] result = string.toCharArray();
			    // if only a single character string, change it
			    if(result.length < 2)
			        result[0] ^= 0x56;
			    return result;
			}
	
			private static String decode(char[] enc) {
			    int m = enc.length;
			    char[] result = enc;
			    // Each character is XORed with one of five keys picked by index % 5, in place, and
			    // the result is interned.
			    for(int index=0;index < m;index++) {
			        switch(index % 5) {
			            case 0:
			                result[index] ^= 0x37;
			                break;
			            case 1:
			                result[index] ^= 0x10;
			                break;
			            case 2:
			                result[index] ^= 0x32;
			                break;
			            case 3:
			                result[index] ^= 0x32;
			                break;
			            default:
			                result[index] ^= 0x56;
			        }
			    }
			    return new String(result).intern();
			}
	
			private static final String strings[] = { 

			decode(toChars("")), 

			decode(toChars("")), 

			decode(toChars("")), 

			decode(toChars("")) };

	static {
		protocolName = decode(toChars(""));
		keyAlgorithm = decode(toChars(""));
		hashAlgorithm = decode(toChars(""));
	}
}
