package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.AdHocTransferFactory;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertyReader;
import com.elrorio.util.StringHelper;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class EmailBuilder {
    private static Parameters[] parameters;
    private static final String charsetName;
    private static final String[] strings;

    public EmailBuilder() {
    }

    public EmailMessage createTestMessage(String to, String from, String replyTo, Properties p) throws Exception {
        return this.createPlainMessage(to, from, replyTo, EmailTemplate.TEST_SUBJECT.of(p), EmailTemplate.TEST_BODY.of(p));
    }

    public EmailMessage createPasswordLostMessage(String to, String from, String replyTo, String username, URI sourceUri, Properties p) throws Exception {
        PropertyReader propertyProcessor = new PropertyReader(p);
        URI uri = new URI(sourceUri.getScheme(), sourceUri.getUserInfo(), propertyProcessor.get(strings[3], sourceUri.getHost()), propertyProcessor.get(strings[8], Integer.valueOf(sourceUri.getPort())).intValue(), sourceUri.getPath(), sourceUri.getQuery(), sourceUri.getFragment());
        String url = uri.toASCIIString();
        Map<String, Object> params = new HashMap<>();
        params.put(strings[21], username);
        Parameters[] parameters = getParameters();
        params.put(strings[20], url);
        params.put(strings[12], url);

        try {
            EmailMessage emailMessage = this.createPlainMessage(to, from, replyTo, EmailTemplate.PASSWORD_LOST_SUBJECT.format(p, params), EmailTemplate.PASSWORD_LOST_BODY.format(p, params));
            if (Parameters.isEnabled()) {
                setParameters(new Parameters[5]);
            }

            return emailMessage;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public EmailMessage createPasswordReminderMessage(String to, String from, String replyTo, String username, String password, Date expirationDate, Properties p) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put(strings[10], password);
        params.put(strings[21], username);
        params.put(strings[9], expirationDate);
        return this.createPlainMessage(to, from, replyTo, EmailTemplate.PASSWORD_REMINDER_SUBJECT.format(p, params), EmailTemplate.PASSWORD_REMINDER_BODY.format(p, params));
    }

    public EmailMessage createSignUpMessage(String to, String from, String replyTo, String username, URI sourceUri, Properties p) throws Exception {
        PropertyReader propertyProcessor = new PropertyReader(p);
        URI uri = new URI(sourceUri.getScheme(), sourceUri.getUserInfo(), propertyProcessor.get(strings[7], sourceUri.getHost()), propertyProcessor.get(strings[15], Integer.valueOf(sourceUri.getPort())).intValue(), sourceUri.getPath(), sourceUri.getQuery(), sourceUri.getFragment());
        String url = uri.toASCIIString();
        Map<String, Object> params = new HashMap<>();
        params.put(strings[4], username);
        params.put(strings[14], url);
        return this.createPlainMessage(to, from, replyTo, EmailTemplate.SIGN_UP_SUBJECT.format(p, params), EmailTemplate.SIGN_UP_BODY.format(p, params));
    }

    public EmailMessage createAdHocTransferMessage(AdHocTransferAdvice advice, String to, String from, String replyTo, char[] password, URI baseUri, AdHocTransferDetails details, Properties p) throws Exception {
        Parameters[] oldParams = getParameters();

        EmailMessage emailMessage;
        try {
            emailMessage = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
        } catch (Exception emailException) {
            throw passThrough(emailException);
        }
        try {
            emailMessage.setTo(to);
            emailMessage.setFrom(from);
            emailMessage.setReplyTo(replyTo);
            if (advice.getCcRecipients().length != 0) {
                emailMessage.setCc(StringHelper.join("", advice.getCcRecipients()));
            }
        } catch (Exception emailAddressException) {
            throw passThrough(emailAddressException);
        }
        try {
            if (advice.getBccRecipients().length != 0) {
                emailMessage.setBcc(StringHelper.join("", advice.getBccRecipients()));
            }
        } catch (Exception bccException) {
            throw passThrough(bccException);
        }
        PropertyReader propertyProcessor = new PropertyReader(p);
        String host = propertyProcessor.get(strings[3], StringHelper.isNotEmpty(details.getServerName()) ? details.getServerName() : baseUri.getHost());
        int port = propertyProcessor.get(strings[8], Integer.valueOf(details.getServerPort() > 0 ? details.getServerPort() : baseUri.getPort()));
        if (port == 80 || port == 443) {
            port = -1;
        }

        URI uri;
        try {
            uri = new URI(baseUri.getScheme(), (String) null, host, port, baseUri.getPath(), (String) null, (String) null);
        } catch (Exception uriException) {
            throw passThrough(uriException);
        }

        Map<String, Object> params = this.buildAdHocTransferParams(advice, password, uri);

        String subject;
        try {
            subject = StringHelper.isNotEmpty(advice.getSubject()) ? EmailTemplate.format(advice.getSubject(), params) : EmailTemplate.AD_HOC_TRANSFER_SUBJECT.format(p, params);
        } catch (Exception subjectException) {
            throw passThrough(subjectException);
        }
        emailMessage.setSubject(subject, charsetName);
        String body;
        if (advice.isMultipartEmail()) {
            HtmlEmailMessage htmlMessage = (HtmlEmailMessage) emailMessage;

            try {
                body = StringHelper.isNotEmpty(advice.getTextTemplate()) ? EmailTemplate.format(advice.getTextTemplate(), params) : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(p, params);
                htmlMessage.setTextBody(body);
            } catch (Exception htmlMessageException) {
                throw passThrough(htmlMessageException);
            }

            Map<String, Object> htmlParams = this.normalizeMapValues(params);

            try {
                body = StringHelper.isNotEmpty(advice.getHtmlTemplate()) ? EmailTemplate.format(advice.getHtmlTemplate(), htmlParams) : EmailTemplate.AD_HOC_TRANSFER_BODY_HTML.format(p, htmlParams);
                htmlMessage.setHtmlBody(body);
            } catch (Exception htmlMessageBodyException) {
                throw passThrough(htmlMessageBodyException);
            }

            if (oldParams != null) {
                return emailMessage;
            }

            Parameters.setEnabled(!Parameters.isEnabled());
        }

        try {
            body = StringHelper.isNotEmpty(advice.getTextTemplate()) ? EmailTemplate.format(advice.getTextTemplate(), params) : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(p, params);
        } catch (Exception textBodyException) {
            throw passThrough(textBodyException);
        }

        emailMessage.setBody(body, charsetName);

        return emailMessage;
    }

    public EmailMessage createMessageWithBcc(List<String> emails, String from, String replyTo, String subject, String emailBody) throws Exception {
        EmailMessage emailMessage = new EmailMessage(emails.get(0), from, subject, emailBody);
        emailMessage.setReplyTo(replyTo);
        StringBuilder bccEmails = new StringBuilder();
        emails.stream().skip(1L).forEach((email) -> {
            bccEmails.append(bccEmails.length() == 0 ? email : "" + email);
        });
        emailMessage.setBcc(bccEmails.toString());
        return emailMessage;
    }

    public EmailMessage createAs2CredentialsMessage(String to, String from, String replyTo, String partnerName, String hostName, String userName, boolean createdPartner, boolean createdHost, boolean redactCredentials, Properties p) throws Exception {
        Map<String, Object> params = this.buildAs2CredentialParams(partnerName, hostName, userName, createdPartner, createdHost, redactCredentials);
        String body = EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(p, params);
        return this.createPlainMessage(to, from, replyTo, EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(p), body);
    }

    public EmailMessage createMessageWithAttachments(String to, String from, String replyTo, String subject, String body, byte[] attachment1, byte[] attachment2, byte[] attachment3, byte[] attachment4, byte[] attachment5) throws Exception {
        EmailMessage emailMessage = this.createPlainMessage(to, from, replyTo, subject, body);

        try {
            if (attachment1 != null) {
                emailMessage.addAttachment(new Attachment(strings[5], attachment1));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (attachment2 != null) {
                emailMessage.addAttachment(new Attachment(strings[19], attachment2));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (attachment3 != null) {
                emailMessage.addAttachment(new Attachment(strings[23], attachment3));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (attachment4 != null) {
                emailMessage.addAttachment(new Attachment(strings[17], attachment4));
            }
        } catch (Exception e) {
            throw passThrough(e);
        }

        try {
            if (attachment5 != null) {
                emailMessage.addAttachment(new Attachment(strings[0], attachment5));
            }

            return emailMessage;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private EmailMessage createPlainMessage(String to, String from, String replyTo, String subject, String body) throws MimeException {
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setTo(to);
        emailMessage.setFrom(from);
        emailMessage.setReplyTo(replyTo);
        emailMessage.setSubject(subject, charsetName);
        emailMessage.setBody(body, charsetName);
        return emailMessage;
    }

    private Map<String, Object> normalizeMapValues(Map<String, Object> params) {
        Map<String, Object> result = new HashMap(params);
        Parameters[] parameters = getParameters();
        Iterator iterator = result.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            if (value instanceof String) {
                String stringValue = (String) value;
                entry.setValue(stringValue.replaceAll(strings[13], strings[22]));
            }

            if (parameters == null) {
                break;
            }
        }

        return result;
    }

    private Map<String, Object> buildAdHocTransferParams(AdHocTransferAdvice advice, char[] password, URI baseUri) {
        Map<String, Object> result = new HashMap();
        Parameters[] parameters = getParameters();
        AdHocTransferField.USERNAME.set(result, advice);
        AdHocTransferField.PASSWORD.set(result, advice, new char[][]{password});
        AdHocTransferField.MESSAGE.set(result, advice);
        if (AdHocTransferType.INTERNAL == advice.getType()) {
            Map<String, Object> fileEntryParams = new HashMap(1);
            AdHocTransferField.ARCHIVE_FILENAME.set(fileEntryParams, advice);
            String fileName = (String) AdHocTransferField.ARCHIVE_FILENAME.of(fileEntryParams);
            AdHocTransferField.FILE_ENTRIES.add(result, this.buildArchiveParams(fileName, baseUri, advice));
            if (parameters != null) {
                return result;
            }
        }

        if (advice.getItems().size() > 1) {
            AdHocTransferField.ARCHIVE_FILENAME.set(result, advice);
            AdHocTransferField.FILE_ENTRIES.add(result, this.buildArchiveParams((String) AdHocTransferField.ARCHIVE_FILENAME.of(result), baseUri, advice));
        }

        Iterator iterator = advice.getItems().iterator();

        while (iterator.hasNext()) {
            AdHocTransferObject object = (AdHocTransferObject) iterator.next();
            AdHocTransferField.FILE_ENTRIES.add(result, this.buildFileEntryParams(object, baseUri));
            if (parameters == null) {
                break;
            }
        }

        return result;
    }

    private Map<String, Object> buildArchiveParams(String filename, URI baseUri, AdHocTransferAdvice advice) {
        URI downloadUri = baseUri.resolve(AdHocTransferFactory.buildAdviceUri(advice.getDomain(), advice));
        long fileSize = advice.getItems().stream().mapToLong(AdHocTransferObject::size).sum();
        Date expirationDate = (Date) advice.getItems().stream().map((entity) -> {
            return entity.getTransferLimits().getExpirationDate();
        }).filter(Objects::nonNull).sorted().findFirst().orElse(null);
        Map<String, Object> result = new HashMap(4);
        result.put(FileEntryField.FILENAME.key, filename);
        result.put(FileEntryField.FILESIZE.key, fileSize);
        result.put(FileEntryField.DOWNLOAD_URL.key, downloadUri.toASCIIString());
        result.put(FileEntryField.EXPIRATION_DATE.key, expirationDate);
        return result;
    }

    private Map<String, Object> buildFileEntryParams(AdHocTransferObject object, URI baseUri) {
        Map<String, Object> result = new HashMap(5);
        FileEntryField.FILENAME.set(result, object);
        FileEntryField.FILESIZE.set(result, object);
        FileEntryField.DOWNLOAD_URL.set(result, object, new URI[]{baseUri});
        FileEntryField.EXPIRATION_DATE.set(result, object);
        FileEntryField.MAX_DOWNLOADS.set(result, object);
        return result;
    }

    private Map<String, Object> buildAs2CredentialParams(String partnerName, String hostName, String userName, boolean createdPartner, boolean createdHost, boolean redactCredentials) {
        Map<String, Object> params = new HashMap();
        params.put(strings[16], partnerName);
        params.put(strings[11], hostName);
        params.put(strings[1], userName);
        params.put(strings[6], createdPartner);
        params.put(strings[2], createdHost);
        params.put(strings[21], redactCredentials ? null : "");
        params.put(strings[18], redactCredentials ? null : "");
        return params;
    }

    public static void setParameters(Parameters[] parameters) {
        EmailBuilder.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Exception passThrough(Exception x) {
        return x;
    }

    static {
        // Decodes the string table and sets the charset used for subjects and bodies
        String[] decoded = new String[24];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        Parameters[] initialParameters = new Parameters[4];
        char chunkLength = '\u0015';
        int offset = -1;
        setParameters(initialParameters);
        decode: while (true) {
            int key = 99;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    charsetName = StandardCharsets.UTF_8.name();
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue decode;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            key = 21;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] buffer = chars;
                    int position = index;
                    while (true) {
                        char current = buffer[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 28;
                                break;
                            case 1:
                                salt = 36;
                                break;
                            case 2:
                                salt = 16;
                                break;
                            case 3:
                                salt = 18;
                                break;
                            case 4:
                                salt = 39;
                                break;
                            case 5:
                                salt = 118;
                                break;
                            default:
                                salt = 46;
                                break;
                        }
                        buffer[position] = (char) (current ^ (mixKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        mixKey = currentKey;
                        buffer = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }
}
