package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mftserver.adapter.OftpMessageAdapter;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.DirectoryFilters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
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

@ApplicationMarker
public class ImportOftpMessagesApplication {

    private final ImportOptions configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final File domainsDirectory;
    private final String configurationFilename;
    private static final String[] STRINGS;

    // Unpacks the encoded string table: two parts, each a series of length-prefixed chunks
    // XOR-ed with a per-part key and a 7-entry rotating mask.
    static {
        String[] strings = new String[14];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = 'B';
        int position = -1;
        int partKey = 39;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (partKey ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = data.length();
            chunkLength = '\u0007';
            position = -1;
            partKey = 73;
        }
        STRINGS = strings;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(STRINGS[4], STRINGS[9], STRINGS[11]);

        try {
            if (ImportOptions.hasHelpFlag(args)) {
                ConsoleReporter.print(console, STRINGS[0]);
            } else {
                ImportOptions configuration = ImportOptions.parse(args);
                applicationFor(configuration, console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException error) {
            ConsoleReporter.print(console, error);
            ConsoleReporter.print(console, STRINGS[8]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException error) {
            ConsoleReporter.print(console, error);
            System.exit(1);
        } catch (Throwable error) {
            ConsoleReporter.print(console, error);
            System.exit(1);
        }

    }

    private static ImportOftpMessagesApplication applicationFor(ImportOptions configuration, Console console) throws Exception {

        return new ImportOftpMessagesApplication(
                configuration,
                console,
                new File(STRINGS[3]),
                DefaultSettings.key,
                DefaultSettings.iv,
                new File(STRINGS[12]),
                String.format(STRINGS[1], STRINGS[2], STRINGS[10]));
    }

    public ImportOftpMessagesApplication(
            ImportOptions configuration,
            Console console,
            File messagesDirectory,
            byte[] key,
            byte[] iv,
            File domainsDirectory,
            String configurationFilename) {

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(messagesDirectory);
        this.messagesDirectory = messagesDirectory;
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(iv);
        this.iv = iv;
        Parameters.assertNotNull(domainsDirectory);
        this.domainsDirectory = domainsDirectory;
        Parameters.assertNotNull(configurationFilename);
        this.configurationFilename = configurationFilename;
    }

    public void run() throws Exception {
        List<String> domains = currentDomains();
        console.printf(STRINGS[13], domains.size());
        for (String domain : domains) {
            console.printf(STRINGS[7], domain);
            importDataOf(domain);
            console.println(STRINGS[5]);
        }
    }

    private List<String> currentDomains() {
        String[] domains = domainsDirectory.list(DirectoryFilters.directories);
        return (domains != null ? Arrays.asList(domains) : new ArrayList<>(1));
    }

    private void importDataOf(String domain) throws Exception {
        OftpMessageStore store = OftpMessageStore.open(new File(messagesDirectory, domain), key, iv);
        OftpMessageRepositoryConfiguration rconfiguration = repositoryConfigurationFor(domain);
        if (rconfiguration == null) {
            console.printf(STRINGS[6], domain);
            return;
        }
        ConnectionPool connectionPool = OftpMessageAdapter.create(rconfiguration);
        OftpMessageAdapter adapter = new OftpMessageAdapter(domain, connectionPool);
        try {
            for (OftpMessageRecord record : store.records()) {
                try {
                    adapter.importRecord(record);
                    try {
                        if (configuration.deleteAfterImport) {
                            store.remove(record.getId());
                        }
                    } catch (Exception error) {
                        throw wrap(error);
                    }
                } catch (Exception error) {
                    throw wrap(error);
                }
            }
        } finally {
            connectionPool.close();
        }
    }

    private OftpMessageRepositoryConfiguration repositoryConfigurationFor(String domain) throws Exception {
        File domainDirectory = new File(domainsDirectory, domain);
        File file = new File(domainDirectory, configurationFilename);
        ComponentFile<OftpServiceConfiguration> cf = new ComponentFile<>(EncipheredSource.blowfishSourceFor(new FileSource(file), key, iv), new ComponentCodec<OftpServiceConfiguration>(new XMLDataReader<OftpServiceConfiguration>(), new XMLDataWriter<OftpServiceConfiguration>()));
        OftpServiceConfiguration sconfiguration = cf.read();
        return sconfiguration.getMessageRepositoryConfiguration();
    }

    private static Exception wrap(Exception e) {
        return e;
    }
}
