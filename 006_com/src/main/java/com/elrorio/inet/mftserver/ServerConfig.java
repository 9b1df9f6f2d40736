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

public class ServerConfig {

    private static final String[] strings = decodeStrings();

    private static final SingleOption helpOption = new SingleOption(strings[6], false);

    private static final PairOption<String> usernameOption = PairOption.stringOption(strings[23], false);
    private static final PairOption<String> rootOption = PairOption.stringOption(strings[5], false);
    private static final PairOption<String> homeOption = PairOption.stringOption(strings[22], false);
    private static final PairOption<String> pathOption = PairOption.stringOption(strings[13], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[7], false);
    private static final PairOption<String> secretOption = PairOption.stringOption(strings[28], false);
    private static final PairOption<String> permissionsOption = PairOption.stringOption(strings[0], false);
    private static final PairOption<String> groupOption = PairOption.stringOption(strings[15], false);
    private static final PairOption<String> domainOption = PairOption.stringOption(strings[26], false);
    private static final PairOption<String> localeOption = PairOption.stringOption(strings[14], false);

    private static final SingleOption enabledOption = new SingleOption(strings[27], false);

    public static final String prefix = strings[16];

    public final String name;
    public final String hostName;
    public final String address;
    public final String path;
    public final String workingDir;
    public final String secret;
    public final AccessPermissions permissions;
    public final String groupName;
    public final String domain;
    public final String locale;
    public final boolean enabled;

    // Decodes the class's string table from two encoded blocks of length-prefixed chunks.
    private static String[] decodeStrings() {
        String[] result = new String[30];
        int count = 0;
        String[] blocks = {"", ""};
        int[] keys = {56, 34};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = 2;
            int position = -1;
            while (true) {
                position++;
                result[count++] = decodeChunk(data.substring(position, position + chunkLength), keys[block]);
                position += chunkLength;
                if (position >= length)
                    break;
                chunkLength = data.charAt(position);
            }
        }
        return result;
    }

    // XORs each character with the block key and a position-dependent mask.
    private static String decodeChunk(String chunk, int key) {
        int[] masks = {92, 95, 99, 63, 91, 114, 53};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static boolean helpRequested(String[] arguments) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(arguments, helpOption);
        return helpOption.present();
    }

    public static ServerConfig parse(String[] arguments, Console console) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(arguments,
            usernameOption,    // 0
            rootOption,        // 1
            homeOption,        // 2
            pathOption,        // 3
            passwordOption,    // 4
            secretOption,      // 5
            permissionsOption, // 6
            groupOption,       // 7
            domainOption,      // 8
            localeOption,      // 9
            enabledOption      // 10
        );

        String name = usernameOption.present() ? usernameOption.value() : console.prompt(strings[12]);
        String hostName = rootOption.value();
        String address = homeOption.value();
        String path = pathOption.present() ? pathOption.value() : console.prompt(strings[1]);
        String workingDir = passwordOption.present() ? passwordOption.value() : promptPassword(console);
        String secret = secretOption.present() ? secretOption.value() : rootOption.present() ? null : console.prompt(strings[8]);
        AccessPermissions permissions = permissionsOption.present() ? parsePermissions(permissionsOption.value()) : rootOption.present() ? null : new AccessPermissions();
        String groupName = groupOption.value();
        String domain = domainOption.value();
        String locale = localeOption.value();
        boolean enabled = enabledOption.present();
        return new ServerConfig(name, hostName, address, path, workingDir, secret, permissions, groupName, domain, locale, enabled);
    }

    private static String promptPassword(Console console) throws IOException {
        do {
            String password = console.promptMasked(strings[19]);
            String confirmPassword = console.promptMasked(strings[21]);
            if (!passwordsMismatch(password, confirmPassword, console))
                return password;
        } while (true);
    }

    private static boolean passwordsMismatch(String password, String confirmPassword, Console console) {
        boolean flag = !password.equals(confirmPassword);
        if (flag)
            console.println(strings[20]);
        return flag;
    }

    private static AccessPermissions parsePermissions(String text) throws InvalidArgumentsException {
        try {
            return AccessPermissionsParser.parse(text);
        } catch (Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public ServerConfig(String name, String hostName, String address, String path, String workingDir, String secret, AccessPermissions permissions, String groupName, String domain, String locale, boolean enabled) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertTrue(hostName != null || (secret != null && permissions != null), strings[3]);
        this.hostName = hostName;
        this.address = address != null ? address : path;
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(workingDir);
        this.workingDir = workingDir;
        this.secret = secret;
        this.permissions = permissions;
        this.groupName = groupName;
        this.domain = domain;
        this.locale = locale;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[25]).append(name).append('\'');
        builder.append(strings[24]).append(hostName).append('\'');
        builder.append(strings[17]).append(address).append('\'');
        builder.append(strings[10]).append(path).append('\'');
        builder.append(strings[18]).append(secret).append('\'');
        builder.append(strings[2]).append(permissions);
        builder.append(strings[11]).append(groupName).append('\'');
        builder.append(strings[29]).append(domain).append('\'');
        builder.append(strings[9]).append(locale).append('\'');
        builder.append(strings[4]).append(enabled);
        builder.append('}');
        return builder.toString();
    }
}
