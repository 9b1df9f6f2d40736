package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Command line tool for listing, blocking and unblocking IP addresses of a domain.
 */
@ComponentAnnotation
public class IpAccessCommand extends AbstractCommand {

	/** Decoded string table **/
	private static final String[] strings;

	static {
		// Decodes the string table from its two encoded segments
		String[] decoded = new String[39];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int offset = -1;
		int key = 51;
		boolean lastSegment = false;
		int[] mask = {109, 59, 96, 71, 4, 46, 101};
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastSegment) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u000e';
			offset = -1;
			key = 63;
			lastSegment = true;
		}
		strings = decoded;
	}

	/**
	 *  Command Line Options Begin
	 */

	/** Command Line Option **/
	private static final Option DOMAIN_OPTION  = new PairOption (strings[25],  strings[30], false, Integer.MAX_VALUE);
	/** Command Line Option **/
	private static final Option IP_ADDRESS_OPTION  = new PairOption (strings[16], strings[9], false, Integer.MAX_VALUE);

	/** Command Line Option value **/
	private static final String BLOCK_OPT_VALUE = strings[20];
	/** Command Line Option value **/
	private static final String UNBLOCK_OPT_VALUE = strings[14];
	
	/** Command Line Option **/
	private static final Option ACCESS_OPTION  = new MutuallyExclusiveOption (
			new String[]{BLOCK_OPT_VALUE, UNBLOCK_OPT_VALUE}, false, Integer.MAX_VALUE);
	
	/** Command Line Option **/
	private static final Option LIST_OPTION  = new SingleOption (strings[8], false, Integer.MAX_VALUE);
	
	/** Command Line Option **/
	private static final Option HELP_OPTION        = new SingleOption (strings[32],   false, Integer.MAX_VALUE);

	/** local command line with the options listed above **/
	private static final CommandLine CMD = new CommandLine (new Option[] {DOMAIN_OPTION, IP_ADDRESS_OPTION, ACCESS_OPTION, LIST_OPTION, HELP_OPTION});

	/**
	 *  Command Line Options End
	 */
	
	private String domain  = null;
	private String ipAddress  = null;
	private boolean allowed;

	/**
	 ** Application initializer
	 */
	public static void main (String[] args) throws Exception {
		Parameters[] parameters = ArgumentSource.parameters();
		LogTools.suppressLogging();

		try {
			CMD.setArguments (args);
			if (CMD.isSet (HELP_OPTION)) {
				printUsage();
				if (parameters == null) {
					IpAccessCommand command = createCommand();
					command.execute();

					System.exit (0);
				}
			} else {
				IpAccessCommand command = createCommand();
				command.execute();

				System.exit (0);
			}
		} catch (IllegalArgumentException ex) {
			printUsage();
		} catch (Exception ex) {
			System.out.println(strings[34]);
			ex.printStackTrace (System.out);
		}

		System.exit (1);
	}

	private static IpAccessCommand createCommand() throws Exception {
		Parameters[] parameters = ArgumentSource.parameters();
		String   domain = getStringValue (CMD, DOMAIN_OPTION, strings[37]);

		try {
			if (CMD.isSet (LIST_OPTION)) {
				return new IpAccessCommand (getConfigurationFile(), domain);
			}
		} catch (Exception ex) {
			throw passThrough(ex);
		}

		String   ipAddress    = getStringValue (CMD, IP_ADDRESS_OPTION, strings[5]);
		String   stateValue    = "";
		while (!(stateValue.equals (strings[1]) || stateValue.equals (strings[0]))) {
			stateValue = getStringValue (CMD, ACCESS_OPTION, strings[26] + ipAddress +
					strings[12] + BLOCK_OPT_VALUE + strings[23] + UNBLOCK_OPT_VALUE + strings[38]);
			if (parameters == null) {
				break;
			}
		}

		return new IpAccessCommand (getConfigurationFile(), domain, ipAddress, UNBLOCK_OPT_VALUE.equals (stateValue));

	}
	
	private static void printUsage() {
		System.out.println(strings[2]);
		System.out.println();
		System.out.println(strings[15] + CMD);
		System.out.println();
		System.out.println(strings[24]);
		System.out.println();
		System.out.println(strings[27]);
		System.out.println(strings[17]);
		System.out.println(strings[18]);
		System.out.println(strings[19]);
		System.out.println(strings[3]);
		System.out.println(strings[29]);

	}

	public IpAccessCommand (String config, String domain) throws Exception {
		this (config, domain, null, false);
	}

	public IpAccessCommand (String config, String domain, String ipAddress, boolean allowed) {
		super(config);

		this.domain = domain;
		this.ipAddress = ipAddress;
		this.allowed = allowed;
	}

	/**
	 * Entry point for the command. Used to execute the command.
	 */
	@Override
	protected void process() throws Exception {
		assertValidDomain (domain);

		Parameters[] parameters = ArgumentSource.parameters();
		LinkedList<IPAccessRule> list = new LinkedList<IPAccessRule>(Arrays.asList (client.getIpAccessRules (domain)));

		if (null != ipAddress) {
			System.out.println(strings[31]);
			// Look for the requested IP Address.
			IPAccessRule rule = findIpAccessRule (list, ipAddress);
			try {
				if (null == rule) {
					if (!allowed) {
						// Rule was to block IP address but it was not in the list. Add it.
						rule = new IPAccessRule();
						rule.setAddressMask (ipAddress);

						list.addFirst(rule);
					}
					if (allowed || parameters == null) {
						throw new Exception(strings[33] + ipAddress + strings[7]);
					}
				}
				// Change whatever status the IP Address has to the status requested.
				rule.setAllowed (allowed);
				client.setIpAccessRules(domain, list.toArray (new IPAccessRule[list.size()]));
							
				System.out.println(strings[13] + ipAddress + strings[21] + (allowed ? strings[6] : strings[36]) + "");
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			if (parameters != null) {
				return;
			}
		}
		try {
			printAccessList(list);
		} catch (Exception ex) {
			throw passThrough(ex);
		}
	}

	private IPAccessRule findIpAccessRule (List list, String ipAddress) throws Exception {
		Parameters[] parameters = ArgumentSource.parameters();
		for (IPAccessRule rule : (List<IPAccessRule>) list) {
			try {
				if (rule.getAddressMask().equals (ipAddress)) {
					return rule;
				}
			} catch (Exception ex) {
				throw passThrough(ex);
			}
			if (parameters == null) {
				break;
			}
		}

		return null;
	}

	private void printAccessList(List list) {
		try {
			System.out.println(strings[10]);
			Parameters[] parameters = ArgumentSource.parameters();
			for(IPAccessRule rule : (List<IPAccessRule>)list) {
				System.out.println();
				try {
					System.out.println(strings[22] + rule.getAddressMask());
				} catch (IllegalArgumentException e) {
					throw passThrough(e);
				}
				System.out.println(strings[35] + (rule.isAllowed() ? strings[11] : strings[28]));
				System.out.println(strings[4] + rule.getReason());
				if (parameters == null) {
					break;
				}
			}
		} catch (Throwable cause) {
			throw rethrow(cause);
		}
	}

	private void assertValidDomain (String domain) throws Exception {	
	    descriptorOf(domain);
	}

    private static Exception passThrough(Exception cause) {
        return cause;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }
}
