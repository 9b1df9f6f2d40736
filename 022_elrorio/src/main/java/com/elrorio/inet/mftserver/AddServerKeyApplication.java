package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.key.CertificateGenerationData;
import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServerKeyApplication {
    private static final String[] STRINGS;
    private final AddServerKeyConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        Parameters[] parameters = ServerComponents.getParameters();
        console.printf(STRINGS[6], STRINGS[11]);
        try {
            if (AddServerKeyConfiguration.isHelpRequested(args)) {
                ConsoleOutput.printLine(console, STRINGS[7]);
                if (parameters == null) {
                    return;
                }
            }
            AddServerKeyConfiguration configuration = AddServerKeyConfiguration.parse(args);
            AddServerKeyApplication client = new AddServerKeyApplication(configuration, ApplicationFactory.create(), console);
            client.run();
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printThrowable(console, e);
            ConsoleOutput.printLine(console, STRINGS[9]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printThrowable(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.printThrowable(console, e);
            System.exit(1);
        }
    }

    public AddServerKeyApplication(AddServerKeyConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        Parameters[] p;
        console.printf(STRINGS[10], configuration.serverName);
        p = ServerComponents.getParameters();
        try (ServerComponents components = applicationFactory.createServerComponents()) {
            components.getStarter().start(applicationFactory
                            .getGenerator()
                            .generate(new ServerKeyGenerationData(
                                    configuration.serverName,
                                    configuration.keyStorePath,
                                    configuration.keyPassword,
                                    new CertificateGenerationData(
                                            Time.days(365L).toMillis(),
                                            STRINGS[1],
                                            STRINGS[8],
                                            STRINGS[4],
                                            STRINGS[0],
                                            STRINGS[5],
                                            STRINGS[2],
                                            new KeyUsage[0],
                                            new ExtendedKeyUsage[0], "", null)),
                                    null)
            );
        }
        console.println(STRINGS[3]);
    }

    // Decodes the class's string table, held in two encoded sections.
    static {
        String[] strings = new String[12];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;
        int key = 12;
        boolean lastSection = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();

            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastSection) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u001d';
            index = -1;
            key = 42;
            lastSection = true;
        }
        STRINGS = strings;
    }
}
