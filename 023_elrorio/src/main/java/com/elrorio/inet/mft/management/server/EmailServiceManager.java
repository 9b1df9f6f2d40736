package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.AdHocEmailRequestEvent;
import com.elrorio.inet.mft.AdHocEmailRequestHandler;
import com.elrorio.inet.mft.EmailRequestEvent;
import com.elrorio.inet.mft.EmailRequestHandler;
import com.elrorio.inet.mft.ServiceEvent;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.PropertyRequestEvent;
import com.elrorio.inet.mft.common.PropertyRequestHandler;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.EmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetEmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetEmailServiceConfigurationMsg;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

public class EmailServiceManager extends BaseManagementServer
        implements EventBindingRequestHandler, ServiceEventHandler, EmailRequestHandler, AdHocEmailRequestHandler,
        PropertyRequestHandler, EventHandler2, EmailServiceEventHandler,
        GetEmailServiceConfigurationMsg.Handler, SetEmailServiceConfigurationMsg.Handler {

    private static final EmailServiceConfiguration defaultConfiguration;
    private static final Properties defaultProperties;
    private static final ManagerMsgAssembler[] assemblers;
    private final DataFile configurationFile;
    private final DataFile propertiesFile;
    private volatile EmailServiceConfiguration configuration;
    private volatile Properties properties;

    public EmailServiceManager(EventContext eventContext,
                               DataFile configurationFile,
                               DataFile propertiesFile) throws IOException {
        super(eventContext);
        int count = ServerCounter.value;
        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        this.configuration = loadConfiguration();
        Assert.notNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        this.properties = loadProperties();
        logger.log(Level.INFO, strings[1]);
        bindEvents();
        if (AbstractEvent.counter != 0) {
            count++;
            ServerCounter.value = count;
        }
    }

    public void handle(ServiceActionEvent actionEvent) {
        Domain domain = actionEvent.getService();
        domain.bind(ServiceEvent.class, this);
        domain.bind(EmailRequestEvent.class, this);
        domain.bind(AdHocEmailRequestEvent.class, this);
        domain.bind(PropertyRequestEvent.class, this);
    }

    public void provideSettings(ServiceEvent serviceEvent) {
        EmailServiceConfiguration configuration = this.configuration;
        serviceEvent.setSender(configuration.getSender());
        serviceEvent.setAdHocTransferEnabled(configuration.isEnableAdHocTransfer());
    }

    public void sendEmail(EmailRequestEvent email) {
        EmailServiceConfiguration configuration = this.configuration;
        if (!configuration.isEnabled()) {
            return;//Email service is disabled.
        }
        try {
            buildEmailAction(email, configuration).execute(new Domain("", ""), "");
            email.setHandled();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    public void sendAdHocEmail(AdHocEmailRequestEvent email) {
        EmailServiceConfiguration configuration = this.configuration;
        if (!configuration.isEnabled() || !configuration.isEnableAdHocTransfer()) {
            return;// Email service/AdHoc transfer is disabled.
        }
        try {
            buildAdHocEmailAction(email, configuration).execute(new Domain("", ""), "");
            email.setHandled();
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[0], e);
        }
    }

    public void provideProperty(PropertyRequestEvent event) {
        event.setValue(properties.getProperty(event.getName()));
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.bind(GetEmailServiceConfigurationMsg.class, this);
        connection.bind(SetEmailServiceConfigurationMsg.class, this);
        registerAssemblers(connection, assemblers);
    }

    public void writeState(EmailServiceStateEvent event) {
        event.setState(configuration, properties);
    }

    public void handle(GetEmailServiceConfigurationMsg msg) {
        new EmailServiceConfigurationMsg(msg.getConnection(), msg.getId(), configuration, properties).send();
        msg.setHandled();
    }

    public synchronized void handle(SetEmailServiceConfigurationMsg msg) {
        try {
            EmailServiceConfiguration configuration = msg.getConfiguration();
            configurationFile.write(configuration);
            Properties properties = msg.getProperties();
            propertiesFile.write(properties);
            this.configuration = configuration;
            this.properties = properties;
            new EmailServiceConfigurationChangedEvent(eventBus, this.configuration, this.properties).fire();
            sendOkResponse(msg.getConnection(), msg.getId());
        } catch (Throwable e) {
            sendErrorResponse(msg.getConnection(), msg.getId(), strings[2], e.toString());
        } finally {
            msg.setHandled();
        }
    }

    private EmailServiceConfiguration loadConfiguration() throws IOException {
        return configurationFile.readAllowed() ?
                (EmailServiceConfiguration) configurationFile.read() :
                defaultConfiguration;
    }

    private Properties loadProperties() throws IOException {
        return propertiesFile.readAllowed() ?
                (Properties) propertiesFile.read() :
                defaultProperties;
    }

    private void bindEvents() {
        eventBus.bind(ServiceActionEvent.class, this);
        eventBus.bind(ItemEvent2.class, this);
        eventBus.bind(EmailServiceStateEvent.class, this);
    }

    private SendEmailAction buildEmailAction(EmailRequestEvent email, EmailServiceConfiguration configuration) {
        SendEmailAction sendEmailAction = new SendEmailAction();
        sendEmailAction.setHostname(configuration.getHost());
        sendEmailAction.setPort(configuration.getPort());
        sendEmailAction.setConnectionType(configuration.getConnectionType());
        sendEmailAction.setUsername(configuration.getUsername());
        sendEmailAction.setPassword(configuration.getPassword());
        sendEmailAction.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        sendEmailAction.setPrivateSigningKey(configuration.getSigningKeyAlias());
        sendEmailAction.setFrom(StringTools.isValidString(email.getFrom()) ? email.getFrom() : configuration.getSender());
        sendEmailAction.setTo(email.getTo());
        sendEmailAction.setSubject(email.getSubject());
        sendEmailAction.setBody(email.getBody());
        sendEmailAction.setDebugFile(configuration.getDebugFile());
        return sendEmailAction;
    }

    private SendEmailAction buildAdHocEmailAction(AdHocEmailRequestEvent email, EmailServiceConfiguration configuration) {
        SendEmailAction sendEmailAction = new SendEmailAction();
        sendEmailAction.setHostname(configuration.getHost());
        sendEmailAction.setPort(configuration.getPort());
        sendEmailAction.setConnectionType(configuration.getConnectionType());
        sendEmailAction.setUsername(configuration.getUsername());
        sendEmailAction.setPassword(configuration.getPassword());
        sendEmailAction.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        sendEmailAction.setPrivateSigningKey(configuration.getSigningKeyAlias());
        sendEmailAction.setFrom(StringTools.isValidString(email.getFrom()) ? email.getFrom() : configuration.getSender());
        sendEmailAction.setTo(email.getTo());
        sendEmailAction.setSubject(email.getSubject());
        sendEmailAction.setBody(email.getBody());
        sendEmailAction.setDebugFile(configuration.getDebugFile());
        return sendEmailAction;
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    static {
        defaultConfiguration = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false, false);
        defaultProperties = new Properties();
        defaultProperties.setProperty(decode(toChars("")), "");
        defaultProperties.setProperty(decode(toChars("")), "");
        defaultProperties.setProperty(decode(toChars("")), decode(toChars("")));
        defaultProperties.setProperty(decode(
                toChars("")),
                decode(toChars("")));
        defaultProperties.setProperty(
                decode(toChars("")),
                decode(toChars("")));
        defaultProperties.setProperty(decode(
                toChars("")),
                decode(toChars("")));
        defaultProperties.setProperty(
                decode(toChars("")),
                decode(toChars("")));
        defaultProperties.setProperty(
                decode(toChars("")),
                decode(toChars("")));
        assemblers = new ManagerMsgAssembler[]{
                new GetEmailServiceConfigurationMsg.Assembler(),
                new EmailServiceConfigurationMsg.Assembler(),
                new SetEmailServiceConfigurationMsg.Assembler()
        };
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= (char) 15;
        return chars;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= ((char) ((i % 5 == 0) ? 0x1E : (i % 5 == 1) ? 0x48 : (i % 5 == 2) ? 0x10 : (i % 5 == 3) ? 0x7A : 0xF));
        }
        return new String(chars).intern();
    }
}
