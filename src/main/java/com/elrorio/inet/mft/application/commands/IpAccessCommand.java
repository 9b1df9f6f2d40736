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

    private static final Option domainOption	= new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final Option addressOption   = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final String denyValue       = xorDecode(toXorChars(""));
    private static final String allowValue	    = xorDecode(toXorChars(""));
    private static final Option allowDenyOption = new MutuallyExclusiveOption(new String[]{
            denyValue,
            allowValue
    }, false, Integer.MAX_VALUE);
    private static final Option listOption		= new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final Option helpOption 		= new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{
            domainOption,
            addressOption,
            allowDenyOption,
            listOption,
            helpOption
    });

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)){
                printUsage();
                if (stopAfterFirstMatch){
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                IpAccessCommand ipAccessCommand = createCommand();
                ipAccessCommand.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e){
            printUsage();
        } catch (Exception e){
            System.out.println(strings[0] + e.getMessage());
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws IOException, ManagerException {
        boolean doNotRepeatAfterException = stopAfterFirstMatch;
        String domain = getStringValue(commandLine, domainOption, strings[1]);
        if (commandLine.isSet(listOption)) {
            return new IpAccessCommand(getConfigFile(), domain);
        } else {
            String address = getStringValue(commandLine, addressOption, strings[2]);
            String allowDeny = "";
            while (!allowDeny.equals(denyValue) && !allowDeny.equals(allowValue)){
                allowDeny = getStringValue(commandLine, allowDenyOption, strings[5] + address + strings[6] + denyValue + strings[3] + allowValue + strings[4]);
                if (doNotRepeatAfterException){
                    break;
                }
            }
            return new IpAccessCommand(getConfigFile(), domain, address, allowValue.equals(allowDeny));
        }
    }

    private static void printUsage() {
        System.out.println(strings[19]);
        System.out.println();
        System.out.println(strings[23] + commandLine);
        System.out.println();
        System.out.println(strings[25]);
        System.out.println();
        System.out.println(strings[24]);
        System.out.println(strings[26]);
        System.out.println(strings[27]);
        System.out.println(strings[21]);
        System.out.println(strings[20]);
        System.out.println(strings[22]);
    }

    private String domain;
    private String addressMask;
    private boolean allowed;

    public IpAccessCommand(String configFile, String domain) throws ManagerException {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(String configFile, String domain, String addressMask, boolean allowed) throws ManagerException {
        super(configFile);
        this.domain 	  = domain;
        this.addressMask  = addressMask;
        this.allowed 	  = allowed;
    }

    @Override
    protected void process() throws Exception {
        boolean doNotRepeatAfterException = stopAfterFirstMatch;
        assertValidDomain(domain);
        LinkedList accessList = new LinkedList(Arrays.asList(managerSubsystem.getAccessRules(domain)));
        if (addressMask != null){
            System.out.println(strings[8]);
            IPAccessRule accessRule = findIpAccessRule(accessList, addressMask);
            if (accessRule == null){
                if (!allowed){
                    accessRule = new IPAccessRule();
                    accessRule.setAddressMask(addressMask);
                    accessList.addFirst(accessRule);
                }
                if (allowed || doNotRepeatAfterException) {
                    throw new Exception(strings[11] + addressMask +  strings[9]);
                }
            }
            accessRule.setAllowed(allowed);
            IPAccessRule[] accessArray = (IPAccessRule[])accessList.toArray(new IPAccessRule[accessList.size()]);
            managerSubsystem.setAccessRules(domain, accessArray);
            System.out.println(strings[11] + addressMask + strings[12] + (!allowed ? strings[10] : strings[7]) + "");
            if (!doNotRepeatAfterException) {
                return;
            }
        }
        printAccessList(accessList);
    }

    private IPAccessRule findIpAccessRule(List accessList, String addressMask) throws Exception {
        boolean doNotRepeatAfterException = stopAfterFirstMatch;
        IPAccessRule accessRule = null;
        for (int pos = 0; pos < accessList.size(); pos++){
            accessRule = (IPAccessRule)accessList.get(pos);
            if (accessRule.getAddressMask().equals(addressMask)){
                break;
            } else {
                accessRule = null;
            }
            if (doNotRepeatAfterException){
                break;
            }
        }
        return accessRule;
    }

    private void printAccessList(List accessList) {
        boolean doNotRepeatAfterException = stopAfterFirstMatch;
        System.out.println(strings[17]);
        IPAccessRule accessRule;
        for (int pos = 0; pos < accessList.size(); pos++){
            accessRule = (IPAccessRule)accessList.get(pos);
            System.out.println();
            System.out.println(strings[16] + accessRule.getAddressMask());
            System.out.println(strings[18] + (

                    accessRule.isAllowed() ?
                            strings[15] :
                            strings[14]));
            System.out.println(strings[13] + accessRule.getReason());
            if (doNotRepeatAfterException){
                break;
            }
        }
    }

    private void assertValidDomain(String domain) throws Exception {
        getDomainDescriptor(domain);
    }

    private static char[] toXorChars(String xor) {

    char[] chars = xor.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= (char) 102;
    }
    return chars;
    }

    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = chars.length); i++) {
            char codeInt;
            switch (i % 5) {
                case 0: codeInt = 111; break;
                case 1: codeInt = 24; break;
                case 2: codeInt = 107; break;
                case 3: codeInt = 99; break;
                default: codeInt = 102; break;
            }
            chars[i] = (char) (chars[i] ^ codeInt);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
        // 0
        xorDecode(toXorChars("")) ,
        // 1
        xorDecode(toXorChars("")) ,
        // 2
        xorDecode(toXorChars("")) ,
        // 3
        xorDecode(toXorChars("")) ,
        // 4
        xorDecode(toXorChars("")) ,
        // 5
        xorDecode(toXorChars("")) ,
        // 6
        xorDecode(toXorChars("")) ,
        // 7
        xorDecode(toXorChars("")) ,
        // 8
        xorDecode(toXorChars("")) ,
        // 9
        xorDecode(toXorChars("")) ,
        // 10
        xorDecode(toXorChars("")) ,
        // 11
        xorDecode(toXorChars("")) ,
        // 12
        xorDecode(toXorChars("")) ,
        // 13
        xorDecode(toXorChars("")) ,
        // 14
        xorDecode(toXorChars("")) ,
        // 15
        xorDecode(toXorChars("")) ,
        // 16
        xorDecode(toXorChars("")) ,
        // 17
        xorDecode(toXorChars("")) ,
        // 18
        xorDecode(toXorChars("")) ,
        // 19
        xorDecode(toXorChars("")) ,
        // 20
        xorDecode(toXorChars("")) ,
        // 21
        xorDecode(toXorChars("")) ,
        // 22
        xorDecode(toXorChars("")) ,
        // 23
        xorDecode(toXorChars("")) ,
        // 24
        xorDecode(toXorChars("")) ,
        // 25
        xorDecode(toXorChars("")) ,
        // 26
        xorDecode(toXorChars("")) ,
        // 27
        xorDecode(toXorChars("")) ,
    };
}
