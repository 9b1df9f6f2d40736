package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.JdbcConfigurationStore;
import com.elrorio.inet.mftserver.operation.ConfigurationOperations;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.administrator.PasswordAuthenticationServiceConfiguration;
import com.elrorio.util.WrappedException;
import com.elrorio.util.EntryPoint;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@EntryPoint
public class ResetAdministratorAuthenticationServiceApplication {

    private final ResetConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] STRINGS;

    // Decodes the message table from two encoded blocks; every entry after the first is preceded by its length.
    static {
        String[] strings = new String[6];
        int count = decodeBlock("", '\f', 31, strings, 0);
        decodeBlock("", '\n', 102, strings, count);
        STRINGS = strings;
    }

    private static int decodeBlock(String block, int firstLength, int seed, String[] target, int index) {
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = block.substring(start, start + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (seed ^ keyFor(position)));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= block.length()) {
                return index;
            }
            length = block.charAt(start);
            start++;
        }
    }

    private static int keyFor(int position) {
        switch (position % 7) {
            case 0:
                return 17;
            case 1:
                return 19;
            case 2:
                return 6;
            case 3:
                return 12;
            case 4:
                return 28;
            case 5:
                return 43;
            default:
                return 36;
        }
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(STRINGS[3], STRINGS[1], STRINGS[0], STRINGS[4]);
        ResetArguments arguments = new ResetArguments(args);
        try {
            if (arguments.isHelpRequested()) {
                arguments.printHelp(console);
                if (AdminSession.guardValue() == 0) {
                    return;
                }
            }
            ResetConfiguration configuration = arguments.toConfiguration();
            new ResetAdministratorAuthenticationServiceApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            arguments.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            arguments.printError(console, e);
            System.exit(1);
        }
    }

    public ResetAdministratorAuthenticationServiceApplication(ResetConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(STRINGS[2]);
        try (AdminSession session = applicationFactory.openSession()) {
            JdbcConfigurationStore operations = session.getConfigurationStore();
            resetAdministratorAuthentication(operations);
            resetMultiFactorAuthentication(operations);
            resetWebSsoAuthentication(operations);
        }
        console.println(STRINGS[5]);
    }

    private void resetAdministratorAuthentication(ConfigurationOperations operations) throws WrappedException {
        AdministratorAuthenticationServiceConfiguration currentConfiguration = operations.getAdministratorAuthenticationServiceConfiguration();
        AdministratorAuthenticationServiceConfiguration newConfiguration = new PasswordAuthenticationServiceConfiguration();
        newConfiguration.setVersion(currentConfiguration.getVersion());
        operations.setAdministratorAuthenticationServiceConfiguration(newConfiguration);
    }

    private void resetMultiFactorAuthentication(ConfigurationOperations operations) throws WrappedException {
        AdministratorConfirmationServiceConfiguration currentConfiguration = operations.getAdministratorConfirmationServiceConfiguration();
        AdministratorConfirmationServiceConfiguration newConfiguration = new AdministratorConfirmationServiceConfiguration();
        newConfiguration.setVersion(currentConfiguration.getVersion());
        operations.setAdministratorConfirmationServiceConfiguration(newConfiguration);
    }

    private void resetWebSsoAuthentication(ConfigurationOperations operations) throws WrappedException {
        AdministratorSsoAuthenticationServiceConfiguration currentConfiguration = operations.getAdministratorSsoAuthenticationServiceConfiguration();
        AdministratorSsoAuthenticationServiceConfiguration newConfiguration = new AdministratorSsoAuthenticationServiceConfiguration();
        newConfiguration.setVersion(currentConfiguration.getVersion());
        operations.setAdministratorSsoAuthenticationServiceConfiguration(newConfiguration);
    }
}
