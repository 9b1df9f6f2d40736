/*
 * Parses command-line arguments into immutable connection settings and turns them into a
 * connection descriptor and a credential message. parse registers five options with a CommandLine,
 * reads their values, converts the port with Integer.parseInt and compares the exclusive option's
 * value to decide secure. Any failure prints a message and ends the process. Option names and
 * message texts come from static strings built at class initialization by decryptChars followed by
 * decryptString.
 */
package com.elrorio.inet;

import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

public class ServerArguments {

    /**
     * Indexes 0 to 3 build toString, 5 prefixes the failure output and 6 is both the first secure
     * choice and the value compared to set secure.
     */
    private final static String[] messages = new String[] {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
    };

    private static final PairOption hostOption = new PairOption(decryptString(decryptChars("")), decryptString(decryptChars("")), true, Integer.MAX_VALUE);
    private static final PairOption portOption = new PairOption(decryptString(decryptChars("")), decryptString(decryptChars("")), true, Integer.MAX_VALUE);
    private static final PairOption userOption = new PairOption(decryptString(decryptChars("")), decryptString(decryptChars("")), true, Integer.MAX_VALUE);
    private static final PairOption passwordOption = new PairOption(decryptString(decryptChars("")), decryptString(decryptChars("")), true, Integer.MAX_VALUE);
    private static final MutuallyExclusiveOption secureOption = new MutuallyExclusiveOption(new String[] {messages[6], decryptString(decryptChars(""))}, true, Integer.MAX_VALUE);

    /**
     * Any exception while setting or reading the arguments, for example a port that
     * Integer.parseInt rejects, prints messages[5] followed by the CommandLine's string form and
     * exits with status -1. The return null after System.exit only satisfies the compiler, because
     * exit does not return normally.
     */
    public static ServerArguments parse(String[] args) {
        CommandLine cli = new CommandLine(Arrays.<AbstractOption>asList(
            hostOption, portOption, userOption, passwordOption, secureOption)
        );
        try {
            cli.setArguments(args);
            // secure is true only when the chosen value of secureOption equals messages[6], the
            // string registered as its first choice.
            return new ServerArguments(
                cli.getOptionValue(hostOption), Integer.parseInt(cli.getOptionValue(portOption)),
                cli.getOptionValue(userOption), cli.getOptionValue(passwordOption),
                cli.getOptionValue(secureOption).equals(messages[6])
            );
        } catch (Exception e) {
            System.out.println(messages[5] + cli);
            System.exit(-1);
            return null;
        }
    }

    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final boolean secure;

    public ServerArguments(String host, int port, String username, String password, boolean secure) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.secure = secure;
    }

    /**
     * Host and port come from the parsed arguments; the second argument is the same constant on
     * every call.
     */
    public ConnectionDescriptor getConnectionDescriptor() {
        return new ConnectionDescriptor(new TransportAddress(host, port), 30000L);
    }

    public StreamAction getCredentials() {
        return new NameValueMessage(username, password);
    }

    /**
     * The password is left out; only host, port, username and secure appear.
     */
    @Override
    public String toString() {
        return messages[1] + host + '\'' + messages[2] + port + messages[0] + username + '\''
                + messages[3] + secure + '}';
    }

    /**
     * When the array has fewer than two characters, the first is XORed with 43 before
     * decryptString applies its key.
     */
    private static char[] decryptChars(String arg) {
        char[] chars = arg.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 43);
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decryptString(char[] bytes) {
        for(int i = 0, len = bytes.length; i < len; ++i) {
            bytes[i] ^=
                (i %5)==0 ? 38
                : (i %5)==1 ? 64
                : (i %5)==2 ? 100
                : (i %5)==3 ? 80
                : 43;
        }
        return new String(bytes).intern();
    }

}
