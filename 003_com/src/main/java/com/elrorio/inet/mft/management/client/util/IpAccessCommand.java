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
 * This command can be used to:
 * view current access rules and
 * allow or block ability to connect with some IP address.
 */
public class IpAccessCommand extends AbstractCommand {
    
    private static final Option DOMAIN_OPTION;
    private static final Option IP_ADDRESS_OPTION;
    private static final String BLOCK_OPT_VALUE;
	private static final String UNBLOCK_OPT_VALUE;
	private static final Option ACCESS_OPTION;
	private static final Option LIST_OPTION; 
	private static final Option HELP_OPTION;
	private static final CommandLine CMD;
	private static final String[] strings;

	static {
		String[] s = new String[28];
		BLOCK_OPT_VALUE = decodeString(toObfuscatedChars(""));
		UNBLOCK_OPT_VALUE = decodeString(toObfuscatedChars(""));
		s[0] = decodeString(toObfuscatedChars(""));
		s[1] = decodeString(toObfuscatedChars(""));
		s[2] = decodeString(toObfuscatedChars(""));
		s[3] = decodeString(toObfuscatedChars(""));
		s[4] = decodeString(toObfuscatedChars(""));
		s[5] = decodeString(toObfuscatedChars(""));
		s[6] = decodeString(toObfuscatedChars(""));
		s[7] = decodeString(toObfuscatedChars(""));
		s[8] = decodeString(toObfuscatedChars(""));
		s[9] = decodeString(toObfuscatedChars(""));
		s[10] = decodeString(toObfuscatedChars(""));
		s[11] = decodeString(toObfuscatedChars(""));
		s[12] = decodeString(toObfuscatedChars(""));
		s[13] = decodeString(toObfuscatedChars(""));
		s[14] = decodeString(toObfuscatedChars(""));
		s[15] = decodeString(toObfuscatedChars(""));
		s[16] = decodeString(toObfuscatedChars(""));
		s[17] = decodeString(toObfuscatedChars(""));
		s[18] = decodeString(toObfuscatedChars(""));
		s[19] = decodeString(toObfuscatedChars(""));
		s[20] = decodeString(toObfuscatedChars(""));
		s[21] = decodeString(toObfuscatedChars(""));
		s[22] = decodeString(toObfuscatedChars(""));
		s[23] = decodeString(toObfuscatedChars(""));
		s[24] = decodeString(toObfuscatedChars(""));
		s[25] = decodeString(toObfuscatedChars(""));
		s[26] = decodeString(toObfuscatedChars(""));
		s[27] = decodeString(toObfuscatedChars(""));
		strings = s;

		DOMAIN_OPTION = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, 0x7fffffff);
	    IP_ADDRESS_OPTION = new PairOption(decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), false, 0x7fffffff);
	    ACCESS_OPTION = new MutuallyExclusiveOption(new String[] {IpAccessCommand.BLOCK_OPT_VALUE, IpAccessCommand.UNBLOCK_OPT_VALUE}, false, 0x7fffffff);
	    LIST_OPTION = new SingleOption(decodeString(toObfuscatedChars("")), false, 0x7fffffff); 
	    HELP_OPTION = new SingleOption(decodeString(toObfuscatedChars("")), false, 0x7fffffff);
	    CMD = new CommandLine(new Option[] {DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION});
	}

	public static void main(final String args[]) {
        try {
        	CMD.setArguments(args);
        	if (CMD.isSet(HELP_OPTION)) {
            	printUsage();
            	if (AbstractCommand.controlFlag != 0) {
            		IpAccessCommand command = createCommand();
            		command.execute();
            		System.exit(0);
            	}
			} else {
				IpAccessCommand command = createCommand();
				command.execute();
				System.exit(0);
			}
        } catch (IllegalArgumentException e) {
        	printUsage();
        } catch (Exception e) {
            System.out.println(strings[21] + e.getMessage());
        }
        System.exit(1);
    }

	private static IpAccessCommand createCommand() throws IOException, ManagerException {
		boolean a = AbstractCommand.controlFlag != 0;
    	String domain = getStringValue(CMD, DOMAIN_OPTION, strings[25]);
        if (CMD.isSet(LIST_OPTION)) {
        	return new IpAccessCommand(getConfigFile(), domain);
        }
        
        String ipAddress = getStringValue(CMD, IP_ADDRESS_OPTION, strings[27]);
        String answer = "";
        
        while (!answer.equals(IpAccessCommand.BLOCK_OPT_VALUE) && !answer.equals(IpAccessCommand.UNBLOCK_OPT_VALUE)) {
        	answer = getStringValue(CMD, ACCESS_OPTION, strings[22] + ipAddress + strings[24]
                + IpAccessCommand.BLOCK_OPT_VALUE + strings[26] + IpAccessCommand.UNBLOCK_OPT_VALUE + strings[23]);
        	if (a) break;
        }
        
        boolean allowed = IpAccessCommand.UNBLOCK_OPT_VALUE.equals(answer);
        return new IpAccessCommand(getConfigFile(), domain, ipAddress, allowed);
        
	}

	private static void printUsage() {
		System.out.println(strings[14]);
		System.out.println();
		System.out.println(strings[13] + CMD);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println(strings[6]);
        System.out.println(strings[7]);
        System.out.println(strings[9]);
        System.out.println(strings[12]);
        System.out.println(strings[11]);
	}
	
    private String domain;
    private String ipAddress;
    private boolean allowed;

    /**
     * List access rules for specified domain.
     * @param domain Domain to list its access rules.
     */
    public IpAccessCommand(final String configFile, final String domain) throws ManagerException {
        this(configFile, domain, null, false);
    }

    public IpAccessCommand(final String configFile, final String domain,
        final String ipAddress, final boolean allowed) throws ManagerException {

        super(configFile);
        this.domain = domain;
        this.ipAddress = ipAddress;
        this.allowed = allowed;
    }

    @Override
    protected void process() throws Exception {
    	boolean a = AbstractCommand.controlFlag != 0;
        assertValidDomain(this.domain);
        LinkedList list = new LinkedList(Arrays.asList(this.manager.getAccessRules(this.domain)));
        if (this.ipAddress != null) {
        	System.out.println(strings[20]);
            IPAccessRule rule = findIpAccessRule(list, this.ipAddress);
            if (rule == null) {
            	if (!this.allowed && !a) {
            		rule = new IPAccessRule();
            		rule.setAddressMask(this.ipAddress);
            		list.addFirst(rule);
            	} else
            		throw new Exception(strings[16] + this.ipAddress + strings[19]);
            }
            rule.setAllowed(this.allowed);
            this.manager.setAccessRules(this.domain, (IPAccessRule[]) list.toArray(new IPAccessRule[list.size()]));
            System.out.println(strings[16] + this.ipAddress + strings[15] + (this.allowed ? strings[17] : strings[18]) + ""); 
            if (!a) return;
        }
        printAccessList(list);
    }

	private IPAccessRule findIpAccessRule(final List list, final String ipAddress) throws Exception {
		boolean a = AbstractCommand.controlFlag != 0;
		for (int i = 0; i < list.size(); i++) {
		    IPAccessRule rule = (IPAccessRule) list.get(i);
		    if (rule.getAddressMask().equals(ipAddress)) return rule;
		    if (a) break;
		}
		return null;
	}

    private void printAccessList(final List list) {
    	boolean a = AbstractCommand.controlFlag != 0;
        System.out.println(strings[3]);
        for (int i = 0; i < list.size(); i++) {
            IPAccessRule rule = (IPAccessRule) list.get(i);
            System.out.println();
            System.out.println(strings[0] + rule.getAddressMask());
            System.out.println(strings[2] + (rule.isAllowed() ? strings[5] : strings[1]));
            System.out.println(strings[4] + rule.getReason());
            if (a) break;
        }
    }

    private void assertValidDomain(final String domain) throws Exception {
        this.getDomainDescriptor(domain);
    }

	private static char[] toObfuscatedChars(String source) {
		char[] chars = source.toCharArray();
	    if (chars.length < 2) {
	    	chars[0] ^= 0x03;
	    }
	    return chars;
	}

	private static String decodeString(char[] t) {
	    char[] t0 = t;
	    for (int l0 = 0, l1 = t0.length; l1 > l0; l0++) {
			t0[l0] ^= (l0 % 5 == 0) ? 0x78 : (l0 % 5 == 1) ? 0x60
				: (l0 % 5 == 2) ? 0x6e : (l0 % 5 == 3) ? 0x59 : 0x03;
		}
	    return new String(t0).intern();
	}
}
