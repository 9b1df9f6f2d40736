package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.codec.ByteSink;
import com.elrorio.util.codec.CodecChain;
import com.elrorio.util.keystore.KeyPairSerializer;
import com.elrorio.util.keystore.PemKeyPairFormat;

import java.security.KeyPair;

/**
 * {@link PemKeyPairFormat}- and {@link KeyPairSerializer}- based 
 * implementation of the {@link KeyPairFormat} interface to allow decoding
 * public and private keys from bytes.
 *
 * @see PemKeyPairFormat
 * @see KeyPairSerializer
 */
public class Pkcs8KeyPairFormat implements KeyPairFormat {

    @Override
    public KeyPair restoreKeyPair(byte[] keyMaterial,
                                  String passphrase) 
            throws FormatException {
        try {
            return CodecChain.decode(
                        new ByteSink(keyMaterial), 
                        PemKeyPairFormat.createWithDefaultProvider(), 
                        KeyPairSerializer.createWithDefaultProvider());
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }    
}
