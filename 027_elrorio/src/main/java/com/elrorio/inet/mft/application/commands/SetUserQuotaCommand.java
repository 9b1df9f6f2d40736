package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * Sets the quotas for the given user.
 */
public class SetUserQuotaCommand extends AbstractCommand
{
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption uploadsOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption uploadsPeriodOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption downloadsOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption downloadsPeriodOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption transfersOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption transfersPeriodOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption usernameOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{domainOption, usernameOption, helpOption, uploadsOption, uploadsPeriodOption, downloadsOption, downloadsPeriodOption, transfersOption, transfersPeriodOption});
    private static final int BYTES_PER_MEGABYTE = 1024*1024;
    private static final Long defaultPeriod = new Long(10);
    private static final long MILLIS_PER_DAY = 86400000L;
    
    private String domainName;
    private String username;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;


	 private static final String[] messages = new String[]{
    	    unscramble(toXorChars("")), //0
    	    unscramble(toXorChars("")), //1
    	    unscramble(toXorChars("")), //2
    	    unscramble(toXorChars("")), //3
    	    unscramble(toXorChars("")), //4
    	    unscramble(toXorChars("")), //5
    	    unscramble(toXorChars("")), //6
    	    unscramble(toXorChars("")), //7
    	    unscramble(toXorChars("")), //8
    	    unscramble(toXorChars("")), //9
    	    unscramble(toXorChars("")), //10
			unscramble(toXorChars("")), //11
			unscramble(toXorChars("")), //12
			unscramble(toXorChars("")), //13
			unscramble(toXorChars("")), //14
			unscramble(toXorChars("")), //15
			unscramble(toXorChars("")), //16
			unscramble(toXorChars("")), //17
			unscramble(toXorChars("")), //18
			unscramble(toXorChars("")), //19
			unscramble(toXorChars("")), //20
			unscramble(toXorChars("")), //21
			unscramble(toXorChars("")), //22
			unscramble(toXorChars(""))  //23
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
            System.out.println(messages[19] + e.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(messages[8]); 
        System.out.println();
        System.out.println( messages[13] );
        System.out.println();
        System.out.println(messages[15]);
        System.out.println(messages[18]);
        System.out.println(messages[17]);
        System.out.println(messages[9]);
        System.out.println( messages[16] );
        System.out.println(messages[12]);
        System.out.println(messages[10]);
        System.out.println(messages[14]);
        System.out.println(messages[11]); 
    }
    
    private static AbstractCommand createCommand() throws Exception
    {
        String domainName = getStringValue(commandLine, domainOption, messages[7]);
        String username = getStringValue(commandLine, usernameOption, messages[5]);
        Long uploadsQuota = !quotaSet() ? getLongValue(commandLine, uploadsOption, messages[3], null) :
                             commandLine.isSet(uploadsOption) ? new Long(commandLine.getOptionValue(uploadsOption)) : null;   
        Long uploadsQuotaPeriod = uploadsQuota != null ? getLongValue(commandLine, uploadsPeriodOption, messages[4], defaultPeriod) : null;
        Long downloadsQuota = !quotaSet() ? getLongValue(commandLine, downloadsOption, messages[1], null) :
                               commandLine.isSet(downloadsOption) ? new Long(commandLine.getOptionValue(downloadsOption)) : null;
        Long downloadsQuotaPeriod = downloadsQuota != null ? getLongValue(commandLine, downloadsPeriodOption, messages[2], defaultPeriod) : null;
        Long transfersQuota = !quotaSet() && uploadsQuota == null && downloadsQuota == null ? getLongValue(commandLine, transfersOption, messages[0], null) :
                               commandLine.isSet(transfersOption) ? new Long(commandLine.getOptionValue(transfersOption)) : null;
        Long transfersQuotaPeriod = transfersQuota != null ? getLongValue(commandLine, transfersPeriodOption, messages[6], defaultPeriod) : null;
        
        return new SetUserQuotaCommand(getConfigFile(), domainName, username, 
                                       uploadsQuota != null ? new Quota(uploadsQuota.longValue() * BYTES_PER_MEGABYTE, uploadsQuotaPeriod.longValue() * MILLIS_PER_DAY) : null,
                                       downloadsQuota != null ? new Quota(downloadsQuota.longValue() * BYTES_PER_MEGABYTE, downloadsQuotaPeriod.longValue() * MILLIS_PER_DAY) : null,
                                       transfersQuota != null ? new Quota(transfersQuota.longValue() * BYTES_PER_MEGABYTE, transfersQuotaPeriod.longValue() * MILLIS_PER_DAY) : null);
    }
    
    private static boolean quotaSet()
    {
        return commandLine.isSet(uploadsOption) || commandLine.isSet(downloadsOption) || commandLine.isSet(transfersOption);
    }
    
    public SetUserQuotaCommand(String pathToConfigFile, String domainName, String username, Quota uploadsQuota, 
                               Quota downloadQuota, Quota transfersQuota) throws ManagerException
    {
        super(pathToConfigFile);
        this.domainName = domainName;
        this.username = username;
        this.uploadsQuota = uploadsQuota;
        this.downloadsQuota = downloadQuota;
        this.transfersQuota = transfersQuota;
    }

    /**
     * The mainline for this command.
     * 
     * @throws Exception If there is a problem.
     */
    @Override
    protected void process() throws Exception
    {
        System.out.println( messages[22]);
        
        try
        {
            Account account = getAccount(domainName, username);
            setQuotas(account);
            managerSubsystem.setAccount(domainName, account);
            System.out.println(messages[20] + username + messages[23]);
        }
        catch (AccountException e)
        {
            System.out.println(messages[20] + username + messages[21] );
        }
    }

    /**
     * Sets the quotas for the given user.
     * 
     * @param account The user account.
     */
    private void setQuotas(Account account)
    {
        if (transfersQuota != null)
        {
            account.setTransfersQuota(transfersQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
        }
        else
        {
            account.setTransfersQuota(null);
            account.setUploadsQuota(uploadsQuota);
            account.setDownloadsQuota(downloadsQuota);
        }
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 126;
		}
		return chars;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}        
}
