package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.filetransfer.AS2ServiceConfiguration;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageFileStore;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mftserver.adapter.JdbcAs2MessageRepository;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;
import com.elrorio.util.log.LogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

@ApplicationMarker
public class ImportAs2MessagesApplication {

    private final ImportAs2Arguments configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final AS2MessageRepositoryConfiguration repositoryConfiguration;
    private static final String[] strings;

    static {
        // Decodes the texts printed by this application
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '*';
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 36;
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
            chunkLength = 'B';
            position = -1;
            key = 100;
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
        String[] stringsArray = ImportAs2MessagesApplication.strings;
        console.printf(stringsArray[8], stringsArray[2]);
        parameters1 = parameters;

        try {
            if (ImportAs2Arguments.isHelpRequested(args)) {
                ConsoleOutput.print(console, stringsArray[7]);

                if(parameters1 == null) {
                    System.exit(0);
                }
            }

            applicationFor(ImportAs2Arguments.fromArguments(args), console).run();
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.print(console, e);
            ConsoleOutput.print(console, ImportAs2MessagesApplication.strings[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        }
    }

    private static ImportAs2MessagesApplication applicationFor(ImportAs2Arguments configuration, Console console) throws Exception {
        AS2MessageRepositoryConfiguration repositoryConfiguration = repositoryConfiguration();
        return new ImportAs2MessagesApplication(
                configuration,
                console,
                new File(strings[1]),
                LicenseConstants.AS2_MESSAGE_KEY,
                LicenseConstants.AS2_MESSAGE_IV,
                repositoryConfiguration);
    }

    private static AS2MessageRepositoryConfiguration repositoryConfiguration() throws Exception {
        ComponentCodec codec = new ComponentCodec(new XmlDataReader<AS2ServiceConfiguration>(),
                new XmlDataWriter<AS2ServiceConfiguration>());
        ComponentFile<AS2ServiceConfiguration> componentFile = new ComponentFile<AS2ServiceConfiguration>(
                new FileSource(strings[4]), codec);
        return componentFile.read().getMessageRepositoryConfiguration();
    }

    public ImportAs2MessagesApplication(ImportAs2Arguments configuration, Console console, File messagesDirectory, byte[] key, byte[] iv, AS2MessageRepositoryConfiguration repositoryConfiguration) {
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

        Parameters[] parameters;
        Parameters[] parameters1;
        String domain;
        List<String> domains = this.currentDomains();

        parameters = Integrity.getParameters();
        this.console.printf(ImportAs2MessagesApplication.strings[3], domains.size());
        parameters1 = parameters;

        PooledDataSource sourceDataSource = JdbcAs2MessageRepository.createDataSource(
                this.repositoryConfiguration);

        Iterator iterator;
        try {
            iterator = domains.iterator();


            while(iterator.hasNext()) {
                domain = (String)iterator.next();

                try {
                    this.console.printf(ImportAs2MessagesApplication.strings[0], domain);
                    importDataOf(domain, sourceDataSource);
                    this.console.println(ImportAs2MessagesApplication.strings[6]);

                    if(parameters1 != null) {
                        return;
                    }
                } catch(Exception e) {
                    throw passThrough(e);
                }
            }
        } catch (Throwable e) {
            sourceDataSource.close();
            throw e;
        }

        sourceDataSource.close();

    }

    private List<String> currentDomains() {
        List<String> domainsList = new ArrayList<String>(1);

        String[] list = this.messagesDirectory.list(FileDeleter.DIRECTORY_FILTER);
        if(list != null) {
            domainsList =  Arrays.asList(list);
        }

        return domainsList;

    }

    private void importDataOf(String domain, DataSource destDataSource) throws Exception {
        File domainDir = new File(messagesDirectory, domain);
        Parameters[] parameters;
        Iterator iterator;
        AS2MessageRecord record;
        Parameters[] parameters1;

        parameters = Integrity.getParameters();
        AS2MessageFileStore sourceRepository = AS2MessageFileStore.open(domainDir, key, iv);
        JdbcAs2MessageRepository destinationRepository = new JdbcAs2MessageRepository(domain, destDataSource);
        iterator = sourceRepository.listRecords().iterator();
        parameters1 = parameters;
        while(true) {
            if(!iterator.hasNext()) {
                return;
            }
            record = (AS2MessageRecord)iterator.next();

            try {
                destinationRepository.save(record);
                if(this.configuration.deleteAfterImport) {
                    sourceRepository.delete(new String[]{record.getId()});
                }
            } catch(Exception e) {
                throw passThrough(e);
            }

            if(parameters1 != null) {
                return;
            }
        }

    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
