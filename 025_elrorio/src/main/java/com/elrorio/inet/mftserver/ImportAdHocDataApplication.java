package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.TransferRepository;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleTools;
import com.elrorio.util.FileFilters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextTools;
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

/**
 * Application that imports the ad-hoc data of each domain from a source repository into a destination repository.
 */
@ApplicationMarker
public class ImportAdHocDataApplication {

    private static final String[] STRINGS;

    // Decodes the class's string table: length-prefixed chunks, each XOR-masked with a seed and a 7-value cycle.
    static {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = ')';
        int offset = -1;
        int seed = 18;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0005';
            offset = -1;
            seed = 99;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public static void main(final String[] arguments) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(STRINGS[2], STRINGS[3], STRINGS[5]);
        try {
            if (AdHocImportArguments.isHelpRequested(arguments)) {
                ConsoleTools.report(console, STRINGS[1]);
            } else {
                applicationFor(AdHocImportArguments.parse(arguments), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleTools.report(console, e);
            ConsoleTools.report(console, STRINGS[8]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleTools.report(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleTools.report(console, e);
            System.exit(1);
        }
    }

    private static ImportAdHocDataApplication applicationFor(final AdHocImportArguments arguments, final Console console) throws Exception {
        return null;
    }

    private static AdHocDbConfiguration adHocDbConfiguration() throws Exception {
        ComponentFile<EmailServiceConfiguration> file = new ComponentFile<>(
                EncipheredSource.blowfishSourceFor(new FileSource(STRINGS[4]), DefaultSettings.blowfishKey, DefaultSettings.blowfishIv),
                new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>()));
        return ((EmailServiceConfiguration) file.read()).getAdHocDbConfiguration();
    }

    private final AdHocImportArguments configuration;
    private final Console console;
    private final File domainsDirectory;
    private final TransferRepository sourceRepository;
    private final TransferRepository destinationRepository;

    private ImportAdHocDataApplication(AdHocImportArguments configuration, Console console, File domainsDirectory, TransferRepository sourceRepository, TransferRepository destinationRepository) {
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

        console.printf(STRINGS[6], domains.size());
        for (String domain : domains) {
            console.printf(STRINGS[0], domain);
            importDataOf(domain);
            deleteOriginalDataOf(domain);
            console.println(STRINGS[7]);
        }
    }

    private List<String> currentDomains() {
        String[] currentDomains = domainsDirectory.list(FileFilters.directories);
        return currentDomains != null ? Arrays.asList(currentDomains) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain) throws Exception {
        List<AdHocTransferAdvice> adviceForAll = sourceRepository.listAdvice(domain);
        for (AdHocTransferAdvice advice : adviceForAll) {
            if (!TextTools.hasText(advice.getDomain())) {
                advice.setDomain(domain);
            }
            destinationRepository.saveAdvice(domain, advice);
        }
    }

    private void deleteOriginalDataOf(String domain) throws Exception {
        if (configuration.deleteOriginal) {
            sourceRepository.deleteAll(domain);
        }
    }

}
