package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDirectoryMonitorCommand extends AbstractCommand
{
    private static final Long     DEFAULT_INTERVAL_SEC = new Long(3600000);
    private static final long     TIME_FACTOR          = 1000;
    private static final long     QUOTA_FACTOR         = 1024 * 1024;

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

    private static final PairOption     NAME_OPTION = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), true, Integer.MAX_VALUE);
    private static final PairOption     PATH_OPTION = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), true, Integer.MAX_VALUE);
    private static final PairOption   DOMAIN_OPTION = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final PairOption INTERVAL_OPTION = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final PairOption    QUOTA_OPTION = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final PairOption LATENCY_OPTION  = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final PairOption OWNER_OPTION    = new PairOption( decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final SingleOption     ADD_OPTION = new SingleOption( decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final SingleOption    EDIT_OPTION = new SingleOption( decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final SingleOption  DELETE_OPTION = new SingleOption( decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final SingleOption RECURSIVE_OPTION = new SingleOption(
            decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);
    private static final SingleOption    HELP_OPTION = new SingleOption( decrypt(toCharBuffer("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD =
        new CommandLine(new Option[] {DOMAIN_OPTION, PATH_OPTION, HELP_OPTION, NAME_OPTION,
                        INTERVAL_OPTION, QUOTA_OPTION, LATENCY_OPTION, OWNER_OPTION,
                        ADD_OPTION, EDIT_OPTION, DELETE_OPTION, RECURSIVE_OPTION});

    public static void main(String[] args)
    {
        try
        {
            CMD.setArguments(args);
            boolean runCommand = true;

            if (CMD.isSet(HELP_OPTION))
            {
                printUsage();
                runCommand = false;
            }

            if (runCommand)
            {
                AbstractCommand cmd = createCommand();
                cmd.execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e)
        {
            printUsage();
        }
        catch (Exception e)
        {
            System.out.println(strings[22] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage()
    {
        System.out.println(strings[9]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println();
        System.out.println(strings[4]);
        System.out.println(strings[6]);
        System.out.println(strings[11]);
        System.out.println(strings[2]);
        System.out.println(strings[3]);
        System.out.println(strings[13]);
        System.out.println(strings[5]);
        System.out.println(strings[7]);
        System.out.println(strings[1]);
        System.out.println(strings[8]);
        System.out.println(strings[0]);
        System.out.println(strings[12]);
    }

    private static AbstractCommand createCommand() throws Exception
    {
        String  domain  = getStringValue(CMD, DOMAIN_OPTION, strings[20]);
        String  name    = CMD.getOptionValue(NAME_OPTION);
        String  path    = CMD.getOptionValue(PATH_OPTION);

        boolean monitorAdding = CMD.isSet(ADD_OPTION);
        boolean monitorEditing = CMD.isSet(EDIT_OPTION);
        boolean monitorDeleting = CMD.isSet(DELETE_OPTION);
        boolean monitorRecursive = CMD.isSet(RECURSIVE_OPTION);

        long    interval = getLongValue(CMD, INTERVAL_OPTION, strings[21], DEFAULT_INTERVAL_SEC) * TIME_FACTOR;
        long    quotaBytes = getLongValue(CMD, QUOTA_OPTION, strings[19], new Long(0)) * QUOTA_FACTOR;
        Long quota = quotaBytes != 0 ? new Long(quotaBytes) : null;

        Long latency = getLongValue(CMD, LATENCY_OPTION, strings[17], null);
        if (latency != null)
        {
            latency = new Long(latency.longValue() * TIME_FACTOR);
        }

        String  owner = getStringValue(CMD, OWNER_OPTION, strings[18]);

        return new AddDirectoryMonitorCommand(getConfigFile(), domain, name, path,
                            interval, quota, latency, owner, monitorAdding,
                            monitorEditing, monitorDeleting, monitorRecursive);
    }

    private final String domain;
    private final String name;
    private final String path;
    private final long interval;
    private final Long quota;
    private final Long latencyPeriod;
    private final String owner;
    private final boolean monitorAdding;
    private final boolean monitorEditing;
    private final boolean monitorDeleting;
    private final boolean monitorRecursive;
    
    private AddDirectoryMonitorCommand(String configFile, String domain, String name, String path,
                long interval, Long quota, Long latencyPeriod, String owner, boolean monitorAdding, 
                boolean monitorEditing, boolean monitorDeleting, boolean monitorRecursive) throws ManagerException
    {
        super(configFile);
        
        this.domain = domain;
        this.name = name;
        this.path = path;
        this.interval = interval;
        this.quota = quota;
        this.latencyPeriod = latencyPeriod;
        this.owner = owner;
        this.monitorAdding = monitorAdding;
        this.monitorEditing = monitorEditing;
        this.monitorDeleting = monitorDeleting;
        this.monitorRecursive = monitorRecursive;
    }

    @Override
    protected void process() throws Exception
    {
        System.out.println(strings[14]);
        
        DirectoryMonitor monitor = new DirectoryMonitor(name, null, path, interval, 
                    monitorAdding, monitorEditing, monitorDeleting, monitorRecursive,
                    quota != null ? new DirectoryQuota(quota.longValue()) : null, 
                    latencyPeriod, 
                    owner != null && owner.length() > 0 ? 
                        getAccount(domain, owner).getLogin() : 
                            null, null);
        manager.addDirectoryMonitor(domain, monitor);
        
        System.out.println(strings[16] + name + strings[15]);
    }

    private static char[] toCharBuffer(final String var) {
		final char[] array = var.toCharArray();
		if(1 >= array.length) {
			final char[] array2 = array;
			final int n = 0;
			array2[n] ^= '\u0076';
		}
		return array;
	}
    
    private static String decrypt(final char[] array) {
		int i = 0;
		final char[] b = array;
		for (int length = b.length; length > i; ++i) {
			final char[] array2 = b;
			final int n = i;
			array2[n] = (char) (array2[n] ^ (char) (i % 5 == 0 ? 'K' : (i % 5 == 1 ? '^' : (i % 5 == 2 ? '\r' : (i % 5 == 3 ? 'd' : 'v')))));
		}
		return new String(b).intern();
	}
}
