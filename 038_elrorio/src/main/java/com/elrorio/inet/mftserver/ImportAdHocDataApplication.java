package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleUtil;
import com.elrorio.util.FileUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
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

@ApiMarker
public class ImportAdHocDataApplication {


    /* Entry point. */
    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(messages[0], messages[7],
                messages[6], messages[5]);
        try {
            if (CommandLineArguments2.helpRequested(args)) {
                ConsoleUtil.printMessage(console, messages[2]);
            } else {
                applicationFor(CommandLineArguments2.parse(args), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {

            ConsoleUtil.printError(console, e);
            ConsoleUtil.printMessage(console, messages[1]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleUtil.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {

            ConsoleUtil.printError(console, t);
            System.exit(1);
        }
    }

    private static ImportAdHocDataApplication applicationFor(CommandLineArguments2 configuration, Console console)
            throws Exception {

        return null;
    }

    /* Read persisted configuration from disk. */
    private static AdHocDbConfiguration adHocDbConfiguration() throws Exception {
        ComponentCodec codec = new ComponentCodec(
                new XMLDataReader<EmailServiceConfiguration>(),
                new XMLDataWriter<EmailServiceConfiguration>());
        ComponentFile<EmailServiceConfiguration> file =
                new ComponentFile<EmailServiceConfiguration>(EncipheredSource.blowfishSourceFor(
                        new FileSource(messages[3]), CipherKeys.KEY,
                        CipherKeys.IV), codec);
        return file.read().getAdHocDbConfiguration();
    }


    private final com.elrorio.inet.mft.subsystems.AdHocTransferRepository sourceRepository;
    private final com.elrorio.inet.mft.subsystems.AdHocTransferRepository destinationRepository;
    private final File domainsDirectory;
    private final Console console;
    private final CommandLineArguments2 configuration;


    /* Initialize a new <tt>ImportAdHocDataApplication</tt>. */
    private ImportAdHocDataApplication(CommandLineArguments2 configuration, Console console, File domainsDirectory,
                                       com.elrorio.inet.mft.subsystems.AdHocTransferRepository sourceRepository,
                                       com.elrorio.inet.mft.subsystems.AdHocTransferRepository destinationRepository) {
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

    /* Run the application. */
    public void run() throws Exception {

        List<String> domains = currentDomains();

        console.printf(messages[9], domains.size());
        for (String domain : domains) {
            console.printf(messages[8], domain);
            importDataOf(domain);
            deleteOriginalDataOf(domain);
            console.println(messages[4]);
        }
    }

    /* Return the list of current domain names. */
    private List<String> currentDomains() {
        String[] domains = domainsDirectory.list(FileUtil.domainFilter);
        return domains != null ? Arrays.asList(domains) : new ArrayList<String>(1);
    }

    /* Import the ad hoc data for the given domain. */
    private void importDataOf(String domain) throws Exception {
        List<AdHocTransferAdvice> advices = sourceRepository.advicesOf(domain);
        for (AdHocTransferAdvice advice : advices) {
            try {
                if (!StringUtil.isBlank(advice.getDomain())) {
                    advice.setDomain(domain);
                }
            } catch (Exception e) {
                throw raiseUnchecked(e);
            }
            destinationRepository.save(domain, advice);
        }
    }

    /* Delete the source data of the domain if the configuration asks for it. */
    private void deleteOriginalDataOf(String domain) throws Exception {
        try {
            if (configuration.deleteOriginals) {
                sourceRepository.deleteAll(domain);
            }
        } catch (Exception e) {
            throw raiseUnchecked(e);
        }
    }

    private static Exception raiseUnchecked(Exception e) {
        return e;
    }


    private static final String[] messages;

    static {
        // Decodes the string table: chunks of two packed strings, each chunk XORed with a key and a 7-step mask.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ',';
        int index = -1;
        int key = 13;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = ')';
            index = -1;
            key = 91;
        }
        messages = decoded;
    }

}
