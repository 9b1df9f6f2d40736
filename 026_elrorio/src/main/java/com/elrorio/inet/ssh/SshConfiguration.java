package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;
import com.elrorio.util.Parameters;

import java.util.Arrays;

public class SshConfiguration {
    public static final int DEFAULT_WINDOW_SIZE = 2097152;
    public static final int DEFAULT_PACKET_SIZE = 32768;
    public IdentificationString identificationString;
    public PublicKeyAlgorithm[] publicKeyAlgorithms;
    public ClientKeyExchangeFactory keyExchangeFactory;
    public EncryptionFactory encryptionFactory;
    public MacFactory macFactory;
    public CompressionFactory compressionFactory;
    public int initialWindowSize;
    public int maxPacketSize;
    private static final String[] strings;

    public static SshConfiguration defaultServerConfiguration(String serverUuid) {
        return new SshConfiguration(serverUuid, null, PublicKeyAlgorithm.values(), ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAll(new JceEncryptionFactory()), JceMacs.initAll(new JceMacFactory()), Compressions.initAll(new ComponentCompressionFactory()), 2097152, 32768);
    }

    public static SshConfiguration defaultServerConfiguration() {
        return SshConfiguration.defaultServerConfiguration(strings[1]);
    }

    public static SshConfiguration defaultClientConfiguration(String clientUuid) {
        return new SshConfiguration(clientUuid, null, PublicKeyAlgorithm.values(), ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAllClient(new JceEncryptionFactory()), JceMacs.initAllClient(new JceMacFactory()), Compressions.initAllClient(new ComponentCompressionFactory()), 2097152, 32768);
    }

    public static SshConfiguration defaultClientConfiguration() {
        return SshConfiguration.defaultClientConfiguration(strings[8]);
    }

    public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory) {
        return new SshConfiguration(strings[5], null, PublicKeyAlgorithm.values(), keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, 2097152, 32768);
    }

    public SshConfiguration(String uuid, String comments, PublicKeyAlgorithm[] publicKeyAlgorithms, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize) {
        this.identificationString = new IdentificationString(null, strings[7], uuid, comments);
        Parameters.assertNotNull(publicKeyAlgorithms);
        this.publicKeyAlgorithms = publicKeyAlgorithms;
        Parameters.assertNotNull(keyExchangeFactory);
        this.keyExchangeFactory = keyExchangeFactory;
        Parameters.assertNotNull(encryptionFactory);
        this.encryptionFactory = encryptionFactory;
        Parameters.assertNotNull(macFactory);
        this.macFactory = macFactory;
        Parameters.assertNotNull(compressionFactory);
        this.compressionFactory = compressionFactory;
        Parameters.assertNotNull(initialWindowSize);
        this.initialWindowSize = initialWindowSize;
        Parameters.assertNotNull(maxPacketSize);
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] labels = SshConfiguration.strings;
        return stringBuilder.append(labels[4]).append(this.identificationString).append(labels[9]).append(Arrays.toString(this.publicKeyAlgorithms)).append(labels[2]).append(this.keyExchangeFactory).append(labels[6]).append(this.encryptionFactory).append(labels[11]).append(this.macFactory).append(labels[3]).append(this.compressionFactory).append(labels[0]).append(this.initialWindowSize).append(labels[10]).append(this.maxPacketSize).append('}').toString();
    }

    static {
        // decodes the string table
        String[] values = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer:
        while (true) {
            int seed = 126;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int key = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String decoded = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    values[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                            }
                            seed = 100;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask = key;
                    char[] target = chars;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0: {
                                salt = 5;
                                break;
                            }
                            case 1: {
                                salt = 40;
                                break;
                            }
                            case 2: {
                                salt = 56;
                                break;
                            }
                            case 3: {
                                salt = 118;
                                break;
                            }
                            case 4: {
                                salt = 89;
                                break;
                            }
                            case 5: {
                                salt = 45;
                                break;
                            }
                            default: {
                                salt = 57;
                            }
                        }
                        target[targetIndex] = (char) (current ^ (mask ^ salt));
                        position++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        mask = key;
                        target = chars;
                        targetIndex = key;
                    }
                }
            }
        }
    }
}
