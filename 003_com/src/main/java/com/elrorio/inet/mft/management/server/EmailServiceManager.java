package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.AccountRequestHandler;
import com.elrorio.inet.mft.AccountSubmitRequest;
import com.elrorio.inet.mft.EmailSettings;
import com.elrorio.inet.mft.EmailSettingsHandler;
import com.elrorio.inet.mft.ErrorEventHandler;
import com.elrorio.inet.mft.FailureEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.PropertyLookupHandler;
import com.elrorio.inet.mft.common.PropertyLookupRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.EmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetEmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetEmailServiceConfigurationMsg;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFormat;
import com.elrorio.inet.mft.workflow.actions.SendEmailAction;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.io.DataFile;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

public class EmailServiceManager extends MessageUtils implements ServerEventHandler, EmailSettingsHandler, ErrorEventHandler, AccountRequestHandler, PropertyLookupHandler, MessageHandler, EmailConfigurationHandler, GetEmailServiceConfigurationMsg.Handler, SetEmailServiceConfigurationMsg.Handler {

    private static final EmailServiceConfiguration DEFAULT_CONFIGURATION = new EmailServiceConfiguration("", 25, "", "", "", "", "", "", "", false, false, false, new LinkExpiresRange(5, 90, 5));
    private static final Properties DEFAULT_PROPERTIES = new Properties();
    private static final String[] STRINGS = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

    static {
        DEFAULT_PROPERTIES.setProperty(STRINGS[5], "");
        DEFAULT_PROPERTIES.setProperty(STRINGS[4], "");
        DEFAULT_PROPERTIES.setProperty(decode(toXorChars("")), decode(toXorChars("")));
        DEFAULT_PROPERTIES.setProperty(STRINGS[7], decode(toXorChars("")));
        DEFAULT_PROPERTIES.setProperty(STRINGS[6], decode(toXorChars("")));
        DEFAULT_PROPERTIES.setProperty(decode(toXorChars("")), decode(toXorChars("")));
        DEFAULT_PROPERTIES.setProperty(decode(toXorChars("")), decode(toXorChars("")));
        DEFAULT_PROPERTIES.setProperty(decode(toXorChars("")), decode(toXorChars("")));
        DEFAULT_PROPERTIES.setProperty(decode(toXorChars("")), decode(toXorChars("")));
    }

    private static final ManagerMsgAssembler[] MSG_ASSEMBLERS = { new com.elrorio.inet.mft.management.messages.GetEmailServiceConfigurationMsg.Assembler (), new com.elrorio.inet.mft.management.messages.EmailServiceConfigurationMsg.Assembler (), new com.elrorio.inet.mft.management.messages.SetEmailServiceConfigurationMsg.Assembler () };
    private final DataFile<EmailServiceConfiguration> configurationFile;
    private final DataFile<Properties> propertiesFile;
    private volatile EmailServiceConfiguration configuration;
    private volatile Properties properties;

    public EmailServiceManager(EventContext eventcontext, DataFile<EmailServiceConfiguration> datafile, DataFile<Properties> datafile1) throws IOException {

        super(eventcontext);
        Assert.notNull(datafile);
        configurationFile = datafile;
        configuration = readOrDefault(configurationFile, DEFAULT_CONFIGURATION);
        Assert.notNull(datafile1);
        propertiesFile = datafile1;
        properties = readOrDefault(propertiesFile, DEFAULT_PROPERTIES);
        copyMissingProperties(DEFAULT_PROPERTIES, properties);
        logger.log(Level.INFO, STRINGS[2]);
        bindContextHandlers();
    }

    public void handle(ServerEvent serverevent) {
        Domain domain = serverevent.getServer();
        domain.bind(EmailSettings.class, this);
        domain.bind(FailureEvent.class, this);
        domain.bind(AccountSubmitRequest.class, this);
        domain.bind(PropertyLookupRequest.class, this);
    }

    public void populateSettings(EmailSettings emailsettings) {
        EmailServiceConfiguration emailserviceconfiguration = configuration;
        emailsettings.setSender(emailserviceconfiguration.getSender());
        emailsettings.setLinkExpiresRange(emailserviceconfiguration.getLinkExpiresRange());
        emailsettings.setAdHocTransferEnabled(emailserviceconfiguration.isEnableAdHocTransfer());
        emailsettings.setPasswordProtectionEnabled(emailserviceconfiguration.isEnablePasswordProtection());
    }

    public void onSendEmail(FailureEvent failureEvent) {
        try {
            sendEmail(failureEvent.getValue(), failureEvent.getName(), failureEvent.getKey(), failureEvent.getDescription());
            failureEvent.setHandled();
        } catch (Exception exception) {
            logError(exception);
        }
    }

    public boolean handleAccountRequest(AccountSubmitRequest request, EventContext eventcontext) throws Request.RequestException {
        int flag = ControlFlags.mode;
        if (!configuration.isEnableAdHocTransfer())
            throw new Request.RequestException(request, STRINGS[8]);
        Account account = request.getAccount();
        String user = StringTools.isValidString(account.getUsername()) ? account.getUsername() : account.getLogin();
        String preBody = getFilteredProperty(STRINGS[7], Variables.emailFilter(user));
        String propertyHost = getPropertyValue(STRINGS[5]);
        String serverName = StringTools.isValidString(propertyHost) ? propertyHost : request.getLabel();
        Integer port = request.getLimit();
        char[] password = request.getPassword();
        if (port == null) {
            String portValue = getPropertyValue(STRINGS[4]);
            if (StringTools.isValidString(portValue))
                port = Integer.parseInt(portValue);
        }
        EmailFormat format = new EmailFormat();
        format.setMessage(request.getDirectory());
        format.setPreBody(preBody);
        format.setServerName(serverName);
        format.setServerPort(port);
        if (configuration.isEnablePasswordProtection() && password != null)
            format.setPasswordInfo(getFilteredProperty(STRINGS[6], Variables.emailPasswordFilter(password)));
        try {
            request.setSubject(format.format(request.getFiles(), eventcontext));
        } catch (Exception exception) {
            logError(exception);
            throw new Request.RequestException(request, exception.getMessage());
        }
        if (flag != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
        return true;
    }

    public void fillProperty(PropertyLookupRequest propertylookuprequest) {
        propertylookuprequest.setValue(getPropertyValue(propertylookuprequest.getKey()));
    }

    public void handle(SessionEvent sessionEvent) {
        Connection2 connection2 = sessionEvent.getConnection();
        connection2.bind(GetEmailServiceConfigurationMsg.class, this);
        connection2.bind(SetEmailServiceConfigurationMsg.class, this);
        registerAssemblers(connection2, MSG_ASSEMBLERS);
    }

    public void fillConfiguration(EmailConfigurationEvent emailconfigurationevent) {
        emailconfigurationevent.update(configuration, properties);
    }

    public void handle(GetEmailServiceConfigurationMsg getemailserviceconfigurationmsg) {
        (new EmailServiceConfigurationMsg(getemailserviceconfigurationmsg.getConnection(), getemailserviceconfigurationmsg.getId(), configuration, properties)).send();
        getemailserviceconfigurationmsg.setHandled();
    }

    public synchronized void handle(SetEmailServiceConfigurationMsg setemailserviceconfigurationmsg) {
        try {
            configuration = writeConfiguration(configurationFile, setemailserviceconfigurationmsg.getConfiguration());
            properties = writeConfiguration(propertiesFile, setemailserviceconfigurationmsg.getProperties());
            (new EmailConfigurationChangeEvent(context, configuration, properties)).fire();
            sendSuccess(setemailserviceconfigurationmsg.getConnection(), setemailserviceconfigurationmsg.getId());
        } catch (Throwable throwable) {
            sendError(setemailserviceconfigurationmsg.getConnection(), setemailserviceconfigurationmsg.getId(), STRINGS[3], throwable.toString());
        } finally {
            setemailserviceconfigurationmsg.setHandled();
        }
    }

    private void bindContextHandlers() {
        context.bind(ServerEvent.class, this);
        context.bind(SessionEvent.class, this);
        context.bind(EmailConfigurationEvent.class, this);
    }

    private <T> T readOrDefault(DataFile<T> datafile, T obj) throws IOException {
        return datafile.readAllowed() ? datafile.read() : obj;
    }

    private <T> T writeConfiguration(DataFile<T> datafile, T obj) throws IOException {
        datafile.write(obj);
        return obj;
    }

    private synchronized void sendEmail(String to, String from, String subject, String body) throws Exception {
        EmailServiceConfiguration emailserviceconfiguration = configuration;
        if (!emailserviceconfiguration.isEnabled())
            throw new IOException(STRINGS[0]);
        SendEmailAction sendemailaction = new SendEmailAction();
        sendemailaction.setHostname(emailserviceconfiguration.getHost());
        sendemailaction.setPort(emailserviceconfiguration.getPort());
        sendemailaction.setConnectionType(emailserviceconfiguration.getConnectionType());
        sendemailaction.setUsername(emailserviceconfiguration.getUsername());
        sendemailaction.setPassword(emailserviceconfiguration.getPassword());
        sendemailaction.setPublicEncryptionKey(emailserviceconfiguration.getEncryptionKeyAlias());
        sendemailaction.setPrivateSigningKey(emailserviceconfiguration.getSigningKeyAlias());
        sendemailaction.setFrom(StringTools.isValidString(from) ? from : emailserviceconfiguration.getSender());
        sendemailaction.setTo(to);
        sendemailaction.setSubject(subject);
        sendemailaction.setBody(body);
        sendemailaction.setDebugFile(emailserviceconfiguration.getDebugFile());
        sendemailaction.execute(new Domain("", ""), "");
    }

    private String getPropertyValue(String s) {
        return getFilteredProperty(s, ((UnaryFunction<String, String>) null));
    }

    private String getFilteredProperty(String s, UnaryFunction<String, String> unaryfunction) {
        String s1 = properties.getProperty(s);
        return unaryfunction != null && s1 != null ? unaryfunction.evaluate(s1) : s1;
    }

    private void copyMissingProperties(Properties properties1, Properties properties2) {
        int flag = ControlFlags.mode;
        if (properties1 == properties2) {
            return;
        }
        for (Object obj = properties1.keySet().iterator(); ((Iterator) (obj)).hasNext();) {
            String s = ((Iterator) (obj)).next().toString();
            if (!properties2.containsKey(s))
                properties2.setProperty(s, properties1.getProperty(s));
            if (flag != 0) {
                break;
            }
        }
    }

    private void logError(Exception exception) {
        logger.log(Level.WARNING, STRINGS[1], exception);
    }

    // Masks a single-character string before the positional XOR decode.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
