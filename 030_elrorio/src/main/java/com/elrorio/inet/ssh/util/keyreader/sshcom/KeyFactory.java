package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String digestAlgorithm = "".intern();
    private static final String charset         = "".intern();
    private static final String errorMessage = "".intern();

    private static final int blockSize = 16;

    private final byte[] passphrase;

    public KeyFactory(String passphrase)  {
        Checks.checkNotNull((Object) passphrase);

        try {
            this.passphrase = passphrase.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphrase, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Key createKey(String algorithm, int bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);

            byte[] key = new byte[alignToBlockSize(bytes)];

            int pos = 0;
            while (pos <= key.length - blockSize) {
                messageDigest.update(passphrase);
                messageDigest.update(key, 0, pos);
                byte[] digest = messageDigest.digest();
                System.arraycopy(digest, 0, key, pos, blockSize);
                pos += blockSize;
            }

            return new SecretKeySpec(key, 0, bytes, algorithm);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] createIv(int length) {
        Checks.checkMinimum(length, 0L, errorMessage);

        return new byte[length];
    }

    private int alignToBlockSize(int unaligned) {
        int aligned = unaligned > blockSize ? unaligned : blockSize;
        int remainder = aligned % blockSize;
        return remainder != 0 ? aligned + (blockSize - remainder) : aligned;
    }

}
