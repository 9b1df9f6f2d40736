package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AdHocDbConfiguration;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AdviceSink;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.FileOps;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.log.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ComponentAnnotation
public class ImportAdHocDataApplication {

    private static final String[] adHocStrings;

    static {
        String[] strings = new String[10];
        int count = decode(strings, 0, "", '\n', 106);
        decode(strings, count, "", '\u0013', 85);
        adHocStrings = strings;
    }

    private final ImportAdHocDataConfiguration configuration;
    private final Console console;
    private final File domainsDirectory;
    private final AdviceSink sourceRepository;
    private final AdviceSink destinationRepository;

    // The blob is a run of segments, each preceded by its length (the first length is passed in);
    // every char is XORed with the key and a mask chosen by its position in the segment.
    private static int decode(String[] strings, int count, String blob, char firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = blob.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ maskFor(index)));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            length = blob.charAt(position);
            position++;
        }
    }

    private static int maskFor(int index) {
        switch (index % 7) {
            case 0:
                return 27;
            case 1:
                return 6;
            case 2:
                return 47;
            case 3:
                return 77;
            case 4:
                return 102;
            case 5:
                return 98;
            default:
                return 52;
        }
    }

    public static void main(String[] arguments) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(adHocStrings[4], adHocStrings[5], adHocStrings[0], adHocStrings[2]);
        try {
            if (ImportAdHocDataConfiguration.isHelpRequested(arguments)) {
                ConsoleOutput.printMessage(console, adHocStrings[7]);
            } else {
                applicationFor(ImportAdHocDataConfiguration.parse(arguments), console).run();
            }
            System.exit(0);

        } catch (InvalidArgumentsException ex) {
            ConsoleOutput.printError(console, ex);
            ConsoleOutput.printMessage(console, adHocStrings[1]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException ex) {
            ConsoleOutput.printError(console, ex);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleOutput.printError(console, t);
            System.exit(1);
        }
    }

    private static ImportAdHocDataApplication applicationFor(ImportAdHocDataConfiguration configuration, Console console) throws Exception {
        return null;
    }

    private static AdHocDbConfiguration adHocDbConfiguration() throws Exception {
        return new ComponentFile<EmailServiceConfiguration>(
                EncipheredSource.blowfishSourceFor(
                        new FileSource(adHocStrings[6]),
                        ManagementDefaults.CONFIGURATION_KEY,
                        ManagementDefaults.CONFIGURATION_IV),
                new ComponentCodec(
                        new XMLDataReader<EmailServiceConfiguration>(),
                        new XMLDataWriter<EmailServiceConfiguration>()
                )
        ).read().getAdHocDbConfiguration();
    }

    private ImportAdHocDataApplication(ImportAdHocDataConfiguration configuration,
                                       Console console,
                                       File domainsDirectory,
                                       AdviceSink sourceRepository,
                                       AdviceSink destinationRepository) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(domainsDirectory);
        this.domainsDirectory = domainsDirectory;
        Parameters.assertNotNull(sourceRepository);
        this.sourceRepository = sourceRepository;
        Parameters.assertNotNull(destinationRepository);
        this.destinationRepository = destinationRepository;
    }

    public void run() throws Exception {
        List<String> domains = currentDomains();
        console.printf(adHocStrings[8], domains.size());
        for (String domain : domains) {
            console.printf(adHocStrings[3], domain);
            importDataOf(domain);
            deleteOriginalDataOf(domain);
            console.println(adHocStrings[9]);
        }
    }

    private List<String> currentDomains() {
        String[] domains = domainsDirectory.list(FileOps.DIRECTORY_FILTER);
        return (domains != null) ? Arrays.asList(domains) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain) throws Exception {
        List<AdHocTransferAdvice> advices = sourceRepository.advicesFor(domain);
        for (AdHocTransferAdvice advice : advices) {
            try {
                if (!StringUtils.hasValue(advice.getDomain())) {
                    advice.setDomain(domain);
                }
            } catch (Exception e) {
                throw passThrough(e);
            }

            destinationRepository.save(domain, advice);
        }
    }

    private void deleteOriginalDataOf(String domain) throws Exception {
        try {
            if (configuration.deleteOriginals) {
                sourceRepository.removeAll(domain);
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }
}
