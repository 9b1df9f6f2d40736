package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg$Assembler;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg$Assembler;
import com.elrorio.inet.mft.management.messages.WebConfigurationMsg;
import com.elrorio.inet.mft.common.KeyEntryProvider;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.Handler;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.util.Assert;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.FileSource;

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

public final class WebServerManager extends AbstractServerComponent implements StartApplicationRequest.Handler, ApplicationDisposedEvent.Handler, Handler, ServiceRequestHandler, GetWebConfigurationMsg.Handler, SetWebConfigurationMsg.Handler {
    private static final String password;
    private static final String[] messages;
    private static final String[] cipherSuites;
    private static final ManagerMsgAssembler[] assemblers;

    private final ConfigStore configStore;

    private final String keyStorePath;

    private final DataFile configFile;

    private final Logger logger;

    private WebConfiguration configuration;

    private Server server;

    private Connector httpConnector;

    private Connector httpsConnector;

    public WebServerManager(EventContext eventContext, ConfigStore configStore, String keyStorePath, DataFile configFile) throws Exception {
        super(eventContext);
        Assert.notNull(configStore);
        this.configStore = configStore;
        Assert.isValidString(keyStorePath);
        this.keyStorePath = new File(keyStorePath).getAbsolutePath();
        Assert.notNull(configFile);
        this.configFile = configFile;
        this.configuration = (WebConfiguration) this.configFile.read();
        logger = Logger.getLogger(messages[0]);
        server = new Server();
        WebAppContext context = new WebAppContext(configStore.getPath(), configStore.getName());
        context.setTempDirectory(new File(configStore.getLabel()));
        context.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(this.eventContext));
        server.setHandler(context);
        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);
        httpConnector = replaceConnector(httpConnector, createHttpConnector(configuration));
        httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));
        this.eventContext.bind(StartApplicationRequest.class, this);
        this.eventContext.bind(ApplicationDisposedEvent.class, this);
        this.eventContext.bind(ConnectionEvent3.class, this);
        this.eventContext.bind(ConfigurationConsumer.class, this);
    }

    @Override
    public void handle(StartApplicationRequest startApplicationRequest) {
        try {
            server.start();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[5], e);
        }
    }

    @Override
    public synchronized void handle(ApplicationDisposedEvent applicationDisposedEvent) {
        try {
            server.stop();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[4], e);
        }
    }

    @Override
    public void handle(ConnectionEvent3 connectionEvent3) {
        Session session = connectionEvent3.getSession();
        session.bind(GetWebConfigurationMsg.class, this);
        session.bind(SetWebConfigurationMsg.class, this);
        registerAssemblers(session, assemblers);
    }

    @Override
    public synchronized void handleEvent(ConfigurationConsumer configurationConsumer) {
        try {
            configurationConsumer.accept(configuration, configStore.getProperties(), configStore.readData());
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[1], e);
        }
    }

    @Override
    public synchronized void handle(GetWebConfigurationMsg msg) {
        try {
            new WebConfigurationMsg(msg.getSession(), msg.getId(), configuration, cipherSuites, configStore.getProperties(), configStore.readData()).send();
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[1], e);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public synchronized void handle(SetWebConfigurationMsg msg) {
        WebConfiguration configuration = msg.getConfiguration();
        try {
            server.stop();
            if (!this.configuration.equals(configuration)) {
                httpConnector = replaceConnector(httpConnector, createHttpConnector(configuration));
                httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));
            }
            configFile.write(configuration);
            configStore.setProperties(msg.getResources());
            if (msg.getLogoData().length > 0) {
                configStore.writeData(msg.getLogoData());
            }
            this.configuration = configuration;
            server.start();
            new ResourceUpdater(eventContext, this.configuration, msg.getResources(), msg.getLogoData()).dispatch();
            sendResponse(msg.getSession(), msg.getId());
        } catch (Throwable e) {
            logger.log(Level.WARNING, messages[7], e);
            sendError(msg.getSession(), msg.getId(), messages[6], e);
        } finally {
            msg.setHandled();
        }
    }

    @Override
    public String toString() {
        return messages[2];
    }

    private Connector createHttpConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpEnabled())
            return null;
        SocketConnector connector = new SocketConnector();
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        return connector;
    }

    private Connector createHttpsConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpsEnabled())
            return null;
        SslSocketConnector connector = new SslSocketConnector();
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        writeKeyStore(configuration.getKeyAlias());
        connector.setKeystore(keyStorePath);
        connector.setPassword(password);
        connector.setKeyPassword(password);
        connector.setTruststore(keyStorePath);
        connector.setTrustPassword(password);
        if(configuration.getExcludedCiphers() != null) {
            connector.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }
        return connector;
    }

    private Connector replaceConnector(Connector oldConnector, Connector newConnector) {
        if (oldConnector != null) {
            server.removeConnector(oldConnector);
        }
        if (newConnector != null) {
            server.addConnector(newConnector);
        }
        return newConnector;
    }

    // Builds the HTTPS key store from the selected key entry and the trusted certificates.
    private void writeKeyStore(String alias) throws Exception {
        char[] password = WebServerManager.password.toCharArray();
        KeyStore keyStore = KeyStoreTools.create(messages[3], "", null);
        KeyEntryProvider provider = new KeyEntryProvider(eventContext, alias).load();
        keyStore.setKeyEntry(alias, provider.getKey(), password, provider.getCertificateChain());
        CertificateMap certificateMap = new CertificateEvent(eventContext).dispatch().getCertificates();
        if (null != certificateMap) {
            for (String certAlias : certificateMap.getAliases()) {
                keyStore.setCertificateEntry(certAlias, certificateMap.get(certAlias).getCertificate());
            }
        }
        JCE.keyStoreFile(new FileSource(keyStorePath), WebServerManager.password).write(keyStore);
    }

    private static char[] decodeChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decodeString(char[] def) {
        char[] chars = def;
        for (int i = 0, sz = chars.length; i < sz; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x52;
                    break;
                case 1:
                    c ^= 0x54;
                    break;
                case 2:
                    c ^= 0x1d;
                    break;
                case 3:
                    c ^= 0x2f;
                    break;
                default:
                    c ^= 0x4c;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    static {
        String[] temp = new String[8];
        password = decodeString(decodeChars(""));
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        temp[2] = decodeString(decodeChars(""));
        temp[3] = decodeString(decodeChars(""));
        temp[4] = decodeString(decodeChars(""));
        temp[5] = decodeString(decodeChars(""));
        temp[6] = decodeString(decodeChars(""));
        temp[7] = decodeString(decodeChars(""));
        messages = temp;
        SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        cipherSuites = socketFactory.getSupportedCipherSuites();
        assemblers = new ManagerMsgAssembler[]{
                new GetWebConfigurationMsg$Assembler(),
                new WebConfigurationMsg.Assembler(),
                new SetWebConfigurationMsg$Assembler()
        };
    }

}
