package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerConfig {

    private static final long millisPerSecond = 1000;
    private static final long bytesPerMegabyte = 1024 * 1024;

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userNameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<Integer> sizeOption;
    private static final PairOption<Integer> intervalOption;
    private static final PairOption<String> pathOption;
    private static final SingleOption firstFlagOption;
    private static final SingleOption secondFlagOption;
    private static final SingleOption thirdFlagOption;
    private static final SingleOption fourthFlagOption;

    public static final String banner;
    public final String host;
    public final String userName;
    public final String password;
    public final Long timeout;
    public final Long maxSize;
    public final Long interval;
    public final String path;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final boolean fourthFlag;
    private static final String[] stringTable;

    static {
        // Decodes the string table from two encoded blobs of length-prefixed chunks
        String[] table = new String[30];
        int decodedStringIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 52;
        int position = -1;
        int key = 123;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] characterArray = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int noiseChar;
                switch (charIndex % 7) {
                    case 0:
                        noiseChar = 34;
                        break;
                    case 1:
                        noiseChar = 45;
                        break;
                    case 2:
                        noiseChar = 100;
                        break;
                    case 3:
                        noiseChar = 109;
                        break;
                    case 4:
                        noiseChar = 23;
                        break;
                    case 5:
                        noiseChar = 21;
                        break;
                    default:
                        noiseChar = 46;
                }
                characterArray[charIndex] = (char) (characterArray[charIndex] ^ (key ^ noiseChar));
                charIndex++;
            } while (charIndex < characterArray.length);
            table[decodedStringIndex++] = new String(characterArray).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 18;
            position = -1;
            key = 51;
            secondBlob = true;
        }
        stringTable = table;
        banner = stringTable[26];
        helpOption = new SingleOption(stringTable[21], false);
        hostOption = PairOption.stringOption(stringTable[9], false);
        userNameOption = PairOption.stringOption(stringTable[12], false);
        passwordOption = PairOption.stringOption(stringTable[29], false);
        timeoutOption = PairOption.integerOption(stringTable[7], false);
        sizeOption = PairOption.integerOption(stringTable[13], false);
        intervalOption = PairOption.integerOption(stringTable[19], false);
        pathOption = PairOption.stringOption(stringTable[10], false);
        firstFlagOption = new SingleOption(stringTable[2], false);
        secondFlagOption = new SingleOption(stringTable[1], false);
        thirdFlagOption = new SingleOption(stringTable[16], false);
        fourthFlagOption = new SingleOption(stringTable[23], false);
    }

    public static boolean isHelpRequested(String[] args)
            throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }
    
    public static ServerConfig parseArguments(Console console, String... args) 
        throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        try {
            factory.update(
                args, hostOption, userNameOption, passwordOption, timeoutOption, 
                sizeOption, intervalOption, pathOption,
                firstFlagOption, secondFlagOption, 
                thirdFlagOption, fourthFlagOption 
            );
        } catch (InvalidArgumentsException e) {
            throw wrapArgumentsException(e);
        }
        String host = hostOption.present() ? hostOption.value() :
            console.prompt(stringTable[24]);
        String userName = userNameOption.present() ? userNameOption.value() : 
            console.prompt(stringTable[3]);
        String password = passwordOption.present() ? passwordOption.value() : 
            console.prompt(stringTable[20]);
        Long timeout = timeoutOption.present() ? 
            Long.valueOf(timeoutOption.value() * millisPerSecond) : null;
        Long maxSize = sizeOption.present() ? 
            Long.valueOf(sizeOption.value() * bytesPerMegabyte) : 
            parseScaledLong(console.prompt(stringTable[8]), bytesPerMegabyte);
        Long interval = intervalOption.present() ?
            Long.valueOf(intervalOption.value() * millisPerSecond) :
            parseScaledLong(console.prompt(stringTable[15]), millisPerSecond);
        String path = pathOption.present() ? pathOption.value() : 
            console.prompt(stringTable[0]);
        boolean firstFlag = firstFlagOption.present();
        boolean secondFlag = secondFlagOption.present();
        boolean thirdFlag = thirdFlagOption.present();
        boolean fourthFlag = fourthFlagOption.present();
        return new ServerConfig(
            host, userName, password, timeout, maxSize, interval, path, 
            firstFlag, secondFlag, thirdFlag, fourthFlag
        );
    }
 
    private static InvalidArgumentsException wrapArgumentsException(
        InvalidArgumentsException e) {
        return e;
    }

    private static Long parseScaledLong(String string, long scale) {
        try {
            return Long.parseLong(string) * scale;
        } catch (Exception e) {
            return null;
        }
    }
    
    public ServerConfig(
        String host, String userName, String password, Long timeout, 
        Long maxSize, Long interval, String path, 
        boolean firstFlag, boolean secondFlag, 
        boolean thirdFlag, boolean fourthFlag) {

        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(userName);
        this.userName = userName;
        this.password = password;
        this.timeout = timeout;
        this.maxSize = maxSize;
        this.interval = interval;
        this.path = path;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(stringTable[22]).append(host).append('\'')
            .append(stringTable[11]).append(userName).append('\'')
            .append(stringTable[5]).append(password).append('\'')
            .append(stringTable[25]).append(timeout)
            .append(stringTable[18]).append(maxSize)
            .append(stringTable[27]).append(interval)
            .append(stringTable[6]).append(path).append('\'')
            .append(stringTable[4]).append(firstFlag)
            .append(stringTable[17]).append(secondFlag)
            .append(stringTable[28]).append(thirdFlag)
            .append(stringTable[14]).append(fourthFlag)
            .append('}').toString();
    }
    
}
