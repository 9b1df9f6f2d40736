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

public class ServerSettings
{
    private static final String[] strings = decodeStrings();

    private static final SingleOption helpOption = new SingleOption(strings[1], false);
    private static final PairOption<String> userOption = PairOption.stringOption(strings[22], false);
    private static final PairOption<String> passwordFileOption = PairOption.stringOption(strings[28], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(strings[2], false);
    private static final PairOption<String> portOption = PairOption.stringOption(strings[19], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[11], false);
    private static final PairOption<String> keyFileOption = PairOption.stringOption(strings[23], false);
    private static final PairOption<String> permissionsOption = PairOption.stringOption(strings[12], false);
    private static final PairOption<String> groupOption = PairOption.stringOption(strings[26], false);
    private static final PairOption<String> commentOption = PairOption.stringOption(strings[6], false);
    private static final PairOption<String> descriptionOption = PairOption.stringOption(strings[3], false);
    private static final SingleOption enabledOption = new SingleOption(strings[10], false);
    public static final String versionLabel = strings[25];

    public final String name;
    public final String user;
    public final String displayPath;
    public final String rootPath;
    public final String homePath;
    public final String alternatePath;
    public final AccessPermissions permissions;
    public final String group;
    public final String comment;
    public final String description;
    public final boolean enabled;

    // Rebuilds the string table from its two packed, masked parts.
    private static String[] decodeStrings() {
        String[] table = new String[30];
        int count = unpack("", 9, 46, table, 0);
        unpack("", 2, 115, table, count);
        return table;
    }

    // Each segment after the first is preceded by a char holding its length.
    private static int unpack(String packed, int firstLength, int salt, String[] table, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            table[index++] = unmask(packed.substring(position, position + length), salt);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String unmask(String segment, int salt) {
        char[] chars = segment.toCharArray();
        int k = 0;
        do {
            chars[k] = (char) (chars[k] ^ (salt ^ maskAt(k)));
        } while (++k < chars.length);
        return new String(chars).intern();
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 57;
            case 1:
                return 103;
            case 2:
                return 118;
            case 3:
                return 107;
            case 4:
                return 39;
            case 5:
                return 105;
            default:
                return 88;
        }
    }

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(arguments, helpOption);
        return helpOption.present();
    }

    public static ServerSettings parse(String[] arguments, Console console) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        optionFactory.update(arguments, userOption, passwordFileOption, hostOption, portOption, passwordOption,
                keyFileOption, permissionsOption, groupOption, commentOption, descriptionOption, enabledOption);
        String user = userOption.present() ? userOption.value() : console.prompt(strings[16]);
        String passwordFile = passwordFileOption.value();
        String host = hostOption.value();
        String port = portOption.present() ? portOption.value() : console.prompt(strings[5]);
        String password = passwordOption.present() ? passwordOption.value() : promptPassword(console);
        String keyFile;
        if (keyFileOption.present()) {
            keyFile = keyFileOption.value();
        } else {
            keyFile = passwordFileOption.present() ? null : console.prompt(strings[18]);
        }
        AccessPermissions permissions;
        if (permissionsOption.present()) {
            permissions = parsePermissions(permissionsOption.value());
        } else {
            permissions = passwordFileOption.present() ? null : new AccessPermissions();
        }
        String group = groupOption.value();
        String comment = commentOption.value();
        String description = descriptionOption.value();
        boolean enabled = enabledOption.present();
        return new ServerSettings(
                user,
                passwordFile,
                host,
                port,
                password,
                keyFile,
                permissions,
                group,
                comment,
                description,
                enabled);
    }

    private static String promptPassword(Console console) throws IOException {
        String password;
        do {
            password = console.promptMasked(strings[13]);
            String passwordConfirm = console.promptMasked(strings[7]);
            if (!passwordsDiffer(password, passwordConfirm, console)) {
                break;
            }
        } while (true);
        return password;
    }

    private static boolean passwordsDiffer(String password, String passwordConfirm, Console console) {
        boolean b = !password.equals(passwordConfirm);
        if (b) {
            console.println(strings[9]);
        }
        return b;
    }

    private static AccessPermissions parsePermissions(String permissions) throws InvalidArgumentsException {
        try {
            return AccessPermissionsParser.parse(permissions);
        } catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public ServerSettings(String name,
                          String user,
                          String displayPath,
                          String rootPath,
                          String homePath,
                          String alternatePath,
                          AccessPermissions permissions,
                          String group,
                          String comment,
                          String description,
                          boolean enabled) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertTrue(user != null || (alternatePath != null && permissions != null), strings[4]);
        this.user = user;
        this.displayPath = displayPath != null ? displayPath : rootPath;
        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;
        Parameters.assertNotNull(homePath);
        this.homePath = homePath;
        this.alternatePath = alternatePath;
        this.permissions = permissions;
        this.group = group;
        this.comment = comment;
        this.description = description;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[17]).append(name).append('\'')
                .append(strings[29]).append(user).append('\'')
                .append(strings[14]).append(displayPath).append('\'')
                .append(strings[24]).append(rootPath).append('\'')
                .append(strings[15]).append(alternatePath).append('\'')
                .append(strings[27]).append(permissions)
                .append(strings[0]).append(group).append('\'')
                .append(strings[20]).append(comment).append('\'')
                .append(strings[21]).append(description).append('\'')
                .append(strings[8]).append(enabled)
                .append('}')
                .toString();
    }
}
