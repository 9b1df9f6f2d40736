package com.elrorio.ftp.client;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.config.AdvancedTransferParameters;
import com.elrorio.ftcl.config.script.ScriptContext;
import com.elrorio.util.Guard;
import com.elrorio.util.Time;
import com.elrorio.util.keys.rules.Credentials;
import com.elrorio.util.keys.rules.HandlerRegistry;
import com.elrorio.util.keys.rules.Option;
import com.elrorio.util.keys.rules.Setting;
import com.elrorio.util.keys.rules.SettingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConnectionSettings {

    private static final String[] strings = decodeStrings();

    private static final Setting<String> hostOption = Setting.stringSetting(strings[20], true);
    private static final Setting<String> userOption = Setting.stringSetting(strings[19], false);
    private static final Setting<Integer> portOption = Setting.intSetting(strings[1], false);
    private static final Setting<Long> timeoutOption = Setting.longSetting(strings[13], false);
    private static final Setting<String> passwordOption = Setting.stringSetting(strings[3], false);

    private static final Setting<String> directoryOption = Setting.stringSetting(strings[7], false);
    private static final Setting<Boolean> sftpOption = Setting.booleanSetting(strings[17], false);
    private static final Setting<String> localDirectoryOption = Setting.stringSetting(strings[15], false);
    private static final Setting<Boolean> passiveOption = Setting.booleanSetting(strings[0], false);
    private static final Setting<String> encodingOption = Setting.stringSetting(strings[16], false);

    public static final String keyPrefix = strings[8];
    private static final String emptyString = "";
    private static final int maxOptions = 20;

    public final String host;
    public final String user;
    public final Integer port;
    public final Time timeout;
    public final String password;

    public final String directory;
    public final Boolean sftp;
    public final String localDirectory;
    public final Boolean passive;
    public final String encoding;
    public final ScriptContext options;

    private static String[] decodeStrings() {
        String[] decoded = new String[22];
        int count = decodeBlock(decoded, 0, "", 2, 51);
        decodeBlock(decoded, count, "", 2, 104);
        return decoded;
    }

    // Each packed segment is XOR-masked and followed by the length character of the next one.
    private static int decodeBlock(String[] target, int index, String packed, int firstLength, int key) {
        int[] mask = {37, 111, 21, 7, 127, 38, 112};
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                return index;
            }
            segmentLength = packed.charAt(position);
        }
    }

    public static ConnectionSettings parse(String[] args) throws SettingException {
        HandlerRegistry registry = HandlerRegistry.create();

        List<Credentials> optionList = buildOptionList();

        registry.applyTo(args, toOptionArray(optionList));

        ScriptContext settings = buildSettings(optionList);

        return new ConnectionSettings(hostOption.getValue(), userOption.valueOr(null), portOption.valueOr(null),
                timeoutOption.hasValue() ? Time.seconds(timeoutOption.getValue()) : null, passwordOption.valueOr(null),
                directoryOption.valueOr(null), sftpOption.valueOr(null),
                localDirectoryOption.valueOr(null), passiveOption.valueOr(null),
                encodingOption.valueOr(null), settings);
    }

    private static Option[] toOptionArray(List<Credentials> optionList) {
        List<Option> options = new LinkedList<Option>(Arrays.asList(hostOption, userOption, portOption, timeoutOption,
                passwordOption, directoryOption, sftpOption,
                localDirectoryOption, passiveOption, encodingOption));
        options.addAll(optionList);

        return options.toArray(new Option[options.size()]);
    }

    private static List<Credentials> buildOptionList() {
        List<Credentials> settings = new ArrayList<Credentials>(maxOptions);
        for (int i = 0; i < maxOptions; i++) {
            settings.add(new Credentials(emptyString));
        }

        return settings;
    }

    private static ScriptContext buildSettings(List<Credentials> settings) {
        ScriptContext context = new ScriptContext();
        for (Credentials setting : settings) {
            if (setting.hasValue()) {
                context.put(setting.getSecret(), setting.getToken());
            }
        }

        return context;
    }

    public ConnectionSettings(String host, String user, Integer port, Time timeout, String password,
                              String directory, Boolean sftp,
                              String localDirectory, Boolean passive, String encoding, ScriptContext options) {
        Guard.notNull((Object) host);
        this.host = host;
        this.user = user;
        this.port = port;
        this.timeout = timeout;
        this.password = password;

        this.directory = directory;
        this.sftp = sftp;
        this.localDirectory = localDirectory;
        this.passive = passive;
        this.encoding = encoding;
        this.options = options;
    }

    public AdvancedTransferParameters toTransferConfig() {
        return new AdvancedTransferParameters(sftp != null && sftp ? Protocol.SFTP : Protocol.FTP, user, port, timeout, password, directory,
                null, null, passive == null || passive,
                null, null, localDirectory != null ? new File(localDirectory) : null,
                emptyString, null, null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public String toString() {
        return strings[11] + host + '\'' +
                strings[14] + user + '\'' +
                strings[4] + port +
                strings[6] + timeout +
                strings[18] + password + '\'' +
                strings[12] + directory + '\'' +
                strings[21] + sftp +
                strings[10] + localDirectory + '\'' +
                strings[5] + passive +
                strings[9] + encoding + '\'' +
                strings[2] + options +
                '}';
    }
}
