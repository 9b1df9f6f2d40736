package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageFile;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mftserver.adapter.AS2MessageRecordAdapter;
import com.elrorio.util.ClosableDataSource;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.FileOps;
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

@ComponentAnnotation
public class ImportAs2MessagesApplication {

    private static final String[] as2Strings;

    static {
        String[] strings = new String[11];
        int count = decode(strings, 0, "", '-', 126);
        decode(strings, count, "", '*', 92);
        as2Strings = strings;
    }


    private final ImportAs2MessagesConfiguration configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final AS2MessageRepositoryConfiguration repositoryConfiguration;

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
                return 82;
            case 1:
                return 94;
            case 2:
                return 69;
            case 3:
                return 96;
            case 4:
                return 33;
            case 5:
                return 116;
            default:
                return 36;
        }
    }


    public static void main(String[] arguments) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(as2Strings[0], as2Strings[8], as2Strings[7], as2Strings[5]);
        try {
            if (ImportAs2MessagesConfiguration.isHelpRequested(arguments)) {
                ConsoleOutput.printMessage(console, as2Strings[2]);
            } else {
                applicationFor(ImportAs2MessagesConfiguration.parse(arguments), console).run();
            }
            System.exit(0);

        } catch (InvalidArgumentsException ex) {
            ConsoleOutput.printError(console, ex);
            ConsoleOutput.printMessage(console, as2Strings[6]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException ex) {
            ConsoleOutput.printError(console, ex);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleOutput.printError(console, t);
            System.exit(1);
        }
    }

    private static ImportAs2MessagesApplication applicationFor(ImportAs2MessagesConfiguration configuration, Console console) throws Exception {
        AS2MessageRepositoryConfiguration messageRepositoryConfiguration = repositoryConfiguration();
        return new ImportAs2MessagesApplication(
                configuration,
                console,
                new File(as2Strings[10]),
                ManagementDefaults.AS2_MESSAGES_KEY,
                ManagementDefaults.AS2_MESSAGES_IV,
                messageRepositoryConfiguration
        );
    }

    private static AS2MessageRepositoryConfiguration repositoryConfiguration() throws Exception {
        return new ComponentFile<AS2ServiceConfiguration>(
                new FileSource(as2Strings[1]),
                new ComponentCodec(
                        new XMLDataReader<AS2ServiceConfiguration>(),
                        new XMLDataWriter<AS2ServiceConfiguration>()
                )
        ).read().getMessageRepositoryConfiguration();
    }

    public ImportAs2MessagesApplication(ImportAs2MessagesConfiguration configuration,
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
        console.printf(as2Strings[3], domains.size());
        ClosableDataSource ds = AS2MessageRecordAdapter.dataSourceFor(repositoryConfiguration);
        try {
            for (String domain : domains) {
                console.printf(as2Strings[9], domain);
                importDataOf(domain, ds);
                console.println(as2Strings[4]);
            }
        } finally {
            ds.close();
        }
    }

    private List<String> currentDomains() {
        String[] domains = messagesDirectory.list(FileOps.DIRECTORY_FILTER);
        return (domains != null) ? Arrays.asList(domains) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain, DataSource mds) throws Exception {
        File messageFile = new File(messagesDirectory, domain);
        AS2MessageFile repo = AS2MessageFile.open(messageFile, key, iv);
        AS2MessageRecordAdapter adapter = new AS2MessageRecordAdapter(domain, mds);

        for (AS2MessageRecord record : repo.records()) {
            try {
                adapter.save(record);
                if (configuration.deleteOriginals) {
                    repo.delete(new String[]{record.getId()});
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }
        }
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }
}
