package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.As2MessageStore;
import com.elrorio.inet.mftserver.adapter.As2RecordAdapter;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.ConsoleTools;
import com.elrorio.util.FileFilters;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;
import com.elrorio.util.log.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

/**
 * Application that imports the AS2 messages of each domain into a database repository.
 */
@ApplicationMarker
public class ImportAs2MessagesApplication {

    private static final String[] STRINGS;

    // Decodes the class's string table: length-prefixed chunks, each XOR-masked with a seed and a 7-value cycle.
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = ';';
        int offset = -1;
        int seed = 102;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 27;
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
            chunkLength = '\u0013';
            offset = -1;
            seed = 41;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public static void main(String[] arguments) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(STRINGS[0], STRINGS[6], STRINGS[1]);
        try {
            if (As2ImportArguments.isHelpRequested(arguments)) {
                ConsoleTools.report(console, STRINGS[5]);
            } else {
                applicationFor(As2ImportArguments.parse(arguments), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleTools.report(console, e);
            ConsoleTools.report(console, STRINGS[9]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleTools.report(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleTools.report(console, e);
            System.exit(1);
        }
    }

    private static ImportAs2MessagesApplication applicationFor(As2ImportArguments arguments, Console console) throws Exception {
        AS2MessageRepositoryConfiguration repositoryConfiguration = repositoryConfiguration();
        return new ImportAs2MessagesApplication(arguments, console, new File(STRINGS[2]), DefaultSettings.key, DefaultSettings.iv, repositoryConfiguration);
    }

    private static AS2MessageRepositoryConfiguration repositoryConfiguration() throws Exception {
        ComponentFile<AS2ServiceConfiguration> file = new ComponentFile<>(
                new FileSource(STRINGS[8]),
                new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>()));
        return ((AS2ServiceConfiguration) file.read()).getMessageRepositoryConfiguration();
    }

    private final As2ImportArguments configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final AS2MessageRepositoryConfiguration repositoryConfiguration;

    public ImportAs2MessagesApplication(As2ImportArguments configuration, Console console, File messagesDirectory, byte[] key, byte[] iv, AS2MessageRepositoryConfiguration repositoryConfiguration) {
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
        Parameters.assertNotNull(repositoryConfiguration);
        this.repositoryConfiguration = repositoryConfiguration;
    }

    public void run() throws Exception {
        List<String> domains = currentDomains();

        console.printf(STRINGS[3], domains.size());
        ConnectionPool pool = As2RecordAdapter.createPool(repositoryConfiguration);
        try {
            for (String domain : domains) {
                console.printf(STRINGS[7], domain);
                importDataOf(domain, pool);
                console.println(STRINGS[4]);
            }
        } finally {
            pool.close();
        }
    }

    private List<String> currentDomains() {
        String[] currentDomains = messagesDirectory.list(FileFilters.directories);
        return currentDomains != null ? Arrays.asList(currentDomains) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain, DataSource dataSource) throws Exception {
        File domainDir = new File(messagesDirectory, domain);
        As2MessageStore store = As2MessageStore.open(domainDir, key, iv);

        As2RecordAdapter adapter = new As2RecordAdapter(domain, dataSource);
        for (AS2MessageRecord record : store.records()) {
            adapter.store(record);
            if (configuration.deleteOriginal) {
                store.delete(new String[]{record.getId()});
            }
        }
    }
}
