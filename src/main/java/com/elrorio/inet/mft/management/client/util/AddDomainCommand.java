package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDomainCommand extends AbstractCommand
{
    private final static String[] strings = {
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer("")), 
    	decrypt(toCharBuffer(""))
	};

    private static final PairOption DOMAIN_OPT =
                new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);

    private static final PairOption LOG_DIRECTORY_OPT =
                new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
                                
    private static final PairOption DATASTORE_DIRECTORY_OPT =
                new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
                
    private static final SingleOption HELP_OPT =
                new SingleOption( decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(
                new Option[] {DOMAIN_OPT, LOG_DIRECTORY_OPT, DATASTORE_DIRECTORY_OPT, HELP_OPT});

    public static void main(String[] args)
    {
        try
        {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT))
            {
                printUsage();
                System.exit(1);
            }
            AbstractCommand cmd = createCommand();
            cmd.execute();
        }
        catch (Exception e)
        {
            System.out.println( strings[0] + e.getMessage());
        }
    }

    private static void printUsage()
    {
        System.out.println(strings[13]);
        System.out.println();
        System.out.println(strings[11]);
        System.out.println();
        System.out.println(strings[14]);
        System.out.println(strings[10]);
        System.out.println(strings[12]);
        System.out.println(strings[9]);
    }

    private static AbstractCommand createCommand() throws Exception
    {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[8]);
        String logDir = getStringValue(CMD, LOG_DIRECTORY_OPT, strings[6]);
        String datastoreDir = getStringValue(CMD, DATASTORE_DIRECTORY_OPT, strings[7]);
        
        return new AddDomainCommand(getConfigFile(), domain, logDir, datastoreDir);
    }

    private final String domain;
    private final String logDirectory;
    private final String datastoreDir;

    public AddDomainCommand(String configFile, String domain, String logDirectory,
                    String datastoreDir) throws ManagerException
    {
        super(configFile);
        this.domain = domain;
        this.logDirectory = logDirectory;
        this.datastoreDir = datastoreDir;
    }

    @Override
    protected void process() throws Exception
    {
        System.out.println( strings[5] + domain + strings[4]);
        
        DomainDescriptor descriptor = createDomainDescriptor();
        manager.addDomain(descriptor);
        manager.startDomain(domain);
        
        System.out.println(strings[3] + domain + strings[2]);
    }

    private DomainDescriptor createDomainDescriptor()
    {
        DomainDescriptor descriptor = new DomainDescriptor(domain, ""); 

        FileStoreServiceDescriptor fssd = new FileStoreServiceDescriptor(datastoreDir);
        descriptor.addServiceDescriptor(fssd);

        FileLogServiceDescriptor fld = new FileLogServiceDescriptor(logDirectory,
            strings[1], 0L);
        descriptor.addServiceDescriptor(fld);

        AccountAuthenticationServiceDescriptor aasd = new AccountAuthenticationServiceDescriptor();
        descriptor.addServiceDescriptor(aasd);

        StatisticsServiceDescriptor ssd = new StatisticsServiceDescriptor();
        descriptor.addServiceDescriptor(ssd);
        
        ReportServiceDescriptor rsd = new ReportServiceDescriptor();
        descriptor.addServiceDescriptor(rsd);

        ResourceServiceDescriptor rsd2 = new ResourceServiceDescriptor();
        descriptor.addServiceDescriptor(rsd2);
        
        EventServiceDescriptor esd = new EventServiceDescriptor();
        descriptor.addServiceDescriptor(esd);
        
        IPAccessServiceDescriptor iasd = new IPAccessServiceDescriptor();
        descriptor.addServiceDescriptor(iasd);
        
        DirectoryMonitorServiceDescriptor dmsd = new DirectoryMonitorServiceDescriptor();
        descriptor.addServiceDescriptor(dmsd);
        
        PasswordServiceDescriptor psd = new PasswordServiceDescriptor();
        descriptor.addServiceDescriptor(psd);
        
        AccountTemplateServiceDescriptor atsd = new AccountTemplateServiceDescriptor();
        descriptor.addServiceDescriptor(atsd);
        
        return descriptor;
    }
    
    private static char[] toCharBuffer(final String var) {
		final char[] array = var.toCharArray();
		if(1 >= array.length) {
			final char[] array2 = array;
			final int n = 0;
			array2[n] ^= '\u001f';
		}
		return array;
	}
    
    private static String decrypt(final char[] array) {
		int i = 0;
		final char[] b = array;
		for (int length = b.length; length > i; ++i) {
			final char[] array2 = b;
			final int n = i;
			array2[n] = (char) (array2[n] ^ (char) (i % 5 == 0 ? 'w' : (i % 5 == 1 ? 'Y' : (i % 5 == 2 ? 'F' : (i % 5 == 3 ? 'x' : '\u001f')))));
		}
		return new String(b).intern();
	}
}
