package com.elrorio.inet.mft.management.licensing;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.SshPublicKeyFile;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KeyFileGenerator {

    private static final String[] strings = new String[]{
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };

    private static final PairOption algorithmOption = new PairOption(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption fileOption = new PairOption(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), true, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{algorithmOption, fileOption});

    /**
     * Generates a key pair with the algorithm given on the command line and writes the private key
     * as a PKCS#8 file and the public key as an SSH public key file, both named after the file option.
     *
     * @param args command line arguments
     */
    public static void generateKeys(String[] args) {
        int counter = LicenseRecord.usageCount;
        parseArguments(args);

        Security.addProvider(new BouncyCastleProvider());

        try {
            KeyPair keyPair = KeyPairGenerator.getInstance(commandLine.getOptionValue(algorithmOption), strings[1]).
                    generateKeyPair();
            String filename = commandLine.getOptionValue(fileOption);
            new PKCS8KeyPairFile(new File(filename + strings[3])).setKeyPair(new KeyPairRecord(keyPair));
            new SshPublicKeyFile(new File(filename + strings[4])).setPublicKey(new PublicKeyRecord(keyPair.getPublic()));
        } catch (Throwable t) {
            System.out.println(strings[2] + t.getMessage());
        }
        if (AbstractEvent.counter != 0) {
            counter++;
            LicenseRecord.usageCount = counter;
        }
    }

    private static void parseArguments(String[] args) {
        try {
            commandLine.setArguments(args);
        } catch (Throwable e) {
            System.out.println(strings[0] + KeyFileGenerator.class + " " + commandLine);
            System.exit(1);
        }
    }

    private static char[] toXorChars(String v) {
        char[] chars = v.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (20 ^ chars[0]);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int t = 0, l = chars.length; l > t; ++t) {
            int m;
            switch (t % 5) {
                case 0:
                    m = 92;
                    break;
                case 1:
                    m = 118;
                    break;
                case 2:
                    m = 72;
                    break;
                case 3:
                    m = 41;
                    break;
                default:
                    m = 20;
            }
            chars[t] = (char) (chars[t] ^ m);
        }
        return new String(chars).intern();
    }
}
