package com.elrorio.inet.mftserver;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class MftServerConfig {

    private static final String[] strings = decodeStrings();

    private static final SingleOption helpOption = new SingleOption(strings[1], false);

    private static final PairOption<String> nameOption = PairOption.stringOption(strings[29], false);
    private static final PairOption<String> pathOption = PairOption.stringOption(strings[4], false);
    private static final PairOption<String> rootOption = PairOption.stringOption(strings[23], false);
    private static final PairOption<String> userOption = PairOption.stringOption(strings[14], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[22], false);
    private static final PairOption<String> keyOption = PairOption.stringOption(strings[28], false);
    private static final PairOption<String> permissionsOption = PairOption.stringOption(strings[16], false);
    private static final PairOption<String> portOption = PairOption.stringOption(strings[5], false);
    private static final PairOption<String> encodingOption = PairOption.stringOption(strings[2], false);
    private static final PairOption<String> localeOption = PairOption.stringOption(strings[24], false);
    private static final SingleOption secureOption = new SingleOption(strings[20], false);

    public static final String defaultValue = strings[10];

    public final String name;
    public final String login;
    public final String displayPath;
    public final String rootPath;
    public final String homePath;
    public final String secret;
    public final AccessPermissions permissions;
    public final String host;
    public final String encoding;
    public final String locale;
    public final boolean secure;

    // Decodes the class's string table from its two length-prefixed, XOR-masked data blocks.
    private static String[] decodeStrings() {
        String[] result = new String[30];
        int count = decodeSegments(result, 0, "", '\t', 91);
        decodeSegments(result, count, "", '\u0002', 103);
        return result;
    }

    private static int decodeSegments(String[] result, int count, String data, char firstLength, int key) {
        int[] mask = {100, 77, 87, 6, 81, 119, 97};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
                pos++;
            } while (pos < chars.length);
            result[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {

        OptionFactory.defaultFactory().update(args, helpOption);

        return helpOption.present();

    }

    public static MftServerConfig fromArguments(String[] args, Console console) throws InvalidArgumentsException, IOException {

        OptionFactory.defaultFactory().update(
            args,
            nameOption,
            pathOption,
            rootOption,
            userOption,
            passwordOption,
            keyOption,
            permissionsOption,
            portOption,
            encodingOption,
            localeOption,
            secureOption
        );

        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[17]);
        String login = pathOption.value();
        String displayPath = rootOption.value();
        String rootPath = userOption.present() ? userOption.value() : console.prompt(strings[3]);
        String homePath = passwordOption.present() ? passwordOption.value() : promptPassword(console);
        String secret = keyOption.present() ? keyOption.value() : pathOption.present() ? null : console.prompt(strings[26]);
        AccessPermissions permissions = permissionsOption.present() ? parsePermissions(permissionsOption.value()) : pathOption.present() ? null : new AccessPermissions();
        String host = portOption.value();
        String encoding = encodingOption.value();
        String locale = localeOption.value();
        boolean secure = secureOption.present();

        return new MftServerConfig(
            name,
            login,
            displayPath,
            rootPath,
            homePath,
            secret,
            permissions,
            host,
            encoding,
            locale,
            secure
        );

    }

    private static String promptPassword(Console console) throws IOException {

        String password;
        String confirmation;

        do {

            password = console.promptMasked(strings[19]);
            confirmation = console.promptMasked(strings[13]);

        } while (checkPasswordMismatch(password, confirmation, console));

        return password;

    }

    private static boolean checkPasswordMismatch(String password, String confirmation, Console console) {
        boolean isMismatch = !password.equals(confirmation);
        if (isMismatch) {
            console.println(strings[11]);
        }
        return isMismatch;
    }

    private static AccessPermissions parsePermissions(String value) throws InvalidArgumentsException {
        try {
            return com.elrorio.inet.vfs.AccessPermissionsParser.parse(value);
        } catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public MftServerConfig(
        String name,
        String login,
        String displayPath,
        String rootPath,
        String homePath,
        String secret,
        AccessPermissions permissions,
        String host,
        String encoding,
        String locale,
        boolean secure
    ) {

        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertTrue(login != null || (secret != null && permissions != null), strings[7]);
        this.login = login;

        this.displayPath = displayPath != null ? displayPath : rootPath;

        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;

        Parameters.assertNotNull(homePath);
        this.homePath = homePath;

        this.secret = secret;
        this.permissions = permissions;
        this.host = host;
        this.encoding = encoding;
        this.locale = locale;
        this.secure = secure;

    }

    @Override
    public String toString() {
        return strings[18] + name + '\'' +
            strings[9] + login + '\'' +
            strings[15] + displayPath + '\'' +
            strings[21] + rootPath + '\'' +
            strings[6] + secret + '\'' +
            strings[27] + permissions +
            strings[0] + host + '\'' +
            strings[12] + encoding + '\'' +
            strings[25] + locale + '\'' +
            strings[8] + secure +
        '}';
    }
}
