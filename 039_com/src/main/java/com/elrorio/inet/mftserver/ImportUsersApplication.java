package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.UserDatabaseAdapter;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConnectionException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyStores;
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

@BeanMarker
public class ImportUsersApplication {

    private final ImportConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(messages[6], messages[11], messages[0], messages[7]);
        CommandLineArguments commandLineArguments = new CommandLineArguments(args);

        try {
            if (commandLineArguments.isUsageRequested()) {
                commandLineArguments.printUsage(console);
                return;
            }
            ImportConfiguration configuration = commandLineArguments.toConfiguration(console);
            new ImportUsersApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            commandLineArguments.reportError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            commandLineArguments.reportError(console, e);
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
        console.printf(messages[8], configuration.filePath);
        try (InputStream is = new BufferedInputStream(Files.newInputStream(Paths.get(configuration.filePath))) ) {
            int createdOrUpdated = configuration.manager != null ?
                    importUsersUsingApi(is) :
                    importUsersUsingDb(is);
            console.printf(messages[1], createdOrUpdated);
        }
        console.println(messages[10]);
    }

    private int importUsersUsingApi(InputStream is) throws Exception {
        int createdOrUpdated = 0;
        ManagerConfiguration managerConfiguration = configuration.manager.getManagerConfiguration();
        try (ManagementClient managementClient = clientFor(managerConfiguration)) {
            managementClient.connect();
            // an empty user name means the manager authenticates by token
            if (!managerConfiguration.getUsername().isEmpty()) {
                managementClient.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else{
                managementClient.loginWithToken(managerConfiguration.getAuthenticationToken());
            }
            List<Account> accounts = accountsReaderFor(managementClient).read(is);
            console.printf(messages[9], accounts.size());

            for(Account account : accounts){
                try {
                    managementClient.createAccount(configuration.domain, account);
                    ++createdOrUpdated;
                    console.printf(messages[4], account.getLogin());
                } catch (ManagementException ex) {
                    if (configuration.updateExisting) {
                        account.setVersion(managementClient.getAccount2(configuration.domain, account.getLogin()).getVersion());
                        managementClient.updateAccount(configuration.domain, account);
                        ++createdOrUpdated;
                        console.printf(messages[14], account.getLogin());
                    } else {
                        throw new Exception(String.format(messages[18], account.getLogin()));
                    }
                }
            }
        }
        return createdOrUpdated;
    }

    private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(
                managerConfiguration.getHost(),
                managerConfiguration.getPort(),
                managerConfiguration.getConnectionTimeout()
        );

        KeyStore store =  KeyStores.load(new File(messages[2]), messages[16]);
        SSLContext context = SslContextFactory.systemContextFor(store, messages[5], store);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
                context.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.REQUIRED,
                true,
                true,
                null
        );
        return new ManagementClient(socketConnector, protector);
    }

    private DataReader<List<Account>> accountsReaderFor(ManagementClient managementClient) throws Exception {
    	switch (configuration.mode) {
            case TEMPLATE: {
                AccountTemplate template = StringUtils.isNotBlank(configuration.templateName) ?
                        managementClient.getAccountTemplate(configuration.domain, configuration.templateName) :
                        null;
                PasswordServiceDescriptor passwordComplianceConfiguration = managementClient.getPasswordComplianceServiceConfiguration(configuration.domain);
                List<String> groups = Arrays.asList(managementClient.getAccountGroups(configuration.domain));
                return new TemplateAccountReader(configuration.domain, template, passwordComplianceConfiguration, groups, configuration.options);
            }

            case DIRECT: {
                return new DefaultAccountReader(applicationFactory.getDataSource());
            }

            default: throw new IllegalArgumentException(String.format(messages[12], configuration.mode));
        }
    }

    private int importUsersUsingDb(InputStream is) throws Exception {
        int createdOrUpdated = 0;
        try (ApplicationContext applicationContext = applicationFactory.createContext()) {
            UserDatabaseAdapter userDatabaseAdapter = applicationContext.getUserDatabaseAdapter();
            List<Account> accounts = accountsReaderFor(applicationContext).read(is);
            console.printf(messages[13], accounts.size());
            for(Account account : accounts){
                if (!account.getLogin().matches(messages[17])) {
                    console.printf(messages[15], account.getLogin());
                    continue;
                }
                try {
                    userDatabaseAdapter.createAccount(configuration.domain, account);
                    ++createdOrUpdated;
                    console.printf(messages[14], account.getLogin());
                } catch (ConnectionException ex) {
                    if (configuration.updateExisting) {
                        account.setVersion(userDatabaseAdapter.getAccount(configuration.domain, account.getLogin()).getVersion());
                        userDatabaseAdapter.updateAccount(configuration.domain, account, new String[0]);
                        ++createdOrUpdated;
                        console.printf(messages[14], account.getLogin());
                    } else {
                        throw new Exception(String.format(messages[19], account.getLogin()));
                    }
                }
            }
        }
        return createdOrUpdated;
    }

    private DataReader<List<Account>> accountsReaderFor(ApplicationContext applicationContext) throws Exception {
        switch (configuration.mode) {
            case TEMPLATE: {
                AccountTemplate template = StringUtils.isNotBlank(configuration.templateName) ?
                        applicationContext.getAccountTemplateService().getAccountTemplate(configuration.domain, configuration.templateName) :
                        null;
                PasswordServiceDescriptor passwordComplianceConfiguration = applicationContext.getPasswordService().passwordComplianceServiceConfigurationFor(configuration.domain);
                List<String> groups = applicationContext.getGroupService().getGroupNames(configuration.domain);
                return new TemplateAccountReader(configuration.domain, template, passwordComplianceConfiguration, groups, configuration.options);
            }

            case DIRECT: {
                return new DefaultAccountReader(applicationFactory.getDataSource());
            }

            default: throw new IllegalArgumentException(String.format(messages[3], configuration.mode));
        }
    }

    private static final String[] messages;

    static  {
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '\u000b';
        int position = -1;
        outer:
        while (true) {
            int key = 62;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                // each character is XORed with the key and a rotating mask of seven values
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 126;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 74;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 104;
                            break;
                        default:
                            mask = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        segmentLength = '\u001c';
                        position = -1;
                        break;
                }
                key = 87;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        messages = decoded;
    }
}
