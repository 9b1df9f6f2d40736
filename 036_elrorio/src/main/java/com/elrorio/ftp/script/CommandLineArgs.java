package com.elrorio.ftp.script;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.ext.ArbitraryPairOption;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.Option;
import com.elrorio.util.cli.ext.PairOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CommandLineArgs {

    private static final PairOption<String> hostOption = PairOption.stringOption(decode("".toCharArray()), true);
    private static final PairOption<String> userOption = PairOption.stringOption(decode("".toCharArray()), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decode("".toCharArray()), false);
    private static final PairOption<Long> timeoutOption = PairOption.longOption(decode("".toCharArray()), false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(decode("".toCharArray()), false);
    private static final PairOption<String> remoteDirOption = PairOption.stringOption(decode("".toCharArray()), false);
    private static final PairOption<Boolean> secureOption = PairOption.booleanOption(decode("".toCharArray()), false);
    private static final PairOption<String> localDirOption = PairOption.stringOption(decode("".toCharArray()), false);
    private static final PairOption<Boolean> passiveOption = PairOption.booleanOption(decode("".toCharArray()), false);
    private static final PairOption<String> keyFileOption = PairOption.stringOption(decode("".toCharArray()), false);
    public static final String programName = decode("".toCharArray());

    private static final String emptyValue = "";
    private static final int maxExtraOptions = 20;

    public final String host;
    public final String user;
    public final Integer port;
    public final Time timeout;
    public final String password;
    public final String remoteDir;
    public final Boolean secure;
    public final String localDir;
    public final Boolean passive;
    public final String keyFile;
    public final EvalContext extraProperties;

    public static CommandLineArgs parseArguments(String[] args) throws InvalidArgumentsException {
        CommandLineService cmds = CommandLineService.defaultService();
        List<ArbitraryPairOption> extraProperties = createExtraOptions();
        cmds.parse(args, toOptionArray(extraProperties));
        EvalContext ctx = collectExtraOverrides(extraProperties);
        return new CommandLineArgs(
            hostOption.value(),
            userOption.value(null),
            portOption.value(null),
            timeoutOption.present() ? Time.seconds(timeoutOption.value()) : null,
            passwordOption.value(null),
            remoteDirOption.value(null),
            secureOption.value(null),
            localDirOption.value(null),
            passiveOption.value(null),
            keyFileOption.value(null),
            ctx
        );
    }

    private static Option[] toOptionArray(List<ArbitraryPairOption> extraProperties) {
        List<Option> options = new LinkedList<Option>(Arrays.asList(
            hostOption, userOption, portOption, timeoutOption, passwordOption,
            remoteDirOption, secureOption, localDirOption, passiveOption,
            keyFileOption
        ));
        options.addAll(extraProperties);
        return options.toArray(new Option[options.size()]);
    }

    private static List<ArbitraryPairOption> createExtraOptions() {
        List<ArbitraryPairOption> extraOptions = new ArrayList<ArbitraryPairOption>(maxExtraOptions);
        for (int i = 0; i < maxExtraOptions; ++i) {
            extraOptions.add(new ArbitraryPairOption(emptyValue));
        }
        return extraOptions;
    }

    private static EvalContext collectExtraOverrides(List<ArbitraryPairOption> extraProperties) {
        EvalContext ctx = new EvalContext();
        for (ArbitraryPairOption option : extraProperties) {
            if (option.present()) {
                ctx.set(option.name(), option.value());
            }
        }
        return ctx;
    }

    public CommandLineArgs(String host, String user, Integer port, Time timeout,
                           String password, String remoteDir, Boolean secure, String localDir,
                           Boolean passive, String keyFile, EvalContext extraProperties) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.user = user;
        this.port = port;
        this.timeout = timeout;
        this.password = password;
        this.remoteDir = remoteDir;
        this.secure = secure;
        this.localDir = localDir;
        this.passive = passive;
        this.keyFile = keyFile;
        this.extraProperties = extraProperties;
    }

    public SessionConfig toSessionConfig() {
        return new SessionConfig(
            (secure != null && secure) ? Protocol.SFTP : Protocol.FTP,
            user, port, timeout, password, remoteDir, null, null, passive == null || passive,
            null, null, localDir != null ? new File(localDir) : null, "", null, null, null, null, null, null, null, null, null, null
        );
    }

    @Override
    public String toString() {
        return decode("".toCharArray()) + host + '\'' +
               decode("".toCharArray()) + user + '\'' +
               decode("".toCharArray()) + port +
               decode("".toCharArray()) + timeout +
               decode("".toCharArray()) + password + '\'' +
               decode("".toCharArray()) + remoteDir + '\'' +
               decode("".toCharArray()) + secure +
               decode("".toCharArray()) + localDir + '\'' +
               decode("".toCharArray()) + passive +
               decode("".toCharArray()) + keyFile + '\'' +
               decode("".toCharArray()) + extraProperties +
               '}';
    }

	// Restores an obfuscated string constant.
	private static String decode(char[] charArray) {
		char[] s;
		int lastNode;
		int count;
		char c;
		s = charArray;
		if (s.length < 2) {
			s[0] ^= 0x41;
		}
		for (lastNode = s.length, count = 0; count < lastNode;) {
			c = s[count];
			switch (count % 5) {
			case 0:
				c ^= 0x3c;
				break;
			case 1:
				c ^= 0x54;
				break;
			case 2:
				c ^= 0x2c;
				break;
			case 3:
				c ^= 0x64;
				break;
			default:
				c ^= 0x41;
				break;
			}
			s[count] = c;
			count++;
		}
		return new String(s).intern();
	}

}
