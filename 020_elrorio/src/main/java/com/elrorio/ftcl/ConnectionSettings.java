package com.elrorio.ftcl;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.command2.EvalContext;
import com.elrorio.ftcl.config.TransferSettings;
import com.elrorio.util.Checks;
import com.elrorio.util.Time;
import com.elrorio.util.console.prompt.Answer;
import com.elrorio.util.console.prompt.HandlerRegistry;
import com.elrorio.util.console.prompt.ProcessException;
import com.elrorio.util.console.prompt.PromptOption;
import com.elrorio.util.console.prompt.Setting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ConnectionSettings {
    private static final Setting<String> hostOption;
    private static final Setting<String> userOption;
    private static final Setting<Integer> portOption;
    private static final Setting<Long> timeoutOption;
    private static final Setting<String> localDirOption;
    private static final Setting<String> remoteDirOption;
    private static final Setting<Boolean> sftpOption;
    private static final Setting<String> localFileOption;
    private static final Setting<Boolean> passiveOption;
    private static final Setting<String> passwordOption;
    public static final String label;
    private static final String emptyString = "";
    private static final int initialCapacity = 20;
    private static final String[] strings;


    static {
        // Decodes the class's string table.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 7;
        int pos = -1;
        int key = 39;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 12;
            pos = -1;
            key = 28;
            secondPart = true;
        }
        strings = decoded;
        label = strings[12];

        hostOption = Setting.ofString(strings[10], true);
        userOption = Setting.ofString(strings[7], false);
        portOption = Setting.ofInteger(strings[11], false);
        timeoutOption = Setting.ofLong(strings[18], false);
        localDirOption = Setting.ofString(strings[21], false);
        remoteDirOption = Setting.ofString(strings[14], false);
        sftpOption = Setting.ofBoolean(strings[2], false);
        localFileOption = Setting.ofString(strings[8], false);
        passiveOption = Setting.ofBoolean(strings[5], false);
        passwordOption = Setting.ofString(strings[16], false);
    }

    public static ConnectionSettings fromArgs(String[] args) throws ProcessException {
        HandlerRegistry registry = HandlerRegistry.createDefault();
        List<PromptOption> options = createOptions();
        registry.handleAll(args, buildOptionArray(options));

        EvalContext settings = buildSettings(options);

        try {
            return new ConnectionSettings(
                hostOption.getValue(),
                userOption.getOrDefault(null),
                portOption.getOrDefault(null),
                timeoutOption.isSet() ? Time.seconds(timeoutOption.getValue()) : null,
                localDirOption.getOrDefault(null),
                remoteDirOption.getOrDefault(null),
                sftpOption.getOrDefault(null),
                localFileOption.getOrDefault(null),
                passiveOption.getOrDefault(null),
                passwordOption.getOrDefault(null),
                settings
            );
        } catch (ProcessException e) {
            throw wrapError(e);
        }
    }

    private static Answer[] buildOptionArray(List<PromptOption> options) {
        List<Answer> answers = new LinkedList<Answer>(Arrays.asList(
            hostOption,
            userOption,
            portOption,
            timeoutOption,
            localDirOption,
            remoteDirOption,
            sftpOption,
            localFileOption,
            passiveOption,
            passwordOption
        ));
        answers.addAll(options);
        return answers.toArray(new Answer[answers.size()]);
    }

    private static List<PromptOption> createOptions() {
        List<PromptOption> options = new ArrayList<PromptOption>(initialCapacity);

        int i = 0;
        boolean condition = ClientException.isBypassed();
        while (i < initialCapacity && !condition) {
            options.add(new PromptOption(emptyString));
            i++;
            if (condition) {
                break;
            }
        }

        return options;
    }

    private static EvalContext buildSettings(List<PromptOption> options) {
        EvalContext ctx = new EvalContext();
        boolean condition = ClientException.isBypassed();
        for (PromptOption o : options) {
            if (o.isSet()) {
                ctx.add(o.getStart(), o.getEnd());
            }
            if (condition) {
                break;
            }
        }
        return ctx;
    }

    public ConnectionSettings(String host,
                              String user,
                              Integer port,
                              Time timeout,
                              String localDir,
                              String remoteDir,
                              Boolean useSftp,
                              String localFile,
                              Boolean passive,
                              String password,
                              EvalContext transferSettings) {
        Checks.check((Object) host);
        this.host = host;
        this.user = user;
        this.port = port;
        this.timeout = timeout;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        this.useSftp = useSftp;
        this.localFile = localFile;
        this.passive = passive;
        this.password = password;
        this.transferSettings = transferSettings;
    }

    public final String host;
    public final String user;
    public final Integer port;
    public final Time timeout;
    public final String localDir;
    public final String remoteDir;
    public final Boolean useSftp;
    public final String localFile;
    public final Boolean passive;
    public final String password;
    public final EvalContext transferSettings;

    public TransferSettings toTransferConfig() {
        return new TransferSettings(
            useSftp != null && useSftp ? Protocol.SFTP : Protocol.FTP,
            user,
            port,
            timeout,
            localDir,
            remoteDir,
            null,
            null,
            passive == null || passive,
            null,
            null,
            localFile != null ? new File(localFile) : null,
            emptyString,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        );
    }

    @Override
    public String toString() {
        return strings[6] + host + '\'' +
            strings[4] + user + '\'' +
            strings[0] + port +
            strings[17] + timeout +
            strings[9] + localDir + '\'' +
            strings[20] + remoteDir + '\'' +
            strings[3] + useSftp +
            strings[13] + localFile + '\'' +
            strings[15] + passive +
            strings[19] + password + '\'' +
            strings[1] + transferSettings +
            '}';
    }

    private static ProcessException wrapError(ProcessException cause) {
        return cause;
    }

}
