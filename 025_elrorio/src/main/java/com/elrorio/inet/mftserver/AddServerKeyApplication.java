package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.log.LogTools;

/**
 * Command line application that generates and adds a server key.
 */

@ApplicationMarker
public class AddServerKeyApplication {

    private final ServerOptions configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages1;

    // Decodes the message table; each chunk is prefixed by its length.
    static {
        String[] table = new String[13];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 4;
        boolean lastPart = false;
        int[] masks = {55, 7, 39, 127, 10, 67, 95};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0101';
            position = -1;
            key = 15;
            lastPart = true;
        }
        messages1 = table;
    }

    public static void main(String args[]) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(messages1[5], messages1[2], messages1[6]);

        try {
            if (ServerOptions.hasHelpOption(args)) {
                ConsoleReporter.report(console, messages1[7]);
                return;
            }
            ServerOptions options = ServerOptions.parse(args);
            AddServerKeyApplication application = new AddServerKeyApplication(options, ApplicationFactory.create(), console);
            application.run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.report(console, e);
            ConsoleReporter.report(console, messages1[11]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.report(console, e);
            System.exit(1);
        }
    }

    public AddServerKeyApplication(ServerOptions configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages1[12], configuration.name);
        try (AdminSession session = applicationFactory.openSession()) {
            session.keys().execute(applicationFactory.keyOperations().execute(new ServerKeyGenerationData(configuration.name,
                                                                                                  configuration.location,
                                                                                                  configuration.bufferSize,
                                                                                                  configuration.token,
                                                                                                  new CertificateGenerationData(
                                                                                                    Time.days(365L).toMillis(),
                                                                                                    messages1[10],
                                                                                                    messages1[9],
                                                                                                    messages1[1],
                                                                                                    messages1[0],
                                                                                                    messages1[3],
                                                                                                    messages1[4],
                                                                                                    "",
                                                                                                    new KeyUsage[]{KeyUsage.KEY_ENCIPHERMENT, KeyUsage.DIGITAL_SIGNATURE},
                                                                                                    new ExtendedKeyUsage[]{ExtendedKeyUsage.CLIENT_AUTH, ExtendedKeyUsage.SERVER_AUTH},
                                                                                                    "",
                                                                                                    null
                                                                                                  ),
                                                                                                  null),
                                                                                                  null));
        }
        console.println(messages1[8]);
    }
}
