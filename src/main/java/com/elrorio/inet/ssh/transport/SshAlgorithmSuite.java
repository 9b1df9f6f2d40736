package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.ciphers.SshCipherFactory;
import com.elrorio.inet.ssh.compression.SshCompression;
import com.elrorio.inet.ssh.compression.SshCompressionFactory;
import com.elrorio.inet.ssh.compression.SshNullCompression;
import com.elrorio.inet.ssh.mac.SshMacFactory;
import com.elrorio.inet.ssh.mac.SshNullMac;
import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;

/**
 * Parent class for instances which store the algorithm objects
 * for a given SSH transport protocol instance.
 */

class SshAlgorithmSuite {

    private final Cipher            cipher;
    private final SshCompression    compression;
    private final Mac               mac;

    /**
     * Constructs an <code>SshAlgorithmSuite</code> instance with
     * <code>NullCipher</code>, null compression and null message
     * authentication.
     */
    public SshAlgorithmSuite() {
        this(new NullCipher(), new SshNullCompression(), new SshNullMac());
    }
    
    /**
     * Constructs an <code>SshAlgorithmSuite</code> instance 
     * with the given cipher, compression and message authentication.
     * @param cipher encryption algorithm.
     * @param compression compression algorithm.
     * @param mac message authentication.
     */
    public SshAlgorithmSuite(Cipher cipher, SshCompression compression, Mac mac) {
        SshArgumentChecker.assertNotNull(cipher, compression, mac);
        this.cipher = cipher;
        this.compression = compression;
        this.mac = mac;
    }

    /**
     * Constructs an <code>SshAlgorithmSuite</code> given the
     * actual names of the algorithms and the negotiated encryption
     * details.
     * @param cipherAlg encryption algorithm name.
     * @param cipherDirection cipher direction <code>Cipher.DECRYPT_MODE</code>
     * or <code>Cipher.ENCRYPT_MODE</code>
     * @param cipherKey key for encrypting/decrypting data.
     * @param cipherIV initialization vector for encrypting/decrypting data.
     * @param compressAlg compression algorithm name.
     * @param macAlg message authentication algorithm name.
     * @param macKey message authentication code key.
     * @throws SshInstantiationException if any of the algorithm implementations
     * cannot be created
     */
    public SshAlgorithmSuite(String cipherAlg, int cipherDirection, byte[] cipherKey, byte[] cipherIV, String compressAlg, String macAlg, byte[] macKey) throws SshInstantiationException {
        cipher = SshCipherFactory.getInstance().getCipher(cipherAlg, cipherDirection, cipherKey, cipherIV);
        compression = SshCompressionFactory.getInstance().getCompression(compressAlg);
        mac = SshMacFactory.getInstance().getMac(macAlg, macKey);
    }
    
    /**
     * Returns the cipher instance.
     * @return cipher instance.
     */
    public Cipher getCipher() {
        return cipher;
    }

    /**
     * Returns the compression algorithm.
     * @return compression algorithm.
     */
    public SshCompression getCompression() {
        return compression;
    }

    /**
     * Returns the message authentication algorithm instance.
     * @return mac algorithm.
     */
    public Mac getMac() {
        return mac;
    }
}
