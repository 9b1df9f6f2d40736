package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.ArrayUtil;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.TextCodec;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

public class Record$Argon2Derivation implements Record$KeyDerivation {

    private final Argon2Parameters parameters;
    private static final String label;

    static {
        // decodes the prefix used by toString
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0: {
                    key = 64;
                    break;
                }
                case 1: {
                    key = 67;
                    break;
                }
                case 2: {
                    key = 53;
                    break;
                }
                case 3: {
                    key = 97;
                    break;
                }
                case 4: {
                    key = 27;
                    break;
                }
                case 5: {
                    key = 80;
                    break;
                }
                default: {
                    key = 114;
                }
            }
            chars[index] = (char)(chars[index] ^ (21 ^ key));
        }
        label = new String(chars).intern();
    }

    public static Record$Argon2Derivation derivationFor(String typeName, String salt, int iterations, int memoryKb, int parallelism) {
        Argon2Parameters argon2Parameters = new Argon2Parameters.Builder(Record$Argon2Derivation$Type.typeFor(typeName).code).withSalt(TextCodec.toBytes(salt, "")).withIterations(iterations).withMemoryAsKB(memoryKb).withParallelism(parallelism).build();
        return new Record$Argon2Derivation(argon2Parameters);
    }

    public Record$Argon2Derivation(Argon2Parameters parameters) {
        FtpEventListener.checkNotNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public Record$KeyData keyDataFor(String passphrase, int cipherKeyLength, int cipherIvLength, int macKeyLength) throws Exception {
        byte[] derived = new byte[cipherKeyLength + cipherIvLength + macKeyLength];
        FtpEventListener[] currentMarkers = Record.markers();
        Argon2BytesGenerator argon2BytesGenerator = new Argon2BytesGenerator();
        argon2BytesGenerator.init(this.parameters);
        argon2BytesGenerator.generateBytes(passphrase.getBytes(StandardCharsets.UTF_8), derived);
        Record$KeyData keyData = new Record$KeyData(ArrayUtil.copyInto(derived, 0, new byte[cipherKeyLength]), ArrayUtil.copyInto(derived, cipherKeyLength, new byte[cipherIvLength]), ArrayUtil.copyInto(derived, cipherKeyLength + cipherIvLength, new byte[macKeyLength]));
        if (FtpEventListener.tag() != null) {
            Record.setMarkers(new FtpEventListener[5]);
        }
        return keyData;
    }

    @Override
    public String toString() {
        return label + this.parameters + '}';
    }
}
