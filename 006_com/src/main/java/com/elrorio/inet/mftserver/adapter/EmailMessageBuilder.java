package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.AdHocTransferUrls;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.TextUtil;
import com.elrorio.util.TypedProperties;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class EmailMessageBuilder {

    private static final String UTF8 = StandardCharsets.UTF_8.name();

    private static final int[] XOR_PAD = {11, 101, 14, 8, 21, 97, 78};

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[20];
        int count = decode("", '\u0003', 36, decoded, 0);
        decode("", '\u000e', 98, decoded, count);
        STRINGS = decoded;
    }

    // Each packed string holds XOR-encoded chunks; every chunk after the first is preceded by its length
    private static int decode(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ XOR_PAD[i % 7]));
            }
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
        }
    }

    public EmailMessage createTestMessage(String to, String from, String replyTo, Properties properties)
        throws Exception {

        String subject = EmailTemplate.TEST_SUBJECT.of(properties);
        String body = EmailTemplate.TEST_BODY.of(properties);

        return createBasicMessage(to, from, replyTo, subject, body);
    }

    public EmailMessage createPasswordLostMessage(String to, String from, String replyTo, String username, URI host,
                                                  Properties properties)
        throws Exception {

        TypedProperties config = new TypedProperties(properties);
        String scheme = host.getScheme();
        String userInfo = host.getUserInfo();
        String hostname = host.getHost();
        String path = host.getPath();
        String query = host.getQuery();
        String fragment = host.getFragment();
        int port = host.getPort();

        hostname = EmailTemplate.URL_HOST.of(config, hostname);
        port = EmailTemplate.URL_PORT.intValue(config, Integer.valueOf(port)).intValue();

        URI uri = new URI(scheme, userInfo, hostname, port, path, query, fragment);
        String link = uri.toASCIIString();

        Map<String, Object> values = new HashMap<>();
        values.put(STRINGS[6], username);
        values.put(STRINGS[0], link);
        values.put(STRINGS[2], link);
        String subject = EmailTemplate.PASSWORD_LOST_SUBJECT.format(properties, values);
        String body = EmailTemplate.PASSWORD_LOST_BODY.format(properties, values);

        return createBasicMessage(to, from, replyTo, subject, body);
    }

    public EmailMessage createPasswordReminderMessage(String to, String from, String replyTo,
                                                      String username, String password, Date expirationDate,
                                                      Properties properties)
        throws Exception {

        Map<String, Object> values = new HashMap<>();
        values.put(STRINGS[3], password);
        values.put(STRINGS[10], username);
        values.put(STRINGS[19], expirationDate);

        String subject = EmailTemplate.PASSWORD_REMINDER_SUBJECT.format(properties, values);
        String body = EmailTemplate.PASSWORD_REMINDER_BODY.format(properties, values);

        return createBasicMessage(to, from, replyTo, subject, body);
    }

    public EmailMessage createSignUpMessage(String to, String from, String replyTo, String username, URI host,
                                            Properties properties)
        throws Exception {

        TypedProperties config = new TypedProperties(properties);
        String scheme = host.getScheme();
        String userInfo = host.getUserInfo();
        String hostname = host.getHost();
        String path = host.getPath();
        String query = host.getQuery();
        String fragment = host.getFragment();
        int port = host.getPort();

        hostname = EmailTemplate.URL_HOST.of(config, hostname);
        port = EmailTemplate.URL_PORT.intValue(config, Integer.valueOf(port)).intValue();

        URI uri = new URI(scheme, userInfo, hostname, port, path, query, fragment);
        String link = uri.toASCIIString();

        Map<String, Object> values = new HashMap<>();
        values.put(STRINGS[10], username);
        values.put(STRINGS[17], link);
        String subject = EmailTemplate.SIGN_UP_SUBJECT.format(properties, values);
        String body = EmailTemplate.SIGN_UP_BODY.format(properties, values);

        return createBasicMessage(to, from, replyTo, subject, body);
    }

    public EmailMessage createAdHocTransferMessage(
        AdHocTransferAdvice advice, String to, String[] cc, String[] bcc,
        String from, String replyTo, String subject, String textBody, String htmlBody,
        boolean hideDownloadLink, AdHocTransferDetails details, URI uri, EmailServiceConfiguration configuration
    ) throws Exception {
        EmailMessage message = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
        message.setTo(to);
        if (cc != null && cc.length != 0) {
            message.setCc(TextUtil.join("", cc));
        }
        if (bcc != null && bcc.length != 0) {
            message.setBcc(TextUtil.join("", bcc));
        }
        if (TextUtil.isNotBlank(from)) {
            message.setFrom(from);
        } else {
            message.setFrom(configuration.getSender());
        }
        if (TextUtil.isNotBlank(replyTo)) {
            message.setReplyTo(replyTo);
        } else {
            message.setReplyTo(configuration.getReplyTo());
        }

        Properties properties = configuration.getProperties();
        String host = EmailTemplate.URL_HOST.of(properties, TextUtil.isNotBlank(details.getServerName()) ? details.getServerName() : uri.getHost());
        int port = EmailTemplate.URL_PORT.intValue(properties, details.getServerPort() > 0 ? details.getServerPort() : uri.getPort());
        port = (port != 80 && port != 443) ? port : -1;
        uri = new URI(uri.getScheme(), null, host, port, uri.getPath(), null, null);

        Map<String, Object> values = buildAdHocTransferValues(advice, details.getPassword(), uri);

        String processedSubject = TextUtil.isNotBlank(subject) ?
            EmailTemplate.format(subject, values) :
            EmailTemplate.AD_HOC_TRANSFER_SUBJECT.format(properties, values)
            ;
        message.setSubject(processedSubject, UTF8);
        if (hideDownloadLink) {
            HtmlEmailMessage htmlMessage = (HtmlEmailMessage) message;
            String processedTextBody = TextUtil.isNotBlank(textBody) ?
                EmailTemplate.format(textBody, values) :
                EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(properties, values)
                ;
            htmlMessage.setTextBody(processedTextBody);

            String processedHtmlBody = TextUtil.isNotBlank(htmlBody) ?
                EmailTemplate.format(htmlBody, sanitizeValues(values)) :
                EmailTemplate.AD_HOC_TRANSFER_BODY_HTML.format(properties, sanitizeValues(values))
                ;
            htmlMessage.setHtmlBody(processedHtmlBody);
        } else {
            String processedTextBody = TextUtil.isNotBlank(textBody) ?
                EmailTemplate.format(textBody, values) :
                EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(properties, values)
                ;
            message.setBody(processedTextBody, UTF8);
        }

        return message;
    }

    public EmailMessage createMessageWithRecipients(List<String> recipients, String subject, String from, String body, String contentType)
        throws Exception {

        EmailMessage message = new EmailMessage(recipients.get(0), subject, body, contentType);
        message.setReplyTo(from);

        StringBuilder bccListSb = new StringBuilder();
        recipients.stream()
                .skip(1)
                .forEach(recipient -> {
                    bccListSb.append(bccListSb.length() == 0 ? recipient : "" + recipient);
                });

        message.setBcc(bccListSb.toString());

        return message;
    }

    public EmailMessage createAs2CredentialsMessage(String to, String from, String replyTo,
                                                    String tpLocalId, String tpUrl, String tpEmail,
                                                    boolean certificatePasswordProtected,
                                                    boolean certificateCredentialsSet,
                                                    boolean generalCredentialsSet, Properties properties)
        throws Exception {

        Map<String, Object> values = buildAs2Credentials(tpLocalId, tpUrl, tpEmail,
            certificatePasswordProtected, certificateCredentialsSet, generalCredentialsSet);

        String body = EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(properties, values);
        String subject = EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(properties);

        return createBasicMessage(to, from, replyTo, subject, body);
    }

    public EmailMessage createMessageWithAttachments(
        String to, String from, String replyTo, String subject, String body,
        byte[] tpCertificate, byte[] requesterCertificate, byte[] tpSigningCertificate,
        byte[] requesterSigningCertificate, byte[] messageMdn
    ) throws Exception {
        EmailMessage message = createBasicMessage(to, from, replyTo, subject, body);
        if (tpCertificate != null) {
            Attachment tpCertAttachment = new Attachment(STRINGS[12], tpCertificate);
            message.addAttachment(tpCertAttachment);
        }
        if (requesterCertificate != null) {
            Attachment requesterCertAttachment = new Attachment(STRINGS[18], requesterCertificate);
            message.addAttachment(requesterCertAttachment);
        }
        if (tpSigningCertificate != null) {
            Attachment tpSigningCertAttachment = new Attachment(STRINGS[16], tpSigningCertificate);
            message.addAttachment(tpSigningCertAttachment);
        }
        if (requesterSigningCertificate != null) {
            Attachment requesterSigningCertAttachment = new Attachment(STRINGS[1], requesterSigningCertificate);
            message.addAttachment(requesterSigningCertAttachment);
        }
        if (messageMdn != null) {
            Attachment messageMdnAttachent = new Attachment(STRINGS[5], messageMdn);
            message.addAttachment(messageMdnAttachent);
        }

        return message;
    }

    private EmailMessage createBasicMessage(String to, String from, String replyTo, String subject, String body)
        throws MimeException {

        EmailMessage message = new EmailMessage();
        message.setTo(to);
        message.setFrom(from);
        message.setReplyTo(replyTo);
        message.setSubject(subject, UTF8);
        message.setBody(body, UTF8);

        return message;
    }

    private Map<String, Object> sanitizeValues(Map<String, Object> values) {
        Map<String, Object> out = new HashMap<>(values);
        for (Map.Entry<String, Object> e: out.entrySet()) {
            Object o = e.getValue();
            if (o instanceof String) {
                e.setValue(((String) o).replaceAll(STRINGS[15], STRINGS[13]));
            }
        }

        return out;
    }

    private Map<String, Object> buildAdHocTransferValues(AdHocTransferAdvice advice, char[] password, URI uri) {
        HashMap<String, Object> fields = new HashMap<>();
        AdHocTransferField.USERNAME.set(fields, advice);
        AdHocTransferField.PASSWORD.set(fields, advice, new char[][]{password});
        AdHocTransferField.MESSAGE.set(fields, advice);
        AdHocTransferField.ARCHIVE_DOWNLOAD_ONLY.set(fields, advice);

        Collection<AdHocTransferObject> items = advice.getItems();
        if (AdHocTransferType.INTERNAL == advice.getType()) {
            AdHocTransferField.ARCHIVE_FILENAME.set(fields, advice);
            Map<String, Object> archiveEntry = buildArchiveEntry((String) AdHocTransferField.ARCHIVE_FILENAME.of(fields), uri, advice);
            AdHocTransferField.FILE_ENTRIES.add(fields, archiveEntry);

            items.stream().forEach(item -> {
                Map<String, Object> entry = buildFileEntry(item, uri);
                entry.remove(FileEntryField.DOWNLOAD_URL.key);
                AdHocTransferField.FILE_ENTRIES.add(fields, entry);
            });
        } else {
            if (items.size() > 1) {
                AdHocTransferField.ARCHIVE_FILENAME.set(fields, advice);
                Map<String, Object> archiveEntry = buildArchiveEntry((String) AdHocTransferField.ARCHIVE_FILENAME.of(fields), uri, advice);
                AdHocTransferField.FILE_ENTRIES.add(fields, archiveEntry);
            }
            items.stream().forEach(item -> {
                Map<String, Object> entry = buildFileEntry(item, uri);
                AdHocTransferField.FILE_ENTRIES.add(fields, entry);
            });
        }

        return fields;
    }

    private Map<String, Object> buildArchiveEntry(String name, URI uri, AdHocTransferAdvice advice) {
        Map<String, Object> values = new HashMap<>(4);
        values.put(FileEntryField.FILENAME.key, name);

        long size = advice.getItems().stream().mapToLong(AdHocTransferObject::size).sum();
        values.put(FileEntryField.FILESIZE.key, size);

        URI downloadUri = uri.resolve(AdHocTransferUrls.relativeUrl(advice.getDomain(), advice));
        values.put(FileEntryField.DOWNLOAD_URL.key, downloadUri.toASCIIString());

        Date expirationDate = advice.getItems().stream()
            .map(item -> item.getTransferLimits().getExpirationDate())
            .filter(Objects::nonNull)
            .sorted()
            .findFirst()
            .orElse(null);
        values.put(FileEntryField.EXPIRATION_DATE.key, expirationDate);
        return values;
    }

    private Map<String, Object> buildFileEntry(AdHocTransferObject item, URI uri) {
        HashMap<String, Object> entry = new HashMap<>(5);
        FileEntryField.FILENAME.set(entry, item);
        FileEntryField.FILESIZE.set(entry, item);
        FileEntryField.EXPIRATION_DATE.set(entry, item);
        FileEntryField.MAX_DOWNLOADS.set(entry, item);
        FileEntryField.DOWNLOAD_URL.set(entry, item, uri);
        return entry;
    }

    private Map<String, Object> buildAs2Credentials(String tpLocalId, String tpUrl, String tpEmail,
                                                    boolean certificatePasswordProtected,
                                                    boolean certificateCredentialsSet,
                                                    boolean generalCredentialsSet) {
        Map<String, Object> values = new HashMap<>();

        values.put(STRINGS[11], tpLocalId);
        values.put(STRINGS[7], tpUrl);
        values.put(STRINGS[8], tpEmail);
        values.put(STRINGS[4], certificatePasswordProtected);
        values.put(STRINGS[9], certificateCredentialsSet);
        values.put(STRINGS[10], generalCredentialsSet ? null : "");
        values.put(STRINGS[14], generalCredentialsSet ? null : "");

        return values;
    }

}
