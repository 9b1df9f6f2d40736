/*
 * Holds one MAC registration for AlgorithmFactory and builds a new keyed javax.crypto.Mac on each
 * call. The lookup uses the factory's current provider, or the default providers when none is set.
 * One name, held in noneName, yields a NullMac instead.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry {
        public final String javaAlgorithm;
        public final int keyLength;

        final AlgorithmFactory factory;

        public AlgorithmFactory$MacEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
            this.factory = factory;
            this.javaAlgorithm = javaAlgorithm;
                this.keyLength = keyLength;
        }

        public Mac createMac(byte[] key) throws TransportException {
            if (javaAlgorithm.equals(noneName)) {
                return new NullMac();
            }
            try {
                Mac mac;
                if (AlgorithmFactory.providerOf(factory) != null) {
                    mac = Mac.getInstance(javaAlgorithm, AlgorithmFactory.providerOf(factory));
                } else {
                mac = Mac.getInstance(javaAlgorithm);
                }

                // The key spec reuses the Mac's own algorithm name. Any lookup or init failure is
                // wrapped in TransportException below.
                setKey(mac, key);
                return mac;
            } catch (Exception exception) {
                throw new TransportException(exception);
            }
        }

            private static final String noneName =
            decode(
                    "".toCharArray()
        );

        private void setKey(Mac mac, byte[] key) throws Exception {
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        }

        /**
         * Same in-place five-value XOR cycle as the cipher entry, with its own key values; the
         * result is interned.
         */
        private static String decode(char[] chars) {
            for (int i = 0, length = chars.length; i < length; ++i) {
                chars[i] ^= (char) ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 44 : 58) : 102) : 17) : 101);
            }
            return new String(chars).intern();
        }
    }
