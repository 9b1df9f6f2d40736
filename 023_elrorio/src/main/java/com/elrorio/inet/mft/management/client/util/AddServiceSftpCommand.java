package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceSftpCommand extends AbstractCommand {
	private static final PairOption DOMAIN_OPT;
	private static final PairOption HOST_OPT;
	private static final PairOption PORT_OPT;
	private static final PairOption AUTHENTICATION_OPT;
	private static final PairOption KEY_OPT;
	private static final SingleOption HELP_OPT;
	private static final CommandLine CMD;
	private String domain;
	private String host;
	private int port;
	private String authentication;
	private String key;

	private static final String[] encodedStrings = {
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars("")),
    		decodeString(xorChars(""))
    };
	
	static {
		DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")),
				false, Integer.MAX_VALUE);
		HOST_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")),
				false, Integer.MAX_VALUE);
		PORT_OPT = new PairOption(decodeString(xorChars("")),
				decodeString(xorChars("")), false, Integer.MAX_VALUE);
		AUTHENTICATION_OPT = new PairOption(decodeString(xorChars("")),
				decodeString(xorChars("")), false, Integer.MAX_VALUE);
		KEY_OPT = new PairOption(decodeString(xorChars("")), 
                                decodeString(xorChars("")),
                                false, Integer.MAX_VALUE);
		HELP_OPT = new SingleOption(decodeString(xorChars("")),
				false, Integer.MAX_VALUE);
		CMD = new CommandLine(
				new Option[] { DOMAIN_OPT, HOST_OPT, PORT_OPT, AUTHENTICATION_OPT, HELP_OPT, KEY_OPT }

		);
	}

	public static void main(String args[]) {
		try {
			CMD.setArguments(args);
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
                System.exit(1);
			}
			AbstractCommand command = createCommand();
			command.execute();
		} catch (Exception e) {
			System.out.println(encodedStrings[14]
					+ e.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println(encodedStrings[13]);
		System.out.println();
		System.out.println(encodedStrings[9]);
		System.out.println();
		System.out.println(encodedStrings[10]);
		System.out.println(encodedStrings[11]);
		System.out.println(encodedStrings[6]);
		System.out.println(encodedStrings[7]);
		System.out.println(encodedStrings[12]);
		System.out.println(encodedStrings[8]);
	}

	private static AbstractCommand createCommand() throws Exception {

		String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[2]);
		String host = getStringValue(CMD, HOST_OPT, encodedStrings[0]);
		int port = getLongValue(CMD, PORT_OPT, encodedStrings[3], new Long(22L)).intValue();
		String authentication = getStringValue(CMD, AUTHENTICATION_OPT, encodedStrings[1]);
		String key = "";
		if (CMD.isSet(KEY_OPT))
			key = CMD.getOptionValue(KEY_OPT);
		return new AddServiceSftpCommand(getConfigFile(), domain, host, port, authentication, key);
	}

	public AddServiceSftpCommand(String configFile, String domain, String host, int port, String authentication,
			String key) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.host = host;
		this.port = port;
		this.authentication = authentication;
		this.key = key;
	}

	@Override
	protected void process() throws Exception {
		System.out.println(encodedStrings[5]);
		DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
		boolean isRunning = isDomainRunning(domain);
		if (isRunning)
			manager.stopDomain(domain);
		manager.setTransportServices(domain, addService(domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
				new SftpServiceDescriptor(host, port, authentication, getKey(key))),
				domainDescriptor.getConfigurations());
		if (isRunning)
			manager.startDomain(domain);
		System.out.println(encodedStrings[4]);
	}

	private static char[] xorChars(String s)
    {
         char[] chars =  s.toCharArray();
         if(chars.length < 2)
         chars[0] ^= 0x65;
         return chars;
     }

	private static String decodeString(char[] encodedStr) {
		for (int i = 0, len = encodedStr.length; i < len; i++)
			encodedStr[i] = ((char) (encodedStr[i] ^ (i % 5 == 0 ? 105 : i % 5 == 1 ? 91
					: i % 5 == 2 ? 84 : i % 5 == 3 ? 118 : 101)));
		return new String(encodedStr).intern();
	}


}
