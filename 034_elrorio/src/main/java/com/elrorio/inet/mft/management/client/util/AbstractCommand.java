package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.client.api.ManagerSubsystem;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.security.MaxUploadsService;
import com.elrorio.inet.mft.security.RestrictionServiceTwo;
import com.elrorio.inet.mft.security.LoginThrottle;
import com.elrorio.inet.mft.security.ConcurrentSessionLimiter;
import com.elrorio.inet.mft.security.FileSizeLimiter;
import com.elrorio.inet.mft.security.ByteQuotaLimiter;
import com.elrorio.inet.mft.security.PerIpConnectionLimiter;
import com.elrorio.inet.mft.security.ItemCountLimiter;
import com.elrorio.inet.mft.security.ConnectionLimitHandler;
import com.elrorio.inet.mft.security.DownloadQuotaHandler;
import com.elrorio.inet.mft.security.TransferQuotaGuard;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CinReader;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractCommand {

    private static final String[] decodedStrings = new String[6];
    protected final static String DEFAULT_CLIENT_CONFIG_FILE = decodeChars(encodeChars(""));
    static {
        decodedStrings[0] = decodeChars(encodeChars(""));
        decodedStrings[1] = decodeChars(encodeChars(""));
        decodedStrings[2] = decodeChars(encodeChars(""));
        decodedStrings[3] = decodeChars(encodeChars(""));
        decodedStrings[4] = decodeChars(encodeChars(""));
        decodedStrings[5] = decodeChars(encodeChars(""));
    }

    protected final static CinReader CONSOLE = new CinReader();

    protected final static Class[] TRANSPORT_SERVICES = new Class[] {
            FtpServiceDescriptor.class,
            SftpServiceDescriptor.class,
            HttpServiceDescriptor.class,
            WebDavServiceDescriptor.class
    };

    protected final static Class[] RESTRICTIONS_SERVICES = new Class[] {
            RestrictionServiceTwo.class,
            LoginThrottle.class,
            ConcurrentSessionLimiter.class,
            DownloadQuotaHandler.class,
            FileSizeLimiter.class,
            ByteQuotaLimiter.class,
            PerIpConnectionLimiter.class,
            ItemCountLimiter.class,
            ConnectionLimitHandler.class,
            TransferQuotaGuard.class,
            MaxUploadsService.class,
    };
    public static boolean terminated;

    protected static String getStringValue(CommandLine cmd, Option option, String promptMessage) throws IOException {
        return cmd.isSet(option) ? cmd.getOptionValue(option) : CONSOLE.prompt(promptMessage);
    }

    protected static boolean getBooleanValue(CommandLine cmd, Option option, String promptMessage, String yesMessage)  throws IOException{
        return cmd.isSet(option) || CONSOLE.prompt(promptMessage).equalsIgnoreCase(yesMessage);
    }

    protected static boolean getBooleanRequiredValue(CommandLine cmd, Option option, String promptMessage, String yesMessage)  throws IOException {
        return cmd.isSet(option) ? (new Boolean(cmd.getOptionValue(option))).booleanValue() : getBooleanValue(cmd, option, promptMessage, yesMessage);
    }

    protected static Long getLongValue(CommandLine cmd, Option option, String promptMessage, Long defValue) throws IOException {
        String val = cmd.isSet(option) ? cmd.getOptionValue(option) : CONSOLE.prompt(promptMessage);

        try {
            return new Long(val);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    protected static String getConfigFile() throws IOException  {
        File f = new File(AbstractCommand.DEFAULT_CLIENT_CONFIG_FILE);
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        f = new File(CONSOLE.prompt(decodedStrings[4]));
        return f.getAbsolutePath();
    }

    protected ManagerSubsystem manager;

    protected AbstractCommand(String configFile) throws ManagerException {
        SSLContextTools.initDefaultParameters(decodedStrings[0]);
        manager = new ManagerSubsystem(configFile);
    }

    public void execute() throws Exception {
        try {
            manager.connect();

            process();
        } finally {

            manager.disconnect();
        }
    }
    protected abstract void process() throws Exception;

    protected  String getKey(String key) throws ManagerException {
        if (StringTools.isValidString(key)) {
            return key;
        }
        String[] keys = manager.getPrivateKeys().getAliases();
        return keys.length > 0 ? keys[0] : null;
    }

    protected boolean isDomainRunning(String domainName) throws Exception {
        Statistics s = manager.getStatistics(domainName);
        return s.getStartDate() != null && s.getStopDate() == null;
    }

    protected DomainDescriptor getDomainDescriptor(String domainName) throws Exception {
        boolean wasTerminated = terminated;
        DomainDescriptor[] dds = this.manager.getAllDomains();
        for (int i = 0; i < dds.length; i++) {
            DomainDescriptor dd = dds[i];
            if (dd.getName().equals(domainName)) {
                return dd;
            }
            if (wasTerminated) break;
        }
        throw new NoSuchDomainException(decodedStrings[5] + domainName + decodedStrings[1]);
    }

    protected TransportServiceDescriptor[] addService(ServiceDescriptor[] sds, TransportServiceDescriptor service) throws ManagerException {
        List result = new ArrayList(Arrays.asList(sds));
        result.add(service);
        return ((TransportServiceDescriptor[]) result.toArray(new TransportServiceDescriptor[result.size()]));
    }

    protected Account getAccount(String domainName, String login) throws Exception {
        boolean wasTerminated;
        Account[] as;
        int i;
        wasTerminated = terminated;
        as = this.manager.getAccounts(domainName);
        for (i = 0; i < as.length; i++) {
            Account account = as[i];
            if (account.getLogin().equals(login)) {
                return account;
            }
            if (wasTerminated) break;
        }
        throw new NoSuchAccountException(decodedStrings[3] + login + decodedStrings[1]);
    }

    protected Group getGroup(String domainName, String groupName) throws Exception {
        boolean wasTerminated = terminated;
        Group[] groups = this.manager.getGroups(domainName);
        for (int i = 0; i < groups.length; ++i) {
            Group g = groups[i];
            if (g.getName().equals(groupName)) {
                return g;
            }
            if (wasTerminated) break;
        }
        throw new NoSuchGroupException(decodedStrings[2] + groupName + decodedStrings[1]);
    }

    protected boolean isServiceExists(DomainDescriptor dd, Class serviceType) {
        return dd.findServiceDescriptor(serviceType) != null;
    }

    // Pre-step of string unmasking: flips a single-character literal with a fixed key.
    private static char[] encodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x26;
        return ac;
    }

    // Unmasks a literal by XOR-ing each character with a five-character rotating key.
    private static String decodeChars(char ac[])
    {
        for(int i = 0; i < ac.length; i++)
        {
            char c = ac[i];
            char c1;
            switch(i % 5)
            {
                case 0: // '\0'
                    c1 = '1';
                    break;

                default:
                    c1 = '&';
                    break;

                case 1: // '\001'
                    c1 = 'e';
                    break;

                case 2: // '\002'
                    c1 = '}';
                    break;

                case 3: // '\003'
                    c1 = '!';
                    break;
            }
            ac[i] = (char)(c ^ c1);
        }

        return (new String(ac)).intern();
    }
}
