package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceHttpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPTION = new PairOption(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);
    private static final PairOption HTTP_OPTION = new PairOption(
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);
    private static final PairOption HTTPS_OPTION = new PairOption(
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);
    private static final SingleOption HELP_OPTION = new SingleOption(
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPTION, HTTP_OPTION, HTTPS_OPTION, HELP_OPTION });

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (loopFlag != 0) {
                    AbstractCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[13]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println(messages[11]);
        System.out.println(messages[10]);
        System.out.println(messages[8]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, messages[4]);
        boolean enableHttp = getBooleanRequiredValue(CMD, HTTP_OPTION,
                messages[2], messages[3]);
        boolean enableHttps = getBooleanRequiredValue(CMD,
                HTTPS_OPTION, messages[1], messages[3]);
        return new AddServiceHttpCommand(getConfigFile(), domain,
                enableHttp, enableHttps);
    }

    private String domain;

    private boolean enableHttp;

    private boolean enableHttps;

    public AddServiceHttpCommand(String configFile, String domain,
            boolean enableHttp, boolean enableHttps) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.enableHttp = enableHttp;
        this.enableHttps = enableHttps;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        if (isServiceExists(domainDescriptor, HttpServiceDescriptor.class)) {
            System.out.println(messages[7]);
            return;
        }
        System.out.println(messages[5]);
        TransportServiceDescriptor[] services = domainDescriptor
                .findServiceDescriptors(TRANSPORT_SERVICES);
        services = addService(services, new HttpServiceDescriptor(enableHttp,
                enableHttps));
        Configuration[] configs = domainDescriptor.getConfigurations();
        if (isDomainRunning(domain)) {
            manager.stopDomain(domain);
            manager.setTransportServices(domain, services, configs);
            manager.startDomain(domain);
            if (loopFlag != 0) {
                manager.setTransportServices(domain, services, configs);
            }
        } else {
            manager.setTransportServices(domain, services, configs);
        }
        System.out.println(messages[6]);
    }

    private static final String messages[] = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    // Single-character strings get an extra XOR before the cyclic key is applied.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Undoes the cyclic XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        char[] key = new char[] { 87, 30, 125, 93, 104 };
        char[] decoded = chars;
        for (int i = 0, l = chars.length; i < l; i++) {
            decoded[i] ^= key[i % key.length];
        }
        return new String(decoded).intern();
    }
}
