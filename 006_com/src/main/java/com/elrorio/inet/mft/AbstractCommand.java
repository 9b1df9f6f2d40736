package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mftserver.adapter.ConfigurationLoader;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.ServerKeySummary;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.Option;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

public abstract class AbstractCommand {
    protected static final String DEFAULT_CLIENT_CONFIG_FILE;
    protected static final Console CONSOLE;
    protected String configurationFile;
    protected ManagerConfiguration configuration;
    protected ManagementClient client;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table of this class
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0015';
        int index = -1;
        int key = 68;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u001f';
                index = -1;
                key = 73;
                lastPart = true;
            }
        }
        STRINGS = strings;
        DEFAULT_CLIENT_CONFIG_FILE = STRINGS[3];
        CONSOLE = Console.systemConsole();
    }

    public static String getStringValue(CommandLine line, Option option, String prompt) throws IOException {
        return line.isSet(option) ? line.getOptionValue(option) : CONSOLE.prompt(prompt);
    }

    protected static boolean getBooleanValue(CommandLine line, Option option, String prompt, String expected) throws IOException {
        return line.isSet(option) || CONSOLE.prompt(prompt).equalsIgnoreCase(expected);
    }

    protected static Long getLongValue(CommandLine line, Option option, String prompt, Long defaultValue) throws IOException {
        String value = line.isSet(option) ? line.getOptionValue(option) : CONSOLE.prompt(prompt);

        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getConfigurationFile() throws IOException {
        File file = new File(DEFAULT_CLIENT_CONFIG_FILE);
        return file.exists() ? file.getAbsolutePath() : (new File(CONSOLE.prompt(STRINGS[4]))).getAbsolutePath();
    }

    protected static String configurationFile(Console console) throws IOException {
        File file = new File(STRINGS[2]);
        return file.exists()
            ? file.getAbsolutePath()
            : (new File(console.prompt(STRINGS[1]))).getAbsolutePath();
    }

    protected AbstractCommand(String configurationFile) {
        Parameters.assertNotNull(configurationFile);
        this.configurationFile = configurationFile;
    }

    public void execute() throws Exception {
        configuration = ConfigurationLoader.forFile(Paths.get(configurationFile), STRINGS[5]).load();
        String[] flags = Function.getFlags();
        ManagementClient managementClient = clientFor(configuration);

        try {
            client = managementClient;
            client.connect();
            authentication: {
                if (!configuration.getUsername().isEmpty()) {
                    client.login(configuration.getUsername(), configuration.getPassword());
                    if (flags == null) {
                        break authentication;
                    }
                }

                client.loginWithToken(configuration.getAuthenticationToken());
            }

            this.process();
        } catch (Throwable e) {
            if (managementClient != null) {
                try {
                    managementClient.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
            }

            throw e;
        }

        if (managementClient != null) {
            managementClient.close();
        }
    }

    protected abstract void process() throws Exception;

    protected ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        SSLContext ctx = SslContextFactory.defaultContext();
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
            ctx.getSocketFactory(),
            null,
            null,
            ClientAuthenticationNecessity.NOT_REQUIRED,
            true,
            true,
            null
        );
        return new ManagementClient(connector, protector);
    }

    protected String keyFor(String key) throws Exception {
        if (TextUtil.isNotBlank(key)) {
            return key;
        } else {
            ServerKeySummary[] keys = client.getServerKeys();
            return keys.length > 0 ? keys[0].getName() : null;
        }
    }

    protected DomainDescriptor descriptorOf(String domain) throws Exception {
        return client.getDomainDescriptor(domain);
    }

    protected TransportServiceDescriptor[] addService(ServiceDescriptor[] services, TransportServiceDescriptor service) throws ManagerException {
        List servicesList = CollectionUtil.copyToArrayList(Arrays.asList(services));
        servicesList.add(service);
        return (TransportServiceDescriptor[]) servicesList.toArray(new TransportServiceDescriptor[servicesList.size()]);
    }

    protected Account getAccount(String domain, String account) throws Exception {
        return client.getAccount(domain, account);
    }

    protected Group getGroup(String domain, String group) throws Exception {
        try {
            return client.getGroup(domain, group);
        } catch (Exception e) {
            throw new AbstractCommand.NoSuchGroupException(String.format(STRINGS[0], group));
        }
    }

    protected static class NoSuchDomainException extends Exception {
        public NoSuchDomainException(String domainName) {
            super(domainName);
        }
    }

    public static class NoSuchAccountException extends Exception {
        public NoSuchAccountException(String accountName) {
            super(accountName);
        }
    }

    public static class NoSuchGroupException extends Exception {
        public NoSuchGroupException(String message) {
            super(message);
        }
    }
}
