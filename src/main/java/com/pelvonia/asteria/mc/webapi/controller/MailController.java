/*
 * Reads, updates and tests the system mail notification settings kept in the AsmonXconf
 * configuration. Every endpoint reaches the same contents object through
 * ConfigurationUtils.getAsmonXconf(), then getSystemMailProperties(), then
 * getSystemMailPropertiesContents(). getConfiguration copies the fields into a "configuration"
 * map, and setConfiguration applies a partial update from a map of the same shape. The test
 * endpoint sends a message built from those settings. getConfiguration carries an extra role
 * annotation for developer and operator roles, while setConfiguration and test carry only the
 * class-level one.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleClass;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.ConfigurationConst;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataParseException;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.mc.webapi.util.configuration.AsmonXconf;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.SystemMailProperties;
import com.pelvonia.asteria.mc.webapi.util.configuration.contents.SystemMailPropertiesContents;
import com.pelvonia.asteria.monitor.util.MailSmtp;

import javax.mail.MessagingException;

/**
 * メール設定を行うコントローラークラス
 *
 */
@ApiRoleClass(roles = McAccessRole.ADMINISTRATOR)
public class MailController extends ControllerBase implements ConfigurationConst {

    /**
     * Fixed body of the message sent by test(); only the subject comes from the settings.
     */
    private static final String MAIL_BODY = "mail notification test";

    @ApiRoleMethod(roles = { McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    @Api(url = "/configuration/get", httpMethod = HttpMethod.GET)
    public void getConfiguration() throws RestException {
        // The closing log call below runs only when no exception left the try block.
        logInfo(2001, false);
        try {
            DataMap configuration = new DataMap();

            AsmonXconf asmonXconf = ConfigurationUtils.getAsmonXconf();
            SystemMailProperties properties = asmonXconf.getSystemMailProperties();
            SystemMailPropertiesContents contents = properties.getSystemMailPropertiesContents();
            configuration.putBoolean("mailNotificationEnabled", contents.isEnabled());
            configuration.putString("serverName", contents.getServerName());
            configuration.putBoolean("useSmtpOverSsl", contents.isUseSmtpOverSsl());
            // useStartTls is written only when SSL is on, so a reader must treat a missing key as
            // "not applicable" rather than false.
            if (contents.isUseSmtpOverSsl()) {
                configuration.putBoolean("useStartTls", contents.isUseStartTls());
            }
            configuration.putNumber("port", contents.getPort());
            configuration.putString("fromMailAddress", contents.getFromMailAddress());
            configuration.putString("toMailAddress", contents.getToMailAddress());
            configuration.putString("mailSubject", contents.getMailSubject());
            configuration.putString("encoding", contents.getEncoding());
            configuration.putNumber("timeOut", contents.getTimeOut());

            String authType = contents.getAuthenticationType();
            configuration.putString("authenticationType", authType);
            // Only fields that belong to the chosen authentication type are returned, and the
            // comparison is exact and case-sensitive. Any other value, such as "NONE", yields
            // authenticationType alone. The password is never put into the response.
            if (authType.equals("POP before SMTP")) {
                configuration.putString("pop3ServerName", contents.getPop3ServerName());
                configuration.putBoolean("usePopOverSsl", contents.isUsePopOverSsl());
                if (contents.isUsePopOverSsl()) {
                    configuration.putBoolean("useStartTlsForPop", contents.isUseStartTlsForPop());
                }
                configuration.putNumber("pop3Port", contents.getPop3Port());
                configuration.putBoolean("useApop", contents.isUseApop());
                configuration.putNumber("pop3Interval", contents.getPop3Interval());
                configuration.putString("userName", contents.getUserName());
            } else if (authType.equals("SMTP")) {
                configuration.putString("userName", contents.getUserName());
                configuration.putString("smtpAuthenticationType", contents.getSmtpAuthenticationType());
            }

            DataMap data = new DataMap();
            data.putDataMap("configuration", configuration);
            // Response shape is {"configuration": {...}}, the same wrapper setConfiguration reads
            // from.
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        }
        logInfo(2002, false);
    }

    @Api(url = "/configuration/set", httpMethod = HttpMethod.POST)
    public void setConfiguration() throws RestException {
        logInfo(2003, false);
        try {
            DataMap requestData = getRequestContentsAsDataMap();

            // Gives partial-update semantics: each known key below is applied only when present,
            // and absent keys keep their stored values.
            DataMap configuration = requestData.getDataMap("configuration", true);

            AsmonXconf asmonXconf = ConfigurationUtils.getAsmonXconf();
            SystemMailProperties properties = asmonXconf.getSystemMailProperties();
            SystemMailPropertiesContents contents = properties.getSystemMailPropertiesContents();

            // Set when any top-level key was applied. An empty configuration map therefore writes
            // nothing and still returns success.
            boolean isChanged = false;
            if (configuration.getBoolean("mailNotificationEnabled") != null) {
                contents.setEnabled(configuration.getBoolean("mailNotificationEnabled"));
                isChanged = true;
            }

            if (configuration.getString("serverName") != null) {
                contents.setServerName(configuration.getString("serverName"));
                isChanged = true;
            }

            // SSL and STARTTLS are set together through setSslType. useSmtpOverSsl without
            // useStartTls gives setSslType(true, false), and useStartTls sent alone is ignored.
            Boolean useSmtpOverSsl = configuration.getBoolean("useSmtpOverSsl");
            if (useSmtpOverSsl != null) {
                Boolean useStartTls = configuration.getBoolean("useStartTls");
                useStartTls = (useStartTls == null) ? false : useStartTls;
                contents.setSslType(useSmtpOverSsl, useStartTls);
                isChanged = true;
            }

            if (configuration.getNumber("port") != null) {
                // Numbers are narrowed with intValue, so a value such as 25.9 becomes 25.
                contents.setPort(configuration.getNumber("port").intValue());
                isChanged = true;
            }

            if (configuration.getString("fromMailAddress") != null) {
                contents.setFromMailAddress(configuration.getString("fromMailAddress"));
                isChanged = true;
            }

            if (configuration.getString("toMailAddress") != null) {
                contents.setToMailAddress(configuration.getString("toMailAddress"));
                isChanged = true;
            }

            if (configuration.getString("mailSubject") != null) {
                contents.setMailSubject(configuration.getString("mailSubject"));
                isChanged = true;
            }

            if (configuration.getString("encoding") != null) {
                contents.setEncoding(configuration.getString("encoding"));
                isChanged = true;
            }

            if (configuration.getNumber("timeOut") != null) {
                contents.setTimeOut(configuration.getNumber("timeOut").intValue());
                isChanged = true;
            }

            // setAuthenticationType runs before the value is checked. An unknown value throws at
            // the final else before writeMailProperties, so this request rewrites nothing.
            String authType = configuration.getString("authenticationType");
            if (authType != null) {
                contents.setAuthenticationType(authType);

                if (authType.equals("NONE")) {
                    // "NONE" drops all stored authentication fields instead of leaving stale
                    // credentials behind.
                    contents.removeAuthenticationProperties();
                } else if (authType.equals("POP before SMTP")) {
                    // Within this branch each POP field is again applied only when present. Unlike
                    // the top-level keys, these do not set isChanged themselves; the assignment
                    // after the branch covers them.
                    if (configuration.getString("pop3ServerName") != null) {
                        contents.setPop3ServerName(configuration.getString("pop3ServerName"));
                    }

                    Boolean usePopOverSsl = configuration.getBoolean("usePopOverSsl");
                    if (usePopOverSsl != null) {
                        Boolean useStartTlsForPop = configuration.getBoolean("useStartTlsForPop");
                        // As with SMTP, a missing STARTTLS flag defaults to false when the SSL
                        // flag is given.
                        useStartTlsForPop = (useStartTlsForPop == null) ? false : useStartTlsForPop;
                        contents.setPopSslType(usePopOverSsl, useStartTlsForPop);
                    }

                    if (configuration.getNumber("pop3Port") != null) {
                        contents.setPop3Port(configuration.getNumber("pop3Port").intValue());
                    }

                    if (configuration.getBoolean("useApop") != null) {
                        contents.setUseApop(configuration.getBoolean("useApop"));
                    }

                    if (configuration.getNumber("pop3Interval") != null) {
                        contents.setPop3Interval(configuration.getNumber("pop3Interval").intValue());
                    }

                    if (configuration.getString("userName") != null) {
                        contents.setUserName(configuration.getString("userName"));
                    }

                    if (configuration.getString("password") != null) {
                        // The password is stored only in the form returned by MailSmtp.encrypt,
                        // never as received.
                        contents.setPassword(MailSmtp.encrypt(configuration.getString("password")));
                    }

                    // Switching to POP before SMTP removes the SMTP-auth fields, so only one
                    // authentication mode's settings are kept.
                    contents.removeSmtpProperties();
                } else if (authType.equals("SMTP")) {
                    if (configuration.getString("userName") != null) {
                        contents.setUserName(configuration.getString("userName"));
                    }

                    if (configuration.getString("password") != null) {
                        contents.setPassword(MailSmtp.encrypt(configuration.getString("password")));
                    }

                    if (configuration.getString("smtpAuthenticationType") != null) {
                        contents.setSmtpAuthenticationType(configuration.getString("smtpAuthenticationType"));
                    }

                    // The mirror of the POP branch: SMTP auth removes the POP3 fields.
                    contents.removePop3Properties();
                } else {
                    // Reached for any value other than the three exact strings, for example "smtp"
                    // in lower case.
                    throw new RestException(2101, "authenticationType");
                }

                // Choosing an authentication type counts as a change even if no nested field was
                // sent.
                isChanged = true;
            }

            if (isChanged) {
                // All fields are applied in memory first and written once, so a partial request
                // costs a single write.
                asmonXconf.writeMailProperties();
            }

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (DataException | IllegalStateException e) {
            // DataException and IllegalStateException are handed to the handler inherited from
            // ControllerBase.
            throwCommonException(e);
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        }
        logInfo(2004, false);
    }

    @Api(url = "/configuration/test", httpMethod = HttpMethod.GET)
    public void test() throws RestException {
        logInfo(2005, false);
        try {
            AsmonXconf asmonXconf = ConfigurationUtils.getAsmonXconf();
            SystemMailProperties properties = asmonXconf.getSystemMailProperties();
            // The sender is built from the properties' file properties, while the addresses and
            // subject below come from the contents object.
            MailSmtp smtp = new MailSmtp(properties.getFileProperties());

            SystemMailPropertiesContents contents = properties.getSystemMailPropertiesContents();
            String mailFrom = contents.getFromMailAddress();
            String mailTo = contents.getToMailAddress();
            String mailSubject = contents.getMailSubject();
            // send takes the recipient first and the sender second.
            smtp.send(mailTo, mailFrom, mailSubject, MAIL_BODY);

            DataMap data = new DataMap();
            getContext().setResponseContents(new SuccessResponse(data));
        } catch (ConfigurationException e) {
            throw new RestException(e);
        } catch (DataParseException e) {
            throw new RestException(5003, e);
        } catch (MessagingException e) {
            // A failure to send surfaces as its own error code, separate from configuration
            // errors.
            throw new RestException(5009, e);
        }
        logInfo(2006, false);
    }
}
