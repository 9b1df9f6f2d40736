package com.elrorio.inet.mft.management.licensing;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.SshPublicKeyFile;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Tool used to generate pair of public/private keys. The generated key pair is saved to a file
 * as {@link com.elrorio.util.keystore.KeyPairRecord} and the generated public key to an SSH public key file.
 */
public final class KeyPairGeneratorTool {

    private static final PairOption algorithmOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption fileOption =
            new PairOption(xorToString(toXorChars("")),
                    xorToString(toXorChars("")), true, Integer.MAX_VALUE);

    private static final CommandLine commandLine =
            new CommandLine(new Option[]{algorithmOption, fileOption});
    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public static void generateKeys(final String[] args) {
        applyArguments(args);

        Security.addProvider(new BouncyCastleProvider());


        try {
            final KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance(commandLine.getOptionValue(algorithmOption), strings[0]);
            final KeyPair keyPair = keyPairGenerator.generateKeyPair();

            final String fileOptionValue = commandLine.getOptionValue(fileOption);

            final PKCS8KeyPairFile keyPairFile = new PKCS8KeyPairFile(new File(fileOptionValue + strings[1]));
            keyPairFile.setKeyPair(new KeyPairRecord(keyPair));

            final PublicKey publicKey = keyPair.getPublic();
            final PublicKeyRecord publicKeyRecord = new PublicKeyRecord(publicKey);
            final SshPublicKeyFile publicKeyFile = new SshPublicKeyFile(new File(fileOptionValue + strings[3]));
            publicKeyFile.setPublicKey(publicKeyRecord);

        } catch (Throwable e) {
            System.out.println(strings[2] + e.getMessage());
        }
    }

    private static void applyArguments(final String[] args) {
        try {
            commandLine.setArguments(args);
        } catch (Throwable e) {
            System.out.println(new StringBuilder().append(strings[4]).append(KeyPairGeneratorTool.class).append(" ").append(commandLine).toString());
            System.exit(1);
        }
    }
    private static char[] toXorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 59;
        }
        return chars;
    }

    private static String xorToString(char[] obfuscated) {
        String value = new String(obfuscated);
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char cryptKey;
            switch (i % 5) {
                case 0:
                    cryptKey = 22;
                    break;
                case 1:
                    cryptKey = 'Y';
                    break;
                case 2:
                    cryptKey = 'R';
                    break;
                case 3:
                    cryptKey = '!';
                    break;
                default:
                    cryptKey = ';';
            }
            chars[i] ^= cryptKey;
        }
        return new String(chars).intern();
    }
}
