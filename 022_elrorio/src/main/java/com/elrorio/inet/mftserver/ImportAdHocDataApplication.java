package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AdHocDbConfiguration;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AdviceSink;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.EncipheredSource;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;
import com.elrorio.util.log.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Imports the ad hoc transfer advice of each domain into the destination repository.
 */
@ApplicationMarker
public class ImportAdHocDataApplication {

    private final ImportAdHocDataArguments configuration;
    private final Console console;
    private final File domainsDirectory;
    private final AdviceSink sourceRepository;
    private final AdviceSink destinationRepository;
    private static final String[] strings;

    static {
        // Decodes the texts printed by this application
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '\u0013';
        int position = -1;
        int key = 45;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = ')';
            position = -1;
            key = 10;
            lastPart = true;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Parameters[] parameters;
        Parameters[] parameters1;

        parameters = Integrity.getParameters();
        Console console = Console.systemConsole();
        parameters1 = parameters;

        console.printf(strings[7], strings[5]);
        try {

            if (ImportAdHocDataArguments.isHelpRequested(args)) {
                ConsoleOutput.print(console, strings[3]);
                if (parameters1 != null) {
                    applicationFor(ImportAdHocDataArguments.fromArguments(args), console).run();
                }
            } else {
                applicationFor(ImportAdHocDataArguments.fromArguments(args), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.print(console, e);
            ConsoleOutput.print(console, strings[2]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        }
    }

    private static ImportAdHocDataApplication applicationFor(ImportAdHocDataArguments configuration, Console console) throws Exception {
        return null;
    }

    private static AdHocDbConfiguration adHocDbConfiguration() throws Exception {
        ComponentCodec codec = new ComponentCodec(
                new XmlDataReader<EmailServiceConfiguration>(),
                new XmlDataWriter<EmailServiceConfiguration>());
        ComponentFile<EmailServiceConfiguration> componentFile = new ComponentFile<EmailServiceConfiguration>(EncipheredSource.withKeyAndIv(new FileSource(strings[4]),
                // Key
                LicenseConstants.CONFIGURATION_KEY,
                // Initialization vector
                LicenseConstants.CONFIGURATION_IV),
                codec);
        return componentFile.read().getAdHocDbConfiguration();
    }
    private ImportAdHocDataApplication(ImportAdHocDataArguments configuration,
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
        Parameters[] parameters;
        Parameters[] parameters1;
        String domain;
        Console console;


        List<String> domains = currentDomains();

        parameters = Integrity.getParameters();
        console = this.console;

        String[] strings1 = ImportAdHocDataApplication.strings;
        console.printf(strings1[0], domains.size());
        Iterator iterator = domains.iterator();
        parameters1 = parameters;
        while(true) {
            if(!iterator.hasNext()) {
                return;
            }
            domain = (String)iterator.next();

            console = this.console;

            strings1 = ImportAdHocDataApplication.strings;
            console.printf(strings1[6], domain);
            importDataOf(domain);
            deleteOriginalDataOf(domain);
            this.console.println(strings1[1]);
            if(parameters1 != null) {
                return;
            }
        }

    }

    private List<String> currentDomains() {
        String[] domainsTextArray;
        List<String> textDomains = new ArrayList<String> (1);

        domainsTextArray = domainsDirectory.list(FileDeleter.DIRECTORY_FILTER);

        if(domainsTextArray != null) {
            textDomains = Arrays.asList(domainsTextArray);
        }

        return textDomains;
    }

    private void importDataOf(String domain) throws Exception {
        Iterator<AdHocTransferAdvice> iterator;
        Parameters[] argParameters;
        Parameters[] argParameters1;
        
        
        List<AdHocTransferAdvice> advice1 = sourceRepository.loadAdvice(domain);
        argParameters1 = Integrity.getParameters();
        iterator = advice1.iterator();
        argParameters = argParameters1;

        while(true) {
            if(!iterator.hasNext()) {
                return;
            }
            AdHocTransferAdvice advice = (AdHocTransferAdvice)iterator.next();
            try {
                if(!Strings.hasText(advice.getDomain())) {
                    advice.setDomain(domain);
                }

            } catch(Exception e) {
                throw passThrough(e);
            }

            destinationRepository.store(domain, advice);
            if(argParameters != null) {
                return;
            }


        }
    }

    private void deleteOriginalDataOf(String domain) throws Exception {
        try {
            if(this.configuration.deleteAfterImport) {
                this.sourceRepository.purge(domain);
            }

        } catch(Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
