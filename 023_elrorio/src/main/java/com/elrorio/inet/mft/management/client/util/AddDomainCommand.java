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

public class AddDomainCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption LOG_DIRECTORY_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DATASTORE_DIRECTORY_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {
        DOMAIN_OPT,
        LOG_DIRECTORY_OPT,
        DATASTORE_DIRECTORY_OPT,
        HELP_OPT
    });
    private final String domain;
    private final String logDirectory;
    private final String datastoreDir;

	private static final String[] domainMessageStrings = {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars(""))
		};

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(domainMessageStrings[6] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(domainMessageStrings[4]);
        System.out.println();
        System.out.println(domainMessageStrings[5]);
        System.out.println();
        System.out.println(domainMessageStrings[1]);
        System.out.println(domainMessageStrings[2]);
        System.out.println(domainMessageStrings[0]);
        System.out.println(domainMessageStrings[3]);
	}

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, domainMessageStrings[8]);
        String logDirectory = getStringValue(CMD, LOG_DIRECTORY_OPT, domainMessageStrings[9]);
        String datastoreDir = getStringValue(CMD, DATASTORE_DIRECTORY_OPT, domainMessageStrings[10]);
        return new AddDomainCommand(getConfigFile(), domain, logDirectory, datastoreDir);
    }

    public AddDomainCommand(String configFile, String domain, String logDirectory, String datastoreDir)
      throws ManagerException
    {
        super(configFile);
        this.domain = domain;
        this.logDirectory = logDirectory;
        this.datastoreDir = datastoreDir;
    }

    @Override
    protected void process()
       throws Exception
    {
        System.out.println(domainMessageStrings[13] + domain + domainMessageStrings[14]);
        DomainDescriptor descriptor = createDomainDescriptor();
        manager.addDomain(descriptor);
        manager.startDomain(domain);
        System.out.println(domainMessageStrings[11] + domain + domainMessageStrings[12]);
    }

    private DomainDescriptor createDomainDescriptor() {
        DomainDescriptor descriptor = new DomainDescriptor(domain, "");
        descriptor.addServiceDescriptor(new FileStoreServiceDescriptor(datastoreDir));
        descriptor.addServiceDescriptor(new FileLogServiceDescriptor(logDirectory, domainMessageStrings[7], 0L));
        descriptor.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
        descriptor.addServiceDescriptor(new StatisticsServiceDescriptor());
        descriptor.addServiceDescriptor(new ReportServiceDescriptor());
        descriptor.addServiceDescriptor(new ResourceServiceDescriptor());
        descriptor.addServiceDescriptor(new EventServiceDescriptor());
        descriptor.addServiceDescriptor(new IPAccessServiceDescriptor());

        descriptor.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
        descriptor.addServiceDescriptor(new PasswordServiceDescriptor());
        descriptor.addServiceDescriptor(new AccountTemplateServiceDescriptor());
        return descriptor;
    }

	// First pass of the string decoding: a single character gets an extra XOR.
	private static char[] xorChars(final String value) {
		final char[] c = value.toCharArray();
		if (c.length < 2) {
			c[0] ^= 0x3d;
		}
		return c;
	}

	// Second pass of the string decoding: XOR with a five-value repeating key.
	private static String decodeString(char[] string) {
		final int len = string.length;
		for (int i = 0; i < len; i++) {
			char testAnnotServlet = string[i];
			switch (i % 5) {
			case 0:
			 testAnnotServlet^=99;
				break;
			
			case 1:
			 testAnnotServlet^=114;
				break;
			
			case 2:
			 testAnnotServlet^=116;
				break;

			case 3:
				testAnnotServlet^=37;
			
				break;
			default:
			 testAnnotServlet^=61;
				break;
			
			}
			string[i] = testAnnotServlet;
		}
		return new String(string).intern();
	}
}
