package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.CertificateEvent;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.mft.common.KeyStoreEntry;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.WebConfigurationMsg;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.util.Assert;
import com.elrorio.util.KeyStoreTools;
import com.elrorio.util.application.ApplicationDisposedEvent;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.serialization.DataFile;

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

public final class WebServerManager extends AbstractManagerHandler implements StartApplicationRequest.Handler, ApplicationDisposedEvent.Handler, MessageHandler, ConfigurationAccessHandler,
        GetWebConfigurationMsg.Handler, SetWebConfigurationMsg.Handler {
    private static final String[] strings;
    private static final String keystorePassword;
    private static final String[] cipherSuites;
    private static final ManagerMsgAssembler[] assemblers;
    private final ServerResources serverResources;
    private final String keystorePath;
    private final DataFile configurationFile;
    private final Logger logger;
    private WebConfiguration configuration;
    private Server jettyServer;
    private Connector httpConnector;
    private Connector httpsConnector;

    public WebServerManager(EventContext context, ServerResources resources, String keystorePath, DataFile configurationFile) throws Exception {
        super(context);
        boolean b = DebugFlags.enabled;
        Assert.notNull(resources);
        serverResources = resources;
        Assert.isValidString(keystorePath);
        this.keystorePath = new File(keystorePath).getAbsolutePath();
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        configuration = (WebConfiguration)this.configurationFile.read();
        logger = Logger.getLogger(strings[3]);
        jettyServer = new Server();
        WebAppContext webAppContext = new WebAppContext(resources.getWebAppPath(), resources.getContextPath());
        webAppContext.setTempDirectory(new File(resources.getTempPath()));
        webAppContext.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(this.context));
        jettyServer.setHandler(webAppContext);
        jettyServer.setStopAtShutdown(true);
        jettyServer.setSendServerVersion(false);
        httpConnector = swapConnector(httpConnector, createHttpConnector(configuration));
        httpsConnector = swapConnector(httpsConnector, createHttpsConnector(configuration));
        this.context.bind(StartApplicationRequest.class, this);
        this.context.bind(ApplicationDisposedEvent.class, this);
        this.context.bind(RequestEvent.class, this);
        this.context.bind(ConfigurationAccess.class, this);
        if (b) {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public void handle(StartApplicationRequest req) {
        try {
            jettyServer.start();
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    public synchronized void handle(ApplicationDisposedEvent event) {
        try {
            jettyServer.stop();
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    public void handle(RequestEvent event) {
        Session request = event.getRequest();
        request.bind(GetWebConfigurationMsg.class, this);
        request.bind(SetWebConfigurationMsg.class, this);
        registerAssemblers(request, assemblers);
    }

    public synchronized void handle(ConfigurationAccess access) {
        try {
            access.configure(configuration, serverResources.getInstallPath(), serverResources.getDataPath());
        }
        catch (Exception e) {
            logger.log(Level.WARNING, strings[1], e);
        }
    }

    public synchronized void handle(GetWebConfigurationMsg msg) {
        try {
            new WebConfigurationMsg(msg.getConnection(), msg.getId(), configuration, WebServerManager.cipherSuites, serverResources.getInstallPath(), serverResources.getDataPath()).send();
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, strings[1], e);
        }
        finally {
            msg.setHandled();
        }
    }

    public synchronized void handle(SetWebConfigurationMsg msg) {
        WebConfiguration configuration = msg.getConfiguration();
        try {
            jettyServer.stop();
            if (!this.configuration.equals(configuration)) {
                httpConnector = swapConnector(httpConnector, createHttpConnector(configuration));
                httpsConnector = swapConnector(httpsConnector, createHttpsConnector(configuration));
            }
            configurationFile.write(configuration);
            serverResources.setResources(msg.getResources());
            if (msg.getLogoData().length > 0) {
                serverResources.setLogoData(msg.getLogoData());
            }
            this.configuration = configuration;
            jettyServer.start();
            new WebConfigurationEvent(context, this.configuration, msg.getResources(), msg.getLogoData()).dispatch();
            sendOk(msg.getConnection(), msg.getId());
        }
        catch (Throwable e) {
            logger.log(Level.WARNING, strings[5], e);
            sendError(msg.getConnection(), msg.getId(), strings[4], e);
        }
        finally {
            msg.setHandled();
        }
    }

    @Override
    public String toString() {
        return strings[6];
    }

    private Connector createHttpConnector(WebConfiguration config) throws Exception {
        if (!config.getHttpEnabled()) {
            return null;
        }
        SocketConnector connector = new SocketConnector();
        connector.setHost(config.getHttpAddress());
        connector.setPort(config.getHttpPort());
        return connector;
    }

    private Connector createHttpsConnector(WebConfiguration config) throws Exception {
        if (!config.getHttpsEnabled()) {
            return null;
        }
        SslSocketConnector connector = new SslSocketConnector();
        connector.setHost(config.getHttpsAddress());
        connector.setPort(config.getHttpsPort());
        writeKeyStore(config.getKeyAlias());
        connector.setKeystore(keystorePath);
        connector.setPassword(WebServerManager.keystorePassword);
        connector.setKeyPassword(WebServerManager.keystorePassword);
        connector.setTruststore(keystorePath);
        connector.setTrustPassword(WebServerManager.keystorePassword);
        if (config.getExcludedCiphers() != null) {
            connector.setExcludeCipherSuites(config.getExcludedCiphers());
        }
        return connector;
    }

    private Connector swapConnector(Connector old, Connector next) {
        if (old != null) {
            jettyServer.removeConnector(old);
        }
        if (next != null) {
            jettyServer.addConnector(next);
        }
        return next;
    }

    // Writes the selected key and all trusted certificates into the HTTPS key store file.
    private void writeKeyStore(String certKeyAlias) throws Exception {
        boolean debug = DebugFlags.enabled;
        char[] password = WebServerManager.keystorePassword.toCharArray();
        KeyStore keystore = KeyStoreTools.createNew();
        KeyStoreEntry keyEntry = new KeyStoreEntry(context, certKeyAlias).load();
        keystore.setKeyEntry(certKeyAlias, keyEntry.getPrivateKey(), password, keyEntry.getCertificateChain());
        CertificateMap certMap = new CertificateEvent(context).dispatch().getCertificateMap();
        if (certMap != null) {
            String[] aliases = certMap.getAliases();
            int count = aliases.length;
            int index = 0;
            while (index < count) {
                String alias = aliases[index];
                keystore.setCertificateEntry(alias, certMap.get(alias).getCertificate());
                ++index;
                if (debug) {
                    break;
                }
            }
        }
        KeyStoreTools.store(keystore, keystorePath, password);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] decrypted = new String[7];
        keystorePassword = decode(toChars(""));
        decrypted[0] = decode(toChars(""));
        decrypted[1] = decode(toChars(""));
        decrypted[2] = decode(toChars(""));
        decrypted[3] = decode(toChars(""));
        decrypted[4] = decode(toChars(""));
        decrypted[5] = decode(toChars(""));
        decrypted[6] = decode(toChars(""));
        strings = decrypted;
        SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
        cipherSuites = factory.getSupportedCipherSuites();
        assemblers = new ManagerMsgAssembler[]{new GetWebConfigurationMsg.Assembler(), new WebConfigurationMsg.Assembler(), new SetWebConfigurationMsg.Assembler()};
    }
}
