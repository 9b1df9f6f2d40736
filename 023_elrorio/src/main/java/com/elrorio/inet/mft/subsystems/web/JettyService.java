package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.KeyMaterialSource;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg$Assembler;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg$Handler;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg$Assembler;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg$Handler;
import com.elrorio.inet.mft.management.messages.WebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.WebConfigurationMsg$Assembler;
import com.elrorio.inet.mft.management.server.BaseManagementServer;
import com.elrorio.inet.mft.management.server.ManagementConfigReader;
import com.elrorio.inet.mft.management.server.ManagementConfigReaderHandler;
import com.elrorio.inet.mft.management.server.WebConfigurationEvent;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * The main web services Jetty server.
 */
public final class JettyService extends AbstractService<EventContext> implements EventHandler2,
        ManagementConfigReaderHandler,
        GetWebConfigurationMsg$Handler,
        SetWebConfigurationMsg$Handler {

    private static final String KEYSTORE_PASSWORD = unmaskChars(toMaskedChars(""));
    private static final String[] STRINGS = {
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars("")),
            unmaskChars(toMaskedChars(""))};
    private static final String[] DEFAULT_CIPHER_SUITES =
            ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new GetWebConfigurationMsg$Assembler(),
            new WebConfigurationMsg$Assembler(),
            new SetWebConfigurationMsg$Assembler()};
    private final DataFile<WebConfiguration> configurationFile;
    private final WebApplicationConfiguration applicationConfiguration;
    private final File keystoreFile;
    private final Logger logger;
    private WebConfiguration configuration;
    private Server server;
    private Connector httpConnector;
    private Connector httpsConnector;

    public JettyService(DataFile<WebConfiguration> configurationFile,
                        WebApplicationConfiguration applicationConfiguration,
                        File keystoreFile) throws Exception {
        Assert.notNull(applicationConfiguration);
        this.applicationConfiguration = applicationConfiguration;
        Assert.notNull(keystoreFile);
        this.keystoreFile = keystoreFile;
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        logger = Logger.getLogger(STRINGS[7]);

        logger.log(Level.INFO, STRINGS[6]);
        logger.log(Level.CONFIG, STRINGS[2] + this);
    }

    public void handle(ItemEvent2 item) {
        Session connection = item.getItem();
        connection.bind(GetWebConfigurationMsg.class, this);
        connection.bind(SetWebConfigurationMsg.class, this);
        BaseManagementServer.registerAssemblers(connection, ASSEMBLERS);
    }

    public synchronized void handle(ManagementConfigReader reader) {
        try {
            reader.setWebConfiguration(configuration, applicationConfiguration.getLoginResources(), applicationConfiguration.getLogo());
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[16], e);
        }
    }

    public synchronized void handle(GetWebConfigurationMsg msg) {
        try {
            new WebConfigurationMsg(msg.getConnection(),
                    msg.getId(),
                    configuration,
                    DEFAULT_CIPHER_SUITES,
                    applicationConfiguration.getLoginResources(),
                    applicationConfiguration.getLogo()).send();
        } catch (Throwable e) {
            logger.log(Level.WARNING, STRINGS[16], e);
        } finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(SetWebConfigurationMsg msg) {
        WebConfiguration copy = msg.getConfiguration();
        try {
            server.stop();

            if (!configuration.equals(copy)) {
                httpConnector = replaceConnector(httpConnector, createHttpConnector(copy));
                httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(copy));
            }
            configurationFile.write(copy);

            applicationConfiguration.setLoginResources(msg.getResources());

            if (msg.getLogoData().length > 0) {
                applicationConfiguration.setLogo(msg.getLogoData());
            }

            configuration = copy;
            server.start();

            new WebConfigurationEvent(context, configuration, msg.getResources(), msg.getLogoData()).dispatch();

            BaseManagementServer.sendSuccess(msg.getConnection(), msg.getId());
        } catch (Throwable e) {
            logger.log(Level.WARNING, STRINGS[1], e);
            BaseManagementServer.sendError(msg.getConnection(), msg.getId(), STRINGS[0], e);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public String toString() {
        return STRINGS[13] +
                configurationFile +
                STRINGS[12] +
                applicationConfiguration +
                STRINGS[14] +
                keystoreFile +
                STRINGS[15] +
                configuration +
                STRINGS[11] +
                server +
                STRINGS[9] +
                httpConnector +
                STRINGS[10] +
                httpsConnector +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        boolean singleItemMode = WebApplicationConfiguration.singleItemMode;
        configuration = restoreConfiguration();

        server = new Server();
        attach();

        WebAppContext context = createWebAppContext();
        server.setHandler(context);

        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);

        httpConnector = replaceConnector(httpConnector, createHttpConnector(configuration));
        httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));

        server.start();

        logger.log(Level.INFO, STRINGS[3]);
        logger.log(Level.CONFIG, STRINGS[2] + this);

        if (singleItemMode) {
            AbstractEvent.counter++;
        }
    }

    @Override
    protected void actualStop() {
        detach();
        stopServer();

        logger.log(Level.INFO, STRINGS[4]);
    }

    @Override
    protected void actualDispose() {
        logger.log(Level.INFO, STRINGS[8]);
    }

    private WebConfiguration restoreConfiguration() {
        try {
            return configurationFile.read();
        } catch (Exception e) {
        }

        return new WebConfiguration();
    }

    private WebAppContext createWebAppContext() {
        WebAppContext context = new WebAppContext(applicationConfiguration.getModulePath(),
                applicationConfiguration.getUrlPath());

        context.setTempDirectory(new File(applicationConfiguration.getTempPath()));
        context.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(this.context));

        return context;
    }

    private void attach() {
        context.bind(ItemEvent2.class, this);
        context.bind(ManagementConfigReader.class, this);
    }

    private void detach() {
        context.unbind(ItemEvent2.class, this);
        context.unbind(ManagementConfigReader.class, this);
    }

    private void stopServer() {
        try {
            server.stop();
        } catch (Exception e) {
            logger.log(Level.WARNING, STRINGS[17], e);
        }
    }

    private Connector createHttpConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpEnabled()) {
            return null;
        }

        SocketConnector connector = new SocketConnector();

        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());

        return connector;
    }

    private Connector createHttpsConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpsEnabled()) {
            return null;
        }

        SslSocketConnector connector = new SslSocketConnector();
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());


        setupKeystore(configuration.getKeyAlias());

        connector.setKeystore(keystoreFile.getAbsolutePath());
        connector.setPassword(KEYSTORE_PASSWORD);
        connector.setKeyPassword(KEYSTORE_PASSWORD);

        connector.setTruststore(keystoreFile.getAbsolutePath());
        connector.setTrustPassword(KEYSTORE_PASSWORD);

        if (configuration.getExcludedCiphers() != null) {
            connector.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        return connector;
    }

    private Connector replaceConnector(Connector previous, Connector replacement) {
        if (previous != null) {
            server.removeConnector(previous);
        }

        if (replacement != null) {
            server.addConnector(replacement);
        }

        return replacement;
    }

    private void setupKeystore(String alias) throws Exception {
        char[] password = KEYSTORE_PASSWORD.toCharArray();

        KeyStore store = KeyStoreTools.create(STRINGS[5], "", null);

        KeyMaterialSource materialSource = new KeyMaterialSource(context, alias).load();
        store.setKeyEntry(alias, materialSource.getKey(), password, materialSource.getCertificateChain());

        CertificateMap certificateMap = new KeyStoreEvent(context).dispatch().getCertificateMap();
        if (certificateMap != null) {
            String[] keyAliases = certificateMap.getAliases();

            for (String keyAlias : keyAliases) {
                store.setCertificateEntry(keyAlias, certificateMap.get(keyAlias).getCertificate());

                if (WebApplicationConfiguration.singleItemMode) {
                    break;
                }
            }
        }

        JCE.keyStoreFile(new FileSource(keystoreFile), KEYSTORE_PASSWORD).write(store);
    }

    private static String unmaskChars(char[] chars) {
        for (int i = 0, limit = chars.length; i < limit; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0xC;
                    break;
                case 1:
                    chars[i] ^= 0x59;
                    break;
                case 2:
                    chars[i] ^= 0x35;
                    break;
                case 3:
                    chars[i] ^= 0x1e;
                    break;
                default:
                    chars[i] ^= 0x65;
            }
        }

        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character strings carry an extra mask on their first char
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

}
