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
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KeyPairGenerator2 {
    private static final PairOption algorithmOption = new PairOption(xorToString(toXorChars("")),
            xorToString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption outputOption = new PairOption(xorToString(toXorChars("")),
            xorToString(toXorChars("")), true, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(new Option[]{algorithmOption, outputOption});
    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public static void generateKeys(String[] args) {
        parseArguments(args);
        Security.addProvider(new BouncyCastleProvider());

        try {
           String algorithm = commandLine.getOptionValue(algorithmOption);
           KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, strings[4]);
           KeyPair pair = generator.generateKeyPair();
           String prefix = commandLine.getOptionValue(outputOption);

           PKCS8KeyPairFile keyPairFile = new PKCS8KeyPairFile(new File(prefix + strings[2]));
           keyPairFile.setKeyPair(new KeyPairRecord(pair));

           SshPublicKeyFile keyFile = new SshPublicKeyFile(new File(prefix + strings[3]));
           keyFile.setPublicKey(new PublicKeyRecord(pair.getPublic()));

        } catch (Throwable e) {
            System.out.println(strings[1] + e.getMessage());
        }
    }

    private static void parseArguments(String[] args) {
        try {
            commandLine.setArguments(args);

        } catch (Throwable e) {
            System.out.println(strings[0] + KeyPairGenerator2.class + " " + commandLine);
            System.exit(1);
        }
    }

    // Decoding helpers for the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0010';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xorChar;
            switch (i % 5) {
                case 0: xorChar = 66; break;
                case 1: xorChar = 8; break;
                case 2: xorChar = 33; break;
                case 3: xorChar = 2; break;
                default: xorChar = 16;
            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }
}
