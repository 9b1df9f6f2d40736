package com.elrorio.inet.mft.management.client.util;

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

/**
 * You have to understand that this a command line tool
 * and should be used via command line interface.
 */
public class IpAccessCommand extends AbstractCommand {

    private static final Option DOMAIN_OPTION = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final Option IP_ADDRESS_OPTION = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
    private static final String UNBLOCK_OPT_VALUE = decode(prepare(""));
    private static final String BLOCK_OPT_VALUE = decode(prepare(""));
    private static final Option ACCESS_OPTION
            = new MutuallyExclusiveOption(new String[]{BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, Integer.MAX_VALUE);
    private static final Option LIST_OPTION = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    private static final Option HELP_OPTION = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD
            = new CommandLine(new Option[]{DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION});

    private String domain;
    private String ipAddress;
    private boolean allowed;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (AbstractCommand.controlFlag) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(decode(prepare("")) + e.getMessage());
        }
        System.exit(1);
    }

    private static IpAccessCommand createCommand() throws IOException, ManagerException {
        boolean flag = AbstractCommand.controlFlag;
        // retrieve domain name
        String domain = getStringValue(CMD, DOMAIN_OPTION, decode(prepare("")));
        // create command
        if (CMD.isSet(LIST_OPTION)) {
            return new IpAccessCommand(getConfigFile(), domain);
        } else {
            // get ip address
            String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, decode(prepare("")));
            // retrieve access option
            String option = "";
            String message = decode(prepare(""))
                    + ipAddress + decode(prepare("")) + BLOCK_OPT_VALUE + decode(prepare("")) + UNBLOCK_OPT_VALUE
                    + decode(prepare(""));
            while (!(option.equals(BLOCK_OPT_VALUE) || option.equals(UNBLOCK_OPT_VALUE))) {
                option = getStringValue(CMD, ACCESS_OPTION, message);
                if (flag) {
                    break;
                }
            }
            return new IpAccessCommand(getConfigFile(), domain, ipAddress, UNBLOCK_OPT_VALUE.equals(option));
        }
    }

    private static void printUsage() {
        System.out.println(decode(prepare("")));
        System.out.println();
        System.out.println(decode(prepare("")) + CMD);
        System.out.println();
        System.out.println(decode(prepare("")));
        System.out.println();
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
        System.out.println(decode(prepare("")));
    }

    public IpAccessCommand(String configFile, String domain) throws ManagerException {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(String configFile, String domain, String ipAddress, boolean allowed) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
        boolean flag = AbstractCommand.controlFlag;
        // check if the specified domain is of right type
        assertValidDomain(domain);

        // retrieve list of access entries
        List accessRules = new LinkedList(Arrays.asList(manager.getAccessRules(domain)));
        
        // adds or modifies specified access entry
        if (ipAddress != null) {                         
            System.out.println(decode(prepare("")));
                          
            IPAccessRule accessEntry = findIpAccessRule(accessRules, ipAddress);
            // check if the entry exists in list
            if (accessEntry == null) {
                // throw an exception if entry doesnt exist
                // and unblock option is turned on
                if (allowed) {
                    final String msg = decode(prepare(""));
                    throw new Exception(msg + ipAddress + decode(prepare("")));
                }
                // otherwise, add entry to access list
                accessEntry = new IPAccessRule();
                accessEntry.setAddressMask(ipAddress);
                accessRules.add(0, accessEntry);
                if (flag) {
                    throw new Exception(decode(prepare("")) + ipAddress + decode(prepare("")));
                }
            }

            // modify access entry and save back to server side
            accessEntry.setAllowed(allowed);
            manager.setAccessRules(domain, (IPAccessRule[])accessRules.toArray(new IPAccessRule[accessRules.size()]));
            // tell the user about the result
            System.out.println(decode(prepare("")) + ipAddress + decode(prepare("")) + (allowed ? decode(prepare("")) : decode(prepare(""))) + "");
            if (!flag) {
                return;
            }
        }
        // output current list of access entries to console
        printAccessList(accessRules);
    }

    private IPAccessRule findIpAccessRule(final List accessList, final String ip) throws Exception {
        boolean flag = AbstractCommand.controlFlag;
        for (int i = 0; i < accessList.size(); i++) {
            IPAccessRule ipar = (IPAccessRule)accessList.get(i);
            if (ipar.getAddressMask().equals(ip)) {
                return ipar;
            }
            if (flag) {
                break;
            }
        }
        return null;
    }

    private void printAccessList(List accessList) {
        boolean flag = AbstractCommand.controlFlag;
        System.out.println(decode(prepare("")));
        for (int i = 0; i < accessList.size(); i++) {
            IPAccessRule ipar = (IPAccessRule)accessList.get(i);
            System.out.println();
            System.out.println(decode(prepare("")) + ipar.getAddressMask());
            System.out.println(decode(prepare("")) + (ipar.isAllowed() ? decode(prepare("")) : decode(prepare(""))));
            System.out.println(decode(prepare("")) + ipar.getReason());
            if (flag) {
                break;
            }
        }
    }

    private void assertValidDomain(final String domain) throws Exception {
        getDomainDescriptor(domain);
    }

    // string decoding helpers
    private static char[] prepare(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length<2) { chars[0]=(char)((int)(chars[0])^0x35); }
    	return chars;
    }

    private static String decode(char[] chars) {
    	int max=chars.length;
    	for (int i=0; i<max; i++) {
              int key;
              switch (i%5) {
              case 0: key = 114; break;
              case 1: key = 54; break;
              case 2: key = 50; break;
              case 3: key = 20; break;
              default: key = 53; break;
              }
              chars[i] = (char)((int)chars[i]^key);
        }
        return (new String(chars)).intern();
    }

}
