/*
 * Holds one cipher registration for AlgorithmFactory: a JCA transformation name, the key length it
 * was registered with, and a block size that is measured once at construction. createCipher builds
 * a fresh javax.crypto.Cipher on each call and initializes it with the given key and IV. The
 * lookup goes through the owning factory's provider when one is set and through the default
 * providers otherwise. One algorithm name from the static table short-circuits to a NullCipher in
 * both places.
 */
package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$CipherEntry {
        public final String javaAlgorithm;
        public final int keyLength;
        public final int blockLength;

        final AlgorithmFactory factory;

        public AlgorithmFactory$CipherEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
            this.factory = factory;
            this.javaAlgorithm = javaAlgorithm;
                this.keyLength = keyLength;

                // The block size is fixed here, so a later setProvider on the factory does not
                // change it. An algorithm that cannot be found makes construction fail.
                this.blockLength = computeBlockLength();
        }

        public Cipher createCipher(byte[] key, byte[] iv, int mode) throws TransportException {
            if (javaAlgorithm.equals(strings[0])) {
                return new NullCipher();
            }
            try {
                Cipher cipher;
                // The provider is read on every call, so a provider change on the factory applies
                // to ciphers created after it.
                if (AlgorithmFactory.providerOf(factory) != null) {
                    cipher = Cipher.getInstance(javaAlgorithm, AlgorithmFactory.providerOf(factory));
                    } else {
                    cipher = Cipher.getInstance(javaAlgorithm);
                    }

                initCipher(cipher, mode, key, iv);
                return cipher;
            } catch (Exception exception) {
                throw new TransportException(exception);
            }
        }

        private int computeBlockLength() {
            if (javaAlgorithm.equals(strings[0])) {
                return new NullCipher().getBlockSize();
            }
            try {
                Cipher cipher;
                if (AlgorithmFactory.providerOf(factory) != null) {
                    cipher = Cipher.getInstance(javaAlgorithm, AlgorithmFactory.providerOf(factory));
                } else {
                    cipher = Cipher.getInstance(javaAlgorithm);
                }

                return cipher.getBlockSize();

            } catch (Exception exception) {
                // Any lookup failure, including an unknown provider, becomes
                // IllegalArgumentException.
                throw new IllegalArgumentException(strings[1] + javaAlgorithm);
            }
                    }

        private static final String[] strings;

        private void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv) throws Exception {
            // The key spec takes the transformation's first segment in upper case, so
            // "aes/cbc/nopadding" yields "AES".
            String type = cipher.getAlgorithm().toUpperCase();

            // Strip mode and padding from a "name/mode/padding" transformation
            int index = type.indexOf('/');
            if (index > 0) {
                type = type.substring(0, index);
            }

            // Algorithms in noIvAlgorithms are initialized without parameters. All others get an
            // IvParameterSpec, so iv must be non-null for them.
            cipher.init(mode, new SecretKeySpec(key, type),
                    AlgorithmFactory.noIvAlgorithms().contains(type) ? null : new IvParameterSpec(iv));
        }

        /**
         * XORs each char in place with a key that cycles through five values by index, then
         * interns the result.
         */
        private static String decode(char[] chars) {
            for (int i = 0, length = chars.length; i < length; ++i) {
                chars[i] ^= (char) ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 122 : 99) : 92) : 96) : 75);
            }
            return new String(chars).intern();
        }

        static {
            String[] values = new String[2];

            values[0] = decode(
                    "".toCharArray()
            );

        values[1] = decode(
                "".toCharArray()
        );

            strings = values;
    }
}
