package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.AdHocTransfers;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertiesReader;
import com.elrorio.util.StringSupport;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class NotificationEmails {

    private static final String charset;

    private static int[] guard;

    private static final String[] strings;

    // Decodes the encoded string table.
    static {
        String[] decoded = new String[24];
        int[] initialGuard = new int[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setGuard(initialGuard);
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while (true) {
            int key = 34;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    charset = StandardCharsets.UTF_8.name();
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\b';
                                    position = -1;
                                    break;
                            }
                            key = 14;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 37;
                            break;
                        case 1:
                            salt = 2;
                            break;
                        case 2:
                            salt = 58;
                            break;
                        case 3:
                            salt = 78;
                            break;
                        case 4:
                            salt = 76;
                            break;
                        case 5:
                            salt = 62;
                            break;
                        default:
                            salt = 84;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                    checkDone = true;
                }
            }
        }
    }

    public EmailMessage testEmail(String to, String from, String replyTo, Properties properties) throws Exception {
        return this.basicEmail(to, from, replyTo, EmailProperties.TEST_SUBJECT.of(properties), EmailProperties.TEST_BODY.of(properties));
    }

    public EmailMessage passwordLostEmail(String to, String from, String replyTo, String username, URI uri, Properties properties) throws Exception {
        PropertiesReader reader = new PropertiesReader(properties);
        String scheme = uri.getScheme();
        String userInfo = uri.getUserInfo();
        String urlStr = new URI(scheme, userInfo, reader.getOrDefault(strings[23], uri.getHost()),
                reader.getOrDefault(strings[1], Integer.valueOf(uri.getPort())).intValue(), uri.getPath(), uri.getQuery(), uri.getFragment())
                .toASCIIString();
        Map<String, Object> params = new HashMap<>();
        try {
            params.put(strings[8], username);
            params.put(strings[7], urlStr);
            params.put(strings[3], urlStr);
            EmailMessage message = this.basicEmail(to, from, replyTo, EmailProperties.PASSWORD_LOST_SUBJECT.format(properties, params), EmailProperties.PASSWORD_LOST_BODY.format(properties, params));
            if (Parameters.getGuard() == null) {
                setGuard(new int[5]);
            }
            return message;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public EmailMessage passwordReminderEmail(String to, String from, String replyTo, String userName, String nextPassword, Date expireDate, Properties properties) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put(strings[2], nextPassword);
        params.put(strings[8], userName);
        params.put(strings[13], expireDate);
        return this.basicEmail(to, from, replyTo, EmailProperties.PASSWORD_REMINDER_SUBJECT.format(properties, params), EmailProperties.PASSWORD_REMINDER_BODY.format(properties, params));
    }

    public EmailMessage signUpEmail(String to, String from, String replyTo, String username, URI uri, Properties properties) throws Exception {
        PropertiesReader reader = new PropertiesReader(properties);
        String scheme = uri.getScheme();
        String userInfo = uri.getUserInfo();
        String urlStr = new URI(scheme, userInfo, reader.getOrDefault(strings[14], uri.getHost()),
                reader.getOrDefault(strings[17], Integer.valueOf(uri.getPort())).intValue(), uri.getPath(), uri.getQuery(), uri.getFragment())
                .toASCIIString();
        Map<String, Object> params = new HashMap<>();
        params.put(strings[22], username);
        params.put(strings[15], urlStr);
        return this.basicEmail(to, from, replyTo, EmailProperties.SIGN_UP_SUBJECT.format(properties, params), EmailProperties.SIGN_UP_BODY.format(properties, params));
    }

    public EmailMessage adHocTransferEmail(AdHocTransferAdvice advice, String to, String from, String replyTo, char[] password, URI uri, AdHocTransferDetails details, Properties properties) throws Exception {
        int[] currentGuard = getGuard();

        EmailMessage message;
        try {
            message = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
        } catch (Exception e) {
            throw unwrap(e);
        }

        try {
            message.setTo(to);
            message.setFrom(from);
            message.setReplyTo(replyTo);
            if (advice.getCcRecipients().length != 0) {
                message.setCc(StringSupport.join("", advice.getCcRecipients()));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        try {
            if (advice.getBccRecipients().length != 0) {
                message.setBcc(StringSupport.join("", advice.getBccRecipients()));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        PropertiesReader reader = new PropertiesReader(properties);

        String serverName;
        try {
            serverName = StringSupport.hasText(details.getServerName()) ? details.getServerName() : uri.getHost();
        } catch (Exception e) {
            throw unwrap(e);
        }
        String host = reader.getOrDefault(strings[23], serverName);

        int serverPort;
        try {
            serverPort = details.getServerPort() > 0 ? details.getServerPort() : uri.getPort();
        } catch (Exception e) {
            throw unwrap(e);
        }
        int port = reader.getOrDefault(strings[1], Integer.valueOf(serverPort));

        String scheme;
        int urlPort;
        try {
            scheme = uri.getScheme();
            // the default HTTP and HTTPS ports are left out of the link
            urlPort = port != 80 && port != 443 ? port : -1;
        } catch (Exception e) {
            throw unwrap(e);
        }
        Map<String, Object> params = adHocTransferParams(advice, password, new URI(scheme, null, host, urlPort, uri.getPath(), null, null));

        String subject;
        try {
            subject = StringSupport.hasText(advice.getSubject())
                    ? EmailProperties.format(advice.getSubject(), params)
                    : EmailProperties.AD_HOC_TRANSFER_SUBJECT.format(properties, params);
        } catch (Exception e) {
            throw unwrap(e);
        }
        message.setSubject(subject, charset);

        if (advice.isMultipartEmail()) {
            HtmlEmailMessage htmlMessage = (HtmlEmailMessage) message;
            String textBody;
            try {
                textBody = StringSupport.hasText(advice.getTextTemplate())
                        ? EmailProperties.format(advice.getTextTemplate(), params)
                        : EmailProperties.AD_HOC_TRANSFER_BODY_TEXT.format(properties, params);
            } catch (Exception e) {
                throw unwrap(e);
            }
            htmlMessage.setTextBody(textBody);
            Map<String, Object> htmlParams = replaceTemplateTokens(params);
            String htmlBody;
            try {
                htmlBody = StringSupport.hasText(advice.getHtmlTemplate())
                        ? EmailProperties.format(advice.getHtmlTemplate(), htmlParams)
                        : EmailProperties.AD_HOC_TRANSFER_BODY_HTML.format(properties, htmlParams);
            } catch (Exception e) {
                throw unwrap(e);
            }
            try {
                htmlMessage.setHtmlBody(htmlBody);
                if (currentGuard != null) {
                    return message;
                }
                Parameters.setGuard(new String[2]);
            } catch (Exception e) {
                throw unwrap(e);
            }
        }

        String textBody;
        try {
            textBody = StringSupport.hasText(advice.getTextTemplate())
                    ? EmailProperties.format(advice.getTextTemplate(), params)
                    : EmailProperties.AD_HOC_TRANSFER_BODY_TEXT.format(properties, params);
        } catch (Exception e) {
            throw unwrap(e);
        }
        message.setBody(textBody, charset);
        return message;
    }

    public EmailMessage emailWithBcc(List<String> recipients, String from, String replyTo, String subject, String body) throws Exception {
        EmailMessage message = new EmailMessage(recipients.get(0), from, subject, body);
        message.setReplyTo(replyTo);
        StringBuilder bcc = new StringBuilder();
        recipients.stream().skip(1L).forEach(recipient -> bcc.append(bcc.length() == 0 ? recipient : "" + recipient));
        message.setBcc(bcc.toString());
        return message;
    }

    public EmailMessage as2CredentialsEmail(String to, String from, String replyTo, String username, String password, String personal, boolean signatureRequired, boolean encryptionRequired, boolean omitOptional, Properties properties) throws Exception {
        Map<String, Object> params = credentialsParams(username, password, personal, signatureRequired, encryptionRequired, omitOptional);
        String body = EmailProperties.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(properties, params);
        return this.basicEmail(to, from, replyTo, EmailProperties.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(properties), body);
    }

    public EmailMessage emailWithAttachments(String to, String from, String replyTo, String subject, String body, byte[] firstAttachment, byte[] secondAttachment, byte[] thirdAttachment, byte[] fourthAttachment, byte[] fifthAttachment) throws Exception {
        EmailMessage message = this.basicEmail(to, from, replyTo, subject, body);

        try {
            if (firstAttachment != null) {
                message.addAttachment(new Attachment(strings[10], firstAttachment));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        try {
            if (secondAttachment != null) {
                message.addAttachment(new Attachment(strings[12], secondAttachment));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        try {
            if (thirdAttachment != null) {
                message.addAttachment(new Attachment(strings[6], thirdAttachment));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        try {
            if (fourthAttachment != null) {
                message.addAttachment(new Attachment(strings[19], fourthAttachment));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }

        try {
            if (fifthAttachment != null) {
                message.addAttachment(new Attachment(strings[16], fifthAttachment));
            }
            return message;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private EmailMessage basicEmail(String to, String from, String replyTo, String subject, String body) throws MimeException {
        EmailMessage message = new EmailMessage();
        message.setTo(to);
        message.setFrom(from);
        message.setReplyTo(replyTo);
        message.setSubject(subject, charset);
        message.setBody(body, charset);
        return message;
    }

    private Map<String, Object> replaceTemplateTokens(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>(params);
        int[] currentGuard = getGuard();
        Iterator<Map.Entry<String, Object>> iterator = result.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof String) {
                entry.setValue(((String) value).replaceAll(strings[11], strings[4]));
            }
            if (currentGuard == null) {
                break;
            }
        }
        return result;
    }

    private Map<String, Object> adHocTransferParams(AdHocTransferAdvice advice, char[] password, URI uri) {
        Map<String, Object> params = new HashMap<>();
        int[] currentGuard = getGuard();
        AdHocTransferField.USERNAME.set(params, advice);
        AdHocTransferField.PASSWORD.set(params, advice, new char[][]{password});
        AdHocTransferField.MESSAGE.set(params, advice);
        if (AdHocTransferType.INTERNAL == advice.getType()) {
            Map<String, Object> archive = new HashMap<>(1);
            AdHocTransferField.ARCHIVE_FILENAME.set(archive, advice);
            String archiveName = (String) AdHocTransferField.ARCHIVE_FILENAME.of(archive);
            AdHocTransferField.FILE_ENTRIES.add(params, this.archiveEntry(archiveName, uri, advice));
            if (currentGuard != null) {
                return params;
            }
        }

        if (advice.getItems().size() > 1) {
            AdHocTransferField.ARCHIVE_FILENAME.set(params, advice);
            AdHocTransferField.FILE_ENTRIES.add(params, this.archiveEntry((String) AdHocTransferField.ARCHIVE_FILENAME.of(params), uri, advice));
        }

        for (AdHocTransferObject item : advice.getItems()) {
            AdHocTransferField.FILE_ENTRIES.add(params, this.fileEntry(item, uri));
            if (currentGuard == null) {
                break;
            }
        }
        return params;
    }

    private Map<String, Object> archiveEntry(String archiveName, URI uri, AdHocTransferAdvice advice) {
        URI downloadUri = uri.resolve(AdHocTransfers.buildAdviceUri(advice.getDomain(), advice));
        long totalSize = advice.getItems().stream().mapToLong(AdHocTransferObject::size).sum();
        Date expirationDate = (Date) advice.getItems().stream().map(item -> item.getTransferLimits().getExpirationDate()).filter(Objects::nonNull).sorted().findFirst().orElse(null);
        Map<String, Object> entry = new HashMap<>(4);
        entry.put(FileEntryField.FILENAME.key, archiveName);
        entry.put(FileEntryField.FILESIZE.key, totalSize);
        entry.put(FileEntryField.DOWNLOAD_URL.key, downloadUri.toASCIIString());
        entry.put(FileEntryField.EXPIRATION_DATE.key, expirationDate);
        return entry;
    }

    private Map<String, Object> fileEntry(AdHocTransferObject item, URI uri) {
        Map<String, Object> entry = new HashMap<>(5);
        FileEntryField.FILENAME.set(entry, item);
        FileEntryField.FILESIZE.set(entry, item);
        FileEntryField.DOWNLOAD_URL.set(entry, item, new URI[]{uri});
        FileEntryField.EXPIRATION_DATE.set(entry, item);
        FileEntryField.MAX_DOWNLOADS.set(entry, item);
        return entry;
    }

    private Map<String, Object> credentialsParams(String username, String password, String personal, boolean signatureRequired, boolean encryptionRequired, boolean omitOptional) {
        Map<String, Object> params = new HashMap<>();
        params.put(strings[21], username);
        params.put(strings[9], password);
        params.put(strings[18], personal);
        params.put(strings[0], signatureRequired);
        params.put(strings[5], encryptionRequired);
        params.put(strings[8], omitOptional ? null : "");
        params.put(strings[20], omitOptional ? null : "");
        return params;
    }

    public static void setGuard(int[] value) {
        guard = value;
    }

    public static int[] getGuard() {
        return guard;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
