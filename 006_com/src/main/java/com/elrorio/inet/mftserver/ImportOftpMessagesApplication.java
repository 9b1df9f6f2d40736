package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.subsystems.MessageStore;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mftserver.adapter.OftpMessageAdapter;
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

    private final CommandLineConfiguration configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final File domainsDirectory;
    private final String configurationFilename;
    private static final String[] STRINGS;

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Parameters[] parameters = ApplicationFactory.parameters();
        Console console = Console.systemConsole();
        String[] strings = STRINGS;
        console.printf(strings[7], strings[14], strings[4], strings[5]);

        try {
            if (CommandLineConfiguration.isHelpRequested(args)) {
                ConsolePrinter.printText(console, strings[9]);
                if (parameters == null) {
                    applicationFor(CommandLineConfiguration.parse(args), console).run();
                }
            } else {
                applicationFor(CommandLineConfiguration.parse(args), console).run();
            }

            System.exit(0);

        } catch (InvalidArgumentsException e) {
            ConsolePrinter.printException(console, e);
            ConsolePrinter.printText(console, STRINGS[11]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsolePrinter.printException(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsolePrinter.printThrowable(console, e);
            System.exit(1);
        }
    }

    private static ImportOftpMessagesApplication applicationFor(CommandLineConfiguration commandLine, Console console) throws Exception {
        String[] strings = STRINGS;
        return new ImportOftpMessagesApplication(
            commandLine,
            console,
            new File(strings[12]),
            EncryptionKeys.KEY,
            EncryptionKeys.IV,
            new File(strings[8]),
            String.format(strings[6], strings[1], strings[13])
        );
    }

    public ImportOftpMessagesApplication(CommandLineConfiguration configuration,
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
        console.printf(STRINGS[2], domains.size());

        Parameters[] parameters = ApplicationFactory.parameters();
        for (String domain : domains) {
            console.printf(STRINGS[0], domain);
            importDataOf(domain);
            console.println(STRINGS[10]);
            if (parameters == null) {
                break;
            }
        }
    }

    private List<String> currentDomains() {
        String[] list = domainsDirectory.list(FileUtils.directoryFilter);
        return list != null ? Arrays.asList(list) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain) throws Exception {
        MessageStore messageStore = MessageStore.open(new File(messagesDirectory, domain), key, iv);
        Parameters[] parameters = ApplicationFactory.parameters();
        OftpMessageRepositoryConfiguration messageRepositoryConfiguration = repositoryConfigurationFor(domain);
        if (messageRepositoryConfiguration == null) {
            console.printf(STRINGS[3], domain);
            return;
        }
        PooledDataSource dataSource = OftpMessageAdapter.createDataSource(messageRepositoryConfiguration);
        OftpMessageAdapter messageAdapter = new OftpMessageAdapter(domain, dataSource);
        try {
            for (OftpMessageRecord record : messageStore.listRecords()) {
                messageAdapter.saveRecord(record);
                if (parameters == null) {
                    return;
                }
                if (configuration.deleteAfterImport) {
                    messageStore.deleteRecord(record.getId());
                }
            }
        } catch (Throwable e) {
            dataSource.close();
            throw e;
        }
        dataSource.close();
    }

    private OftpMessageRepositoryConfiguration repositoryConfigurationFor(String domain) throws Exception {
        File domainDirectory = new File(domainsDirectory, domain);
        File configurationFile = new File(domainDirectory, configurationFilename);
        return ((OftpServiceConfiguration) new ComponentFile<>(
            EncipheredSource.blowfishSourceFor(new FileSource(configurationFile), key, iv),
            new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>())).read())
            .getMessageRepositoryConfiguration();
    }

    // Decodes the packed string table when the class is loaded.
    static {
        String[] strings = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '+';
        int offset = -1;
        int xorKey = 114;
        boolean lastTable = false;
        while (true) {
            char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (xorKey ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();

            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\n';
            offset = -1;
            xorKey = 38;
            lastTable = true;
        }
        STRINGS = strings;
    }
}
