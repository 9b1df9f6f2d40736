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
import com.elrorio.inet.mft.security.EighthRestrictionService;
import com.elrorio.inet.mft.security.EleventhRestrictionService;
import com.elrorio.inet.mft.security.FifthRestrictionService;
import com.elrorio.inet.mft.security.FirstRestrictionService;
import com.elrorio.inet.mft.security.FourthRestrictionService;
import com.elrorio.inet.mft.security.NinthRestrictionService;
import com.elrorio.inet.mft.security.SecondRestrictionService;
import com.elrorio.inet.mft.security.SeventhRestrictionService;
import com.elrorio.inet.mft.security.SixthRestrictionService;
import com.elrorio.inet.mft.security.TenthRestrictionService;
import com.elrorio.inet.mft.security.ThirdRestrictionService;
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

    protected static final String DEFAULT_CLIENT_CONFIG_FILE = decodeString(xorChars(""));
    protected static final CinReader CONSOLE = new CinReader();

    protected static final Class[] TRANSPORT_SERVICES = {
            FtpServiceDescriptor.class,
            SftpServiceDescriptor.class,
            HttpServiceDescriptor.class,
            WebDavServiceDescriptor.class
    };
    
    protected static final Class[] RESTRICTIONS_SERVICES = {
            FirstRestrictionService.class,
            SecondRestrictionService.class,
            ThirdRestrictionService.class,
            FourthRestrictionService.class,
            FifthRestrictionService.class,
            SixthRestrictionService.class,
            SeventhRestrictionService.class,
            EighthRestrictionService.class,
            NinthRestrictionService.class,
            TenthRestrictionService.class,
            EleventhRestrictionService.class
    };   
    
    protected static String getStringValue(CommandLine cli, Option opt, String message) throws IOException {
        return cli.isSet(opt) ? cli.getOptionValue(opt) : CONSOLE.prompt(message);
    }

    protected static boolean getBooleanValue(CommandLine cli, Option opt, String message, String positiveResponse) throws IOException {
        return cli.isSet(opt) || CONSOLE.prompt(message).equalsIgnoreCase(positiveResponse);
    }

    protected static boolean getBooleanRequiredValue(CommandLine cli, Option opt, String message, String positiveResponse) throws IOException {
        return cli.isSet(opt) ? Boolean.valueOf(cli.getOptionValue(opt)).booleanValue() : getBooleanValue(cli, opt, message, positiveResponse);
    }

    protected static Long getLongValue(CommandLine cli, Option opt, String message, Long defaultVal) throws IOException {
        String value = cli.isSet(opt) ? cli.getOptionValue(opt) : CONSOLE.prompt(message);
        try {
            return new Long(value);
        } catch (NumberFormatException nfe) {
            return defaultVal;
        }
    }

    protected static String getConfigFile() throws IOException {
        File file = new File(DEFAULT_CLIENT_CONFIG_FILE);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return new File(CONSOLE.prompt(decodedStrings[1])).getAbsolutePath();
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

    protected String getKey(String key) throws ManagerException {
        if (StringTools.isValidString(key)) {
            return key;
        }
        String[] aliases = manager.getPrivateKeys().getAliases();
        return aliases.length > 0 ? aliases[0] : null;
    }

    protected boolean isDomainRunning(String name) throws Exception {
        Statistics stats = manager.getStatistics(name);
        return stats.getStartDate() != null && stats.getStopDate() == null;
    }

    protected DomainDescriptor getDomainDescriptor(String domainName) throws Exception {
        int count = counter;
        DomainDescriptor[] domains = manager.getAllDomains();
        for (int i = 0; i < domains.length; i++) {
            DomainDescriptor domain = domains[i];
            if (domain.getName().equals(domainName)) {
                return domain;
            }
            if (count != 0) {
                break;
            }
        }
        throw new NoSuchDomainException(decodedStrings[4] + domainName + decodedStrings[3]);
    }

    protected TransportServiceDescriptor[] addService(ServiceDescriptor[] current, TransportServiceDescriptor newService) throws ManagerException {
        List desks = new ArrayList(Arrays.asList(current));
        desks.add(newService);
        TransportServiceDescriptor[] result = (TransportServiceDescriptor[]) desks.toArray(new TransportServiceDescriptor[desks.size()]);
        return result;
    }

    protected Account getAccount(String domainName, String login) throws Exception {
        int count = counter;
        Account[] accounts = manager.getAccounts(domainName);
        for (int i = 0; i < accounts.length; i++) {
            Account account = accounts[i];
            if (account.getLogin().equals(login)) {
                return account;
            }
            if (count != 0) {
                break;
            }
        }
        throw new NoSuchAccountException(decodedStrings[2] + login + decodedStrings[3]);
    }

    protected Group getGroup(String domainName, String name) throws Exception {
        int count = counter;
        Group[] groups = manager.getGroups(domainName);
        for (int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            if (group.getName().equals(name)) {
                return group;
            }
            if (count != 0) {
                break;
            }
        }
        throw new NoSuchGroupException(decodedStrings[5] + name + decodedStrings[3]);
    }  
    
    protected boolean isServiceExists(DomainDescriptor domain, Class service) {
        return domain.findServiceDescriptor(service) != null;
    }
    
    private static char[] xorChars(String literal) {
	char[] charArray;
	int total = (charArray = literal.toCharArray()).length;
	if (total < 2) {
	    charArray[0] ^= '\'';
	}
	return charArray;
    }

    private static String decodeString(char[] encrypted) {
        char[] array;
        int length = (array = encrypted).length;

        for (int i = 0; i < length; i++) {
            char ch = array[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x37;
                    break;
                case 1:
                    key = 0x17;
                    break;
                case 2:
                    key = 0x36;
                    break;
                case 3:
                    key = 0x48;
                    break;
                default:
                    key = 0x27;
                    break;
            }
            array[i] = (char) (ch ^ key);
        }

        return new String(array).intern();
    }

    private static final String[] decodedStrings = new String[] {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };         
    
    public static int counter;
}
