package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * The parameters required to execute a CreateUser operation.
 * <p/>
 * To create a CreateUserCommand from command line arguments, use the static
 * factory method {@link CreateUserCommand#fromArguments(String[], Console)}.
 */
public class CreateUserCommand {

    //region Resources
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
    //endregion

    // Command-line Options
    private static final SingleOption helpOption = new SingleOption(encodedStrings[19], false);
    private static final PairOption<String> nameOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> pathOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> descriptionOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> userOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> homeDirOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> permissionsOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> keyOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> commentOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> groupOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final SingleOption enabledOption = new SingleOption(encodedStrings[18], false);

    public static String defaultName = decodeString(decodeChars(""));

    /**
     * {@code true} when the help option is present.
     *
     * @throws InvalidArgumentsException if the arguments cannot be parsed.
     */
    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static CreateUserCommand fromArguments(String[] arguments, Console console) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(
                arguments,
                nameOption,
                pathOption,
                descriptionOption,
                userOption,
                passwordOption,
                homeDirOption,
                permissionsOption,
                keyOption,
                commentOption,
                groupOption,
                enabledOption
        );
        String name = nameOption.present() ? nameOption.value() : console.prompt(encodedStrings[15]);
        String path = pathOption.value();
        String description = descriptionOption.value();
        String username = userOption.present() ? userOption.value() : console.prompt(encodedStrings[17]);
        String password = passwordOption.present() ? passwordOption.value() : promptPassword(console);
        String homeDir = null;
        if (homeDirOption.present()) {
            homeDir = homeDirOption.value();
        } else if (!pathOption.present()) {
            homeDir = console.prompt(encodedStrings[16]);
        }
        AccessPermissions permissions = null;
        if (permissionsOption.present()) {
            permissions = parsePermissions(permissionsOption.value());
        } else if (!pathOption.present()) {
            permissions = new AccessPermissions();
        }
        String key = keyOption.value();
        String comment = commentOption.value();
        String group = groupOption.value();
        boolean enabled = enabledOption.present();
        return new CreateUserCommand(name, path, description, username, password, homeDir, permissions, key, comment, group, enabled);
    }

    private static String promptPassword(Console console) throws IOException {
        String password;
        String confirmPassword;
        do {
            password = console.promptMasked(encodedStrings[11]);
            confirmPassword = console.promptMasked(encodedStrings[12]);
        } while (passwordsMismatch(password, confirmPassword, console));
        return password;
    }

    private static boolean passwordsMismatch(String password, String confirmPassword, Console console) {
        boolean mismatch = !password.equals(confirmPassword);
        if (mismatch) {
            console.println(encodedStrings[14]);
        }
        return mismatch;
    }

    private static AccessPermissions parsePermissions(String permissions) throws InvalidArgumentsException {
        try {
            AccessPermissionsParser parser = new AccessPermissionsParser();
            return parser.parse(permissions);
        } catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public final String username;
    public final String password;
    public final String displayName;
    public final String rootPath;
    public final String label;
    public final String homeDirectory;
    public final AccessPermissions permissions;
    public final String comment;
    public final String group;
    public final String email;
    public final boolean enabled;

    public CreateUserCommand(String name, String password, String username, String rootPath, String label, String homeDirectory, AccessPermissions permissions, String comment, String group, String emailAddress, boolean enabled) {
        Preconditions.checkNotNull((Object) name);
        this.username = name;

        Preconditions.checkArgument(password != null || (homeDirectory != null && permissions != null), encodedStrings[13]);
        this.password = password;

        this.displayName = username != null ? username : rootPath;

        Preconditions.checkNotNull((Object) rootPath);
        this.rootPath = rootPath;

        Preconditions.checkNotNull((Object) label);
        this.label = label;

        this.homeDirectory = homeDirectory;
        this.permissions = permissions;
        this.comment = comment;
        this.group = group;
        this.email = emailAddress;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + username + '\'' +
                encodedStrings[7] + password + '\'' +
                encodedStrings[6] + displayName + '\'' +
                encodedStrings[8] + rootPath + '\'' +
                encodedStrings[4] +
                encodedStrings[2] + homeDirectory + '\'' +
                encodedStrings[0] + permissions +
                encodedStrings[9] + comment + '\'' +
                encodedStrings[10] + group + '\'' +
                encodedStrings[3] + email + '\'' +
                encodedStrings[5] + enabled +
                '}';
    }

    //region String Decoding
    // A single-character string has its only character XOR-ed with a fixed key.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'C';
        }
        return chars;
    }

    // Each character is XOR-ed with a key that cycles every five positions.
    private static String decodeString(char[] chars)
    {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 67;
            }

            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    //endregion
}
