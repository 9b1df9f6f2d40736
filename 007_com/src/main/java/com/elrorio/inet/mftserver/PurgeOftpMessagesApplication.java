package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.FeatureFlags;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLContext;

@ClassMarker
public class PurgeOftpMessagesApplication {

    private final PurgeConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u00b3';
        int offset = -1;
        outer: while (true) {
            int key = 91;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = currentKey;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            key = 24;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyCopy = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int xorKey = keyCopy;
                        char ch = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 104;
                                break;
                            case 1:
                                salt = 70;
                                break;
                            case 2:
                                salt = 118;
                                break;
                            case 3:
                                salt = 40;
                                break;
                            case 4:
                                salt = 51;
                                break;
                            case 5:
                                salt = 9;
                                break;
                            default:
                                salt = 61;
                                break;
                        }
                        targetChars[targetIndex] = (char) (ch ^ (xorKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        keyCopy = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[1], messages[6], messages[7], messages[4]);
        try {
            if (PurgeConfiguration.isHelpRequested(args)) {
                FeatureFlags.printMessage(console, messages[0]);
                return;
            }
            PurgeConfiguration configuration = PurgeConfiguration.parse(args);
            PurgeOftpMessagesApplication application = new PurgeOftpMessagesApplication(configuration, ApplicationFactory.create(), console);
            application.run();
        } catch (InvalidArgumentsException e) {
            FeatureFlags.printError(console, e);
            FeatureFlags.printMessage(console, messages[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            FeatureFlags.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            FeatureFlags.printError(console, e);
            System.exit(1);
        }
    }

    public PurgeOftpMessagesApplication(PurgeConfiguration configuration,
                                        ApplicationFactory applicationFactory,
                                        Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(messages[2]);
        boolean apiPresent = configuration.apiSettings != null;
        if (apiPresent) {
            purgeOftpMessagesUsingApi();
        } else {
            purgeofptMessagesUsingDb();
        }
        console.println(messages[3]);
    }

    private void purgeOftpMessagesUsingApi() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.apiSettings.toManagerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                 client.loginWithPassword(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                 client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }
            client.purgeOftpMessages(configuration.startDate, configuration.endDate);
        }
    }

    public void purgeofptMessagesUsingDb () throws Exception {
         try (ControlFlags controls = applicationFactory.createControls()) {
              controls.messageService().purgeMessages(configuration.startDate, configuration.endDate);
         }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(
                configuration.getHost(),
                configuration.getPort(),
                configuration.getConnectionTimeout());
        SSLContext sslContext = SslContextFactory.defaultContext();
        SslSocketConnectionProtector socketProtector = new SslSocketConnectionProtector(
                sslContext.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);
        return new ManagementClient(socketConnector, socketProtector);
    }

}
