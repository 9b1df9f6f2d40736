package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.mftserver.operation.ServerOperations;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ClassMarker
public class ResetAdministratorAuthenticationServiceApplication {

    private final ResetParameters configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public ResetAdministratorAuthenticationServiceApplication(ResetParameters configuration,
        ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(strings[3]);
        
        try (ServiceHandle handle = applicationFactory.open()) {
            DatabaseConfigurationStore configurationStore = handle.getConfigurationStore();
            resetAdministratorAuthentication(configurationStore);
            resetMultiFactorAuthentication(configurationStore);
            resetWebSsoAuthentication(configurationStore);
        }
        console.println(strings[0]);
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(strings[1], strings[4], strings[5], strings[2]);

        CommandLineOptions options = new CommandLineOptions(args);
        try {
            if (options.isHelpRequested()) {
                options.printHelp(console);
                return;
            }

            ResetParameters configuration = options.parameters();
            ApplicationFactory applicationFactory = ApplicationFactory.create();
            ResetAdministratorAuthenticationServiceApplication application = new ResetAdministratorAuthenticationServiceApplication(
                configuration, applicationFactory, console);
            application.run();
        } catch (InvalidArgumentsException e) {
            options.reportError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            options.reportError(console, e);
            System.exit(1);
        }
    }

    private void resetAdministratorAuthentication(ServerOperations serverOperations) throws UtilException {
        AdministratorAuthenticationServiceConfiguration passwordAuthentication = serverOperations
            .getAdministratorAuthenticationServiceConfiguration();
        AdministratorAuthenticationServiceConfiguration reset = new PasswordAuthenticationServiceConfiguration();
        reset.setVersion(passwordAuthentication.getVersion());
        serverOperations.save(reset);
    }

    private void resetMultiFactorAuthentication(ServerOperations serverOperations) throws UtilException {
        AdministratorConfirmationServiceConfiguration multiFactorAuthentication = serverOperations
            .getAdministratorConfirmationServiceConfiguration();
        AdministratorConfirmationServiceConfiguration reset = new AdministratorConfirmationServiceConfiguration();
        reset.setVersion(multiFactorAuthentication.getVersion());
        serverOperations.save(reset);
    }

    private void resetWebSsoAuthentication(ServerOperations serverOperations) throws UtilException {
        AdministratorSsoAuthenticationServiceConfiguration webSsoAuthentication = serverOperations
            .getAdministratorSsoAuthenticationServiceConfiguration();
        AdministratorSsoAuthenticationServiceConfiguration reset = new AdministratorSsoAuthenticationServiceConfiguration();
        reset.setVersion(webSsoAuthentication.getVersion());
        serverOperations.save(reset);
    }
    
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 58;
        boolean lastBlock = false;
        while (true) {
            String segment = data.substring(++position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\n';
            position = -1;
            key = 12;
            lastBlock = true;
        }
        strings = decoded;
    }
}
