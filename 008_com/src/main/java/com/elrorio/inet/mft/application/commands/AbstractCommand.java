package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.client.api.ManagerSubsystem;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.access.AccountAuthorizationService;
import com.elrorio.inet.mft.subsystems.security.access.IPAuthorizationService;
import com.elrorio.inet.mft.subsystems.security.access.MaxConcurrentConnectionsService;
import com.elrorio.inet.mft.subsystems.security.access.MaxIPConnectionsService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxDownloadsService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxFileDownloadSizeService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxFileUploadSizeService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxSessionDownloadsService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxSessionUploadsService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxTransfersService;
import com.elrorio.inet.mft.subsystems.security.transfer.MaxUploadsService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CinReader;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.net.ssl.SSLContextTools;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractCommand {
    protected final static String configFilePath = unscramble(toScrambledChars(""));
    protected final static String sslDefaultParameters = unscramble(toScrambledChars(""));
    protected static final CinReader cinReader = new CinReader();

    protected final static Class[] serviceDescriptorClasses = new Class[]{
            FtpServiceDescriptor.class, SftpServiceDescriptor.class, HttpServiceDescriptor.class, WebDavServiceDescriptor.class};

    protected final static Class[] securityServiceClasses = new Class[]{
        AccountAuthorizationService.class, IPAuthorizationService.class, MaxConcurrentConnectionsService.class,
        MaxDownloadsService.class, MaxFileDownloadSizeService.class, MaxFileUploadSizeService.class,
        MaxIPConnectionsService.class, MaxSessionDownloadsService.class, MaxSessionUploadsService.class,
        MaxTransfersService.class, MaxUploadsService.class};

    protected static String getStringValue(CommandLine commandLine, Option option, String prompt) throws IOException {
        return commandLine.isSet(option) ? commandLine.getOptionValue(option) : cinReader.prompt(prompt);
    }

    protected static boolean getBooleanValue(CommandLine commandLine, Option option, String prompt, String yes) throws IOException {
        return commandLine.isSet(option) || cinReader.prompt(prompt).equalsIgnoreCase(yes);
    }

    protected static boolean getBooleanRequiredValue(CommandLine commandLine, Option option, String prompt, String yes) throws IOException {
        return commandLine.isSet(option) ? Boolean.valueOf(commandLine.getOptionValue(option)).booleanValue() :
            getBooleanValue(commandLine, option, prompt, yes);
    }

    protected static Long getLongValue(CommandLine commandLine, Option option, String prompt, Long defaultValue) throws IOException {
        String value = commandLine.isSet(option) ? commandLine.getOptionValue(option) : cinReader.prompt(prompt);
        try {
            return new Long(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static String getConfigurationFile() throws IOException {
        File tmp = new File(configFilePath);
        return tmp.exists() ? tmp.getAbsolutePath() : new File(cinReader.prompt(strings[0])).getAbsolutePath();
    }

    protected ManagerSubsystem managerSubsystem;

    protected AbstractCommand(String managerHost) throws ManagerException {
        SSLContextTools.initDefaultParameters(sslDefaultParameters);
        managerSubsystem = new ManagerSubsystem(managerHost);
    }

    public void execute() throws Exception {
        try {
            managerSubsystem.connect();
            process();
        } finally {
            managerSubsystem.disconnect();
        }
    }

    protected abstract void process() throws Exception;

    protected String getKey(String key) throws Exception {
        if (StringTools.isValidString(key)) {
            return key;
        } else {
            String[] result = managerSubsystem.getKeys().getServerKeyPairs().getAliases();
            return (result.length > 0 ? result[0] : null);
        }
    }

    public static boolean stopAfterFirstMatch;

    protected boolean isDomainRunning(String domainName) throws ManagerException {
        return managerSubsystem.getDomainStatistics(domainName).isRunning();
    }

    protected DomainDescriptor getDomainDescriptor(String service) throws Exception {
        for (DomainDescriptor domain : managerSubsystem.getAllDomains()) {
            if (domain.getName().equals(service)) {
                return domain;
            }
            
            if (stopAfterFirstMatch) {
                break;
            }
        }
        throw new DomainNotFoundException(String.format(strings[2], service));
    }

    protected TransportServiceDescriptor[] addService(ServiceDescriptor[] services, TransportServiceDescriptor service) throws ManagerException {
        List list = CollectionTools.copy(Arrays.asList(services));
        list.add(service);
        return (TransportServiceDescriptor[]) list.toArray(new TransportServiceDescriptor[list.size()]);
    }

    protected Account getAccount(String domain, String account) throws Exception {
        Account tmp =  managerSubsystem.findAccount(domain, account);
        if (tmp == null) {
            throw new AccountLookupException(String.format(strings[1], account));
        }
        return tmp;
    }

    protected Group getGroup(String domain, String group) throws GroupNotFoundException, ManagerException {
        for (Group tmp : managerSubsystem.getGroups(domain)) {
            if (tmp.getName().equals(group)) {
                return tmp;
            }
            
            if (stopAfterFirstMatch) {
                break;
            }
        }
        throw new GroupNotFoundException(String.format(strings[3], group));
    }
    
    protected boolean isServiceExists(DomainDescriptor domain, Class type) {
        return domain.findServiceDescriptor(type) != null;
    }

    private final static String strings[];
    static {
        strings = new String[]{
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
        };
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // Decodes a string by XOR-ing each character with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
