package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class RunTriggerCommand extends AbstractCommand {

    private static final Option domainOption;
    private static final Option triggerOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;

    private final String domain;
    private final String triggerName;

    private static final String[] messages = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    static {
        domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        triggerOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[] {domainOption, triggerOption, helpOption});
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException eia) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println(messages[6]);
        System.out.println(messages[8]);
    }

    private static RunTriggerCommand createCommand() throws Exception {
        final String domain = getStringValue(commandLine, domainOption, messages[10]);
        final String triggerName = getStringValue(commandLine, triggerOption, messages[11]);
        return new RunTriggerCommand(getConfigFile(), domain, triggerName);
    }

    public RunTriggerCommand(String configFile, String domain, String triggerName) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.triggerName = triggerName;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor output = managerSubsystem.getDomain(domain);
        Trigger[] triggers = getTriggers(output);
        if (triggers != null && triggers.length != 0) {
            Trigger trigger = findNamed(triggerName, triggers);
            if (trigger == null) {
                throw new Exception(String.format(messages[4], triggerName, domain));
            }
            if (isCurrentTimeBased(trigger)) {
                managerSubsystem.runTrigger(domain, triggerName);
                System.out.printf(messages[3], triggerName);
            } else {
                throw new Exception(messages[2]);
            }
        } else {
            throw new Exception(String.format(messages[1], domain));
        }
    }

    private boolean isCurrentTimeBased(Trigger trigger) {
        return CurrentTimeEvent.class == trigger.getEventClass();
    }

    private Trigger[] getTriggers(DomainDescriptor output) {
        EventServiceDescriptor eventDesc = (EventServiceDescriptor) output.findServiceDescriptor(EventServiceDescriptor.class);
        return (eventDesc != null) ? (eventDesc.getTriggers()) : null;
    }

    private Trigger findNamed(String triggerName, Trigger[] triggers) {
        for (Trigger trigger : triggers) {
            if (trigger.getName().equals(triggerName)) {
                return trigger;
            }
        }
        return null;
    }

    // Prepares an obfuscated string for decoding; single characters get an extra XOR
    private static char[] toXorChars(String xorDencodeString) {
        
        char[] chars = xorDencodeString.toCharArray();
        if (chars.length<2) {
            chars[0] ^= 75;
        }
        
        return chars;
        
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for(int i=0, b = 0; i<chars.length; i++) {
        	switch ( i % 5 ) {
        	
        		case 1:
        			b = 35;
        			break;
        		case 2:
        			b = 10;
        			break;
        		case 3:
        			b = 123;
        			break;
        		case 0:
        			b = 10;
        			break;
        		default:
        			b = 75;
        			break;
        	}
            
            chars[i] = (char) (b ^ chars[i]) ;
            
    	}

        return new String(chars).intern();
    }
}
