package com.elrorio.inet.mft.application;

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
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KeyGenerationApplication {
    private static final PairOption algorithmOption = new PairOption(decode(toChars("")), decode(toChars("")), true, Integer.MAX_VALUE);
    private static final PairOption outputOption = new PairOption(decode(toChars("")), decode(toChars("")), true, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{algorithmOption, outputOption});
    private static final String strings[] = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public static void main(String args[]) {
        initCommandLine(args);
        Security.addProvider(new BouncyCastleProvider());
        try {
            String id = commandLine.getOptionValue(algorithmOption);
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(id, strings[2]);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            String header = commandLine.getOptionValue(outputOption);
            PKCS8KeyPairFile keyPairFile = new PKCS8KeyPairFile(new File(header + strings[3]));
            keyPairFile.setKeyPair(new KeyPairRecord(keyPair));
            SshPublicKeyFile sshPublicKeyFile = new SshPublicKeyFile(new File(header + strings[1]));
            sshPublicKeyFile.setPublicKey(new PublicKeyRecord(keyPair.getPublic()));
        } catch (Throwable t) {
            System.out.println(strings[0] + t.getMessage());
        }
    }

    private static void initCommandLine(String args[]) {
        try {
            commandLine.setArguments(args);
        } catch (Throwable t) {
            System.out.println(strings[4] + KeyGenerationApplication.class + " " + commandLine);
            System.exit(1);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Reverses the XOR masking applied to embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
