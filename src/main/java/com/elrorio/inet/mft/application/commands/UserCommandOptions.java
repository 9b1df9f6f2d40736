package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Debug;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class UserCommandOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> portOption;
    private static final PairOption<String> confirmOption;
    private static final PairOption<String> groupOption;
    private static final PairOption<String> permissionsOption;
    private static final PairOption<String> aliasOption;
    private static final PairOption<String> commentOption;
    private static final PairOption<String> pathOption;
    private static final SingleOption adminOption;

    public static final String COMMAND_NAME;

    public final String username;
    public final String password;
    public final String alias;
    public final String host;
    public final String path;
    public final String domain;
    public final AccessPermissions permissions;
    public final String group;
    public final String comment;
    public final String homeDirectory;
    public final boolean admin;

    private static final String[] strings;

    static {
        String[] values = new String[20];
        COMMAND_NAME = decode(chars(""));
        values[0] = decode(chars(""));
        values[1] = decode(chars(""));
        values[2] = decode(chars(""));
        values[3] = decode(chars(""));
        values[4] = decode(chars(""));
        values[5] = decode(chars(""));
        values[6] = decode(chars(""));
        values[7] = decode(chars(""));
        values[8] = decode(chars(""));
        values[9] = decode(chars(""));
        values[10] = decode(chars(""));
        values[11] = decode(chars(""));
        values[12] = decode(chars(""));
        values[13] = decode(chars(""));
        values[14] = decode(chars(""));
        values[15] = decode(chars(""));
        values[16] = decode(chars(""));
        values[17] = decode(chars(""));
        values[18] = decode(chars(""));
        values[19] = decode(chars(""));
        strings = values;
        helpOption = new SingleOption(strings[19], false);
        nameOption = PairOption.stringOption(decode(chars("")), false);
        passwordOption = PairOption.stringOption(decode(chars("")), false);
        hostOption = PairOption.stringOption(decode(chars("")), false);
        portOption = PairOption.stringOption(decode(chars("")), false);
        confirmOption = PairOption.stringOption(decode(chars("")), false);
        groupOption = PairOption.stringOption(decode(chars("")), false);
        permissionsOption = PairOption.stringOption(decode(chars("")), false);
        aliasOption = PairOption.stringOption(decode(chars("")), false);
        commentOption = PairOption.stringOption(decode(chars("")), false);
        pathOption = PairOption.stringOption(decode(chars("")), false);
        adminOption = new SingleOption(strings[18], false);
    }

    public static boolean parseFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    /**
     * @param args    command line arguments
     * @param console console, require to prompt for username if not on the command line
     * @return a UserCommandOptions instances made from the command line arguments
     */
    public static UserCommandOptions fromArguments(String[] args, Console console) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args,
                nameOption,
                passwordOption,
                hostOption,
                portOption,
                confirmOption,
                groupOption,
                permissionsOption,
                aliasOption,
                commentOption,
                pathOption,
                adminOption
        );
        String username = nameOption.present() ? nameOption.value() : console.prompt(strings[2]);
        String password = passwordOption.value();
        String alias = hostOption.value();
        String host = portOption.present() ? portOption.value() : console.prompt(strings[4]);
        String path = confirmOption.present() ? confirmOption.value() : promptConfirmedPassword(console);
        String group = groupOption.present() ? groupOption.value() : passwordOption.present() ? null : console.prompt(strings[3]);
        AccessPermissions permissions = permissionsOption.present() ? parseAccessPermissions(permissionsOption.value()) : passwordOption.present() ? null : new AccessPermissions();
        String domain = aliasOption.value();
        String comment = commentOption.value();
        String homeDirectory = pathOption.value();
        boolean admin = adminOption.present();
        return new UserCommandOptions(username, password, alias, host, path, group, permissions, domain, comment, homeDirectory, admin);
    }

    private static String promptConfirmedPassword(Console console) throws IOException {
        String password;
        String test;
        do {
            password = console.promptMasked(strings[1]);
            test = console.promptMasked(strings[0]);
        } while (reportPasswordMismatch(password, test, console));
        return password;
    }

    private static boolean reportPasswordMismatch(String password, String test, Console console) {
        boolean mismatch = !password.equals(test);
        if (mismatch)
            console.println(strings[16]);
        return mismatch;
    }

    private static AccessPermissions parseAccessPermissions(String command) throws InvalidArgumentsException {
        try {
            return new AccessPermissionsParser().parse(command);
        } catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public UserCommandOptions(String username, String password, String alias, String host, String path, String domain, AccessPermissions permissions, String group, String comment, String homeDirectory, boolean admin) {
        Debug.assertNotNull(username);
        this.username = username;

        Debug.assertTrue(password != null || domain != null && permissions != null, strings[17]);
        this.password = password;

        this.alias = alias != null ? alias : host;

        Debug.assertNotNull(host);
        this.host = host;

        Debug.assertNotNull(path);
        this.path = path;

        this.domain = domain;
        this.permissions = permissions;
        this.group = group;
        this.comment = comment;
        this.homeDirectory = homeDirectory;
        this.admin = admin;
    }

    @Override
    public String toString() {
        return strings[15] + username + '\'' +
                strings[8] + password + '\'' +
                strings[14] + alias + '\'' +
                strings[9] + host + '\'' +
                strings[5] + strings[6] + domain + '\'' +
                strings[10] + permissions +
                strings[12] + group + '\'' +
                strings[11] + comment + '\'' +
                strings[13] + homeDirectory + '\'' +
                strings[7] + admin +
                '}';
    }

    // first step of decoding an encrypted string constant: single characters get an extra xor
    private static char[] chars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x4a;
        return chars;
    }

    // second step: xor every character with a repeating five-value key
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
