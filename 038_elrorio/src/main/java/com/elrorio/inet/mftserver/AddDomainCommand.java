package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApiMarker
public class AddDomainCommand extends AbstractCommand {

    private static final String[] STRINGS = decodeStrings();

    private static final PairOption DOMAIN_OPT =
            new PairOption(stringAt(0), stringAt(9), false, Integer.MAX_VALUE);
    private static final PairOption LOG_DIRECTORY_OPT =
            new PairOption(stringAt(6), stringAt(5), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT =
            new SingleOption(stringAt(14), false, Integer.MAX_VALUE);
    private static final CommandLine CMD =
            new CommandLine(DOMAIN_OPT, LOG_DIRECTORY_OPT, HELP_OPT);

    private final String domain;
    private final String logDirectory;

    public static void main(String[] args) throws Exception {

        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(stringAt(4));
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(stringAt(11));
        System.out.println();
        System.out.println(stringAt(8));
        System.out.println();
        System.out.println(stringAt(15));
        System.out.println(stringAt(2));
        System.out.println(stringAt(12));
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, stringAt(13));
        String logDirectory = getStringValue(CMD, LOG_DIRECTORY_OPT, stringAt(16));

        return new AddDomainCommand(getConfigurationFile(), domain, logDirectory);
    }

    public AddDomainCommand(String configFile, String domain, String logDirectory) {
        super(configFile);
        this.domain = domain;
        this.logDirectory = logDirectory;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(stringAt(3) + domain + stringAt(17));
        DomainDescriptor domainDescriptor = createDomainDescriptor();
        client.addDomain(domainDescriptor);
        client.startDomain(domain);
        System.out.println(stringAt(1) + domain + stringAt(7));
    }

    private DomainDescriptor createDomainDescriptor() {
        DomainDescriptor descriptor = new DomainDescriptor(domain, "");
        descriptor.addServiceDescriptor(new FileLogServiceDescriptor(logDirectory, stringAt(10), 0L));
        return descriptor;
    }

    private static String stringAt(int index) {
        return STRINGS[index];
    }

    // Unpacks the string table: each segment is preceded by its length and masked with XOR.
    private static String[] decodeStrings() {
        String[] strings = new String[18];
        int count = decodeSegments(strings, 0, "", 2, 29);
        decodeSegments(strings, count, "", 36, 68);
        return strings;
    }

    private static int decodeSegments(String[] strings, int count, String packed, int firstLength, int seed) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 77;
            case 1:
                return 96;
            case 2:
                return 87;
            case 3:
                return 101;
            case 4:
                return 114;
            case 5:
                return 66;
            default:
                return 25;
        }
    }
}
