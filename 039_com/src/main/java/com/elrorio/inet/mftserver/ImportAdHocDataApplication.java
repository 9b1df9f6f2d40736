package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AdHocTransferRepository;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.FileNameFilters;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ManagedComponent;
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

@ManagedComponent
public class ImportAdHocDataApplication {

    private final AdHocImportConfiguration configuration;
    private final Console console;
    private final File domainsDirectory;
    private final AdHocTransferRepository sourceRepository;
    private final AdHocTransferRepository destinationRepository;
    private final static String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 'B';
        int position = -1;
        int key = 116;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\n';
            position = -1;
            key = 60;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(strings[2], strings[6]);

        try {
            if (com.elrorio.inet.mftserver.AdHocImportConfiguration.helpRequested(args)) {
                ConsoleReporter.printMessage(console, strings[0]);
            } else {
                applicationFor(com.elrorio.inet.mftserver.AdHocImportConfiguration.parse(args), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.printMessage(console, strings[4]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        }
    }

    private static ImportAdHocDataApplication applicationFor(com.elrorio.inet.mftserver.AdHocImportConfiguration configuration, Console console) throws Exception {
        return null;
    }

    private static AdHocDbConfiguration adHocDbConfiguration() throws Exception {
        ComponentFile componentFile =
                new ComponentFile<>(EncipheredSource.blowfishSourceFor(new FileSource(strings[5]),
                        Secrets.CONFIGURATION_KEY, Secrets.CONFIGURATION_IV),
                        new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>()));
        return ((EmailServiceConfiguration)componentFile.read()).getAdHocDbConfiguration();
    }

    private ImportAdHocDataApplication(com.elrorio.inet.mftserver.AdHocImportConfiguration configuration, Console console, File domainsDirectory,
                                       AdHocTransferRepository sourceRepository, AdHocTransferRepository destinationRepository) {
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
        console.printf(strings[1], domains.size());
        for (String domain : domains) {
            console.printf(strings[3], domain);
            importDataOf(domain);
            deleteOriginalDataOf(domain);
            console.println(strings[7]);
        }
    }

    private List<String> currentDomains() {
        String[] domains = domainsDirectory.list(FileNameFilters.DIRECTORIES);
        return domains != null ? Arrays.asList(domains) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain) throws Exception {
        for (AdHocTransferAdvice transferAdvice : sourceRepository.transferAdvicesOf(domain)) {
            try {
                if (!StringUtils.hasText(transferAdvice.getDomain())) {
                    transferAdvice.setDomain(domain);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            destinationRepository.save(domain, transferAdvice);
        }
    }

    private void deleteOriginalDataOf(String domain) throws Exception {
        try {
            if (configuration.deleteOriginalData) {
                sourceRepository.deleteTransferAdvicesOf(domain);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

}
