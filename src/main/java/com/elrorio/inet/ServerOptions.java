package com.elrorio.inet;

import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

public class ServerOptions {

    private static final PairOption portOption;
    private static final PairOption hostOption;
    private static final MutuallyExclusiveOption modeOption;


    public final int port;
    public final String host;
    public final boolean secure;

    public static int debugCount;

    private static final String[] STRINGS = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    static {
        portOption = new PairOption(decodeString(toKeyChars("")), decodeString(toKeyChars("")), true,
                Integer.MAX_VALUE);
        hostOption = new PairOption(decodeString(toKeyChars("")), decodeString(toKeyChars("")), true,
                Integer.MAX_VALUE);
        modeOption = new MutuallyExclusiveOption(new String[]{STRINGS[3],
                decodeString(toKeyChars(""))}, true, Integer.MAX_VALUE);
    }

    public static ServerOptions parse(String[] args) {
        CommandLine commandLine = new CommandLine(Arrays.asList(new AbstractOption[] {portOption, hostOption, modeOption}));
        try {
            commandLine.setArguments(args);

            return new ServerOptions(
                    Integer.parseInt(commandLine.getOptionValue(portOption)),
                    commandLine.getOptionValue(hostOption),
                    commandLine.getOptionValue(modeOption).equals(STRINGS[3])
                    );
        } catch (Exception e) {
            System.out.println(STRINGS[4] + commandLine);
            System.exit(-1);
            return null;
        }
    }

    public ServerOptions(int port, String host, boolean secure) {
        this.port = port;
        this.host = host;
        this.secure = secure;
    }

    public TransportAddress toTransportAddress() {
        return new TransportAddress(STRINGS[5], port);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(STRINGS[1]);
        sb.append(port).append(
                STRINGS[2]).append(
                host).append('\'').append(
                STRINGS[0]).append(
                secure).append('}');

        if (AbstractEvent.debug) {
            debugCount++;
        }
        return sb.toString();
    }

    private static char[] toKeyChars(String chars) {
        char[] keyChars = chars.toCharArray();
        if (keyChars.length < 2) {
            keyChars[0] = (char) (119 ^ keyChars[0]);
        }
        return keyChars;
    }

    // decodes an embedded string constant
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
