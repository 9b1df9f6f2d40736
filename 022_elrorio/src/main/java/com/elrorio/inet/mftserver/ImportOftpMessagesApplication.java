package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.subsystems.FileMessageStore;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mftserver.adapter.JdbcMessageRepository;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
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
    private static final String[] strings;

    // Decodes the encoded string table used for console output and file names.
    static {
        String[] ss = new String[13];
        int i = 0;
        String s = "";
        int length = s.length();
        int count = 66;
        int position = -1;
        int base = 67;
        boolean last = false;
        while (true) {
            char[] cs = s.substring(++position, position + count).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (base ^ mask));
            } while (++j < cs.length);
            ss[i++] = new String(cs).intern();
            if ((position += count) < length) {
                count = s.charAt(position);
                continue;
            }
            if (last) {
                break;
            }
            s = "";
            length = s.length();
            count = 10;
            position = -1;
            base = 5;
            last = true;
        }
        strings = ss;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(strings[5], strings[2]);
        try {
            if (ImportOptions.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, strings[0]);
            } else {
                ImportOptions configuration = ImportOptions.parse(args);
                ImportOftpMessagesApplication application =
                        ImportOftpMessagesApplication.applicationFor(configuration, console);
                application.run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, strings[6]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleOutput.printError(console, t);
            System.exit(1);
        }

    }

    private static ImportOftpMessagesApplication applicationFor(ImportOptions configuration, Console console)
            throws Exception {

        return new ImportOftpMessagesApplication(configuration, console, new File(strings[10]),
                LicenseConstants.ENCRYPTION_KEY, LicenseConstants.ENCRYPTION_IV, new File(strings[12]),
                String.format(strings[7], strings[9], strings[11]));
    }

    public ImportOftpMessagesApplication(ImportOptions configuration, Console console, File messagesDirectory,
                                         byte[] key, byte[] iv, File domainsDirectory, String configurationFilename) {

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

        console.printf(strings[3], domains.size());
        for (String domain : domains) {
            console.printf(strings[1], domain);
            importDataOf(domain);
            console.println(strings[4]);
        }
    }

    private List<String> currentDomains() {
        String[] directories = domainsDirectory.list(FileDeleter.DIRECTORY_FILTER);

        return directories != null ? Arrays.asList(directories) : new ArrayList<String>(1);
    }

    private void importDataOf(String domain) throws Exception {
        FileMessageStore store = FileMessageStore.create(new File(messagesDirectory, domain), key, iv);

        OftpMessageRepositoryConfiguration configuration = repositoryConfigurationFor(domain);
        if (configuration == null) {
            console.printf(strings[8], domain);
            return;
        }

        PooledDataSource dataSource = JdbcMessageRepository.createConnectionPool(configuration);
        JdbcMessageRepository repository = new JdbcMessageRepository(domain, dataSource);
        try {
            for (OftpMessageRecord message : store.listMessageRecords()) {
                repository.save(message);
                if (this.configuration.deleteAfterImport) {
                    store.deleteMessages(message.getId());
                }
            }
        } finally {
            dataSource.close();
        }
    }

    private OftpMessageRepositoryConfiguration repositoryConfigurationFor(String domain) throws Exception {
        File domainDirectory = new File(domainsDirectory, domain);
        File configurationFile = new File(domainDirectory, configurationFilename);
        ComponentFile<OftpServiceConfiguration> file = new ComponentFile<OftpServiceConfiguration>(
                EncipheredSource.create(new FileSource(configurationFile), key, iv),
                new ComponentCodec(
                        new XmlDataReader<OftpServiceConfiguration>(),
                        new XmlDataWriter<OftpServiceConfiguration>()
                ));
        OftpServiceConfiguration configuration = file.read();

        return configuration.getMessageRepositoryConfiguration();
    }
}
