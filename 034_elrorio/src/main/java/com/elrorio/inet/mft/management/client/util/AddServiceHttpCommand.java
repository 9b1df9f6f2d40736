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

    private static final PairOption DOMAIN_OPTION = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HTTP_OPTION = new PairOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HTTPS_OPTION = new PairOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPTION = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD =
            new CommandLine(new Option[]{DOMAIN_OPTION, HTTP_OPTION, HTTPS_OPTION, HELP_OPTION});

    private String domain;
    private boolean enableHttp;
    private boolean enableHttps;

    public static void main(String[] args) {

        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (terminated) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e) {
            printUsage();
        }
        catch (Exception e) {
            System.out.println(messages[6] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[2]);
        System.out.println(messages[4]);
        System.out.println(messages[1]);
        System.out.println(messages[0]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, messages[8]);
        boolean http = getBooleanRequiredValue(CMD, HTTP_OPTION, messages[9], messages[7]);
        boolean https = getBooleanRequiredValue(CMD, HTTPS_OPTION, messages[10], messages[7]);
        return new AddServiceHttpCommand(getConfigFile(), domain, http, https);
    }

    public AddServiceHttpCommand(String configFile, String domain, boolean enableHttp, boolean enableHttps)
            throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.enableHttp = enableHttp;
        this.enableHttps = enableHttps;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        if (isServiceExists(domainDescriptor, HttpServiceDescriptor.class)) {
            System.out.println(messages[13]);
            return;
        }

        System.out.println(messages[12]);
        TransportServiceDescriptor[] services =
                addService(
                        domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
                        new HttpServiceDescriptor(enableHttp, enableHttps));
        Configuration[] configurations = domainDescriptor.getConfigurations();

        if (isDomainRunning(domain)) {
            manager.stopDomain(domain);
            manager.setTransportServices(domain, services, configurations);
            manager.startDomain(domain);
            if (terminated) {
                manager.setTransportServices(domain, services, configurations);
            }
        } else {
            manager.setTransportServices(domain, services, configurations);
        }

        System.out.println(messages[11]);
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Undoes the position-dependent XOR masking of the stored literals
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = {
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
    };
}
