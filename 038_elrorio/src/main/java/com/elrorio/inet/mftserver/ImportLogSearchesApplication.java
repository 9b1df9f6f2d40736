package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.subsystems.audit.AuditRemote;
import com.elrorio.inet.mftserver.adapter.SearchLogFile;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

@ApiMarker
public class ImportLogSearchesApplication {

    private final LogSearchesConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages;

    static {
        // Decodes the message table from its encoded chunk sequences
        String[] decoded = new String[9];
        int count = 0;
        String[] encoded = { "", "" };
        int[] firstLengths = { '-', '\u000e' };
        int[] keys = { 80, 106 };
        int[] mask = { 65, 10, 15, 102, 114, 87, 26 };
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
        console.printf(messages[0], messages[2], messages[3], messages[5]);
        try {
            if(LogSearchesConfiguration.isHelpRequested(args)) {
                ConsoleOutput.print(console, messages[8]);
                return;
            }
            LogSearchesConfiguration configuration = LogSearchesConfiguration.parse(args);
            new ImportLogSearchesApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e){
            ConsoleOutput.printError(console, e);
            ConsoleOutput.print(console, messages[6]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e){
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e){
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }
    }

    public ImportLogSearchesApplication(LogSearchesConfiguration configuration, ApplicationFactory applicationFactory,
            Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[4]);
        try (ServerApplication application = applicationFactory.createApplication()){
            AuditRemote auditRemote = application.auditRemote();
            if(auditRemote.isRunning()) {
                SearchLogFile searchLog = SearchLogFile.forPath(Paths.get(messages[7]));
                auditRemote.addListener(searchLog);
                if(configuration.refreshAfterImport)
                    auditRemote.refresh();
            }
        }
        console.println(messages[1]);
    }

}
