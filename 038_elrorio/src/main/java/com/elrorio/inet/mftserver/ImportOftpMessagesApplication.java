package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mftserver.adapter.MessageRepositoryAdapter;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.FileUtil;
import com.elrorio.util.ManagedResource;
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

@ApiMarker
public class ImportOftpMessagesApplication {

    private final OftpMessagesConfiguration configuration;
    private final Console console;
    private final File messagesDirectory;
    private final byte[] key;
    private final byte[] iv;
    private final File domainsDirectory;
    private final String configurationFilename;
    private static final String[] messages;

    static {
        // Decodes the message table from its encoded chunk sequences
        String[] decoded = new String[15];
        int count = 0;
        String[] encoded = { "", "" };
        int[] firstLengths = { '\n', '\u0005' };
        int[] keys = { 64, 71 };
        int[] mask = { 69, 3, 83, 111, 94, 90, 5 };
        for (int part = 0; part < encoded.length; part++) {
            String source = encoded[part];
            int chunkLength = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(position);
                position++;
            }
        }
        messages = decoded;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(messages[4], messages[11], messages[0], messages[2]);

        try {
            if(OftpMessagesConfiguration.isHelpRequested(args)) {
                ConsoleOutput.print(console, messages[7]);
            } else {
                applicationFor(OftpMessagesConfiguration.parse(args), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e){
            ConsoleOutput.printError(console, e);
            ConsoleOutput.print(console, messages[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e){
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e){
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }
    }

    private static ImportOftpMessagesApplication applicationFor(OftpMessagesConfiguration configuration, Console
            console) throws Exception {
        return new ImportOftpMessagesApplication(configuration, console, new File(messages[1]), CipherKeys.KEY,
                CipherKeys.IV, new File(messages[10]), String.format(messages[13], messages[9], messages[6]));
    }

    public ImportOftpMessagesApplication(OftpMessagesConfiguration configuration, Console console, File messagesDirectory, byte[] key, byte[] iv, File domainsDirectory, String configurationFilename) {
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
        console.printf(messages[3], domains.size());
        for(String domain : domains){
            console.printf(messages[8], domain);
            importDataOf(domain);
            console.println(messages[12]);
        }
    }

    private List<String> currentDomains() {
        String[] found = domainsDirectory.list(FileUtil.DIRECTORIES);
        return found!=null?Arrays.asList(found):new ArrayList<>(1);
    }

    private void importDataOf(String domain) throws Exception {
        File domainDirectory = new File(messagesDirectory, domain);
        OftpMessageStore repository = OftpMessageStore.open(domainDirectory, key, iv);
        OftpMessageRepositoryConfiguration repositoryConfiguration = repositoryConfigurationFor(domain);
        if(repositoryConfiguration == null){
            console.printf(messages[14], domain);
            return;
        }
        ManagedResource sink = MessageRepositoryAdapter.resourceFor(repositoryConfiguration);
        MessageRepositoryAdapter adapter = new MessageRepositoryAdapter(domain, sink);
        try {
            for (OftpMessageRecord messageRecord : repository.records()){
                adapter.importRecord(messageRecord);
                if(configuration.deleteImported)
                    repository.remove(messageRecord.getId());
            }
        } finally {
            sink.close();
        }
    }

    private OftpMessageRepositoryConfiguration repositoryConfigurationFor(String domain) throws Exception {
        File domainDirectory = new File(domainsDirectory, domain);
        File configurationFile = new File(domainDirectory, configurationFilename);
        OftpServiceConfiguration configuration = (OftpServiceConfiguration) new ComponentFile<>
                (EncipheredSource.blowfishSourceFor(new FileSource(configurationFile), key, iv),
                        new ComponentCodec(new XMLDataReader<>(), new XMLDataWriter<>())).read();
        return configuration.getMessageRepositoryConfiguration();
    }

}
