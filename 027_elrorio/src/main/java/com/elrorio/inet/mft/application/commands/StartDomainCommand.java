package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * Starts the given domain.
 */
public class StartDomainCommand extends AbstractCommand
{
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{domainOption, helpOption});

    private final String domainName;
    
	 private static final String[] messages = new String[]{
	 unscramble(toXorChars("")), //0
	 unscramble(toXorChars("")), //1
	 unscramble(toXorChars("")), //2
	 unscramble(toXorChars("")), //3
	 unscramble(toXorChars("")), //4
	 unscramble(toXorChars("")), //5
	 unscramble(toXorChars("")), //6
	 unscramble(toXorChars("")), //7
	 unscramble(toXorChars(""))  //8
	 };

    /**
     * Runs this command from the command line.
     */
    public static void main(String[] args)
    {
        try
        {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption))
            {
                printUsage();
                System.exit(1);
            }
            
            AbstractCommand command = createCommand();
            command.execute();
        }
        catch (Exception e)
        {
            System.out.println( messages[0] + e.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(messages[4]); 
        System.out.println();
        System.out.println( messages[7] ); 
        System.out.println();
        System.out.println(messages[6]); 
        System.out.println(messages[5]); 
    }
    
    private static AbstractCommand createCommand() throws Exception
    {
        String domainName = getStringValue(commandLine, domainOption,  messages[8]);

        return new StartDomainCommand(getConfigFile(), domainName);
    }
    
    public StartDomainCommand(String pathToConfigFile, String domainName) throws ManagerException
    {
        super(pathToConfigFile);
        this.domainName = domainName;
    }

    /**
     * The mainline for this command.
     * 
     * @throws Exception If there is a problem.
     */
    @Override
    protected void process() throws Exception
    {
        System.out.println(messages[3] + domainName + messages[1]); 
        managerSubsystem.startDomain(domainName);
        System.out.println(messages[3] + domainName + messages[2]);
    }
    
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 42;
		}
		return chars;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}    
}
