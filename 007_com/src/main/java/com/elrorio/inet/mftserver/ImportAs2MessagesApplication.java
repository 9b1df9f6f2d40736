package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.FileAS2MessageStore;
import com.elrorio.inet.mftserver.adapter.MessageRecordImporter;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CloseableDataSource;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleTools;
import com.elrorio.util.FileUtil;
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

@ClassMarker
public class ImportAs2MessagesApplication {
    private final ImportAs2Configuration configuration;
    private final byte[] iv;
    private final byte[] key;
    private final File messagesDirectory;
    private final Console console;
    private final AS2MessageRepositoryConfiguration repositoryConfiguration;
    private static final String[] messages;

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(messages[9], messages[7], messages[6], messages[1]);

        try {
            if (ImportAs2Configuration.helpRequested(args)) {
                ConsoleTools.printMessage(console, messages[4]);
                System.exit(0);
            }

            ImportAs2Configuration configuration = ImportAs2Configuration.parse(args);

            applicationFor(configuration, console).run();

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleTools.printError(console, e);
            ConsoleTools.printMessage(console, messages[3]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleTools.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleTools.printError(console, t);
            System.exit(1);
        }
    }

    private static ImportAs2MessagesApplication applicationFor(ImportAs2Configuration configuration, Console console) throws Exception {
        AS2MessageRepositoryConfiguration repositoryConfiguration = repositoryConfiguration();

        return new ImportAs2MessagesApplication(
                configuration,
                console,
                new File(messages[10]),
                CryptoKeys.AS2_MESSAGE_KEY,
                CryptoKeys.AS2_MESSAGE_IV,
                repositoryConfiguration
        );
    }

    private static AS2MessageRepositoryConfiguration repositoryConfiguration() throws Exception {
        ComponentFile<AS2ServiceConfiguration> configurationFile = new ComponentFile(new FileSource(messages[5]), new ComponentCodec(new XMLDataReader(), new XMLDataWriter()));

        return configurationFile.read().getMessageRepositoryConfiguration();
    }

    public ImportAs2MessagesApplication(ImportAs2Configuration configuration, Console console, File messagesDirectory, byte[] key, byte[] iv, AS2MessageRepositoryConfiguration repositoryConfiguration) {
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

        console.printf(messages[0], domains.size());

        CloseableDataSource dataSource = MessageRecordImporter.create(repositoryConfiguration);

        try {
            for (String domain : domains) {
                console.printf(messages[2], domain);
                importDataOf(domain, dataSource);
                console.println(messages[8]);
            }
        } finally {
            dataSource.close();
        }
    }

    private List<String> currentDomains() {
        String[] domains = messagesDirectory.list(FileUtil.DIRECTORY_FILTER);

        return domains != null ? Arrays.asList(domains) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain, DataSource dataSource) throws Exception {
        File directory = new File(messagesDirectory, domain);

        FileAS2MessageStore store = FileAS2MessageStore.open(directory, key, iv);

        MessageRecordImporter importer = new MessageRecordImporter(domain, dataSource);

        for (AS2MessageRecord messageRecord : store.listRecords()) {
            importer.importRecord(messageRecord);

            if (configuration.deleteAfterImport) {
                store.delete(new String[]{messageRecord.getId()});
            }
        }
    }

    // Decodes the message table from two length-prefixed encoded blocks.
    static {
        String[] strings = new String[11];
        int index = 0;

        String s = "";
        int length = s.length();
        int chunkLength = 19;
        int position = -1;
        int seed = 48;
        boolean lastPart = false;
        int[] mask = {115, 54, 3, 106, 19, 125, 2};

        while (true) {
            position++;
            char[] chars = s.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();

            position += chunkLength;
            if (position < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            s = "";
            length = s.length();
            chunkLength = 45;
            position = -1;
            seed = 110;
            lastPart = true;
        }

        messages = strings;
    }
}
