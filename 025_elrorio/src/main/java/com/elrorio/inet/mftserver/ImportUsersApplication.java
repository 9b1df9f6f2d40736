package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.DatabaseAccountManager;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServiceException;
import com.elrorio.util.TextTools;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyStoreLoader;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class ImportUsersApplication {

    private final ImportConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages;

    // Decodes the message table: two encoded blocks of length-prefixed segments.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0016';
        int position = -1;
        int key = 58;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0005';
            position = -1;
            key = 61;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[13], messages[14], messages[10]);

        CommandLineParser parser = new CommandLineParser(args);
        try {
            if (parser.isHelpRequested()) {
                parser.printHelp(console);
                return;
            }

            ImportConfiguration configuration = parser.parseConfiguration(console);
            new ImportUsersApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException exception) {
            parser.printError(console, exception);
            System.exit(1);
        } catch (Throwable throwable) {
            parser.printError(console, throwable);
            System.exit(1);
        }
    }

    private ImportUsersApplication(ImportConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this .configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this .applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this .console = console;
    }

    public void run() throws Exception {
        console.printf(messages[6], configuration.file);
        try (InputStream input = new BufferedInputStream(Files.newInputStream(Paths.get(configuration.file)))) {
            int importCount;
            if (configuration.manager != null) {
                importCount = importUsersUsingApi(input);
            } else {
                importCount = importUsersUsingDb(input);
            }
            console.printf(messages[1], importCount);
        }
        console.println(messages[15]);
    }

    private int importUsersUsingApi(InputStream input) throws Exception {
        ManagerConfiguration managerConfiguration = configuration.manager.configuration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();

            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.login(managerConfiguration.getAuthenticationToken());
            }

            List<Account> accounts = accountsReaderFor(client).read(input);
            console.printf(messages[5], accounts.size());

            int importCount = 0;
            for (Account account : accounts) {
                try {
                    client.addAccount(configuration.domain, account);
                    ++importCount;
                    console.printf(messages[2], account.getLogin());
                } catch (ManagementException exception) {
                    if (!configuration.updateExisting) {
                        throw new Exception(String.format(messages[3], account.getLogin()));
                    }

                    Account existing = client.getAccount(configuration.domain, account.getLogin());
                    account.setVersion(existing.getVersion());
                    client.updateAccount(configuration.domain, account);
                    ++importCount;
                    console.printf(messages[2], account.getLogin());
                }
            }

            return importCount;
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());

        KeyStore trustStore = KeyStoreLoader.load(new File(messages[16]), messages[8]);

        SSLContext sslContext = SslContextFactory.systemContextFor(trustStore, messages[7], trustStore);

        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);

        return new ManagementClient(socketConnector, protector);
    }

    private DataReader<List<Account>> accountsReaderFor(ManagementClient client) throws Exception {
        AccountTemplate template;
        List services;
        switch (ModeMapping.switchMap[configuration.mode.ordinal()]) {
            case 1:
                if (TextTools.hasText(configuration.templateName)) {
                    template = client.getAccountTemplate(configuration.domain, configuration.templateName);
                } else {
                    template = null;
                }
                break;
            case 2:
                return new DelegatingAccountReader(applicationFactory.defaultAccountsReader());
            default:
                throw new IllegalArgumentException(String.format(messages[4], configuration.mode));
        }
        AccountTemplate template2 = template;
        PasswordServiceDescriptor passwordConfig = client.passwordComplianceConfigurationFor(configuration.domain);
        services = Arrays.asList(client.servicesFor(configuration.domain));

        return new AccountListReader(configuration.domain, template2, passwordConfig, services, configuration.options);
    }

    private int importUsersUsingDb(InputStream input) throws Exception {
        try (AdminSession session = applicationFactory.openSession()) {
            DatabaseAccountManager accountsManager = session.accountManager();

            List<Account> accounts = accountsReaderFor(session).read(input);
            console.printf(messages[12], accounts.size());

            int importCount = 0;
            for (Account account : accounts) {
                try {
                    accountsManager.addAccount(configuration.domain, account);
                    ++importCount;
                    console.printf(messages[0], account.getLogin());
                } catch (ServiceException exception) {
                    if (!configuration.updateExisting) {
                        throw new Exception(String.format(messages[9], account.getLogin()));
                    }

                    Account existing = accountsManager.getAccount(configuration.domain, account.getLogin());
                    account.setVersion(existing.getVersion());
                    accountsManager.updateAccount(configuration.domain, account, new String[0]);
                    ++importCount;
                    console.printf(messages[2], account.getLogin());
                }
            }

            return importCount;
        }
    }

    private DataReader<List<Account>> accountsReaderFor(AdminSession session) throws Exception {
        AccountTemplate template;
        List services;
        switch (ModeMapping.switchMap[configuration.mode.ordinal()]) {
            case 1:
                if (TextTools.hasText(configuration.templateName)) {
                    template = session.templateManager().templateFor(configuration.domain, configuration.templateName);
                } else {
                    template = null;
                }
                break;
            case 2:
                return new DelegatingAccountReader(applicationFactory.defaultAccountsReader());
            default:
                throw new IllegalArgumentException(String.format(messages[11], configuration.mode));
        }
        AccountTemplate template2 = template;
        PasswordServiceDescriptor passwordConfig = session.passwordComplianceService().passwordComplianceServiceConfigurationFor(configuration.domain);
        services = session.serviceManager().servicesFor(configuration.domain);

        return new AccountListReader(configuration.domain, template2, passwordConfig, services, configuration.options);
    }
}
