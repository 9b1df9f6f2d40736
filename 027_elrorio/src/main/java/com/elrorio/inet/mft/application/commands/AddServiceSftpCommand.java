package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * Adds SFTP service to domain
 */
public class AddServiceSftpCommand extends AbstractCommand {
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption hostOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption portOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption pathOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption keyOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[] { domainOption, hostOption, portOption, pathOption, helpOption, keyOption });

    private String domain;

    private String host;

    private int port;

    private String path;

    private String key;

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
            System.out.println(messages[12] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[2]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[5]);
        System.out.println(messages[4]);
        System.out.println(messages[0]);
        System.out.println(messages[3]);
        System.out.println(messages[6]);
        System.out.println(messages[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, messages[10]);
        String host = getStringValue(commandLine, hostOption, messages[9]);
        int port = getLongValue(commandLine, portOption, messages[8], new Long(22L)).intValue();
        String path = getStringValue(commandLine, pathOption, messages[11]);
        String key = commandLine.isSet(keyOption) ? commandLine.getOptionValue(keyOption) : "";
        return new AddServiceSftpCommand(getConfigFile(), domain, host, port, path, key);
    }

    public AddServiceSftpCommand(String configFile, String domain, String host, int port, String path, String key)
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
        SftpServiceDescriptor sftpServiceDescriptor = new SftpServiceDescriptor(host, port, path, getKey(key));
        managerSubsystem.setTransportServices(
                domain, addService(transportServiceDescriptors, sftpServiceDescriptor), domainDescriptor.getConfigurations());
        if (running) {
            managerSubsystem.startDomain(domain);
        }
        System.out.println(messages[14]);
    }
    
    private static final String[] messages = 
        new String[] {
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
}; 
	private static char[] toXorChars(String value)
	{
		char[] realchars = value.toCharArray();
		if (realchars.length < 2)
		{
			realchars[0] ^= 0x11;
		}
		return realchars;
	}

	private static String unscramble(char[] realchars)
	{
		int arraysize=realchars.length;
		char[] output = realchars;
		for (int i=0; i < arraysize; i++) {
			switch (i%5) {
				case 0:   {output[i] ^= 0x75; break;}
				case 1:   {output[i] ^= 0x28; break;}
				case 2:   {output[i] ^= 0x0A; break;}
				case 3:   {output[i] ^= 0x6B; break;}
				default:   {output[i] ^= 0x11;}
			}
		}
		return new String(output).intern();
	}
}
