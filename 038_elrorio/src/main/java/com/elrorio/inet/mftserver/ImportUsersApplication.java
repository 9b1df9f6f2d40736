package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.AccountAdministrationService;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.UtilityFailureException;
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

/**
 * Command-line application that imports user accounts from a file, either through
 * the management API or directly through the server's account administration service.
 */
@ApiMarker
public class ImportUsersApplication {

    private final ImportConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    private static final int[] MASK = {39, 101, 117, 14, 90, 50, 77};

    private static final String[] strings;

    // Decodes the string table: each blob holds length-prefixed segments XOR-ed with a per-blob key.
    static {
        String[] table = new String[20];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'&', '\u0016'};
        int[] keys = {63, 88};
        for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
            String blob = blobs[blobIndex];
            int segmentLength = firstLengths[blobIndex];
            int position = 0;
            while (true) {
                char[] chars = blob.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= keys[blobIndex] ^ MASK[index % 7];
                    index++;
                } while (index < chars.length);
                table[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= blob.length()) {
                    break;
                }
                segmentLength = blob.charAt(position);
                position++;
            }
        }
        strings = table;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();

        console.printf(strings[0], strings[19], strings[10], strings[3]);

        CommandLineParser commandLineParser = new CommandLineParser(args);
        try {
            if (commandLineParser.isHelpRequested()) {
                commandLineParser.printHelp(console);
                return;
            }

            ImportConfiguration configuration = commandLineParser.parseConfiguration(console);
            ApplicationFactory applicationFactory = ApplicationFactory.create();
            ImportUsersApplication application =
                new ImportUsersApplication(configuration, applicationFactory, console);

            application.run();
        }
        catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            commandLineParser.reportError(console, e);
            System.exit(1);
        }
        catch (Throwable throwable) {
            commandLineParser.reportError(console, throwable);
            System.exit(1);
        }
    }

    private ImportUsersApplication(
        ImportConfiguration configuration,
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
        console.printf(strings[15], configuration.sourceFile);
        try (InputStream input = new BufferedInputStream(Files.newInputStream(Paths.get(configuration.sourceFile)))) {
        	 int amount;
            if (configuration.managementApi != null) {
                 amount = importUsersUsingApi(input);
            } else {
                 amount = importUsersUsingDb(input);
            }
            console.printf(strings[5], amount);
        }
        console.println(strings[12]);
    }

    private int importUsersUsingApi(InputStream input) throws Exception {
        ManagerConfiguration configuration = this.configuration.managementApi.toManagerConfiguration();
        try (ManagementClient client = clientFor(configuration)) {
            client.connect();

            if (!configuration.getUsername().isEmpty()) {
                client.loginWithPassword(configuration.getUsername(), configuration.getPassword());
            } else {
                client.loginWithToken(configuration.getAuthenticationToken());
            }

            List<Account> accounts = accountsReaderFor(client).read(input);
            console.printf(strings[2], accounts.size());
            int amount = 0;
            for (Account account : accounts) {
                try {
                    client.addAccount(this.configuration.domain, account);
                    ++amount;
                    console.printf(strings[18], account.getLogin());
                }
                catch (ManagementException e) {
                    if (!this.configuration.overwriteExisting) {
                         throw new Exception(String.format(strings[8], account.getLogin()));
                    }
                    int currentUserVersion = client.getAccount(this.configuration.domain, account.getLogin()).getVersion();
                    account.setVersion(currentUserVersion);
                    client.updateAccount(this.configuration.domain, account);
                    ++amount;
                    console.printf(strings[4], account.getLogin());
                }
            }
            return amount;
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(),
            configuration.getPort(), configuration.getConnectionTimeout());
        KeyStore trustStore = KeyStoreLoader.load(new File(strings[1]), strings[16]);
        SSLContext sslContext = SslContextFactory.systemContextFor(
            trustStore, strings[7], trustStore);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
            sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(connector, protector);
    }

    private DataReader<List<Account>> accountsReaderFor(ManagementClient client) throws Exception {
        switch (configuration.readerType) {
            case PLAIN:
                return new DefaultAccountsReader(applicationFactory.accountFactory());
            case CONFIGURED:
                AccountTemplate template = StringUtils.isNotEmpty(configuration.templateName)
                    ? client.getAccountTemplate(configuration.domain, configuration.templateName)
                        : null;
                PasswordServiceDescriptor passwordServiceDescriptor =
                    client.getPasswordServiceDescriptor(configuration.domain);
                List failureManagerDescriptor =
                    Arrays.asList(client.getFailureManagerDescriptors(configuration.domain));
                return new ConfiguredAccountsReader(
                    configuration.domain, template, passwordServiceDescriptor, failureManagerDescriptor,
                    configuration.readerOptions);
            default:
                throw new IllegalArgumentException(String.format(strings[13], configuration.readerType));
        }
    }

    private int importUsersUsingDb(InputStream inputStream) throws Exception {
        try (ServerContext manager = applicationFactory.createServerContext()) {
            AccountAdministrationService accountAdministrationService = manager.accountAdministrationService();
            List<Account> accounts = accountsReaderFor(manager).read(inputStream);
            console.printf(strings[11], accounts.size());
            int amount = 0;
            for (Account account : accounts) {
                if (!account.getLogin().matches(strings[14])) {
                    console.printf(strings[17], account.getLogin());
                    continue;
                }
                try {
                    accountAdministrationService.addAccount(configuration.domain, account);
                    ++amount;
                    console.printf(strings[4], account.getLogin());
                }
                catch (UtilityFailureException e) {
                    if (!configuration.overwriteExisting) {
                         throw new Exception(String.format(strings[9], account.getLogin()));
                    }
                    int currentUserVersion = accountAdministrationService.getAccount(
                        configuration.domain, account.getLogin()).getVersion();
                    account.setVersion(currentUserVersion);
                    accountAdministrationService.updateAccount(configuration.domain, account, new String[0]);
                    ++amount;
                    console.printf(strings[4], account.getLogin());
                }
            }
            return amount;
        }
    }

    private DataReader<List<Account>> accountsReaderFor(ServerContext manager) throws Exception {

        switch (configuration.readerType) {
            case PLAIN:
                return new DefaultAccountsReader(applicationFactory.accountFactory());
            case CONFIGURED:
                AccountTemplate template = StringUtils.isNotEmpty(configuration.templateName)
                    ? manager.accountTemplateService().getTemplate(configuration.domain, configuration.templateName)
                    : null;
                PasswordServiceDescriptor passwordServiceDescriptor =
                    manager.passwordComplianceService().passwordComplianceServiceConfigurationFor(configuration.domain);
                List failureManagerDescriptor =
                    manager.failureManagerService().getDescriptors(configuration.domain);
                return new ConfiguredAccountsReader(
                    configuration.domain, template, passwordServiceDescriptor, failureManagerDescriptor,
                    configuration.readerOptions);
            default:
                throw new IllegalArgumentException(String.format(strings[6], configuration.readerType));
        }
    }
}
