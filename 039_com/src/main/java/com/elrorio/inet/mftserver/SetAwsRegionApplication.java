package com.elrorio.inet.mftserver;

import static com.elrorio.util.StringUtils.isNotBlank;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mftserver.adapter.TradingPartnerAdapter;
import com.elrorio.inet.mftserver.adapter.ResourceAdapter;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.BeanMarker;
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

@BeanMarker
public class SetAwsRegionApplication {
    private final AppConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(messages[0], messages[16], messages[6], messages[12]);

        CommandLineParser commandLineParser = new CommandLineParser(args);

        try {
            if(commandLineParser.isHelpRequested()) {
                commandLineParser.printHelp(console);
                return;
            }
            AppConfiguration configuration = commandLineParser.parse(console);
            new SetAwsRegionApplication(configuration, ApplicationFactory.create(), console)
                .run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException  e) {
            commandLineParser.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            commandLineParser.printError(console, e);
            System.exit(1);
        }
    }

    private SetAwsRegionApplication(
        AppConfiguration configuration,
        ApplicationFactory applicationFactory,
        Console console
    ) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        int updateObjectsCount = 0;
        this.console.printf(messages[4], configuration.region);
        try {
            if (configuration.manager != null) {
                updateObjectsCount = updateRegionUsingApi();
            } else {
                updateObjectsCount = updateRegionUsingDb();
            }
        } catch (Exception e) {
            throw e;
        }

        this.console.printf(messages[7], updateObjectsCount);
        this.console.println(messages[8]);

    }

    private int updateRegionUsingApi() throws Exception {
        int result = 0;
        ManagerConfiguration managementConfiguration = configuration.manager.toManagerConfiguration();
        try (ManagementClient managementClient = clientFor(managementConfiguration)) {
            managementClient.connect();
            if (!managementConfiguration.getUsername().isEmpty()) {
                managementClient.loginWithPassword(
                    managementConfiguration.getUsername(),
                    managementConfiguration.getPassword()
                );
            } else {
                managementClient.loginWithToken(managementConfiguration.getAuthenticationToken());
            }

            switch (configuration.target) {
                case NETWORK_STORAGES:
                    result += updateNetworkStorages(managementClient);
                    break;
                case TRADING_PARTNERS:
                    result += updateTradingPartners(managementClient);
                    break;
                case ALL:
                    result += updateNetworkStorages(managementClient);
                    result += updateTradingPartners(managementClient);
                    break;
            }
        }
        return result;
    }

    private int updateNetworkStorages(ManagementClient client) throws  Exception {
        int count = 0;

        if (isNotBlank(configuration.objectName)) {
            count += update(client.resourceFor(configuration.domain, configuration.objectName), client, true);
        } else {
            for (RemoteResourceDescriptor storage: client.resourcesOf(configuration.domain)) {
                count += update(storage, client, false);
            }
        }

        return count;
    }

    private int update(RemoteResourceDescriptor resourceDescriptor, ManagementClient client, boolean reportError)
        throws Exception {

        int count = 0;
        if (resourceDescriptor instanceof AmazonS3ReverseProxyDescriptor) {
            ((AmazonS3ReverseProxyDescriptor)resourceDescriptor).setRegion(this.configuration.region);
            adjustTags(resourceDescriptor);
            client.updateResource(configuration.domain, resourceDescriptor);
            count++;
        } else if (reportError) {
            throw new Exception(String.format(messages[17], resourceDescriptor.getName(), resourceDescriptor.getClass()));
        }
        return count;
    }

    private void adjustTags(RemoteResourceDescriptor resourceDescriptor) {
        String[] tags = resourceDescriptor.getTags();
        if (tags == null) {
            resourceDescriptor.setTags(new String[0]);
            return;
        }
        resourceDescriptor.setTags(
            Arrays.stream(tags)
                .filter(StringUtils::isNotBlank)
                .toArray(String[]::new)
        );
    }

    private int updateTradingPartners(ManagementClient client) throws  Exception {
        int count = 0;

        if (isNotBlank(configuration.objectName)) {
            count += update(client.tradingPartnerFor(configuration.domain,configuration.objectName), client, true);
        } else {
            for (TradingPartner tradingPartner: client.tradingPartnersOf(configuration.domain)) {
                count += update(tradingPartner, client, false);
            }
        }

        return count;
    }

    private int update(TradingPartner tradingPartner, ManagementClient client, boolean reportError) throws Exception {
        int count = 0;
        if (messages[3].equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonS3Data amazonS3Data = tradingPartner.getAmazonS3Data();

            if (amazonS3Data == null) {
                amazonS3Data = new TradingPartner.AmazonS3Data();
                tradingPartner.setAmazonS3Data(amazonS3Data);
            }
            amazonS3Data.setRegion(this.configuration.region);

            adjustTags(tradingPartner);
            client.updateTradingPartner(configuration.domain, tradingPartner);
            count++;
        } else if (messages[9].equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonAwsData amazonAwsData = tradingPartner.getAmazonAwsData();
            if (amazonAwsData == null) {
                amazonAwsData = new TradingPartner.AmazonAwsData();
                tradingPartner.setAmazonAwsData(amazonAwsData);
            }
            amazonAwsData.setRegion(this.configuration.region);
            adjustTags(tradingPartner);
            client.updateTradingPartner(configuration.domain, tradingPartner);
            count++;
        } else if (reportError) {
            throw new Exception(String.format(messages[11], tradingPartner.getName(), tradingPartner.getProtocol()));
        }
        return count;
    }

    private void adjustTags(TradingPartner tradingPartner) {
        String[] tags = tradingPartner.getTags();
        if (tags == null) {
            tradingPartner.setTags(new String[0]);
            return;
        }
        tradingPartner.setTags(
            
            Arrays.stream(tags)
                .filter(StringUtils::isNotBlank)
                .toArray(String[]::new)
            
        );
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());

        KeyStore keystore = KeyStoreLoader.load(new File(messages[2]), messages[1]);
        SSLContext context = SslContextFactory.systemContextFor(keystore, messages[5], keystore);

        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
            context.getSocketFactory(),
            null,
            null,
            ClientAuthenticationNecessity.REQUIRED,
            true,
            true,
                null
        );
        return new ManagementClient(connector, protector);
    }

    private int updateRegionUsingDb() throws Exception {
        int result = 0;
        try (ApplicationContext applicationContext = applicationFactory.createContext()) {
            switch (configuration.target) {
                case NETWORK_STORAGES:
                    result += updateNetworkStorages(applicationContext);
                    break;
                case TRADING_PARTNERS:
                    result += updateTradingPartners(applicationContext);
                    break;
                case ALL:
                    result += updateNetworkStorages(applicationContext);
                    result += updateTradingPartners(applicationContext);
                    break;
            }

        }

        return result;
    }

    private int updateNetworkStorages(ApplicationContext applicationContext) throws Exception {
        int count = 0;
        ResourceAdapter resourceAdapter = applicationContext.resourceAdapter();

        if (isNotBlank(configuration.objectName)) {
            count += update(resourceAdapter.getResource(configuration.domain,configuration.objectName), resourceAdapter, true);
        } else {
            for (RemoteResourceDescriptor storage: resourceAdapter.getResources(configuration.domain, PageRequest.allRecords()).getRecords()) {
                count += update(storage, resourceAdapter, false);
            }
        }

        return count;
    }

    private int update(RemoteResourceDescriptor resourceDescriptor, ResourceAdapter resourceAdapter, boolean reportError)
        throws Exception {

        int count = 0;
        if (resourceDescriptor instanceof AmazonS3ReverseProxyDescriptor) {
            ((AmazonS3ReverseProxyDescriptor)resourceDescriptor).setRegion(this.configuration.region);
            resourceAdapter.saveResource(configuration.domain, resourceDescriptor);
            count++;
        } else if (reportError) {
            throw new Exception(String.format(messages[14], resourceDescriptor.getName(), resourceDescriptor.getClass()));
        }
        return count;
    }

    private int updateTradingPartners(ApplicationContext applicationContext) throws  Exception {
        int count = 0;
        TradingPartnerAdapter partnerAdapter = applicationContext.tradingPartnerAdapter();

        if (isNotBlank(configuration.objectName)) {
            count += update(partnerAdapter.getTradingPartner(configuration.domain,configuration.objectName), partnerAdapter, true);
        } else {
            for (TradingPartner tradingPartner: partnerAdapter.getTradingPartners(configuration.domain)) {
                count += update(tradingPartner, partnerAdapter, false);
            }
        }

        return count;
    }


    private int update(TradingPartner tradingPartner, TradingPartnerAdapter tradingPartnerAdapter, boolean reportError)
        throws Exception {

        int count = 0;
        if (messages[15].equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonS3Data amazonS3Data = tradingPartner.getAmazonS3Data();
            if (amazonS3Data == null) {
                amazonS3Data = new TradingPartner.AmazonS3Data();
                tradingPartner.setAmazonS3Data(amazonS3Data);
            }
            amazonS3Data.setRegion(this.configuration.region);
            tradingPartnerAdapter.saveTradingPartner(configuration.domain, tradingPartner);
            count++;
        } else if (messages[13].equals(tradingPartner.getProtocol())) {
            TradingPartner.AmazonAwsData amazonAwsData = tradingPartner.getAmazonAwsData();
            if (amazonAwsData == null) {
                amazonAwsData = new TradingPartner.AmazonAwsData();
                tradingPartner.setAmazonAwsData(amazonAwsData);
            }
            amazonAwsData.setRegion(this.configuration.region);
            tradingPartnerAdapter.saveTradingPartner(configuration.domain, tradingPartner);
            count++;
        } else if (reportError) {
            throw new Exception(String.format(messages[10], tradingPartner.getName(), tradingPartner.getProtocol()));
        }
        return count;
    }

    private static final String[] messages;

    // Decodes the message table from length-prefixed, XOR-encoded blocks.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '(';
        int position = -1;
        int xorKey = 64;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 62;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\n';
            position = -1;
            xorKey = 93;
            lastBlock = true;
        }
        messages = decoded;
    }
}
