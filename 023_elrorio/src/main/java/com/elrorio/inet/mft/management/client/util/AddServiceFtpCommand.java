package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceFtpCommand extends AbstractCommand {
	
	private static final PairOption DOMAIN_OPT = 
		new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption HOST_OPT = 
	    new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption PORT_OPT = 
	    new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption TYPE_OPT = 
	    new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final PairOption KEY_OPT = 
	    new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption HELP_OPT = 
		new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);

	private static final CommandLine CMD = new CommandLine(new Option[] {
		DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, KEY_OPT, HELP_OPT
	});

	private final String domain;
	private final String host;
	private final int port;
	private final String type;
	private final String key;

	public static void main(String[] args) {
		try {
			CMD.setArguments(args);
			if (CMD.isSet(HELP_OPT)) {
				printUsage();
				System.exit(1);
			}
			AddServiceFtpCommand addSsh = 
				(AddServiceFtpCommand)createCommand();
			addSsh.execute();
		} catch (Exception e) {
			System.out.println(strings[0] + e.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println(strings[10]);
		System.out.println();
		System.out.println(strings[6]);
		System.out.println();
		System.out.println(strings[7]);
		System.out.println(strings[5]);
		System.out.println(strings[4]);
		System.out.println(strings[9]);
		System.out.println(strings[3]);
		System.out.println(strings[8]);
	}

	private static AbstractCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPT, strings[13]);
		String host = getStringValue(CMD, HOST_OPT, strings[11]);
		int port = getLongValue(CMD, PORT_OPT, strings[12], new Long(21)).intValue();
		String type = getStringValue(CMD, TYPE_OPT, strings[14]);
		String key = (CMD.isSet(KEY_OPT))? 
				CMD.getOptionValue(KEY_OPT) : 
				"";
		AbstractCommand command = new AddServiceFtpCommand(
			getConfigFile(), domain, host, port, type, key
		);
		return command;
	}

	public AddServiceFtpCommand(String configFile, String domain, String host,
			int port, String type, String key) throws ManagerException {
		super(configFile);
		this.domain = domain;
		this.host = host;
		this.port = port;
		this.type = type;
		this.key = key;
	}

	@Override
	protected void process() throws Exception {
		System.out.println(strings[1]);
		DomainDescriptor descriptor = getDomainDescriptor(domain);
		boolean running = isDomainRunning(domain);
		if (running) {
			manager.stopDomain(domain);
		}
		manager.setTransportServices(
			domain,
			addService(
				descriptor.findServiceDescriptors(TRANSPORT_SERVICES),
				new FtpServiceDescriptor(host, port, type, getKey(key))
			),
			descriptor.getConfigurations()
		);
		if (running) {
			manager.startDomain(domain);
		}
		System.out.println(strings[2]);
	}
	private static final String[] strings = {
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars(""))
	};

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 60;
		}
		;
		return chars;
	}

	private static String decodeString(char[] a) {
		int len = a.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				a[i] ^= 111;
				break;
			case 1:
				a[i] ^= 37;
				break;
			case 2:
				a[i] ^= 45;
				break;
			case 3:
				a[i] ^= 66;
				break;
			default:
				a[i] ^= 60;
			}
		}
		;
		return (new String(a)).intern();
	}
}
