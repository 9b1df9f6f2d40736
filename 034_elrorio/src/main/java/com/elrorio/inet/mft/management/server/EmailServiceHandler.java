package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.Handler;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.AdHocEmailHandler;
import com.elrorio.inet.mft.EmailSender;
import com.elrorio.inet.mft.SendEmailEvent;
import com.elrorio.inet.mft.SendEmailHandler;
import com.elrorio.inet.mft.SenderSettings;
import com.elrorio.inet.mft.SenderSettingsHandler;
import com.elrorio.inet.mft.common.ConfigLookup;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileSystemEventHandler;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.EmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetEmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetEmailServiceConfigurationMsg;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

public class EmailServiceHandler
        extends AbstractServerComponent
        implements DomainEventHandler, SenderSettingsHandler, SendEmailHandler, AdHocEmailHandler, FileSystemEventHandler,
        Handler, EmailServiceConfigurationHandler, GetEmailServiceConfigurationMsg.Handler, SetEmailServiceConfigurationMsg.Handler {

    private static final EmailServiceConfiguration defaultConfiguration = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false, false);
    private static final Properties defaultProperties = new Properties();
    private static final ManagerMsgAssembler[] assemblers = {
            new GetEmailServiceConfigurationMsg.Assembler(),
            new EmailServiceConfigurationMsg.Assembler(),
            new SetEmailServiceConfigurationMsg.Assembler()
    };
    private final DataFile configurationFile;
    private final DataFile propertiesFile;
    private volatile EmailServiceConfiguration configuration;
    private volatile Properties properties;

    static {
        defaultProperties.setProperty(fromXorChars(toXorChars("")), "");
        defaultProperties.setProperty(fromXorChars(toXorChars("")), "");
        defaultProperties.setProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        defaultProperties.setProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        defaultProperties.setProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        defaultProperties.setProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        defaultProperties.setProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
        defaultProperties.setProperty(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")));
    }

    private static final String[] messages = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    public EmailServiceHandler(EventContext eventContext, DataFile configurationFile, DataFile propertiesFile)
            throws IOException {
        super(eventContext);

        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        this.configuration = loadConfiguration();

        Assert.notNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        this.properties = loadProperties();

        logger.log(Level.INFO, messages[1]);
        registerEventHandlers();
    }

    public void handle(DomainEvent event) {
        Domain domainContext = event.getContext();
        domainContext.bind(SenderSettings.class, this);
        domainContext.bind(SendEmailEvent.class, this);
        domainContext.bind(EmailSender.class, this);
        domainContext.bind(ConfigLookup.class, this);
    }

    @Override
    public void writeSenderSettings(SenderSettings senderSettings) {
        EmailServiceConfiguration immutableConfiguration = this.configuration;
        senderSettings.setSender(immutableConfiguration.getSender());
        senderSettings.setEnableAdHocTransfer(immutableConfiguration.isEnableAdHocTransfer());
    }

    @Override
    public void onSendEmail(SendEmailEvent event) {
        EmailServiceConfiguration immutableConfiguration = this.configuration;
        if (!immutableConfiguration.isEnabled()) {
            return;
        }

        try {
            SendEmailAction sendEmailAction = buildSendAction(event, immutableConfiguration);
            sendEmailAction.call();
            event.setHandled();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    @Override
    public void onSendAdHocEmail(EmailSender event) {
        EmailServiceConfiguration immutableConfiguration = this.configuration;
        if (!immutableConfiguration.isEnabled() || !immutableConfiguration.isEnableAdHocTransfer()) {
            return;
        }

        try {
            SendEmailAction sendEmailAction = buildSendAction(event, immutableConfiguration);
            sendEmailAction.call();
            event.setHandled();
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    @Override
    public void handleFileSystem(ConfigLookup context) {
        context.setValue(this.properties.getProperty(context.getKey()));
    }

    public void handle(ConnectionEvent3 event) {
        Session connection = event.getSession();
        connection.bind(GetEmailServiceConfigurationMsg.class, this);
        connection.bind(SetEmailServiceConfigurationMsg.class, this);
        registerAssemblers(connection, assemblers);
    }

    @Override
    public void populateConfigurationEvent(EmailServiceConfigurationEvent event) {
        event.update(this.configuration, this.properties);
    }

    @Override
    public void handle(GetEmailServiceConfigurationMsg msg) {
        EmailServiceConfiguration immutableConfiguration = this.configuration;
        new EmailServiceConfigurationMsg(msg.getSession(), msg.getId(), immutableConfiguration, this.properties).send();
        msg.setHandled();
    }

    @Override
    public synchronized void handle(SetEmailServiceConfigurationMsg msg) {
        try {
            EmailServiceConfiguration newConfiguration = msg.getConfiguration();
            this.configurationFile.write(newConfiguration);

            Properties newProperties = msg.getProperties();
            this.propertiesFile.write(newProperties);

            // Update memory
            this.configuration = newConfiguration;
            this.properties = newProperties;
            new EmailServiceConfigEvent(this.eventContext, this.configuration, this.properties).dispatch();
            sendSuccess(msg.getSession(), msg.getId());
        } catch (Throwable t) {
            sendError(msg.getSession(), msg.getId(), messages[2], t.toString());
        } finally {
            msg.setHandled();
        }
    }

    private EmailServiceConfiguration loadConfiguration() throws IOException {
        return this.configurationFile.isAvailable() ? (EmailServiceConfiguration) this.configurationFile.read() : defaultConfiguration;
    }

    private Properties loadProperties() throws IOException {
        return this.propertiesFile.isAvailable() ? (Properties) this.propertiesFile.read() : defaultProperties;
    }

    private void registerEventHandlers() {
        this.eventContext.bind(DomainEvent.class, this);
        this.eventContext.bind(ConnectionEvent3.class, this);
        this.eventContext.bind(EmailServiceConfigurationEvent.class, this);
    }

    private SendEmailAction buildSendAction(SendEmailEvent event, EmailServiceConfiguration immutableConfiguration) {
        SendEmailAction sendEmailAction = new SendEmailAction();
        sendEmailAction.setEventContext(new Domain("", ""));
        sendEmailAction.setHostname(immutableConfiguration.getHost());
        sendEmailAction.setPort(immutableConfiguration.getPort());
        sendEmailAction.setConnectionType(immutableConfiguration.getConnectionType());
        sendEmailAction.setUsername(immutableConfiguration.getUsername());
        sendEmailAction.setPassword(immutableConfiguration.getPassword());
        sendEmailAction.setPublicEncryptionKey(immutableConfiguration.getEncryptionKeyAlias());
        sendEmailAction.setPrivateSigningKey(immutableConfiguration.getSigningKeyAlias());

        sendEmailAction.setFrom(StringTools.isValidString(event.getFrom())
                ? event.getFrom() : immutableConfiguration.getSender());
        sendEmailAction.setTo(event.getTo());
        sendEmailAction.setSubject(event.getSubject());
        sendEmailAction.setBody(event.getBody());

        sendEmailAction.setDebugFile(immutableConfiguration.getDebugFile());
        return sendEmailAction;
    }

    private SendEmailAction buildSendAction(EmailSender event, EmailServiceConfiguration immutableConfiguration) {
        SendEmailAction sendEmailAction = new SendEmailAction();
        sendEmailAction.setEventContext(new Domain("", ""));
        sendEmailAction.setHostname(immutableConfiguration.getHost());
        sendEmailAction.setPort(immutableConfiguration.getPort());
        sendEmailAction.setConnectionType(immutableConfiguration.getConnectionType());
        sendEmailAction.setUsername(immutableConfiguration.getUsername());
        sendEmailAction.setPassword(immutableConfiguration.getPassword());
        sendEmailAction.setPublicEncryptionKey(immutableConfiguration.getEncryptionKeyAlias());
        sendEmailAction.setPrivateSigningKey(immutableConfiguration.getSigningKeyAlias());

        sendEmailAction.setFrom(StringTools.isValidString(event.getFrom())
                ? event.getFrom() : immutableConfiguration.getSender());
        sendEmailAction.setTo(event.getTo());
        sendEmailAction.setSubject(event.getSubject());
        sendEmailAction.setBody(event.getBody());

        sendEmailAction.setDebugFile(immutableConfiguration.getDebugFile());
        return sendEmailAction;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        int len = cs.length;
        if (len < 2) {
            cs[0] ^= 110;
        }
        return cs;
    }

    private static String fromXorChars(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 110;
                    break;
            }
            cs[i] ^= mask;
        }
        return new String(cs).intern();
    }
}
