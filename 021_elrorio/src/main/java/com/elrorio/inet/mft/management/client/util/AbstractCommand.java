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
import com.elrorio.inet.mft.security.FourthRestrictionService;
import com.elrorio.inet.mft.security.TenthRestrictionService;
import com.elrorio.inet.mft.security.EleventhRestrictionService;
import com.elrorio.inet.mft.security.FirstRestrictionService;
import com.elrorio.inet.mft.security.SecondRestrictionService;
import com.elrorio.inet.mft.security.ThirdRestrictionService;
import com.elrorio.inet.mft.security.FifthRestrictionService;
import com.elrorio.inet.mft.security.SixthRestrictionService;
import com.elrorio.inet.mft.security.SeventhRestrictionService;
import com.elrorio.inet.mft.security.EighthRestrictionService;
import com.elrorio.inet.mft.security.NinthRestrictionService;
import com.elrorio.inet.util.ssl.SSLContextTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CinReader;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractCommand {

    protected static final String DEFAULT_CLIENT_CONFIG_FILE = decodeString(toXorChars(""));

    protected static final CinReader CONSOLE = new CinReader();

    protected static final Class[] TRANSPORT_SERVICES = new Class[] {
          FtpServiceDescriptor.class,
          SftpServiceDescriptor.class,
          HttpServiceDescriptor.class,
          WebDavServiceDescriptor.class};

    protected static final Class[] RESTRICTIONS_SERVICES = new Class[] {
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
        EleventhRestrictionService.class};

    // control-flow flag; a non-zero value stops the lookup loops early
    public static int controlFlag;

    protected static String getStringValue(CommandLine line, Option option, String prompt) throws IOException {
        return line.isSet(option) ?
                line.getOptionValue(option) :
                CONSOLE.prompt(prompt);
    }

    protected static boolean getBooleanValue(CommandLine line, Option option, String prompt, String value) throws IOException {
        return line.isSet(option) ||
               CONSOLE.prompt(prompt).equalsIgnoreCase(value);
    }

    protected static boolean getBooleanRequiredValue(CommandLine line, Option option, String prompt, String value) throws IOException {
        return line.isSet(option) ?
               Boolean.valueOf(line.getOptionValue(option)) :
               getBooleanValue(line, option, prompt, value);
    }

    protected static Long getLongValue(CommandLine line, Option option, String prompt, Long defValue) throws IOException {
        String value = line.isSet(option) ?
                         line.getOptionValue(option) :
                         CONSOLE.prompt(prompt);
        try {
            return new Long(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    protected static String getConfigFile() throws IOException {
        File f = new File(DEFAULT_CLIENT_CONFIG_FILE);
        if (f.exists()) {
            return f.getAbsolutePath();
        } else {
            f = new File(CONSOLE.prompt(decodedStrings[0]));
            return f.getAbsolutePath();
        }
    }

    protected ManagerSubsystem manager;

    protected AbstractCommand(String cfg) throws ManagerException {
        SSLContextTools.initDefaults(decodedStrings[3]);
        manager = new ManagerSubsystem(cfg);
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
        int loopFlag = controlFlag;
        for (DomainDescriptor d : manager.getAllDomains()) {
            if (d.getName().equals(domainName)) {
                return d;
            }
            if (loopFlag != 0) {
                break;
            }
        }
        throw new NoSuchDomainException(decodedStrings[4] + domainName + decodedStrings[2]);
    }

    protected TransportServiceDescriptor[] addService(
        ServiceDescriptor[] existing,
        TransportServiceDescriptor newService) throws ManagerException {

        List l = new ArrayList(Arrays.asList(existing));
        l.add(newService);
        return (TransportServiceDescriptor[])l.toArray(
                   new TransportServiceDescriptor[l.size()]);
    }

    protected Account getAccount(String domainName, String login) throws Exception {
        int loopFlag = controlFlag;
        for (Account a : manager.getAccounts(domainName)) {
            if (a.getLogin().equals(login)) {
                return a;
            }
            if (loopFlag != 0) {
                break;
            }
        }
        throw new NoSuchAccountException(decodedStrings[1] + login + decodedStrings[2]);
    }

    protected Group getGroup(String domainName, String groupName) throws Exception {
        int loopFlag = controlFlag;
        for (Group d : manager.getGroups(domainName)) {
            if (d.getName().equals(groupName)) {
                return d;
            }
            if (loopFlag != 0) {
                break;
            }
        }
        throw new NoSuchGroupException(decodedStrings[5] + groupName + decodedStrings[2]);
    }

    protected boolean isServiceExists(DomainDescriptor d, Class c) {
        return d.findServiceDescriptor(c) != null;
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 118);
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        char[] temp = chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    {
                        key = 109;
                        break;
                    }
                case 1:
                    {
                        key = 86;
                        break;
                    }
                case 2:
                    {
                        key = 37;
                        break;
                    }
                case 3:
                    {
                        key = 106;
                        break;
                    }
                default:
                    {
                        key = 118;
                    }
            }
            temp[i] = (char) (temp[i] ^ key);
        }
        return new String(temp).intern();
    }
    private static final String[] decodedStrings = new String[6];

    static {
        decodedStrings[0] = decodeString(toXorChars(""));
        decodedStrings[1] = decodeString(toXorChars(""));
        decodedStrings[2] = decodeString(toXorChars(""));
        decodedStrings[3] = decodeString(toXorChars(""));
        decodedStrings[4] = decodeString(toXorChars(""));
        decodedStrings[5] = decodeString(toXorChars(""));
    }
}
