package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AdHocDownloadPaths;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertiesWrapper;
import com.elrorio.util.StringChecks;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class EmailMessageFactory {

    private static final String charsetName;

    private static String cachedValue;

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0003';
        setCachedValue("");
        int[] mask = {127, 124, 117, 66, 25, 36, 16};
        int key = 20;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(index);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                segmentLength = '\u0003';
                index = -1;
                key = 34;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        charsetName = StandardCharsets.UTF_8.name();
    }

    public EmailMessage createTestEmail(String toAddress, String fromAddress, String replyTo, Properties messages) throws Exception {
        return createPlainEmail(toAddress, fromAddress, replyTo, EmailTemplate.TEST_SUBJECT.of(messages), EmailTemplate.TEST_BODY.of(messages));
    }

    public EmailMessage createPasswordLostEmail(String toAddress, String fromAddress, String replyTo, String userName, URI url, Properties messages) throws Exception {
        PropertiesWrapper configuration = new PropertiesWrapper(messages);

        URI newUrl = new URI(url.getScheme(), url.getUserInfo(), EmailTemplate.URL_HOST.of(configuration, url.getHost()),
                EmailTemplate.URL_PORT.intValue(configuration, url.getPort()), url.getPath(), url.getQuery(), url.getFragment());
        String urlAscii = newUrl.toASCIIString();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put(strings[13], userName);
        parameters.put(strings[0], urlAscii);
        parameters.put(strings[14], urlAscii);

        EmailMessage message = createPlainEmail(toAddress, fromAddress, replyTo,
                EmailTemplate.PASSWORD_LOST_SUBJECT.format(messages, parameters), EmailTemplate.PASSWORD_LOST_BODY.format(messages, parameters));
        if (Parameters.getFlags() == null) {
            setCachedValue("");
        }
        return message;
    }

    public EmailMessage createPasswordReminderEmail(String toAddress, String fromAddress, String replyTo, String userName, String password, Date lastLogin, Properties messages) throws Exception
    {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(strings[3], password);
        parameters.put(strings[11], userName);
        parameters.put(strings[17], lastLogin);

        return createPlainEmail(toAddress, fromAddress, replyTo,
                EmailTemplate.PASSWORD_REMINDER_SUBJECT.format(messages, parameters), EmailTemplate.PASSWORD_REMINDER_BODY.format(messages, parameters));
    }

    public EmailMessage createSignUpEmail(String toAddress, String fromAddress, String replyTo, String userName, URI url, Properties messages) throws Exception {
        PropertiesWrapper configuration = new PropertiesWrapper(messages);

        URI newUrl = new URI(url.getScheme(), url.getUserInfo(), EmailTemplate.URL_HOST.of(configuration, url.getHost()),
                EmailTemplate.URL_PORT.intValue(configuration, url.getPort()), url.getPath(), url.getQuery(), url.getFragment());
        String urlAscii = newUrl.toASCIIString();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put(strings[13], userName);
        parameters.put(strings[16], urlAscii);

        return createPlainEmail(toAddress, fromAddress, replyTo,
                EmailTemplate.SIGN_UP_SUBJECT.format(messages, parameters), EmailTemplate.SIGN_UP_BODY.format(messages, parameters));
    }

    public EmailMessage createAdHocTransferEmail(AdHocTransferAdvice advice, String toAddress, String[] ccAddresses,
                                                 String[] bccAddresses, String senderAddress, String replyTo,
                                                 String subjectTemplate, String bodyTemplate,
                                                 String htmlBodyTemplate, boolean canHaveHtmlBody,
                                                 AdHocTransferDetails details, URI url,
                                                 EmailServiceConfiguration emailConfig) throws Exception {
        String flag = getCachedValue();
        EmailMessage message = !advice.isMultipartEmail() ? new EmailMessage() : new HtmlEmailMessage();

        message.setTo(toAddress);
        if (ccAddresses != null && ccAddresses.length != 0) {
            message.setCc(StringChecks.asNonEmptyString("", ccAddresses));
        }

        if (bccAddresses != null && bccAddresses.length != 0) {
            message.setBcc(StringChecks.asNonEmptyString("", bccAddresses));
        }

        if (StringChecks.isNotEmpty(senderAddress)) {
            message.setFrom(senderAddress);
            if (flag == null) {
                Parameters.setFlags(new int[2]);
                message.setFrom(emailConfig.getSender());
            }
        } else {
            message.setFrom(emailConfig.getSender());
        }

        if (StringChecks.isNotEmpty(replyTo)) {
            message.setReplyTo(replyTo);
            if (flag == null) {
                message.setReplyTo(emailConfig.getReplyTo());
            }
        } else {
            message.setReplyTo(emailConfig.getReplyTo());
        }

        Properties configuration = emailConfig.getProperties();

        String host = EmailTemplate.URL_HOST.of(configuration,
                StringChecks.isNotEmpty(details.getServerName()) ? details.getServerName() : url.getHost());
        int port = EmailTemplate.URL_PORT.intValue(configuration,
                details.getServerPort() > 0 ? details.getServerPort() : url.getPort());

        URI newUrl = new URI(url.getScheme(), null, host, port == 80 || port == 443 ? -1 : port, url.getPath(), null, null);
        Map<String, Object> parameters = buildAdHocTransferParameters(advice, details.getPassword(), newUrl);

        String subject = StringChecks.isNotEmpty(subjectTemplate) ? EmailTemplate.format(subjectTemplate, parameters) : EmailTemplate.AD_HOC_TRANSFER_SUBJECT.format(configuration, parameters);
        message.setSubject(subject, charsetName);

        if(canHaveHtmlBody) {
            HtmlEmailMessage htmlEmailMessage = (HtmlEmailMessage) message;
            String textBody = StringChecks.isNotEmpty(bodyTemplate)? EmailTemplate.format(bodyTemplate, parameters) : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(configuration, parameters);

            htmlEmailMessage.setTextBody(textBody);

            Map<String, Object> parameters1 = sanitizeValues(parameters);

            String htmlBody = StringChecks.isNotEmpty(htmlBodyTemplate)? EmailTemplate.format(htmlBodyTemplate, parameters1) : EmailTemplate.AD_HOC_TRANSFER_BODY_HTML.format(configuration, parameters1);

            htmlEmailMessage.setHtmlBody(htmlBody);
            if (flag != null) {
                return message;
            }
        }

        String body = StringChecks.isNotEmpty(bodyTemplate)? EmailTemplate.format(bodyTemplate, parameters) : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(configuration, parameters);

        message.setBody(body, charsetName);

        return message;
    }

    public EmailMessage createMultiRecipientEmail(List<String> blindCopyAddresses, String senderAddress, String receiver,
                                                 String subject, String messageBody) throws Exception {
        EmailMessage message = new EmailMessage(blindCopyAddresses.get(0), senderAddress, subject, messageBody);

        message.setReplyTo(receiver);
        StringBuilder bccAddresses = new StringBuilder();

        blindCopyAddresses.stream()
                .skip(1)
                .forEach(address -> bccAddresses.append(bccAddresses.length() == 0 ? address : "" + address));


        message.setBcc(bccAddresses.toString());
        return message;
    }

    public EmailMessage createAs2TradingPartnerCredentialsEmail(String toAddress, String fromAddress, String replyTo, String tradingPartner,
                                                                String userName, String password, boolean isPrivateKeyPasswordSet,
                                                                boolean isMdnSignatureKeyPasswordSet, boolean isMdnSigner, Properties messages) throws Exception {
        Map<String, Object> parameters = buildAs2CredentialParameters(tradingPartner, userName, password, isPrivateKeyPasswordSet,
                isMdnSignatureKeyPasswordSet, isMdnSigner);
        String body = EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(messages, parameters);

        return createPlainEmail(toAddress, fromAddress, replyTo, EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(messages), body);
    }

    public EmailMessage createEmailWithAttachments(String toAddress, String fromAddress, String replyTo, String subject, String body,
                                            byte[] plaintextEmail, byte[] signedEmail, byte[] encryptedEmail, byte[] signedAndEncryptedEmail, byte[] compressedEmail) throws Exception {
        EmailMessage message = createPlainEmail(toAddress, fromAddress, replyTo, subject, body);
        if (plaintextEmail != null) {
            message.addAttachment(new Attachment(strings[7], plaintextEmail));
        }
        if (signedEmail != null) {
            message.addAttachment(new Attachment(strings[19], signedEmail));
        }
        if (encryptedEmail != null) {
            message.addAttachment(new Attachment(strings[8], encryptedEmail));
        }
        if (signedAndEncryptedEmail != null) {
            message.addAttachment(new Attachment(strings[9], signedAndEncryptedEmail));
        }
        if (compressedEmail != null) {
            message.addAttachment(new Attachment(strings[2], compressedEmail));
        }
        return message;
    }

    private EmailMessage createPlainEmail(String toAddress, String fromAddress, String replyTo, String subject, String body) throws MimeException {
        EmailMessage message = new EmailMessage();

        message.setTo(toAddress);
        message.setFrom(fromAddress);
        message.setReplyTo(replyTo);
        message.setSubject(subject, charsetName);
        message.setBody(body, charsetName);

        return message;
    }

    private Map<String, Object> sanitizeValues(Map<String, Object> params) {
        Map<String, Object> parameters1 = new HashMap<>(params);
        String flag = getCachedValue();
        for (Map.Entry<String, Object> entry : parameters1.entrySet()) {
            Object value = entry.getValue();

            if (value instanceof String) {
                String stringValue = (String) value;
                stringValue = stringValue.replaceAll(strings[15], strings[4]);
                entry.setValue(stringValue);
            }

            if (flag == null) {
                break;
            }
        }

        return parameters1;
    }

    private Map<String, Object> buildAdHocTransferParameters(AdHocTransferAdvice advice, char[] password, URI url) {
        Map<String, Object> parameters = new HashMap<>();

        AdHocTransferParameter.USERNAME.set(parameters, advice);
        String flag = getCachedValue();

        AdHocTransferParameter.PASSWORD.set(parameters, advice, password);
        AdHocTransferParameter.MESSAGE.set(parameters, advice);

        AdHocTransferParameter.ARCHIVE_DOWNLOAD_ONLY.set(parameters, advice);
        Collection<AdHocTransferObject> objects = advice.getItems();

        if (AdHocTransferType.INTERNAL == advice.getType()) {
            AdHocTransferParameter.ARCHIVE_FILENAME.set(parameters, advice);
            AdHocTransferParameter.FILE_ENTRIES.add(parameters, buildArchiveEntry((String) AdHocTransferParameter.ARCHIVE_FILENAME.of(parameters), url, advice));
            objects.forEach(object -> {
                Map<String, Object> fileEntry = buildFileEntry(object, url);
                fileEntry.remove(FileEntryParameter.DOWNLOAD_URL.key);
                AdHocTransferParameter.FILE_ENTRIES.add(parameters, fileEntry);
            });

            if (flag != null) {
                return parameters;
            }
        }
        if (objects.size() > 1) {
            AdHocTransferParameter.ARCHIVE_FILENAME.set(parameters, advice);
            AdHocTransferParameter.FILE_ENTRIES.add(parameters, buildArchiveEntry((String) AdHocTransferParameter.ARCHIVE_FILENAME.of(parameters), url, advice));
        }

        objects.forEach(object -> AdHocTransferParameter.FILE_ENTRIES.add(parameters, buildFileEntry(object, url)));

        return parameters;
    }

    private Map<String, Object> buildArchiveEntry(String filepath, URI baseUrl, AdHocTransferAdvice advice) {
        Map<String, Object> entryParameters = new HashMap<>(4);
        entryParameters.put(FileEntryParameter.FILENAME.key, filepath);
        long fileszize = advice.getItems().stream()
                .mapToLong(AdHocTransferObject::size)
                .sum();

        entryParameters.put(FileEntryParameter.FILESIZE.key, fileszize);
        URI downloadUrl = baseUrl.resolve(AdHocDownloadPaths.pathOf(advice.getDomain(), advice));
        entryParameters.put(FileEntryParameter.DOWNLOAD_URL.key, downloadUrl.toASCIIString());

        Date expirationDate = advice.getItems().stream()
                .map(object -> object.getTransferLimits().getExpirationDate())
                .filter(Objects::nonNull)
                .sorted()
                .findFirst()
                .orElse(null);
        entryParameters.put(FileEntryParameter.EXPIRATION_DATE.key, expirationDate);

        return entryParameters;
    }

    private Map<String, Object> buildFileEntry(AdHocTransferObject object, URI url) {
        HashMap<String, Object> entry = new HashMap<>(5);

        FileEntryParameter.FILENAME.set(entry, object);
        FileEntryParameter.FILESIZE.set(entry, object);
        FileEntryParameter.EXPIRATION_DATE.set(entry, object);
        FileEntryParameter.MAX_DOWNLOADS.set(entry, object);
        FileEntryParameter.DOWNLOAD_URL.set(entry, object, url);

        return entry;
    }

    private Map<String, Object> buildAs2CredentialParameters(String tradingPartner, String userName, String password,
                                                             boolean isPrivateKeyPasswordSet, boolean isMdnSignatureKeyPasswordSet,
                                                             boolean isMdnSigner) {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put(strings[18], tradingPartner);
        parameters.put(strings[10], userName);
        parameters.put(strings[1], password);
        parameters.put(strings[5], isPrivateKeyPasswordSet);
        parameters.put(strings[12], isMdnSignatureKeyPasswordSet);
        parameters.put(strings[13], isMdnSigner ? null : "");
        parameters.put(strings[6], isMdnSigner ? null : "");

        return parameters;
    }

    public static void setCachedValue(String cachedValue) {
        EmailMessageFactory.cachedValue = cachedValue;
    }

    public static String getCachedValue() {
        return cachedValue;
    }
}
