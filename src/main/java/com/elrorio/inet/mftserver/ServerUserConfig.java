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

public class ServerUserConfig {

    public final static String defaultPrefix;
    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<String> homeOption;
    private static final PairOption<String> rootOption;
    private static final PairOption<String> keyOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> groupOption;
    private static final PairOption<String> permissionsOption;
    private static final PairOption<String> descriptionOption;
    private static final PairOption<String> emailOption;
    private static final PairOption<String> commentOption;
    private static final SingleOption enabledOption;
    public final String name;
    public final String homePath;
    public final String displayName;
    public final String rootPath;
    public final String password;
    public final String keyPath;
    public final AccessPermissions permissions;
    public final String description;
    public final String email;
    public final String comment;
    public final boolean enabled;

    private static final String[] strings;

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(arguments, helpOption);
        return helpOption.present();
    }

    public static ServerUserConfig fromArguments(String[] arguments, Console console) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        try {
            optionFactory.update(
                    arguments,
                    nameOption,
                    homeOption,
                    rootOption,
                    keyOption,
                    passwordOption,
                    groupOption,
                    permissionsOption,
                    descriptionOption,
                    emailOption,
                    commentOption,
                    enabledOption);

            String name = nameOption.present()
                    ? nameOption.value()
                    : console.prompt(strings[25]);
            String homePath = homeOption.value();
            String displayName = rootOption.value();
            String rootPath = keyOption.present()
                    ? keyOption.value()
                    : console.prompt(strings[28]);
            String password = passwordOption.present()
                    ? passwordOption.value()
                    : promptPassword(console);
            String group = groupOption.present()
                    ? groupOption.value()
                    : (homeOption.present() ? null : console.prompt(strings[0]));
            AccessPermissions permissions = permissionsOption.present()
                    ? parsePermissions(permissionsOption.value())
                    : (homeOption.present() ? null : new AccessPermissions());
            String description = descriptionOption.value();
            String email = emailOption.value();
            String comment = commentOption.value();
            boolean enabled = enabledOption.present();

            return new ServerUserConfig(
                    name,
                    homePath,
                    displayName,
                    rootPath,
                    password,
                    group,
                    permissions,
                    description,
                    email,
                    comment,
                    enabled);
        } catch (InvalidArgumentsException e) {
            throw wrapArgumentException(e);
        }
    }

    private static String promptPassword(Console console) throws IOException {
        //loop until the user confirms the correct password
        String password;
        String confirmPassword;
        do {
            password = console.promptMasked(strings[18]);
            confirmPassword = console.promptMasked(strings[17]);
        } while (passwordsDiffer(password, confirmPassword, console));
        return password;
    }

    private static boolean passwordsDiffer(String password, String confirmPassword, Console console) {
        boolean differ = !(password.equals(confirmPassword));
        if (differ) {
            console.println(strings[10]);
        }
        return differ;
    }

    private static AccessPermissions parsePermissions(String setting) throws InvalidArgumentsException {
        try {
            return AccessPermissionsParser.parse(setting);
        } catch (Exception e1) {
            throw new InvalidArgumentsException(e1);
        }
    }

    public ServerUserConfig(String name, String homePath, String displayName, String rootPath, String password, String groupPath, AccessPermissions permissions, String description, String email, String comment, boolean enabled) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertTrue(homePath != null || (groupPath != null && permissions != null), strings[27]);
        this.homePath = homePath;
        this.displayName = (displayName != null)
                ? displayName
                : rootPath;
        Parameters.assertNotNull(rootPath);
        this.rootPath = rootPath;
        Parameters.assertNotNull(password);
        this.password = password;
        this.keyPath = groupPath;
        this.permissions = permissions;
        this.description = description;
        this.email = email;
        this.comment = comment;

        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return strings[19] + name + '\'' +
                strings[5] + homePath + '\'' +
                strings[9] + displayName + '\'' +
                strings[2] + rootPath + '\'' +
                strings[23] + keyPath + '\'' +
                strings[12] + permissions +
                strings[13] + description + '\'' +
                strings[1] + email + '\'' +
                strings[8] + comment + '\'' +
                strings[22] + enabled +
                '}';
    }

    private static InvalidArgumentsException wrapArgumentException(InvalidArgumentsException e) {
        return e;
    }

    // xors every character of the segment with the key combined with a rotating mask
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[30];
        int count = 0;
        // the strings are stored in two encoded blocks of length-prefixed segments
        String block = "";
        int blockLength = block.length();
        char segmentLength = '3';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(block.substring(position, position + segmentLength), 41);
            if ((position += segmentLength) < blockLength) {
                segmentLength = block.charAt(position);
                continue;
            }
            break;
        }
        block = "";
        blockLength = block.length();
        segmentLength = '\u0010';
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(block.substring(position, position + segmentLength), 9);
            if ((position += segmentLength) < blockLength) {
                segmentLength = block.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
        defaultPrefix = strings[16];
        helpOption = new SingleOption(strings[29], false);
        nameOption = PairOption.stringOption(strings[6], false);
        homeOption = PairOption.stringOption(strings[11], false);
        rootOption = PairOption.stringOption(strings[7], false);
        keyOption = PairOption.stringOption(strings[24], false);
        passwordOption = PairOption.stringOption(strings[3], false);
        groupOption = PairOption.stringOption(strings[21], false);
        permissionsOption = PairOption.stringOption(strings[4], false);
        descriptionOption = PairOption.stringOption(strings[14], false);
        emailOption = PairOption.stringOption(strings[15], false);
        commentOption = PairOption.stringOption(strings[20], false);
        enabledOption = new SingleOption(strings[26], false);
    }
}
