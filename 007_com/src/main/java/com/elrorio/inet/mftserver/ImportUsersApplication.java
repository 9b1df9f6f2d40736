package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.AccountManager;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Command line utility for importing user definitions.
 */
@ClassMarker
public class ImportUsersApplication {

    private final ImportSettings configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages;

    // decodes the encoded message table: two blocks of length-prefixed chunks, each with its own key
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '+';
        int position = -1;
        int key = 39;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 5;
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
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u000b';
            position = -1;
            key = 51;
            secondBlock = true;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(ImportUsersApplication.messages[7],
            ImportUsersApplication.messages[5], ImportUsersApplication.messages[15],
            ImportUsersApplication.messages[11]);

        CommandLineParser commandLineParser = new CommandLineParser(args);

        try {
            if (commandLineParser.isHelpRequested()) {
                commandLineParser.printUsage(console);
                return;
            }

            ImportSettings configuration = commandLineParser.parseConfiguration(console);
            ApplicationFactory applicationFactory = ApplicationFactory.create();

            new ImportUsersApplication(configuration, applicationFactory, console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            commandLineParser.reportError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            commandLineParser.reportError(console, e);
            System.exit(1);
        }
    }

    private ImportUsersApplication(ImportSettings configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(ImportUsersApplication.messages[4], configuration.inputPath);
        try (InputStream inputStream = new BufferedInputStream(Files.newInputStream(Paths.get(configuration.inputPath))))
        {
            int imported;

            if (configuration.serviceHandle != null) {
                imported = importUsersUsingApi(inputStream);
            } else {
                imported = importUsersUsingDb(inputStream);
            }

            console.printf(ImportUsersApplication.messages[6], imported);
        }
        console.println(ImportUsersApplication.messages[9]);
    }

    private int importUsersUsingApi(InputStream inputStream) throws Exception {
        ManagerConfiguration managerConfiguration = configuration.serviceHandle.managerConfiguration();

        try (ManagementClient client = clientFor(managerConfiguration))
        {
            client.connect();

            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(),
                    managerConfiguration.getPassword());
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }

            DataReader<List<Account>> accountsReader = accountsReaderFor(client);
            List<Account> accounts = accountsReader.read(inputStream);

            console.printf(ImportUsersApplication.messages[8], accounts.size());
            int imported = 0;
            for (Account account : accounts) {
                try {
                    client.addAccount(configuration.target, account);
                    ++imported;
                    console.printf(ImportUsersApplication.messages[13], account.getLogin());
                } catch (ManagementException e) {
                    if (!configuration.updateExisting)
                        throw new Exception(String.format(ImportUsersApplication.messages[3], account.getLogin()));
                    account.setVersion(client.getAccount(configuration.target, account.getLogin()).getVersion());
                    client.updateAccount(configuration.target, account);
                    ++imported;
                    console.printf(ImportUsersApplication.messages[1], account.getLogin());
                }
            }
            return imported;
        }
    }

    private ManagementClient clientFor(ManagerConfiguration serviceHandle) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(serviceHandle.getHost(),
            serviceHandle.getPort(),
            serviceHandle.getConnectionTimeout());

        SSLContext context = SslContextFactory.defaultContext() ;

        SslSocketConnectionProtector protector =
            new SslSocketConnectionProtector(
                context.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);

        return new ManagementClient(connector, protector);
    }

    private DataReader<List<Account>> accountsReaderFor(ManagementClient client) throws Exception {
        switch (configuration.importMode) {
        case CREATE_ONLY:
            return new PlainAccountsReader(applicationFactory.accountFactory());
        case FROM_TEMPLATE:
            AccountTemplate accountTemplate = null;
            if (StringUtils.isNotBlank(configuration.templateName))
                accountTemplate = client.getAccountTemplate(configuration.target, configuration.templateName);

            PasswordServiceDescriptor passwordServiceDescriptor = client.getPasswordComplianceServiceConfiguration(configuration.target);
            List groups = Arrays.asList(client.getGroups(configuration.target));
            return new TemplatedAccountsReader(configuration.target, accountTemplate,
                passwordServiceDescriptor, groups, configuration.options);
        }

        throw new IllegalArgumentException(String.format(ImportUsersApplication.messages[14], configuration.importMode));
    }

    private int importUsersUsingDb(InputStream inputStream) throws Exception {
        try (ControlFlags accountsReader = applicationFactory.openMaintenance())
        {
            AccountManager am = accountsReader.accountManager();

            DataReader<List<Account>> accounts = accountsReaderFor(accountsReader);
            List<Account> users = accounts.read(inputStream);

            console.printf(ImportUsersApplication.messages[16], users.size());
            int imported = 0;

            for (Account account : users) {
                if (!account.getLogin().matches(ImportUsersApplication.messages[10])) {
                    console.printf(ImportUsersApplication.messages[0], account.getLogin());
                    continue;
                }
                try {
                    am.addAccount(configuration.target, account);
                    ++imported;
                    console.printf(ImportUsersApplication.messages[1], account.getLogin());
                } catch (DefaultUtilException e) {
                    if (!configuration.updateExisting)
                        throw new Exception(String.format(ImportUsersApplication.messages[2], account.getLogin()));

                    account.setVersion(am.getAccount(configuration.target,
                        account.getLogin()).getVersion());
                    am.updateAccount(configuration.target,
                        account, new String[0]);
                    ++imported;
                    console.printf(ImportUsersApplication.messages[1], account.getLogin());
                }
            }
            return imported;
        }
    }

    private DataReader<List<Account>> accountsReaderFor(ControlFlags maintenance) throws Exception {
        switch (configuration.importMode)
        {
        case CREATE_ONLY:
            return new PlainAccountsReader(applicationFactory.accountFactory());
        case FROM_TEMPLATE:
            AccountTemplate accountTemplate = null;
            if (StringUtils.isNotBlank(configuration.templateName))
                accountTemplate = maintenance.templateManager().findTemplate(
                    configuration.target, configuration.templateName);

            PasswordServiceDescriptor passwordConfiguration = maintenance
                .passwordComplianceService().passwordComplianceServiceConfigurationFor(configuration.target);
            List<String> groups = maintenance.groupService().groupNamesFor(configuration.target);
            return new TemplatedAccountsReader(configuration.target, accountTemplate,
                passwordConfiguration, groups, configuration.options);
        }

        throw new IllegalArgumentException(String.format(ImportUsersApplication.messages[12], configuration.importMode));
    }
}
