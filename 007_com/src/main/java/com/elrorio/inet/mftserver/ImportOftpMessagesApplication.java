package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.subsystems.EncryptedMessageStore;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mftserver.adapter.JdbcOftpMessageRepository;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.DataSourceHandle;
import com.elrorio.util.FileUtil;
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

@ClassMarker
public class ImportOftpMessagesApplication {

    private final ImportOftpMessagesConfiguration configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final File domainsDirectory;
    private final String configurationFilename;
    private static final String[] strings;

    static {
        // decodes the string table, one block after the other
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '+';
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0013';
            position = -1;
            key = 122;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static void main(String[] arguments) {
        LogTools.suppressLogging();
        boolean allowed = ServiceHandle.isAllowed();
        Console console = Console.systemConsole();
        console.printf(strings[7], strings[5], strings[2], strings[10]);
        try {
            if (ImportOftpMessagesConfiguration.helpRequested(arguments)) {
                ConsoleReporter.report(console, strings[3]);
                if (allowed) {
                    ImportOftpMessagesApplication application = applicationFor(ImportOftpMessagesConfiguration
                            .fromArguments(arguments), console);
                    application.run();
                }
            } else {
                ImportOftpMessagesApplication application = applicationFor(ImportOftpMessagesConfiguration
                        .fromArguments(arguments), console);
                application.run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.report(console, e);
            ConsoleReporter.report(console, strings[6]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        }
    }

    private static ImportOftpMessagesApplication applicationFor(
            ImportOftpMessagesConfiguration configuration, Console console) throws Exception {
        return new ImportOftpMessagesApplication(configuration, console, new File(strings[4]), CryptoKeys.KEY,
                CryptoKeys.IV, new File(strings[12]), String.format(strings[14], strings[1], strings[9]));
    }

    public ImportOftpMessagesApplication(ImportOftpMessagesConfiguration configuration, Console console,
                                         File messagesDirectory, byte[] key, byte[] iv, File domainsDirectory,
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
        boolean allowed = ServiceHandle.isAllowed();
        console.printf(strings[13], domains.size());
        for (String domain : domains) {
            console.printf(strings[0], domain);
            importDataOf(domain);
            console.println(strings[8]);
            if (allowed) {
                return;
            }
        }
    }

    private List<String> currentDomains() {
        String[] directories = domainsDirectory.list(FileUtil.directoryFilter);
        return directories != null ? Arrays.asList(directories) : new ArrayList<>(1);
    }

    private void importDataOf(String domain) throws Exception {
        File domainDirectory = new File(messagesDirectory, domain);
        boolean allowed = ServiceHandle.isAllowed();
        EncryptedMessageStore encryptedMessageStore = EncryptedMessageStore.open(domainDirectory, key, iv);
        OftpMessageRepositoryConfiguration configuration = repositoryConfigurationFor(domain);
        if (configuration != null) {
            DataSourceHandle dataSource = JdbcOftpMessageRepository.createDataSource(configuration);
            JdbcOftpMessageRepository repository = new JdbcOftpMessageRepository(domain, dataSource);
            try {
                for (OftpMessageRecord record : encryptedMessageStore.getRecords()) {
                    repository.save(record);
                    if (allowed) {
                        return;
                    }
                    if (this.configuration.deleteAfterImport) {
                        encryptedMessageStore.deleteRecord(record.getId());
                    }
                }
            } catch (Throwable e) {
                dataSource.close();
                throw e;
            }
            dataSource.close();
        } else {
            console.printf(strings[11], domain);
        }
    }

    private OftpMessageRepositoryConfiguration repositoryConfigurationFor(String domain) throws Exception {
        File domainDirectory = new File(domainsDirectory, domain);
        File configurationFile = new File(domainDirectory, configurationFilename);
        return ((OftpServiceConfiguration) new ComponentFile<>(EncipheredSource.blowfishSourceFor(
                new FileSource(configurationFile), key, iv),
                new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>())).read())
                .getMessageRepositoryConfiguration();
    }

}
