package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.ByteStream;
import com.elrorio.Preconditions;
import com.elrorio.HashFactory;
import com.elrorio.util.ArrayUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Responsible for providing keys for setting up session algorithms.
 */
public class KeyFactory
{

    /**
     * Client to server initialization vector type
     */
    private static final byte clientToServerIvType = 65;

    /**
     * Server to client initialization vector type
     */
    private static final byte serverToClientIvType = 66;

    /**
     * Client to server encryption key type
     */
    private static final byte clientToServerEncryptionKeyType = 67;

    /**
     * Server to client encryption key type
     */
    private static final byte serverToClientEncryptionKeyType = 68;

    /**
     * Client to server mac key type
     */
    private static final byte clientToServerIntegrityKeyType = 69;

    /**
     * Server to client mac key type
     */
    private static final byte serverToClientIntegrityKeyType = 70;

    /**
     * Hash factory for key computation
     */
    private final HashFactory hashFactory;

    /**
     * Negotiated shared secret
     */
    private final byte[] sharedSecret;

    /**
     * Negotiated exchange hash
     */
    private final byte[] exchangeHash;

    /**
     * Session id
     */
    private final byte[] sessionId;

    private static final String[] strings = {xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars(""))};

    /**
     * Constructor
     *
     * @param hashFactory  used for key computation
     * @param sharedSecret negotiated shared secret
     * @param exchangeHash negotiated exchange hash
     * @param sessionId    used for key computation
     */
    public KeyFactory(HashFactory hashFactory, byte[] sharedSecret, byte[] exchangeHash, byte[] sessionId)
    {
        Preconditions.checkNotNull(hashFactory);
        this.hashFactory = hashFactory;
        Preconditions.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Preconditions.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Preconditions.checkNotNull(sessionId);
        this.sessionId = sessionId;
    }

    /**
     * Obtain this client-to-server IV (initialization vector).
     *
     * @param n length
     * @return vector for length
     */
    public byte[] ivClientToServer(int n)
    {
        return deriveKey(clientToServerIvType, n);
    }

    /**
     * Obtain this server-to-client IV (initialization vector).
     *
     * @param n length
     * @return vector for length
     */
    public byte[] ivServerToClient(int n)
    {
        return deriveKey(serverToClientIvType, n);
    }

    /**
     * Obtain the client-to-server encryption key.
     *
     * @param n length
     * @return key for length
     */
    public byte[] encryptionKeyClientToServer(int n)
    {
        return deriveKey(clientToServerEncryptionKeyType, n);
    }

    /**
     * Obtain the server-to-client encryption key.
     *
     * @param n length
     * @return key for length
     */
    public byte[] encryptionKeyServerToClient(int n)
    {
        return deriveKey(serverToClientEncryptionKeyType, n);
    }

    /**
     * Obtain the client-to-server mac key
     *
     * @param n integrity length
     * @return integrity key for length
     */
    public byte[] integrityKeyClientToServer(int n)
    {
        return deriveKey(clientToServerIntegrityKeyType, n);
    }

    /**
     * Obtain the server-to-client mac key
     *
     * @param n integrity length
     * @return integrity key for length
     */
    public byte[] integrityKeyServerToClient(int n)
    {
        return deriveKey(serverToClientIntegrityKeyType, n);
    }

    /**
     * Obtain String representation
     *
     * @return String representation
     */
    @Override
    public String toString()
    {
        return strings[3] + hashFactory
                + strings[2] + Arrays.toString(exchangeHash)
                + strings[1] + Arrays.toString(sessionId) + '}';
    }

    /**
     * Initial key derivation.
     *
     * @param requestType type of desired key
     * @param length      length desired
     * @return derived key
     */
    private byte[] deriveKey(byte requestType, int length)
    {
        byte[] key = hashFactory.newHash()
                .update(sharedSecret)
                .update(this.exchangeHash)
                .update(requestType)
                .update(sessionId)
                .digest();

        if (key.length == length)
        {
            return key;
        } else if (key.length > length)
        {
            return copyPadded(key, length);
        } else
        {
            return expandKey(key, length);
        }
    }

    /**
     * Copies bytes into byte array with length
     *
     * @param bytes  source bytes
     * @param length desired output length
     * @return resultant bytes
     */
    private byte[] copyPadded(byte[] bytes, int length)
    {
        byte[] dest = new byte[length];
        return ArrayUtil.copy(bytes, dest);
    }

    /**
     * If the key length needed is longer than the output of the HASH,
     * the key is extended by computing HASH of the concatenation of K
     * and H and the entire key so far, and appending the resulting bytes
     * (as many as HASH generates) to the key.  This process is repeated
     * until enough key material is available; the key is taken from the
     * beginning of this value.  In other words:
     * <p>
     * K1 = HASH(K || H || X || session_id)   (X is e.g. "A")
     * K2 = HASH(K || H || K1)
     * K3 = HASH(K || H || K1 || K2)
     * ...
     * <p>
     * key = K1 || K2 || K3 || ...
     *
     * @param key    seed key to extend
     * @param length desired length
     * @return derived key bytes
     */
    private byte[] expandKey(byte[] key, int length)
    {
        ByteStream buffer = new ByteStream();
        try
        {
            buffer.write(key);
            do
            {
                byte[] expansion = hashFactory.newHash()
                        .update(sharedSecret)
                        .update(this.exchangeHash)
                        .update(buffer.buffer(), 0, buffer.size())
                        .digest();
                buffer.write(expansion);
            } while (buffer.size() < length);
            return ArrayUtil.copy(buffer.buffer(), new byte[length]);
        } catch (IOException e)
        {
            throw new RuntimeException(strings[4], e);
        }
    }

    private static char[] xorDecodeChars(String str){char[] c=str.toCharArray();if(c.length<2)c[0]^=29;return c;}
    private static String xorDecodeString(char[] c){for(int i=0,l=c.length;i<l;i++){switch(i%5){case 0:c[i]^=48;break;case 1:c[i]^=60;break;case 2:c[i]^=34;break;case 3:c[i]^=118;break;default:c[i]^=29;}}return new String(c).intern();}
}
