package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.util.Checks;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class IpRuleCommandOptions {
    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> rulesOption;

    public static final String commandName;

    public final String host;
    public final int port;
    public final String username;
    public final String password;
    public final IPRuleSubstitutor substitutor;

    private static final String[] strings;

    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    public static IpRuleCommandOptions fromConsole(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, portOption, userOption, passwordOption, rulesOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[2]);

        Integer port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[1]));

        String username = userOption.present() ? userOption.value() : console.prompt(strings[5]);
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(strings[4]);
        List<IPRuleSubstitutor.SubstitutionRule> rules = parseRules(rulesOption.present() ? rulesOption.value() : console.prompt(strings[3]));

        return new IpRuleCommandOptions(host, port, username, password, new IPRuleSubstitutor(rules));
    }

    public static List<IPRuleSubstitutor.SubstitutionRule> parseRules(String rules) throws InvalidArgumentsException {
        List<IPRuleSubstitutor.SubstitutionRule> parsedRules = new LinkedList<IPRuleSubstitutor.SubstitutionRule>();
        try {
            Scanner scanner = new Scanner(rules).useDelimiter("");
            while (scanner.hasNext()) {
                String rule = scanner.next();
                Scanner ruleScanner = new Scanner(rule).useDelimiter("");
                String from = ruleScanner.next();
                String to = ruleScanner.next();

                parsedRules.add(new IPRuleSubstitutor.ExactSubstitutionRule(from, to));
            }

            return parsedRules;
        } catch (Exception e) {
            throw new InvalidArgumentsException(strings[0] + rules);
        }
    }

    public IpRuleCommandOptions(String host, int port, String username, String password, IPRuleSubstitutor substitutor) {
        Checks.notNull((Object) host);
        this.host = host;
        this.port = port;
        Checks.notNull((Object) username);
        this.username = username;
        Checks.notNull((Object) password);
        this.password = password;
        Checks.notNull(substitutor);
        this.substitutor = substitutor;
    }

    // A single-character constant gets an extra XOR on its only character.
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Reverses the rolling five-value XOR applied to the string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] values = new String[7];
        commandName = decode(unmask(""));
        values[0] = decode(unmask(""));
        values[1] = decode(unmask(""));
        values[2] = decode(unmask(""));
        values[3] = decode(unmask(""));
        values[4] = decode(unmask(""));
        values[5] = decode(unmask(""));
        values[6] = decode(unmask(""));
        strings = values;
        flagOption = new SingleOption(strings[6], false);
        hostOption = PairOption.stringOption(decode(unmask("")), false);
        portOption = PairOption.integerOption(decode(unmask("")), false);
        userOption = PairOption.stringOption(decode(unmask("")), false);
        passwordOption = PairOption.stringOption(decode(unmask("")), false);
        rulesOption = PairOption.stringOption(decode(unmask("")), false);
    }
}
