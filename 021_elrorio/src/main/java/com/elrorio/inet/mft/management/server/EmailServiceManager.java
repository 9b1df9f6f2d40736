package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.mft.AdHocEmailEvent;
import com.elrorio.inet.mft.EmailService;
import com.elrorio.inet.mft.MftEventListener;
import com.elrorio.inet.mft.MftRequestListener;
import com.elrorio.inet.mft.MftResponseListener;
import com.elrorio.inet.mft.SendEmailEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.MftStatusListener;
import com.elrorio.inet.mft.common.PropertyRequest;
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

public class EmailServiceManager extends AbstractManagerHandler
    implements
      DescriptorEventHandler,
      MftEventListener,
      MftRequestListener,
      MftResponseListener,
      MftStatusListener,
      MessageHandler,
      ConfigurationListener,
      GetEmailServiceConfigurationMsg.Handler,
      SetEmailServiceConfigurationMsg.Handler {
    private static final EmailServiceConfiguration DEFAULT_CONFIGURATION =
        new EmailServiceConfiguration("", 25, "", "", "", "",
            "", "", "", false, false);
    private static final Properties DEFAULT_PROPERTIES = new Properties();
    static {
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),"");
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),"");
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),decodeString(toChars("")));
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),decodeString(toChars("")));
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),decodeString(toChars("")));
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),decodeString(toChars("")));
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),decodeString(toChars("")));
        DEFAULT_PROPERTIES.setProperty(decodeString(toChars("")),decodeString(toChars("")));
    }
    
    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
        new GetEmailServiceConfigurationMsg.Assembler(),
        new EmailServiceConfigurationMsg.Assembler(),
        new SetEmailServiceConfigurationMsg.Assembler()
    };

    private final DataFile configurationFile;
    private final DataFile propertiesFile;
    private volatile EmailServiceConfiguration configuration;
    private volatile Properties properties;

    private static final String[] messages = {
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars(""))
    };

    public EmailServiceManager(EventContext context, DataFile configurationFile, DataFile propertiesFile)
        throws IOException {
        super(context);

        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;
        this.configuration = loadConfiguration();

        Assert.notNull(propertiesFile);
        this.propertiesFile = propertiesFile;
        this.properties = loadProperties();

        logger.log(Level.INFO, messages[2]);

        registerHandlers();
    }

    public void handle(MonitorRequestEvent event) {
        Domain domain = event.getPayload();
        domain.bind(EmailService.class, this);
        domain.bind(SendEmailEvent.class, this);
        domain.bind(AdHocEmailEvent.class, this);
        domain.bind(PropertyRequest.class, this);
    }

    public void writeSenderSettings(EmailService emailService) {
        EmailServiceConfiguration configuration = this.configuration;
        emailService.setSender(configuration.getSender());
        emailService.setAdHocTransferEnabled(configuration.isEnableAdHocTransfer());
    }

    public void onSendEmail(SendEmailEvent event) {
        EmailServiceConfiguration configuration = this.configuration;
        if (!configuration.isEnabled()) return;
        try {
            SendEmailAction action = buildEmailAction(event, configuration);
            action.run();
            if (action.getError() == null) {
                event.setHandled();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    public void onAdHocEmail(AdHocEmailEvent event) {
        EmailServiceConfiguration configuration = this.configuration;
        if (!configuration.isEnabled() || !configuration.isEnableAdHocTransfer()) return;
        try {
            SendEmailAction action = buildAdHocEmailAction(event, configuration);
            action.run();
            if (action.getError() == null) {
                event.setHandled();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[0], e);
        }

    }

    public void writeProperty(PropertyRequest request) {
        request.setValue(properties.getProperty(request.getName()));
    }

    public void handle(RequestEvent event) {
        Session connection = event.getRequest();
        connection.bind(GetEmailServiceConfigurationMsg.class, this);
        connection.bind(SetEmailServiceConfigurationMsg.class, this);
        registerAssemblers(connection, ASSEMBLERS);
    }

    public void writeConfiguration(ConfigurationResponse response) {
        response.setConfiguration(configuration, properties);
    }

    public void handle(GetEmailServiceConfigurationMsg msg) {
        new EmailServiceConfigurationMsg(
            msg.getConnection(), msg.getId(), configuration, properties).send();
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
            new ServerConfigurationBroadcast(context, this.configuration, this.properties).fire();
            sendOk(msg.getConnection(), msg.getId());
        } catch (Throwable t) {
            sendError(msg.getConnection(), msg.getId(), messages[1], t.toString());
        } finally {
            msg.setHandled();
        }
    }

    private EmailServiceConfiguration loadConfiguration()
        throws IOException {
        if (configurationFile.isAvailable()) {
            return (EmailServiceConfiguration) configurationFile.read();
        } else {
            return DEFAULT_CONFIGURATION;
        }
    }

    private Properties loadProperties()
        throws IOException {
        if (propertiesFile.isAvailable()) {
            return (Properties) propertiesFile.read();
        } else {
            return DEFAULT_PROPERTIES;
        }
    }

    private void registerHandlers() {
        context.bind(MonitorRequestEvent.class, this);
        context.bind(RequestEvent.class, this);
        context.bind(ConfigurationResponse.class, this);
    }

    private SendEmailAction buildEmailAction(
        SendEmailEvent event, EmailServiceConfiguration configuration) {
        SendEmailAction action = new SendEmailAction();
        action.setDomain(new Domain("", ""));
        action.setHostname(configuration.getHost());
        action.setPort(configuration.getPort());
        action.setConnectionType(configuration.getConnectionType());
        action.setUsername(configuration.getUsername());
        action.setPassword(configuration.getPassword());
        action.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        action.setPrivateSigningKey(configuration.getSigningKeyAlias());
        action.setFrom(StringTools.isValidString(event.getFrom()) ? event.getFrom() : configuration.getSender());
        action.setTo(event.getTo());
        action.setSubject(event.getSubject());
        action.setBody(event.getBody());
        action.setDebugFile(configuration.getDebugFile());
        return action;
    }

    private SendEmailAction buildAdHocEmailAction(
        AdHocEmailEvent event, EmailServiceConfiguration configuration) {
        SendEmailAction action = new SendEmailAction();
        action.setDomain(new Domain("", ""));
        action.setHostname(configuration.getHost());
        action.setPort(configuration.getPort());
        action.setConnectionType(configuration.getConnectionType());
        action.setUsername(configuration.getUsername());
        action.setPassword(configuration.getPassword());
        action.setPublicEncryptionKey(configuration.getEncryptionKeyAlias());
        action.setPrivateSigningKey(configuration.getSigningKeyAlias());
        action.setFrom(StringTools.isValidString(event.getFrom()) ? event.getFrom() : configuration.getSender());
        action.setTo(event.getTo());
        action.setSubject(event.getSubject());
        action.setBody(event.getBody());
        action.setDebugFile(configuration.getDebugFile());
        return action;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s1) {
        char[] cs = s1.toCharArray();
        if (cs.length < 2) {
            cs[0] = (char)(cs[0] ^ 0x37);
        }
        return cs;
    }

    // Decodes a string constant with a rotating XOR key.
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case 0: cs[i] = (char)(cs[i] ^ 0x0E); break;
                case 1: cs[i] = (char)(cs[i] ^ 0x04); break;
                case 2: cs[i] = (char)(cs[i] ^ 0x37); break;
                case 3: cs[i] = (char)(cs[i] ^ 0x1F); break;
                default: cs[i] = (char)(cs[i] ^ 0x37);
            }
        }
        return (new String(cs)).intern();
    }
}
