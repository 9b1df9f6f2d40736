package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Sets the quotas for the given domain.
 */
public class SetDomainQuotaCommand extends AbstractCommand
{
    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption uploadsOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption uploadsPeriodOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption downloadsOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption downloadsPeriodOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption transfersOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final PairOption transfersPeriodOption = new PairOption(unscramble(toXorChars("")),unscramble(toXorChars("")),false,Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{domainOption, helpOption, uploadsOption, uploadsPeriodOption, downloadsOption, downloadsPeriodOption, transfersOption, transfersPeriodOption});
    private static final int BYTES_PER_MEGABYTE = 1024*1024;
    private static final Long defaultPeriod = new Long(10);
    private static final long MILLIS_PER_DAY = 86400000L;
    
    private String domainName;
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
        unscramble(toXorChars(""))  //22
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
            System.out.println(messages[12] + e.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(messages[17]); 
        System.out.println();
        System.out.println( messages[20] );
        System.out.println();
        System.out.println(messages[16]);
        System.out.println(messages[19]);
        System.out.println(messages[22]);
        System.out.println(messages[13]);
        System.out.println(messages[14]);
        System.out.println( messages[15] );
        System.out.println(messages[21]);
        System.out.println( messages[18] );
    }
    
    private static AbstractCommand createCommand() throws Exception
    {
        String domainName = getStringValue(commandLine, domainOption, messages[5] );
        Long uploadsQuota = !quotaSet() ? getLongValue(commandLine, uploadsOption, messages[4], null) :
                             commandLine.isSet(uploadsOption) ? new Long(commandLine.getOptionValue(uploadsOption)) : null;
        Long uploadsQuotaPeriod = uploadsQuota != null ? getLongValue(commandLine, uploadsPeriodOption, messages[6], defaultPeriod) : null;
        Long downloadsQuota = !quotaSet() ? getLongValue(commandLine, downloadsOption, messages[2], null) :
                               commandLine.isSet(downloadsOption) ? new Long(commandLine.getOptionValue(downloadsOption)) : null;
        Long downloadsQuotaPeriod = downloadsQuota != null ? getLongValue(commandLine, downloadsPeriodOption, messages[0], defaultPeriod) : null;
        Long transfersQuota = !quotaSet() && uploadsQuota == null && downloadsQuota == null ? getLongValue(commandLine, transfersOption, messages[3], null) :
                               commandLine.isSet(transfersOption) ? new Long(commandLine.getOptionValue(transfersOption)) : null;
        Long transfersQuotaPeriod = transfersQuota != null ? getLongValue(commandLine, transfersPeriodOption, messages[1], defaultPeriod) : null;
        
        return new SetDomainQuotaCommand(getConfigFile(), domainName, 
                                         uploadsQuota != null ? new Quota(uploadsQuota.longValue() * BYTES_PER_MEGABYTE, uploadsQuotaPeriod.longValue() * MILLIS_PER_DAY) : null,
                                         downloadsQuota != null ? new Quota(downloadsQuota.longValue() * BYTES_PER_MEGABYTE, downloadsQuotaPeriod.longValue() * MILLIS_PER_DAY) : null,
                                         transfersQuota != null ? new Quota(transfersQuota.longValue() * BYTES_PER_MEGABYTE, transfersQuotaPeriod.longValue() * MILLIS_PER_DAY) : null);
    }
    
    private static boolean quotaSet()
    {
        return commandLine.isSet(uploadsOption) || commandLine.isSet(downloadsOption) || commandLine.isSet(transfersOption);
    }
    
    public SetDomainQuotaCommand(String pathToConfigFile, String domainName, Quota uploadsQuota, Quota downloadQuota, Quota transfersQuota) throws ManagerException
    {
        super(pathToConfigFile);
        this.domainName = domainName;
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
        System.out.println(messages[9]);
        
        try
        {
            DomainDescriptor domain = getDomainDescriptor( domainName );
            List services = new LinkedList(Arrays.asList( domain.findServiceDescriptors(policyServiceClasses) ));
            removeOldQuotas(services);
            addNewQuotas(services);
            managerSubsystem.setRestrictionServices(domainName, (ServiceDescriptor[])services.toArray(new ServiceDescriptor[services.size()]));
            System.out.println(messages[11] + domainName + messages[10]);
        }
        catch (DomainException e)
        {
            System.out.println( messages[8] + domainName + messages[7] );
        }
    }

    /**
     * Remove any quotas already in place.
     * 
     * @param services The list of services.
     */
    private void removeOldQuotas(List services)
    {
        Iterator iter = services.iterator();
        while (iter.hasNext())
        {
            ServiceDescriptor service = (ServiceDescriptor)iter.next(); 
            if (service instanceof MaxUploadsServiceDescriptor ||
                service instanceof MaxDownloadsServiceDescriptor ||
                service instanceof MaxTransfersServiceDescriptor)
            {
                iter.remove();
            }
        }
    }
    
    /**
     * Add any new quotas. 
     * 
     * @param services The list of services.
     */
    private void addNewQuotas(List services)
    {
        if (transfersQuota != null)
        {
            services.add(new MaxTransfersServiceDescriptor(transfersQuota.getBytes(), transfersQuota.getResetPeriod()));
        }
        else
        {        
            if (uploadsQuota != null)
            {
                services.add(new MaxUploadsServiceDescriptor(uploadsQuota.getBytes(), uploadsQuota.getResetPeriod()));
            }
            
            if (downloadsQuota != null)
            {
                services.add(new MaxDownloadsServiceDescriptor(downloadsQuota.getBytes(), downloadsQuota.getResetPeriod()));
            }
        }
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 109;
		}
		return chars;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}    
}
