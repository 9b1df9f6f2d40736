package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageStore;
import com.elrorio.inet.mftserver.adapter.AS2MessageImporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsolePrinter;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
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

@ApplicationMarker
public class ImportAs2MessagesApplication {

    private static final String[] strings;

    private final As2ImportSettings configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final AS2MessageRepositoryConfiguration repositoryConfiguration;

    // Decodes the string table: each piece is prefixed by its length and every character is xor-masked.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int pieceLength = '*';
        int position = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += pieceLength;
            if (position < dataLength) {
                pieceLength = data.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                pieceLength = '\u0003';
                position = -1;
                key = 49;
                lastPart = true;
            }
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(strings[1], strings[3], strings[10], strings[5]);
        try {
            if (As2ImportSettings.isHelpRequested(args)) {
                ConsolePrinter.printText(console, strings[4]);
            } else {
                applicationFor(As2ImportSettings.fromArguments(args), console).run();
            }

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsolePrinter.printException(console, e);
            ConsolePrinter.printText(console, strings[7]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsolePrinter.printException(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsolePrinter.printThrowable(console, t);
            System.exit(1);
        }
    }

    private static ImportAs2MessagesApplication applicationFor(
            As2ImportSettings importSettings,
            Console console) throws Exception {
        AS2MessageRepositoryConfiguration repositoryConfiguration = repositoryConfiguration();
        return new ImportAs2MessagesApplication(
                importSettings,
                console,
                new File(strings[9]),
                DatabaseSettings.as2MessageKey,
                DatabaseSettings.as2MessageIv,
                repositoryConfiguration);
    }

    private static AS2MessageRepositoryConfiguration repositoryConfiguration() throws Exception {
        ComponentFile<AS2ServiceConfiguration> file = new ComponentFile<>(
                new FileSource(strings[8]),
                new ComponentCodec(
                        new XMLDataReader<>(),
                        new XMLDataWriter<>()));
        AS2ServiceConfiguration as2Configuration = file.read();
        return as2Configuration.getMessageRepositoryConfiguration();
    }

    public ImportAs2MessagesApplication(
            As2ImportSettings configuration,
            Console console,
            File messagesDirectory,
            byte[] key,
            byte[] iv,
            AS2MessageRepositoryConfiguration repositoryConfiguration) {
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
        console.printf(strings[6], domains.size());
        PooledDataSource dataSource = AS2MessageImporter.createDataSource(repositoryConfiguration);
        try {
            for (String domain : domains) {
                try {
                    console.printf(strings[0], domain);
                    importDataOf(domain, dataSource);
                    console.println(strings[2]);
                } catch (Exception e){
                    throw unwrap(e);
                }
            }
        } finally {
            dataSource.close();
        }
    }

    private List<String> currentDomains() {
        String[] domains = messagesDirectory.list(FileUtils.directoryFilter);
        return domains != null ? Arrays.asList(domains) : new ArrayList<>(1);
    }

    private void importDataOf(String domain, DataSource dataSource) throws Exception {
        AS2MessageStore messageStore = AS2MessageStore.open(new File(messagesDirectory, domain), key, iv);
        AS2MessageImporter importer = new AS2MessageImporter(domain, dataSource);

        for (AS2MessageRecord record : messageStore.listRecords()) {
            try {
                importer.importRecord(record);

                if (configuration.deleteAfterImport) {
                    messageStore.deleteRecords(new String[]{record.getId()});
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
