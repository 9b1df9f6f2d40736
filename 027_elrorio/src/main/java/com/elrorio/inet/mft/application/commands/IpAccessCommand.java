package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IpAccessCommand extends AbstractCommand {

    private static final Option domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final Option addressOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final String denyValue = unscramble(toXorChars(""));
    private static final String allowValue = unscramble(toXorChars(""));
    private static final Option actionOption = new MutuallyExclusiveOption(new String[]{denyValue, allowValue}, false, Integer.MAX_VALUE);
    private static final Option listOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final Option helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(
        new Option[] { domainOption, addressOption, actionOption, listOption, helpOption });

    private String domain;
    private String addressMask;
    private boolean allowed;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if(commandLine.isSet(helpOption)) {
                printUsage();
            } else {
                IpAccessCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch(IllegalArgumentException e) {
            printUsage();
        } catch(Exception e) {
            System.out.println(strings[6] + e.getMessage());
        }

        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws IOException, ManagerException {
        String domain = getStringValue(commandLine, domainOption, strings[14]);

        if(commandLine.isSet(listOption)) {
            return new IpAccessCommand(getConfigFile(), domain);
        }

        String addressMask = getStringValue(commandLine, addressOption, strings[16]);
        String action = "";
        while(!action.equals(denyValue) && !action.equals(allowValue)) {
            action = getStringValue(commandLine, actionOption, strings[15]
                + addressMask + strings[17] + denyValue + strings[13]+allowValue+ strings[18]);
        }

        return new IpAccessCommand(getConfigFile(), domain, addressMask, allowValue.equals(action));
    }

    private static void printUsage() {
        System.out.println(strings[21]);
        System.out.println();

        System.out.println(strings[27] + commandLine);
        System.out.println();

        System.out.println(strings[23]);
        System.out.println();
        System.out.println(strings[20]);
        System.out.println(strings[19]);
        System.out.println(strings[26]);

        System.out.println(strings[24]);
        System.out.println(strings[25]);
        System.out.println(strings[22]);

    }

    public IpAccessCommand(String configFilePath, String domain) throws ManagerException {
        this(configFilePath, domain, null, false);
    }

    public IpAccessCommand(
        String configFilePath,
        String domain,
        String addressMask,
        boolean allowed) throws ManagerException {
        super(configFilePath);
        this.domain = domain;
        this.addressMask = addressMask;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
        assertValidDomain(domain);

        List rules = new LinkedList(Arrays.asList(managerSubsystem.getAccessRules(domain)));

        if(addressMask != null) {
            System.out.println(strings[8]);
            IPAccessRule rule = findIpAccessRule(rules, addressMask);
            if(rule == null) {
                if(!allowed) {
                    rule = new IPAccessRule();
                    rule.setAddressMask(addressMask);
                    rules.add(0, rule);
                } else {
                    throw new Exception(strings[9] + addressMask + strings[11]);
                }
            }
            rule.setAllowed(allowed);

            managerSubsystem.setAccessRules(domain, (IPAccessRule[])rules.toArray(new IPAccessRule[rules.size()]));

            System.out.println(strings[9] + addressMask + strings[12] + (!allowed?strings[10]:strings[7]) + "");
            return;
        }

        printAccessList(rules);
    }

    private IPAccessRule findIpAccessRule(List rules, String addressMask) throws Exception {
        for(int i = 0; i < rules.size(); i++) {
            IPAccessRule rule = (IPAccessRule)rules.get(i);
            if(rule.getAddressMask().equals(addressMask)) {
                return rule;
            }
        }
        return null;
    }

    private void printAccessList(List rules) {
        System.out.println(strings[1]);

        for(int i = 0; i < rules.size(); i++) {
            IPAccessRule rule = (IPAccessRule)rules.get(i);

            System.out.println();

            System.out.println(strings[5] + rule.getAddressMask());
            System.out.println(strings[4] + (rule.isAllowed()?strings[0]:strings[3]));
            System.out.println(strings[2] + rule.getReason());
        }
    }

    private void assertValidDomain(String domain) throws Exception {
        getDomainDescriptor(domain);
    }

    // first step of decoding the obfuscated string constants
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0]^=0x4d;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i]^=new int[] { 0x45, 0x7f, 0x5d, 0x10, 0x4d }[i%5];
        }
        return new String(chars).intern();
    }

    private final static String[] strings = new String[] {
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
unscramble(toXorChars("")),
    };
}
