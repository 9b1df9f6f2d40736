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

public final class KeyPairTool {

    private static final PairOption algorithmOption;
    private static final PairOption outputOption;
    private static final CommandLine commandLine;

    static {
        algorithmOption = new PairOption(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), true, Integer.MAX_VALUE);
        outputOption = new PairOption(unscrambleToString(toScrambledChars("")), unscrambleToString(toScrambledChars("")), true, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{algorithmOption, outputOption});
    }

    private static final String[] strings = new String[] {
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars("")),
        unscrambleToString(toScrambledChars(""))
    };

    public KeyPairTool() {
        super();
    }

    public static void generateKeyFiles(String[] args) {
        boolean flag = LicenseRecord.toggleFlag;
        parseArguments(args);
        Security.addProvider(new BouncyCastleProvider());

        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(commandLine.getOptionValue(algorithmOption), strings[0]);
            KeyPair keyPair = generator.generateKeyPair();

            String outputName = commandLine.getOptionValue(outputOption);
            new PKCS8KeyPairFile(new File(outputName + strings[3])).setKeyPair(new KeyPairRecord(keyPair));
            new SshPublicKeyFile(new File(outputName + strings[1])).setPublicKey(new PublicKeyRecord(keyPair.getPublic()));
        }
        catch (Throwable throwable) {
            System.out.println(strings[2] + throwable.getMessage());
        }
        // flips the shared record flag when the event flag is set
        if (AbstractEvent.toggleFlag) {
            LicenseRecord.toggleFlag = !flag;
        }
    }

    private static void parseArguments(String[] args) {
        try {
            commandLine.setArguments(args);
        }
        catch (Throwable throwable) {
            System.out.println(strings[4] + KeyPairTool.class + " " + commandLine);
            System.exit(1);
        }
    }

    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            int dec = 0;
            switch (i % 5) {
                case 0:
                    dec = 60;
                    break;
                case 1:
                    dec = 73;
                    break;
                case 2:
                    dec = 112;
                    break;
                case 3:
                    dec = 110;
                    break;
                default:
                    dec = 16;
            }
            chars[i] = (char) (chars[i] ^ dec);
        }
        return new String(chars).intern();
    }
}
