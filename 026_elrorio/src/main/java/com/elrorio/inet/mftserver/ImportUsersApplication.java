package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.AccountDatabase;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.ValidationException;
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

@ComponentAnnotation
public class ImportUsersApplication {

    private final ImportConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(strings[7], strings[14], strings[5], strings[6]);

        CommandLineParser parser = new CommandLineParser(args);

        try {
            if (parser.isHelpRequested()) {
                parser.printHelp(console);
                return;
            }

            ImportConfiguration importConfiguration = parser.parse(console);
            new ImportUsersApplication(importConfiguration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            parser.reportError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            parser.reportError(console, e);
            System.exit(1);
        }
    }


    private ImportUsersApplication(ImportConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        this.console.printf(strings[11], this.configuration.filePath);

        try (InputStream stream = new BufferedInputStream(Files.newInputStream(Paths.get(this.configuration.filePath)))) {
            int imported = (this.configuration.managerSource != null) ? importUsersUsingApi(stream) : importUsersUsingDb(stream);
            console.printf(strings[4], imported);
        }

        console.println(strings[15]);
    }


    private int importUsersUsingApi(InputStream stream) throws Exception {
        ManagerConfiguration managerConfiguration = this.configuration.managerSource.managerConfiguration();

        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }

            List<Account> accounts = (List<Account>) accountsReaderFor(client).read(stream);
            this.console.printf(strings[12], accounts.size());

            int imported = 0;
            for (Account account : accounts) {
                try {
                    client.createAccount(this.configuration.domain, account);

                    imported++;
                    this.console.printf(strings[0], account.getLogin());
                } catch (ManagementException e) {
                    if (this.configuration.updateExisting) {
                        Account current = client.getAccount(this.configuration.domain, account.getLogin());
                        account.setVersion(current.getVersion());

                        client.updateAccount(this.configuration.domain, account);

                        imported++;
                        this.console.printf(strings[0], account.getLogin());
                    } else {
                        throw new Exception(String.format(strings[13], account.getLogin()));
                    }
                }
            }
            return imported;
        }
    }


    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());

        SSLContext sslContext = SslContextFactory.defaultContext();
        SslSocketConnectionProtector sslProtector = new SslSocketConnectionProtector(
                sslContext.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);

        return new ManagementClient(connector, sslProtector);
    }

    private DataReader<List<Account>> accountsReaderFor(ManagementClient client) throws Exception {
        switch (this.configuration.accountsMode) {
            case WITHOUT_TEMPLATE: {
                AccountTemplate template2 = StringUtils.isNotEmpty(this.configuration.templateName)
                        ? client.getAccountTemplate(this.configuration.domain, this.configuration.templateName)
                        : null;
                PasswordServiceDescriptor passwordServiceDescriptor = client.getPasswordServiceDescriptor(this.configuration.domain);
                List<String> accounts = Arrays.asList(client.getAccountNames(this.configuration.domain));
                return new FilteredAccountsReader(this.configuration.domain, template2, passwordServiceDescriptor, accounts, this.configuration.filterOptions);
            }
            case WITH_TEMPLATE: {
                return new DefaultAccountsReader(applicationFactory.getAccountStore());
            }
            default: {
                throw new IllegalArgumentException(String.format(strings[2], this.configuration.accountsMode));
            }
        }
    }


    private int importUsersUsingDb(InputStream stream) throws Exception {
        try (ArgumentSource source = applicationFactory.createSource()) {
            AccountDatabase accountStore = source.getAccountDatabase();
            List<Account> accounts = (List<Account>) accountsReaderFor(source).read(stream);

            this.console.printf(strings[8], accounts.size());

            int imported = 0;
            for (Account account : accounts) {
                try {
                    // Logins in an unexpected format are reported and skipped
                    if (!account.getLogin().matches(strings[1])) {
                        this.console.printf(strings[10], account.getLogin());
                        continue;
                    }
                    accountStore.createAccount(this.configuration.domain, account);
                    imported++;
                    this.console.printf(strings[3], account.getLogin());
                } catch (ValidationException e) {
                    if (this.configuration.updateExisting) {
                        Account current = accountStore.getAccount(this.configuration.domain, account.getLogin());
                        account.setVersion(current.getVersion());
                        accountStore.updateAccount(this.configuration.domain, account, new String[0]);
                        imported++;
                        this.console.printf(strings[0], account.getLogin());
                    } else {
                        throw new Exception(String.format(strings[16], account.getLogin()));
                    }
                }
            }
            return imported;
        }
    }


    private DataReader<List<Account>> accountsReaderFor(ArgumentSource source) throws Exception {
        switch (this.configuration.accountsMode) {
            case WITHOUT_TEMPLATE: {
                AccountTemplate template = StringUtils.isNotEmpty(this.configuration.templateName)
                        ? source.getTemplates().templateFor(this.configuration.domain, this.configuration.templateName)
                        : null;
                PasswordServiceDescriptor passwordServiceDescriptor = source.getPasswordService().passwordComplianceServiceConfigurationFor(this.configuration.domain);
                List<String> accounts = source.getAccountRegistry().namesFor(this.configuration.domain);
                return new FilteredAccountsReader(this.configuration.domain, template, passwordServiceDescriptor, accounts, this.configuration.filterOptions);
            }
            case WITH_TEMPLATE: {
                return new DefaultAccountsReader(applicationFactory.getAccountStore());
            }
            default:
                throw new IllegalArgumentException(String.format(strings[9], this.configuration.accountsMode));
        }
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a part key and a rotating mask
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 58;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 59;
                        break;
                    }
                    case 1: {
                        mask = 53;
                        break;
                    }
                    case 2: {
                        mask = 107;
                        break;
                    }
                    case 3: {
                        mask = 18;
                        break;
                    }
                    case 4: {
                        mask = 53;
                        break;
                    }
                    case 5: {
                        mask = 51;
                        break;
                    }
                    default: {
                        mask = 60;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 65;
            lastPart = true;
        }
        strings = decoded;
    }
}
