package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * Command for adding WebDAV service
 */
public class AddServiceWebdavCommand extends AbstractCommand {
    private static final PairOption DOMAIN_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HTTP_OPTION = new PairOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HTTPS_OPTION = new PairOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPTION = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPTION, HTTP_OPTION, HTTPS_OPTION, HELP_OPTION});

    private String domain;
    private boolean enableHttp;
    private boolean enableHttps;

    private static final String[] messages = {
            decodeString(toXorChars("")),  //0
            decodeString(toXorChars("")),  //1
            decodeString(toXorChars("")),  //2
            decodeString(toXorChars("")),  //3
            decodeString(toXorChars("")),  //4
            decodeString(toXorChars("")),  //5
            decodeString(toXorChars("")),  //6
            decodeString(toXorChars("")),  //7
            decodeString(toXorChars("")),  //8
            decodeString(toXorChars("")),  //9
            decodeString(toXorChars("")),  //10
            decodeString(toXorChars("")),  //11
            decodeString(toXorChars("")),  //12
            decodeString(toXorChars("")),  //13
    };

    /**
     * Processes command line options and performs specific command.
     */
    public static void main(String args[]) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (loopFlag != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[13] + e.getMessage());
        }
        System.exit(1);
    }

    /**
     * Prints this application arguments usage to console.
     */
    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println(messages[2]);
        System.out.println(messages[0]);
        System.out.println(messages[3]);
    }

    /**
     * Creates new command instance with properties specified from command-line.
     *
     * @return new instance of add WebDAV service command
     * @throws Exception thrown to indicate error getting values of options
     */
    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, messages[10]);
        boolean enableHttp = getBooleanRequiredValue(CMD, HTTP_OPTION, messages[11], messages[12]);
        boolean enableHttps = getBooleanRequiredValue(CMD, HTTPS_OPTION, messages[9], messages[12]);
        return new AddServiceWebdavCommand(getConfigFile(), domain, enableHttp, enableHttps);
    }

    /**
     * Creates new instance of AddServiceWebdavCommand with specified configFile, domain, and HTTP and HTTPS
     * enable flags.
     */
    public AddServiceWebdavCommand(String configFile, String domain, boolean enableHttp, boolean enableHttps) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.enableHttp = enableHttp;
        this.enableHttps = enableHttps;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);

        // find if a domain has such service
        if (isServiceExists(domainDescriptor, WebDavServiceDescriptor.class)) {
            System.out.println(messages[7]);
            return;
        }

        System.out.println(messages[6]);

        TransportServiceDescriptor[] transportServiceDescriptors = addService(domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
                new WebDavServiceDescriptor(enableHttp, enableHttps)
        );

        Configuration[] configurations = domainDescriptor.getConfigurations();
        if (isDomainRunning(domain)) {
            manager.stopDomain(domain);
            try {
                manager.setTransportServices(domain, transportServiceDescriptors, configurations);
            } finally {
                manager.startDomain(domain);
            }
            if (loopFlag != 0) {
                manager.setTransportServices(domain, transportServiceDescriptors, configurations);
            }
        } else {
            manager.setTransportServices(domain, transportServiceDescriptors, configurations);
        }
        System.out.println(messages[8]);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length$ = chars.length;
        char[] target$ = chars;
        for (int i = 0; length$ > i; i++) {
            target$[i] = (char) (target$[i] ^ (char) (i % 5 == 0 ? 42 : i % 5 == 1 ? 13 : i % 5 == 2 ? 70 : i % 5 == 3 ? 68 : 31));
        }
        return (new java.lang.String(target$)).intern();
    }
}
