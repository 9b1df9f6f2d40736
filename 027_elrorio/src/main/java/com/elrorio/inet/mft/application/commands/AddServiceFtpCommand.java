package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * Adds FTP service to domain
 */
public class AddServiceFtpCommand extends AbstractCommand {
    
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption hostOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption portOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption pathOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption keyOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[] { domainOption, hostOption, portOption, pathOption, keyOption, helpOption });
    private final String domain;
    private final String host;
    private final int port;
    private final String path;
    private final String key;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[2]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[6]);
        System.out.println(messages[7]);
        System.out.println(messages[4]);
        System.out.println(messages[1]);
        System.out.println(messages[5]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, messages[10]);
        String host = getStringValue(commandLine, hostOption, messages[12]);
        int port = getLongValue(commandLine, portOption, messages[11], new Long(21L)).intValue();
        String path = getStringValue(commandLine, pathOption, messages[9]);
        String key = commandLine.isSet(keyOption) ? commandLine.getOptionValue(keyOption) : "";
        return new AddServiceFtpCommand(getConfigFile(), domain, host, port, path, key);
    }

    public AddServiceFtpCommand(String configFile, String domain, String host, int port, String path, String key)
            throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.path = path;
        this.key = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[13]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        boolean running = isDomainRunning(domain);
        if (running) {
            managerSubsystem.stopDomain(domain);
        }
        TransportServiceDescriptor[] transportServiceDescriptors = domainDescriptor.findServiceDescriptors(serviceDescriptorClasses);
        FtpServiceDescriptor ftpServiceDescriptor = new FtpServiceDescriptor(host, port, path, getKey(key));
        managerSubsystem.setTransportServices(
                domain, addService(transportServiceDescriptors, ftpServiceDescriptor), domainDescriptor.getConfigurations());
        if (running) {
            managerSubsystem.startDomain(domain);
        }
        System.out.println(messages[14]);
    }
    
    private static final String[] messages = 
        new String[] {
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars(""))
};
	
	private static char[] toXorChars(String value)
	{
		char[] arguments = value.toCharArray();
		if (arguments.length < 2)
		{
			arguments[0] ^= 0x59;
		}
		return arguments;
	}

	private static String unscramble(char[] arguments)
	{
		int arraysize=arguments.length;
		char[] realchars = arguments;
		for (int i=0; i < arraysize; i++) {
			switch (i%5) {
				case 0:   {realchars[i] ^= 0x39; break;}
				case 1:   {realchars[i] ^= 0x5B; break;}
				case 2:   {realchars[i] ^= 0x26; break;}
				case 3:   {realchars[i] ^= 0x3E; break;}
				default:   {realchars[i] ^= 0x59;}
			}
		}
		return new String(realchars).intern();
	}
}
