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
	
	private static final Option domainOption;
	private static final Option addressOption;
	private static final String allowKeyword;
	private static final String denyKeyword;
	private static final Option ruleOption;
	private static final Option listOption;
	private static final Option helpOption;
	private static final CommandLine commandLine;
	private String domain;
	private String addressMask;
	private boolean allowed;
	private static final String[] strings;
	
	public static void main(String[] args) {
		try {
			commandLine.setArguments(args);
			if (commandLine.isSet(helpOption)) {
				printUsage();
                if (stopAfterFirstMatch) {
                    createCommand().execute();
                    System.exit(0);
                }
			}
			else {
				createCommand().execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException e) {
			printUsage();
		} catch (Exception e) {
			System.out.println(strings[6] + e.getMessage());
		}
		System.exit(1);
	}
	
	private static IpAccessCommand createCommand() throws IOException, ManagerException {
        boolean macro = stopAfterFirstMatch;
		String domain = getStringValue(commandLine, domainOption, strings[14]);
		if (commandLine.isSet(listOption)) {
			return new IpAccessCommand(getConfigFile(), domain);
		}
		String addressMask = getStringValue(commandLine, addressOption, strings[18]);
		String ruleName = ""; 
		while (!ruleName.equals(allowKeyword) && !ruleName.equals(denyKeyword)) {
			ruleName = getStringValue(commandLine, ruleOption, strings[16] + addressMask + strings[13] +
					allowKeyword + strings[17] + denyKeyword + strings[15]);
            if (macro) {
                break;
            }
		}
		boolean allowed = denyKeyword.equals(ruleName);
		return new IpAccessCommand(getConfigFile(), domain, addressMask, allowed);
	}
	
	private static void printUsage() {
		System.out.println(strings[20]);
		System.out.println();
		System.out.println(strings[19] + commandLine);
		System.out.println();
		System.out.println(strings[23]);
		System.out.println();
		System.out.println(strings[22]);
		System.out.println(strings[27]);
		System.out.println(strings[26]);
		System.out.println(strings[21]);
		System.out.println(strings[25]);
		System.out.println(strings[24]);
	}
	
	public IpAccessCommand(String configurationFile, String domain) throws ManagerException {
		this(configurationFile, domain, null, false);
	}
	
	public IpAccessCommand(String configurationFile, String domain, 
			String addressMask, boolean allowed) throws ManagerException {
		super(configurationFile);
		this.domain = domain;
		this.addressMask = addressMask;
		this.allowed = allowed;
	}
	
	@Override
	protected void process() throws Exception {
        boolean macro = stopAfterFirstMatch;
		assertValidDomain(domain);
		LinkedList accessList = new LinkedList(Arrays.asList(
				managerSubsystem.getAccessRules(domain)));
		if (addressMask != null) {
			System.out.println(strings[12]);
			IPAccessRule rule = findIpAccessRule(accessList, addressMask);
			if (rule == null) {
                if (allowed) {
                    throw new Exception(strings[9] +
                            addressMask + strings[7]);
                }
                rule = new IPAccessRule();
                rule.setAddressMask(addressMask);
                accessList.addFirst(rule);
                if (macro) {
                    throw new Exception(strings[9] +
                            addressMask + strings[7]);
                }
			}
			rule.setAllowed(allowed);
			managerSubsystem.setAccessRules(domain, 
					(IPAccessRule[]) accessList.toArray(new IPAccessRule[accessList.size()]));
			System.out.println(strings[9] + addressMask + strings[11] + 
					((allowed)? strings[8] : strings[10]) + "");
            if (!macro) {
                return;
            }
		}
		printAccessList(accessList);
	}
	
	private IPAccessRule findIpAccessRule(List accessList, String addressMask) throws Exception {
        boolean macro = stopAfterFirstMatch;
		for (int i = 0; i < accessList.size(); i++) {
			IPAccessRule rule = (IPAccessRule) accessList.get(i);
			if (rule.getAddressMask().equals(addressMask)) {
				return rule;
			}
            if (macro) {
                break;
            }
		}
		return null;
	}
	
	private void printAccessList(List accessList) {
        boolean macro = stopAfterFirstMatch;
		System.out.println(strings[2]);
		for (int i = 0; i < accessList.size(); i++) {
			IPAccessRule rule = (IPAccessRule) accessList.get(i);
			System.out.println();
			System.out.println(strings[1] + rule.getAddressMask());
			System.out.println(strings[5] + (rule.isAllowed()? strings[0] : strings[3]));
			System.out.println(strings[4] + rule.getReason());
            if (macro) {
                break;
            }
		}
	}
	
	private void assertValidDomain(String domain) throws Exception {
		getDomainDescriptor(domain);
	}
    static {
    	String[] values = new String[28];
    	allowKeyword = unscramble(toScrambledChars(""));
    	denyKeyword = unscramble(toScrambledChars(""));
    	values[0] = unscramble(toScrambledChars(""));
    	values[1] = unscramble(toScrambledChars(""));
    	values[2] = unscramble(toScrambledChars(""));
    	values[3] = unscramble(toScrambledChars(""));
    	values[4] = unscramble(toScrambledChars(""));
    	values[5] = unscramble(toScrambledChars(""));
    	values[6] = unscramble(toScrambledChars(""));
    	values[7] = unscramble(toScrambledChars(""));
    	values[8] = unscramble(toScrambledChars(""));
    	values[9] = unscramble(toScrambledChars(""));
    	values[10] = unscramble(toScrambledChars(""));
    	values[11] = unscramble(toScrambledChars(""));
    	values[12] = unscramble(toScrambledChars(""));
    	values[13] = unscramble(toScrambledChars(""));
    	values[14] = unscramble(toScrambledChars(""));
    	values[15] = unscramble(toScrambledChars(""));
    	values[16] = unscramble(toScrambledChars(""));
    	values[17] = unscramble(toScrambledChars(""));
    	values[18] = unscramble(toScrambledChars(""));
    	values[19] = unscramble(toScrambledChars(""));
    	values[20] = unscramble(toScrambledChars(""));
    	values[21] = unscramble(toScrambledChars(""));
    	values[22] = unscramble(toScrambledChars(""));
    	values[23] = unscramble(toScrambledChars(""));
    	values[24] = unscramble(toScrambledChars(""));
    	values[25] = unscramble(toScrambledChars(""));
    	values[26] = unscramble(toScrambledChars(""));
    	values[27] = unscramble(toScrambledChars(""));
    	strings = values;
    	domainOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
    	addressOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
    	ruleOption = new MutuallyExclusiveOption(new String[] {
    		allowKeyword, denyKeyword, 
    		}, false, Integer.MAX_VALUE);
    	listOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
    	helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
    	commandLine = new CommandLine(new Option[] {
        	domainOption, addressOption, 
        	ruleOption, listOption, 
        	helpOption, 
        	});
	}
	private static char[] toScrambledChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2) {
        	cs[0] ^= 'l';
    	}
    	return cs;
	}
	// Decodes an obfuscated string constant with a five-value XOR key.
	private static String unscramble(char[] cs) {
    	char[] ds = cs;
    	for (int i = 0, len = ds.length; i < len; ++i) {
        	int key;
        	switch (i % 5) {
        	case 0:
        		key = 14;
        		break;
        	case 1:
        		key = 121;
        		break;
        	case 2:
        		key = 125;
        		break;
        	case 3:
        		key = 10;
        		break;
        	default:
        		key = 108;
        		break;
        	}
        	ds[i] ^= key;
    	}
    	return new String(ds).intern();
	}
}
