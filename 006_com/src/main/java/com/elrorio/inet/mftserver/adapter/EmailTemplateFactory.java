package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.RecipientResolver;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertiesReader;
import com.elrorio.util.StringHelper;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class EmailTemplateFactory {

    private static final String charsetName;
    private static String context;
    private static final String[] mapKeys;

    static {
        // decodes the string table from two length-prefixed blocks
        String[] keys = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setContext("");
        int chunkLength = '\u0015';
        int offset = -1;
        int key = 66;
        boolean secondBlock = false;

        while (true) {
            offset++;
            char[] arr = data.substring(offset, offset + chunkLength).toCharArray();
            int n = 0;
            do {
                int i6;
                switch (n % 7) {
                    case 0:
                        i6 = 92;
                        break;
                    case 1:
                        i6 = 46;
                        break;
                    case 2:
                        i6 = 83;
                        break;
                    case 3:
                        i6 = 59;
                        break;
                    case 4:
                        i6 = 7;
                        break;
                    case 5:
                        i6 = 68;
                        break;
                    default:
                        i6 = 116;
                        break;
                }

                arr[n] = (char) (arr[n] ^ (key ^ i6));
                n++;
            }
            while (n < arr.length);

            keys[count++] = new String(arr).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 108;
            secondBlock = true;
        }

        mapKeys = keys;
        charsetName = StandardCharsets.UTF_8.name();
    }

    public EmailMessage createTestEmail(String recipient, String sender, String replyTo, Properties properties) throws Exception {
        return createMessage(recipient, sender, replyTo, EmailTemplateProperty.TEST_SUBJECT.of(properties), EmailTemplateProperty.TEST_BODY.of(properties));
    }

    public EmailMessage createPasswordLostEmail(String recipient, String sender, String replyTo, String username, URI recoveryLink, Properties properties) throws Exception {
        PropertiesReader encryptedProperties = new PropertiesReader(properties);
        URI uri = new URI(recoveryLink.getScheme(),
                recoveryLink.getUserInfo(),
                EmailTemplateProperty.URL_HOST.of(encryptedProperties, recoveryLink.getHost()),
                EmailTemplateProperty.URL_PORT.intValue(encryptedProperties, recoveryLink.getPort()),
                recoveryLink.getPath(),
                recoveryLink.getQuery(),
                recoveryLink.getFragment());
        String link = uri.toASCIIString();
        String context = getContext();

        try {
            Map<String, Object> map = new HashMap<>();

            map.put(mapKeys[11], username);
            map.put(mapKeys[3], link);
            map.put(mapKeys[9], link);

            EmailMessage message = createMessage(recipient, sender, replyTo, EmailTemplateProperty.PASSWORD_LOST_SUBJECT.format(properties, map), EmailTemplateProperty.PASSWORD_LOST_BODY.format(properties, map));
            if (Parameters.getState() != null) {
                setContext("");
            }

            return message;
        } catch (Exception e) {
            throw wrapError(e);
        }

    }

    public EmailMessage createPasswordReminderEmail(String recipient, String sender, String replyTo, String username, String password, Date timestamp, Properties properties) throws Exception {
        Map<String, Object> map = new HashMap<>();

        map.put(mapKeys[14], password);
        map.put(mapKeys[7], username);
        map.put(mapKeys[16], timestamp);

        return createMessage(recipient, sender, replyTo, EmailTemplateProperty.PASSWORD_REMINDER_SUBJECT.format(properties, map), EmailTemplateProperty.PASSWORD_REMINDER_BODY.format(properties, map));
    }

    public EmailMessage createSignUpEmail(String recipient, String sender, String replyTo, String username, URI reference, Properties properties) throws Exception {
        PropertiesReader encryptedProperties = new PropertiesReader(properties);
        URI uri = new URI(reference.getScheme(),
                reference.getUserInfo(),
                EmailTemplateProperty.URL_HOST.of(encryptedProperties, reference.getHost()),
                EmailTemplateProperty.URL_PORT.intValue(encryptedProperties, reference.getPort()),
                reference.getPath(),
                reference.getQuery(),
                reference.getFragment());
        String url = uri.toASCIIString();
        Map<String, Object> map = new HashMap<>();

        map.put(mapKeys[7], username);
        map.put(mapKeys[17], url);

        return createMessage(recipient, sender, replyTo, EmailTemplateProperty.SIGN_UP_SUBJECT.format(properties, map), EmailTemplateProperty.SIGN_UP_BODY.format(properties, map));
    }

    public EmailMessage createAdHocTransferEmail(AdHocTransferAdvice advice, String recipient, String[] cc, String[] bcc, String sender, String replyTo, String subject, String bodyText, String bodyHtml, boolean multipart, AdHocTransferDetails details, URI baseUri, EmailServiceConfiguration adHocConfig) throws Exception {
        EmailMessage message;
        String context = getContext();

        try {
            message = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
        } catch (Exception e) {
            throw wrapError(e);
        }

        try {
            message.setTo(recipient);
            if (cc != null && cc.length != 0) {
                message.setCc(StringHelper.join("", cc));
            }

            if (bcc != null && bcc.length != 0) {
                message.setBcc(StringHelper.join("", bcc));
            }

            if (StringHelper.isNotBlank(sender)) {
                message.setFrom(sender);
                if (context == null) {
                    Parameters.setState(new String[3]);
                    message.setFrom(adHocConfig.getSender());
                }
            } else {
                message.setFrom(adHocConfig.getSender());
            }

            if (StringHelper.isNotBlank(replyTo)) {
                message.setReplyTo(replyTo);
                if (context == null) {
                    message.setReplyTo(adHocConfig.getReplyTo());
                }
            } else {
                message.setReplyTo(adHocConfig.getReplyTo());
            }

            Properties property = adHocConfig.getProperties();
            String host = EmailTemplateProperty.URL_HOST.of(property, StringHelper.isNotBlank(details.getServerName()) ? details.getServerName() : baseUri.getHost());
            int port = EmailTemplateProperty.URL_PORT.intValue(property, details.getServerPort() > 0 ? details.getServerPort() : baseUri.getPort());
            String scheme = baseUri.getScheme();
            // the default HTTP and HTTPS ports are left out of the link
            if (port == 80 || port == 443) {
                port = -1;
            }

            URI uri = new URI(scheme, (String) null, host, port, baseUri.getPath(), (String) null, (String) null);
            Map<String, Object> map = buildTransferVariables(advice, details.getPassword(), uri);

            String subjectValue = StringHelper.isNotBlank(subject) ? EmailTemplateProperty.format(subject, map) : EmailTemplateProperty.AD_HOC_TRANSFER_SUBJECT.format(property, map);

            message.setSubject(subjectValue, charsetName);
            if (multipart) {
                HtmlEmailMessage htmlMessage = (HtmlEmailMessage) message;
                String bodyTextValue = StringHelper.isNotBlank(bodyText) ? EmailTemplateProperty.format(bodyText, map) : EmailTemplateProperty.AD_HOC_TRANSFER_BODY_TEXT.format(property, map);

                htmlMessage.setTextBody(bodyTextValue);
                Map<String, Object> formattedVariables = this.normalizeMapValues(map);
                String bodyHtmlValue = StringHelper.isNotBlank(bodyHtml) ? EmailTemplateProperty.format(bodyHtml, formattedVariables) : EmailTemplateProperty.AD_HOC_TRANSFER_BODY_HTML.format(property, formattedVariables);

                htmlMessage.setHtmlBody(bodyHtmlValue);
                if (context != null) {
                    return message;
                }
            }

            bodyText = StringHelper.isNotBlank(bodyText) ? EmailTemplateProperty.format(bodyText, map) : EmailTemplateProperty.AD_HOC_TRANSFER_BODY_TEXT.format(property, map);

            message.setBody(bodyText, charsetName);
            return message;
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    public EmailMessage createMultiRecipientEmail(List<String> recipients, String sender, String replyTo, String subject, String body) throws Exception {
        EmailMessage message = new EmailMessage(recipients.get(0), sender, subject, body);

        message.setReplyTo(replyTo);
        StringBuilder stringBuilder = new StringBuilder();
        recipients.stream().skip(1L).forEach((recipient) -> {
            if (stringBuilder.length() != 0) {
                recipient = "".concat(String.valueOf(recipient));
            }

            stringBuilder.append(recipient);
        });
        message.setBcc(stringBuilder.toString());
        return message;
    }

    public EmailMessage createAs2CredentialsEmail(String recipient, String sender, String replyTo, String orgLocal, String orgBusinessIdentifier, String newRawPassword, boolean hasCompressionConfig, boolean hasSecurityConfig, boolean isNewPassword, Properties properties) throws Exception {
        Map<String, Object> map = buildAs2Variables(orgLocal, orgBusinessIdentifier, newRawPassword, hasCompressionConfig, hasSecurityConfig, isNewPassword);
        String text = EmailTemplateProperty.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(properties, map);
        String subject = EmailTemplateProperty.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(properties);

        return createMessage(recipient, sender, replyTo, subject, text);
    }

    public EmailMessage createEmailWithAttachments(String recipient, String sender, String replyTo, String subject, String body, byte[] compressionKey, byte[] signingCertificate, byte[] signingPrivateKey, byte[] encryptionCertificate, byte[] decryptionPrivateKey) throws Exception {
        EmailMessage email = createMessage(recipient, sender, replyTo, subject, body);

        try {
            if (compressionKey != null) {
                email.addAttachment(new Attachment(mapKeys[6], compressionKey));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }

        try {
            if (signingCertificate != null) {
                email.addAttachment(new Attachment(mapKeys[8], signingCertificate));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }

        try {
            if (signingPrivateKey != null) {
                email.addAttachment(new Attachment(mapKeys[4], signingPrivateKey));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }

        try {
            if (encryptionCertificate != null) {
                email.addAttachment(new Attachment(mapKeys[2], encryptionCertificate));
            }
        } catch (Exception e) {
            throw wrapError(e);
        }

        try {
            if (decryptionPrivateKey != null) {
                email.addAttachment(new Attachment(mapKeys[0], decryptionPrivateKey));
            }

            return email;
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    private EmailMessage createMessage(String recipient, String sender, String replyTo, String subject, String body) throws MimeException {
        EmailMessage message = new EmailMessage();
        message.setTo(recipient);
        message.setFrom(sender);
        message.setReplyTo(replyTo);
        message.setSubject(subject, charsetName);
        message.setBody(body, charsetName);
        return message;
    }

    private Map<String, Object> normalizeMapValues(Map<String, Object> baseVariables) {
        Map<String, Object> newMap = new HashMap<>(baseVariables);
        String context = getContext();
        Iterator<Map.Entry<String, Object>> iter = newMap.entrySet().iterator();

        Map.Entry<String, Object> entry;
        Object value;
        do {
            if (!iter.hasNext()) {
                return newMap;
            }

            entry = iter.next();
            value = entry.getValue();
            if (value instanceof String) {
                String newValue = (String) value;
                entry.setValue(newValue.replaceAll(mapKeys[5], mapKeys[13]));
            }
        } while (context != null);

        return newMap;
    }

    private Map<String, Object> buildTransferVariables(AdHocTransferAdvice advice, char[] password, URI baseUrl) {
        HashMap<String, Object> baseVariables = new HashMap<>();
        String context = EmailTemplateFactory.getContext();
        TransferVariable.USERNAME.set(baseVariables, advice);
        TransferVariable.PASSWORD.set(baseVariables, advice, password);
        TransferVariable.MESSAGE.set(baseVariables, advice);
        TransferVariable.ARCHIVE_DOWNLOAD_ONLY.set(baseVariables, advice);
        Collection<AdHocTransferObject> allItems = advice.getItems();
        if (AdHocTransferType.INTERNAL == advice.getType()) {
            TransferVariable.ARCHIVE_FILENAME.set(baseVariables, advice);
            String filename = (String) TransferVariable.ARCHIVE_FILENAME.of(baseVariables);
            Map<String, Object> fileEntry = buildArchiveEntry(filename, baseUrl, advice);

            TransferVariable.FILE_ENTRIES.add(baseVariables, fileEntry);
            allItems.stream().forEach((item) -> {
                Map<String, Object> itemEntry = buildFileEntry(item, baseUrl);

                itemEntry.remove(FileEntryVariable.DOWNLOAD_URL.key);
                TransferVariable.FILE_ENTRIES.add(baseVariables, itemEntry);
            });
            if (context != null) {
                return baseVariables;
            }
        }

        if (allItems.size() > 1) {
            TransferVariable.ARCHIVE_FILENAME.set(baseVariables, advice);
            String filename = (String) TransferVariable.ARCHIVE_FILENAME.of(baseVariables);
            Map<String, Object> fileEntry = buildArchiveEntry(filename, baseUrl, advice);

            TransferVariable.FILE_ENTRIES.add(baseVariables, fileEntry);
        }

        allItems.stream().forEach((item) -> {
            TransferVariable.FILE_ENTRIES.add(baseVariables, buildFileEntry(item, baseUrl));
        });
        return baseVariables;
    }

    private Map<String, Object> buildArchiveEntry(String archiveName, URI baseUrl, AdHocTransferAdvice advice) {
        Map<String, Object> fileEntry = new HashMap<>(4);

        fileEntry.put(FileEntryVariable.FILENAME.key, archiveName);
        long size = advice.getItems().stream().mapToLong(AdHocTransferObject::size).sum();

        fileEntry.put(FileEntryVariable.FILESIZE.key, size);
        URI downloadUri = baseUrl.resolve(RecipientResolver.resolveDownloadPath(advice.getDomain(), advice));

        fileEntry.put(FileEntryVariable.DOWNLOAD_URL.key, downloadUri.toASCIIString());
        Date expirationDate = (Date) advice.getItems().stream().map((item) -> {
            return item.getTransferLimits().getExpirationDate();
        }).filter(Objects::nonNull).sorted().findFirst().orElse(null);

        fileEntry.put(FileEntryVariable.EXPIRATION_DATE.key, expirationDate);
        return fileEntry;
    }

    private Map<String, Object> buildFileEntry(AdHocTransferObject item, URI baseUrl) {
        HashMap<String, Object> fileEntry = new HashMap<>(5);

        FileEntryVariable.FILENAME.set(fileEntry, item);
        FileEntryVariable.FILESIZE.set(fileEntry, item);
        FileEntryVariable.EXPIRATION_DATE.set(fileEntry, item);
        FileEntryVariable.MAX_DOWNLOADS.set(fileEntry, item);
        FileEntryVariable.DOWNLOAD_URL.set(fileEntry, item, baseUrl);
        return fileEntry;
    }

    private Map<String, Object> buildAs2Variables(String orgLocal, String orgBusinessIdentifier, String partnerNewRawPassword, boolean hasCompressionConfig, boolean hasSecurityConfig, boolean isNewPassword) {
        Map<String, Object> map = new HashMap<>();

        map.put(mapKeys[18], orgLocal);
        map.put(mapKeys[19], orgBusinessIdentifier);
        map.put(mapKeys[15], partnerNewRawPassword);
        map.put(mapKeys[10], hasCompressionConfig);
        map.put(mapKeys[1], hasSecurityConfig);
        map.put(mapKeys[7], isNewPassword ? null : "");
        map.put(mapKeys[12], isNewPassword ? null : "");
        return map;
    }

    public static void setContext(String value) {
        context = value;
    }

    public static String getContext() {
        return context;
    }

    private static Exception wrapError(Exception e) {
        return e;
    }
}
