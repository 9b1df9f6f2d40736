package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * Adds HTTP service to domain
 */
public class AddServiceHttpCommand extends AbstractCommand {
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption secureOption = new PairOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption enabledOption = new PairOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[] { domainOption, secureOption, enabledOption, helpOption });
    private String domain;
    private boolean secure;
    private boolean enabled;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (loopGuard != 0) {
                    AbstractCommand command = createCommand();
                    command.execute();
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
            System.out.println(messages[6] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[0]);
        System.out.println();
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[2]);
        System.out.println(messages[4]);
        System.out.println(messages[1]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, messages[11]);
        boolean secure = getBooleanRequiredValue(commandLine, secureOption, messages[12], messages[13]);
        boolean enabled = getBooleanRequiredValue(commandLine, enabledOption, messages[10], messages[13]);
        return new AddServiceHttpCommand(getConfigFile(), domain, secure, enabled);
    }

    public AddServiceHttpCommand(String configFile, String domain, boolean secure, boolean enabled)
            throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.secure = secure;
        this.enabled = enabled;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        if (isServiceExists(domainDescriptor, HttpServiceDescriptor.class)) {
            System.out.println(messages[8]);
            return;
        }
        System.out.println(messages[9]);
        TransportServiceDescriptor[] existingServices = domainDescriptor.findServiceDescriptors(serviceDescriptorClasses);
        HttpServiceDescriptor httpServiceDescriptor = new HttpServiceDescriptor(secure, enabled);
        TransportServiceDescriptor[] servicesDescriptors = addService(existingServices, httpServiceDescriptor);
        Configuration[] configurations = domainDescriptor.getConfigurations();
        if (isDomainRunning(domain)) {
            managerSubsystem.stopDomain(domain);
            managerSubsystem.setTransportServices(domain, servicesDescriptors, configurations);
            managerSubsystem.startDomain(domain);
            if (loopGuard != 0){managerSubsystem.setTransportServices(domain, servicesDescriptors, configurations);}
        } else {
            managerSubsystem.setTransportServices(domain, servicesDescriptors, configurations);
        }
        System.out.println(messages[7]);
    }
    
    private static final String[] messages = 
        new String[] {
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
                unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars(""))
}; 
	
	private static char[] toXorChars(String value)
	{
		char[] realchars = value.toCharArray();
		if (realchars.length < 2)
		{
			realchars[0] ^= 0x2f;
		}
		return realchars;
	}
	
	private static String unscramble(char[] realchars)
	{
		int arraysize=realchars.length;
		char[] output = realchars;
		for (int i=0; i < arraysize; i++) {
			switch (i%5) {
				case 0:   {output[i] ^= 0x65; break;}
				case 1:   {output[i] ^= 0x1D; break;}
				case 2:   {output[i] ^= 0x52; break;}
				case 3:   {output[i] ^= 0x43; break;}
				default:   {output[i] ^= 0x2f;}
			}
		}
		return new String(output).intern();
	}
}
