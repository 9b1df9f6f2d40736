package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Checks;

import java.io.IOException;

public class ServerConnectionOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> pathOption;

    public static final String label;

    private static final String[] strings;



    static {
        label = decrypt(decrypt(""));
        strings = new String[] {decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt(""))};
        helpOption = new SingleOption(strings[10], false);
        hostOption = PairOption.stringOption(decrypt(decrypt("")), false);
        userOption = PairOption.stringOption(decrypt(decrypt("")), false);
        portOption = PairOption.integerOption(decrypt(decrypt("")), false);
        passwordOption = PairOption.stringOption(decrypt(decrypt("")), false);
        pathOption = PairOption.stringOption(decrypt(decrypt("")), false);
    }

    public static boolean isHelpRequested(final String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static ServerConnectionOptions fromArguments(final Console console, final String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, portOption, passwordOption, pathOption);

        final String host = hostOption.present() ? hostOption.value() : console.prompt(strings[6]);
        final String user = userOption.present() ? userOption.value() : console.prompt(strings[9]);
        final int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[8]));
        final String password = passwordOption.present() ? passwordOption.value() : console.prompt(strings[5]);
        final String path = pathOption.present() ? pathOption.value() : console.prompt(strings[7]);

        return new ServerConnectionOptions(host, user, port, password, path);
    }

    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String path;

    public ServerConnectionOptions(final String host, final String user, final int port, final String password, final String path) {
        Checks.notNull((Object) host);
        this.host = host;
        Checks.notNull((Object) user);
        this.user = user;
        this.port = port;
        Checks.notNull((Object) password);
        this.password = password;
        Checks.notNull((Object) path);
        this.path = path;
    }

    @Override
    public String toString() {

        return new StringBuilder().append(strings[3]).append(this.host).append('\'').append(strings[2]).
                append(this.user).append('\'').
                append(strings[1]).append(this.port).
                append(strings[4]).append(this.password).append('\'').
                append(strings[0]).append(this.path).append('\'').append('}').toString();
    }



    private static char[] decrypt(final String value) {
        final char[] data = value.toCharArray();
        int length;
        do
        {
            length = data.length;
            if(length >= 2)
            {
                return data;
            }
        }
        while(length == 0);
        // a one-character value gets an extra mask on its only character
        data[0] ^= 0x3d;
        return data;
    }

    private static String decrypt(final char[] data) {
        int i = 0;
        do
        {
            int mod;
            switch(i % 5)
            {
                case 0:
                    mod = 110;
                    break;
                case 1:
                    mod = 88;
                    break;
                case 2:
                    mod = 124;
                    break;
                case 3:
                    mod = 48;
                    break;
                default:
                    mod = 61;
            }
            data[i] = (char)(data[i] ^ mod);
            ++i;
        }
        while(i < data.length);
        return new String(data).intern();
    }
}
