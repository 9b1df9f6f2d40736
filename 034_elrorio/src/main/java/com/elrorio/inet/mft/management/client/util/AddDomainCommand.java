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

    private static final PairOption DOMAIN_OPT;
    private static final PairOption LOG_DIRECTORY_OPT;
    private static final PairOption DATASTORE_DIRECTORY_OPT;
    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    private final String domain;
    private final String logDirectory;
    private final String datastoreDir;

    private static final String[] encodedStrings = {
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")), 
        decodeChars(encodeChars("")) 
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
            System.out.println(encodedStrings[7] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(encodedStrings[0]);
        System.out.println();
        System.out.println(encodedStrings[3]);
        System.out.println();
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[1]);
        System.out.println(encodedStrings[2]);
        System.out.println(encodedStrings[5]);
    }

    static {

        DOMAIN_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );

        LOG_DIRECTORY_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );

        DATASTORE_DIRECTORY_OPT = new PairOption(
            decodeChars(encodeChars("")), 
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );    
        HELP_OPT = new SingleOption(
            decodeChars(encodeChars("")), 
            false, 
            Integer.MAX_VALUE
        );
        CMD = new CommandLine(new Option[] { 
            DOMAIN_OPT, LOG_DIRECTORY_OPT, DATASTORE_DIRECTORY_OPT, HELP_OPT 
        });

    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[12]);
        String logDirectory = getStringValue(CMD, LOG_DIRECTORY_OPT, encodedStrings[13]);
        String datastoreDirectory = getStringValue(CMD, DATASTORE_DIRECTORY_OPT, encodedStrings[14]);
        return new AddDomainCommand(
            getConfigFile(), domain, logDirectory, datastoreDirectory
        );
    }

    public AddDomainCommand(String configFile, String domain, String logDir, String datastoreDir) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.logDirectory = logDir;
        this.datastoreDir = datastoreDir;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[10] + domain + encodedStrings[11]);
        DomainDescriptor descriptor = createDomainDescriptor();
        manager.addDomain(descriptor);
        manager.startDomain(domain);
        System.out.println(encodedStrings[9] + domain + encodedStrings[8]);
    }

    private DomainDescriptor createDomainDescriptor() {
        DomainDescriptor ds = new DomainDescriptor(domain, "");
        ds.addServiceDescriptor(new FileStoreServiceDescriptor(datastoreDir));
        ds.addServiceDescriptor(new FileLogServiceDescriptor(logDirectory, encodedStrings[6], 0L));
        ds.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
        ds.addServiceDescriptor(new StatisticsServiceDescriptor());
        ds.addServiceDescriptor(new ReportServiceDescriptor());
        ds.addServiceDescriptor(new ResourceServiceDescriptor());
        ds.addServiceDescriptor(new EventServiceDescriptor());
        ds.addServiceDescriptor(new IPAccessServiceDescriptor());
        ds.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
        ds.addServiceDescriptor(new PasswordServiceDescriptor());
        ds.addServiceDescriptor(new AccountTemplateServiceDescriptor());
        return ds;
    }
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x41;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        final int len = chars.length;
        for (int i = 0; i < len; i++) chars[i] ^= (i % 5 == 0) ? 0x3c : (i % 5 == 1) ? 0x7c : (i % 5 == 2) ? 0x57 : (i % 5 == 3) ? 0x39 : 0x41;
        return new String(chars).intern();
    }
}
