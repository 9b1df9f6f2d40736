package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddDomainCommand extends AbstractCommand {

    private static final String[] messages;

    static {
        String[] decoded = new String[18];
        int count = decode("", '\u0014', 61, decoded, 0);
        decode("", '\u000b', 19, decoded, count);
        messages = decoded;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(messages[4], messages[5],
        false, Integer.MAX_VALUE);

    private static final PairOption LOG_DIRECTORY_OPT = new PairOption(messages[10],
        messages[12],
        false, Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption(messages[13],
        false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, LOG_DIRECTORY_OPT, HELP_OPT);

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AddDomainCommand command = createCommand();
            command.execute();

        } catch (Exception e) {
            System.out.println(messages[0]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[2]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println(messages[1]);
        System.out.println(messages[3]);
    }

    private static AddDomainCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[9]);
        String logsDir = getStringValue(CMD, LOG_DIRECTORY_OPT, messages[11]);

        return new AddDomainCommand(getConfigurationFile(), domain, logsDir);
    }

    private final String domain;
    private final String logDirectory;

    public AddDomainCommand(String configurationFile, String domain, String logsDir) {

        super(configurationFile);
        this.domain = domain;
        this.logDirectory = logsDir;
    }

    @Override
    protected void process() throws Exception {

        System.out.println(messages[14] + domain + messages[16]);
        DomainDescriptor domainDescriptor = createDomainDescriptor();
        client.addDomain(domainDescriptor);

        client.startDomain(domain);

        System.out.println(messages[17] + domain + messages[6]);
    }

    private DomainDescriptor createDomainDescriptor() {
        DomainDescriptor domainDescriptor = new DomainDescriptor(domain, "");
        domainDescriptor.addServiceDescriptor(new FileLogServiceDescriptor(logDirectory, messages[15], 0L));
        return domainDescriptor;
    }

    /**
     * Decodes length-prefixed chunks of the encoded text into the target array,
     * starting at the given index, and returns the next free index.
     */
    private static int decode(String encoded, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 79;
            case 1:
                return 66;
            case 2:
                return 100;
            case 3:
                return 26;
            case 4:
                return 32;
            case 5:
                return 96;
            default:
                return 26;
        }
    }

}
