package com.elrorio.inet.mftserver;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerArguments {

    private static final SingleOption flagOption;

    private static final PairOption<String> userNameOption;

    private static final PairOption<String> rootDirectoryOption;

    private static final PairOption<String> homeDirectoryOption;

    private static final PairOption<String> hostOption;

    private static final PairOption<String> passwordOption;

    private static final PairOption<String> keyFileOption;

    private static final PairOption<String> permissionsOption;

    private static final PairOption<String> publicKeyOption;

    private static final PairOption<String> privateKeyOption;

    private static final PairOption<String> keyPassphraseOption;

    private static final SingleOption guestOption;

    public static final String label;

    public final String userName;

    public final String rootDirectory;

    public final String homeDirectory;

    public final String host;

    public final String serverName;

    public final String keyFile;

    public final AccessPermissions permissions;

    public final String publicKeyPath;

    public final String privateKeyPath;

    public final String keyPassphrase;

    public final boolean guest;

    public static boolean isFlagPresent(String[] strings) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(strings, flagOption);
        return flagOption.present();
    }

    public static ServerArguments parse(String[] commandLineArguments, Console console)
            throws InvalidArgumentsException, IOException {

        OptionFactory factory = OptionFactory.defaultFactory();

        try {

            factory.update(
                    commandLineArguments,
                    userNameOption,
                    rootDirectoryOption,
                    homeDirectoryOption,
                    hostOption,
                    passwordOption,
                    keyFileOption,
                    permissionsOption,
                    publicKeyOption,
                    privateKeyOption,
                    keyPassphraseOption,
                    guestOption
            );

            String userName = userNameOption.present() ? userNameOption.value() :
                    console.prompt(strings[9]);

            String rootDirectory = rootDirectoryOption.value();
            String homeDirectory = homeDirectoryOption.value();

            String host = hostOption.present() ? hostOption.value() :
                    console.prompt(strings[24]);

            String password =
                    passwordOption.present() ? passwordOption.value() :
                            promptPassword(console);

            String keyFile = null;
            if (keyFileOption.present()) {
                keyFile = keyFileOption.value();
            } else if (!rootDirectoryOption.present()) {
                keyFile = console.prompt(strings[16]);
            }

            AccessPermissions permissions = null;
            if (permissionsOption.present()) {
                permissions = parsePermissions(permissionsOption.value());
            } else if (!rootDirectoryOption.present()) {
                permissions = new AccessPermissions();
            }

            String publicKeyPath = publicKeyOption.value();
            String privateKeyPath = privateKeyOption.value();
            String keyPassphrase = keyPassphraseOption.value();
            boolean guest = guestOption.present();

            return new ServerArguments(userName, rootDirectory, homeDirectory, host, password, keyFile, permissions, publicKeyPath, privateKeyPath, keyPassphrase, guest);

        } catch (InvalidArgumentsException e) {
            throw toArgumentsException(e);
        }
    }

    private static InvalidArgumentsException toArgumentsException(InvalidArgumentsException e) {
        return e;
    }

    private static String promptPassword(Console console) throws IOException {

        String password1;
        String password2;

        do {
            password1 = console.promptMasked(strings[12]);
            password2 = console.promptMasked(strings[23]);

        } while (reportMismatch(password1, password2, console));

        return password1;
    }

    private static boolean reportMismatch(String p1, String p2, Console console) {
        boolean mismatch = !p1.equals(p2);
        if (mismatch) {
            console.println(strings[6]);
        }
        return mismatch;
    }

    private static AccessPermissions parsePermissions(String permissionString) throws InvalidArgumentsException {
        try {
            return AccessPermissionsParser.parse(permissionString);
        } catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public ServerArguments(
            String userName,
            String rootDirectory,
            String homeDirectory,
            String host,
            String serverName,
            String keyFile,
            AccessPermissions permissions,
            String publicKeyPath,
            String privateKeyPath,
            String keyPassphrase,
            boolean guest
    ) {

        Parameters.assertNotNull(userName);
        this.userName = userName;

        Parameters.assertTrue(rootDirectory != null || (keyFile != null && permissions != null), strings[0]);
        this.rootDirectory = rootDirectory;

        this.homeDirectory = (homeDirectory != null ? homeDirectory : host);

        Parameters.assertNotNull(host);
        this.host = host;

        Parameters.assertNotNull(serverName);
        this.serverName = serverName;

        this.keyFile = keyFile;
        this.permissions = permissions;
        this.publicKeyPath = publicKeyPath;
        this.privateKeyPath = privateKeyPath;
        this.keyPassphrase = keyPassphrase;
        this.guest = guest;
    }

    @Override
    public String toString() {
        return strings[2] + userName + '\'' +
                strings[1] + rootDirectory + '\'' +
                strings[8] + homeDirectory + '\'' +
                strings[28] + host + '\'' +
                strings[14] + keyFile + '\'' +
                strings[13] + permissions +
                strings[19] + publicKeyPath + '\'' +
                strings[10] + privateKeyPath + '\'' +
                strings[11] + guest +
                '}';
    }

    private static final String[] strings;

    // Decodes the class's string table: length-prefixed chunks XORed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '5';
        int position = -1;
        int key = 99;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\f';
            position = -1;
            key = 3;
            secondPart = true;
        }
        strings = decoded;
        label = strings[29];
        flagOption = new SingleOption(strings[7], false);
        userNameOption = PairOption.stringOption(strings[4], false);
        rootDirectoryOption = PairOption.stringOption(strings[27], false);
        homeDirectoryOption = PairOption.stringOption(strings[20], false);
        hostOption = PairOption.stringOption(strings[18], false);
        passwordOption = PairOption.stringOption(strings[15], false);
        keyFileOption = PairOption.stringOption(strings[21], false);
        permissionsOption = PairOption.stringOption(strings[26], false);
        publicKeyOption = PairOption.stringOption(strings[17], false);
        privateKeyOption = PairOption.stringOption(strings[5], false);
        keyPassphraseOption = PairOption.stringOption(strings[22], false);
        guestOption = new SingleOption(strings[25], false);
    }
}
