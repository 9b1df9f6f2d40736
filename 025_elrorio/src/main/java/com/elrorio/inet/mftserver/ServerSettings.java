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

public class ServerSettings {

    private static final SingleOption helpFlag;
    private static final PairOption<String> userOption;
    private static final PairOption<String> keyFileOption;
    private static final PairOption<String> passphraseOption;
    private static final PairOption<String> directoryOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> aliasOption;
    private static final PairOption<String> permissionsOption;
    private static final PairOption<String> descriptionOption;
    private static final PairOption<String> groupOption;
    private static final PairOption<String> extraOption;
    private static final SingleOption enabledFlag;

    public static final String defaultHost;

    public final String username;
    public final String privateKey;
    public final String rootDirectory;
    public final String directory;
    public final String password;
    public final String keyFile;
    public final AccessPermissions permissions;
    public final String defaultGroup;
    public final String alias;
    public final String description;
    public final boolean enabled;

    public static boolean hasFlag(final String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpFlag);
        return helpFlag.present();
    }

    public static ServerSettings parse(final String[] args, final Console console) throws InvalidArgumentsException, IOException {
        final OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, userOption, keyFileOption, passphraseOption, directoryOption, passwordOption, aliasOption, permissionsOption, descriptionOption, groupOption, extraOption, enabledFlag);
        final String username = userOption.present() ? userOption.value() : console.prompt(strings[12]);
        final String privateKey = keyFileOption.value();
        final String rootDirectory = passphraseOption.value();
        final String directory = directoryOption.present() ? directoryOption.value() : console.prompt(strings[16]);
        final String password = passwordOption.present() ? passwordOption.value() : promptPassword(console);
        final String keyFile = aliasOption.present() ? aliasOption.value() : (keyFileOption.present() ? null : console.prompt(strings[3]));
        final AccessPermissions permissions = permissionsOption.present() ? parsePermissions(permissionsOption.value()) : (keyFileOption.present() ? null : new AccessPermissions());
        final String defaultGroup = descriptionOption.value();
        final String alias = groupOption.value();
        final String description = extraOption.value();
        final boolean enabled = enabledFlag.present();
        return new ServerSettings(username, privateKey, rootDirectory, directory, password, keyFile, permissions, defaultGroup, alias, description, enabled);
    }

    private static String promptPassword(final Console console) throws IOException {
        final String flag = AdminSession.getFlag();
        while (true) {
            final String password = console.promptMasked(strings[0]);
            final String confirm = console.promptMasked(strings[26]);
            if (password.equals(confirm)) {
                // never returns while the flag is set
                while (flag != null) {
                }
                return password;
            }
            console.println(strings[15]);
        }
    }

    private static AccessPermissions parsePermissions(final String value) throws InvalidArgumentsException {
        try {
            return AccessPermissionsParser.parse(value);
        } catch (final Exception e) {
            throw new InvalidArgumentsException(e);
        }
    }

    public ServerSettings(final String username, final String privateKey, final String rootDirectory, final String directory, final String password, final String keyFile, final AccessPermissions permissions, final String defaultGroup, final String alias, final String description, final boolean enabled) {
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertTrue((privateKey != null) || (keyFile != null && permissions != null), strings[28]);
        this.privateKey = privateKey;
        this.rootDirectory = rootDirectory != null ? rootDirectory : directory;
        Parameters.assertNotNull(directory);
        this.directory = directory;
        Parameters.assertNotNull(password);
        this.password = password;
        this.keyFile = keyFile;
        this.permissions = permissions;
        this.defaultGroup = defaultGroup;
        this.alias = alias;
        this.description = description;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return strings[14] + username + '\''
                + strings[13] + privateKey + '\''
                + strings[5] + rootDirectory + '\''
                + strings[10] + directory + '\''
                + strings[17] + keyFile + '\''
                + strings[24] + permissions
                + strings[4] + defaultGroup + '\''
                + strings[20] + alias + '\''
                + strings[8] + description + '\''
                + strings[22] + enabled
                + '}';
    }
    
    private static final String[] strings;
    static {
        // decodes the option names and messages; each segment after the first is prefixed by its length
        final String[] decoded = new String[30];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 16;
        int position = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            ++position;
            final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 53;
            position = -1;
            key = 65;
            secondPart = true;
        }
        strings = decoded;
        defaultHost = strings[27];
        final String[] strings2 = strings;
        helpFlag = new SingleOption(strings2[2], false);
        userOption = PairOption.stringOption(strings2[6], false);
        keyFileOption = PairOption.stringOption(strings2[25], false);
        passphraseOption = PairOption.stringOption(strings2[9], false);
        directoryOption = PairOption.stringOption(strings2[18], false);
        passwordOption = PairOption.stringOption(strings2[21], false);
        aliasOption = PairOption.stringOption(strings2[1], false);
        permissionsOption = PairOption.stringOption(strings2[11], false);
        descriptionOption = PairOption.stringOption(strings2[29], false);
        groupOption = PairOption.stringOption(strings2[7], false);
        extraOption = PairOption.stringOption(strings2[23], false);
        enabledFlag = new SingleOption(strings2[19], false);
    }
}
