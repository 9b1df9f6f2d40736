package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.SqlReverseProxyRepository;
import com.elrorio.inet.mftserver.adapter.SqlTradingPartnerStore;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStoreLoader;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class SetAwsRegionApplication {

    private static final String[] MESSAGES = new String[17];

    static {
        // the texts are stored encoded in two blocks, each with its own key
        int next = decode("", '6', 126, 0);
        decode("", '\u0016', 94, next);
    }

    private final ApplicationConfiguration3 configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(messages(0), messages(3), messages(12));
        CommandLineParser3 parser = new CommandLineParser3(args);
        try {
            if (parser.isHelpRequested()) {
                parser.printUsage(console);
                return;
            }
            ApplicationConfiguration3 applicationConfiguration = parser.toConfiguration(console);
            SetAwsRegionApplication application = new SetAwsRegionApplication(applicationConfiguration, ApplicationFactory.create(), console);
            application.run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            parser.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            parser.printError(console, e);
            System.exit(1);
        }
    }

    private SetAwsRegionApplication(ApplicationConfiguration3 configuration,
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
        int count;

        console.printf(messages(16), configuration.region);
        if (null != configuration.managerOptions) {
            count = updateRegionUsingApi();
        } else {
            count = updateRegionUsingDb();
        }
        console.printf(messages(15), count);
        console.println(messages(13));
    }

    private int updateRegionUsingApi() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.managerOptions.toManagerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();

            if (!managerConfiguration.getUsername().isEmpty()) {
                client.authenticate(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.authenticate(managerConfiguration.getAuthenticationToken());
            }

            int count = 0;

            switch (configuration.resourceType) {
                case TRADING_PARTNERS:
                    count += updateTradingPartners(client);
                    break;
                case NETWORK_STORAGES:
                    count += updateNetworkStorages(client);
                    break;
                case ALL:
                    count += updateNetworkStorages(client);
                    count += updateTradingPartners(client);
                    break;
            }

            return count;
        }
    }

    private int updateNetworkStorages(ManagementClient client) throws Exception {
        int count = 0;
        if (StringUtils.isNotEmpty(configuration.resourceName)) {
            RemoteResourceDescriptor descriptor = client.getNetworkStorage(configuration.domain, configuration.resourceName);
            count += update(descriptor, client, true);
            return count;
        }
        for (RemoteResourceDescriptor storage : client.getNetworkStorages(configuration.domain)) {
            count += update(storage, client, false);
        }
        return count;
    }

    private int update(RemoteResourceDescriptor descriptor, ManagementClient client, boolean required) throws Exception {
        if (descriptor instanceof AmazonS3ReverseProxyDescriptor) {
            ((AmazonS3ReverseProxyDescriptor) descriptor).setRegion(configuration.region);
            adjustTags(descriptor);
            client.updateNetworkStorage(configuration.domain, descriptor);
            return 1;
        } else if (required) {
            throw new Exception(String.format(messages(10), descriptor.getName(), descriptor.getClass()));
        }
        return 0;
    }

    private void adjustTags(RemoteResourceDescriptor descriptor) {
        String[] tags = descriptor.getTags();
        if (null == tags) {
             descriptor.setTags(new String[0]);
            return;
        }
         descriptor.setTags(Arrays.stream( tags).filter(StringUtils::isNotEmpty).toArray(String[]::new));
    }

    private int updateTradingPartners(ManagementClient client) throws Exception {
        int count = 0;
        if (StringUtils.isNotEmpty(configuration.resourceName)) {
            TradingPartner tradingPartner = client.getTradingPartner(configuration.domain, configuration.resourceName);
            count += update(tradingPartner, client, true);
            return count;
        }
        for (TradingPartner tradingPartner : client.getTradingPartners(configuration.domain)) {
            count += update(tradingPartner, client, false);
        }
        return count;
    }

    private int update(TradingPartner tradingPartner, ManagementClient client, boolean required) throws Exception {
        if (messages(7).equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonS3Data amazonS3Data = tradingPartner.getAmazonS3Data();
            if (null == amazonS3Data) {
                amazonS3Data = new TradingPartner.AmazonS3Data();
                tradingPartner.setAmazonS3Data(amazonS3Data);
            }
            amazonS3Data.setRegion(configuration.region);
            adjustTags(tradingPartner);
            client.updateTradingPartner(configuration.domain, tradingPartner);
            return 1;
        } else if (messages(5).equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonAwsData amazonAwsData = tradingPartner.getAmazonAwsData();
            if (null == amazonAwsData) {
                amazonAwsData = new TradingPartner.AmazonAwsData();
                tradingPartner.setAmazonAwsData(amazonAwsData);
            }
            amazonAwsData.setRegion(configuration.region);
            adjustTags(tradingPartner);
            client.updateTradingPartner(configuration.domain,  tradingPartner);
            return 1;
        } else if (required) {
            throw new Exception(String.format(messages(6), tradingPartner.getName(), tradingPartner.getProtocol()));
        }
        return 0;
    }

    private void adjustTags(TradingPartner tradingPartner) {
        String[] tags = tradingPartner.getTags();
        if (null == tags) {
            tradingPartner.setTags(new String[0]);
            return;
        }
        tradingPartner.setTags(Arrays.stream(tags).filter(StringUtils::isNotEmpty).toArray(String[]::new));
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());

        KeyStore trustKeyStore = KeyStoreLoader.load(new File(messages(1)), messages(14));
        SSLContext context = SslContextFactory.systemContextFor(trustKeyStore, messages(9), trustKeyStore);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);

        return new ManagementClient(connector, protector);
    }

    private int updateRegionUsingDb() throws Exception {
        try (AdminSession session = applicationFactory.openSession()) {
            int count = 0;
            switch (configuration.resourceType) {
                case TRADING_PARTNERS:
                    count += updateTradingPartners(session);
                    break;
                case NETWORK_STORAGES:
                    count += updateNetworkStorages(session);
                    break;
                case ALL:
                    count += updateNetworkStorages(session);
                    count += updateTradingPartners(session);
                    break;
            }

            return count;
        }
    }

    private int updateNetworkStorages(AdminSession session) throws Exception {
        SqlReverseProxyRepository repository = session.reverseProxyRepository();
        int count = 0;

        if (StringUtils.isNotEmpty(configuration.resourceName)) {
            RemoteResourceDescriptor descriptor = repository.find(configuration.domain, configuration.resourceName);
            count += update(descriptor, repository, true);
            return count;
        }

        for (RemoteResourceDescriptor networkStorage : repository.findAll(configuration.domain, PageRequest.allRecords()).getRecords()) {
            count += update(networkStorage, repository, false);
        }

        return count;
    }

    private int update(final RemoteResourceDescriptor descriptor, final SqlReverseProxyRepository repository, final boolean required) throws Exception {
        if (descriptor instanceof AmazonS3ReverseProxyDescriptor) {
            ((AmazonS3ReverseProxyDescriptor) descriptor).setRegion(configuration.region);
            repository.update(configuration.domain, descriptor);
            return 1;
        } else if (required){
            throw new Exception(String.format(messages(4), descriptor.getName(), descriptor.getClass()));
        }
        return 0;
    }

    private int updateTradingPartners(AdminSession session) throws Exception {
        SqlTradingPartnerStore store = session.tradingPartnerStore();
        int count = 0;
        if (StringUtils.isNotEmpty(configuration.resourceName)) {
            TradingPartner tradingPartner = store.find(configuration.domain, configuration.resourceName);
            count += update(tradingPartner, store, true);
            return count;
        }
        for (TradingPartner tradingPartner : store.findAll(configuration.domain)) {
            count += update(tradingPartner, store, false);
        }
        return count;
    }

    private int update(final TradingPartner tradingPartner, final SqlTradingPartnerStore store, final boolean required) throws Exception {
        if (messages(11).equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonS3Data amazonS3Data = tradingPartner.getAmazonS3Data();
            if (null == amazonS3Data) {
                amazonS3Data = new TradingPartner.AmazonS3Data();
                tradingPartner.setAmazonS3Data(amazonS3Data);
            }
            amazonS3Data.setRegion(configuration.region);
            store.update(configuration.domain, tradingPartner);
            return 1;
        } else if (messages(2).equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonAwsData amazonAwsData = tradingPartner.getAmazonAwsData();
            if (null == amazonAwsData) {
                amazonAwsData = new TradingPartner.AmazonAwsData();
                tradingPartner.setAmazonAwsData(amazonAwsData);
            }
            amazonAwsData.setRegion(configuration.region);
            store.update(configuration.domain, tradingPartner);
            return 1;
        } else if (required) {
            throw new Exception(String.format(messages(8), tradingPartner.getName(), tradingPartner.getProtocol()));
        }

        return 0;
    }

    private static String messages(int i){
        return MESSAGES[i];
    }

    // Each block starts with a text of the given length; every following text is prefixed by its length.
    private static int decode(String data, int firstLength, int key, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j % 7)));
            }
            MESSAGES[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 73;
            case 1:
                return 53;
            case 2:
                return 21;
            case 3:
                return 80;
            case 4:
                return 91;
            case 5:
                return 48;
            default:
                return 17;
        }
    }
}
