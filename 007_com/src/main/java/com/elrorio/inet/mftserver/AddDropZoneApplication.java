package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.ConfigurationLoader;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleMessages;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.nio.file.Paths;

import javax.net.ssl.SSLContext;

@ClassMarker
public class AddDropZoneApplication {

    private final DropZoneArguments configuration;
    private final Console console;
    private static final String[] messages;

    // Decodes the packed, XOR-encoded message table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '+';
        int offset = -1;
        outer:
        while (true) {
            int key = 42;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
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
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            key = 91;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 24;
                                break;
                            case 1:
                                salt = 30;
                                break;
                            case 2:
                                salt = 53;
                                break;
                            case 3:
                                salt = 29;
                                break;
                            case 4:
                                salt = 81;
                                break;
                            case 5:
                                salt = 105;
                                break;
                            default:
                                salt = 49;
                                break;
                        }
                        target[position] = (char) (original ^ (mixKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        boolean debug = ControlFlags.primaryFlag();
        Console console = Console.systemConsole();
        console.printf(messages[8], messages[5], messages[4], messages[6]);

        try {
            if(DropZoneArguments.isHelpRequested(args)) {
                ConsoleMessages.printMessage(console, messages[1]);
                if(!debug) {
                    return;
                }
            }

            DropZoneArguments arguments = DropZoneArguments.parse(args);
            (new AddDropZoneApplication(arguments, console)).run();
        } catch (InvalidArgumentsException e) {
            ConsoleMessages.printError(console, e);
            ConsoleMessages.printMessage(console, messages[3]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleMessages.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleMessages.printError(console, e);
            System.exit(1);
        }

    }

    public AddDropZoneApplication(DropZoneArguments configuration, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        this.console.printf(messages[0], this.configuration.zoneName, this.configuration.domain);
        ManagerConfiguration configuration = ConfigurationLoader.forFile(Paths.get(this.configuration.configFile), messages[2]).load();
        ManagementClient client = this.clientFor(configuration);
        boolean debug = ControlFlags.secondaryFlag();

        Throwable primary = null;

        try {
            client.connect();
            authentication: {
                if(!configuration.getUsername().isEmpty()) {
                    client.login(configuration.getUsername(), configuration.getPassword());
                    if(debug) {
                        break authentication;
                    }
                }

                client.loginWithToken(configuration.getAuthenticationToken());
            }

            DropZoneDescriptor descriptor = this.zoneDescriptor();
            client.addDropZone(this.configuration.domain, descriptor);
        } catch (Throwable e) {
            primary = e;
            throw e;
        } finally {
            if(client != null) {
                if(primary != null) {
                    try {
                        client.close();
                    } catch (Throwable e) {
                        primary.addSuppressed(e);
                    }
                } else {
                    client.close();
                }
            }

        }

        this.console.println(messages[7]);
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        SSLContext ctx = SslContextFactory.defaultContext();
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(ctx.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
        return new ManagementClient(connector, protector);
    }

    private DropZoneDescriptor zoneDescriptor() {
        return new DropZoneDescriptor(this.configuration.zoneName, this.configuration.zoneDescription, this.configuration.zoneDirectory, this.configuration.zoneFileFilter, this.configuration.zoneSubdirectories, this.configuration.zoneEvents, this.configuration.zoneAction, this.configuration.zoneEnabled, TimeUtil.now(), 0);
    }
}
