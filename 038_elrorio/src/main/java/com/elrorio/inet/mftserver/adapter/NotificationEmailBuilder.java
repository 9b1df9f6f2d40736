package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.DownloadPathBuilder;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertiesReader;
import com.elrorio.util.StringUtil;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class NotificationEmailBuilder {

    private static Parameters[] parameterCache;

    public EmailMessage createTestEmail(String to, String from, String replyTo, Properties parameters) throws Exception {
        return createBasicEmail(to, from, replyTo, EmailTemplate.TEST_SUBJECT.of(parameters), EmailTemplate.TEST_BODY.of(parameters));
    }

    public EmailMessage createPasswordLostEmail(String to, String from, String replyTo, String username, URI adminUri, Properties parameters) throws Exception {
        PropertiesReader reader = new PropertiesReader(parameters);
        adminUri = new URI(adminUri.getScheme(), adminUri.getUserInfo(), reader.getString(stringTable[17], adminUri.getHost()), reader.getInteger(stringTable[15], adminUri.getPort()), adminUri.getPath(), adminUri.getQuery(), adminUri.getFragment());

        Parameters[] cache = getParameterCache();
        Map<String, Object> values = new HashMap<>();
        values.put(stringTable[9], username);
        values.put(stringTable[13], adminUri.toASCIIString());
        values.put(stringTable[11], adminUri.toASCIIString());

        try {
            EmailMessage emailMessage = createBasicEmail(to, from, replyTo, EmailTemplate.PASSWORD_LOST_SUBJECT.format(parameters, values), EmailTemplate.PASSWORD_LOST_BODY.format(parameters, values));
            if (Parameters.getState() != 0) {
                setParameterCache(new Parameters[2]);
            }
            return emailMessage;
        } catch (Exception e) {
            throw wrapError(e);
        }
    }

    public EmailMessage createPasswordReminderEmail(String to, String from, String replyTo, String username, String password, Date expirationDate, Properties parameters) throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put(stringTable[20], password);
        values.put(stringTable[14], username);
        values.put(stringTable[10], expirationDate);
        return createBasicEmail(to, from, replyTo, EmailTemplate.PASSWORD_REMINDER_SUBJECT.format(parameters, values), EmailTemplate.PASSWORD_REMINDER_BODY.format(parameters, values));
    }

    public EmailMessage createSignUpEmail(String to, String from, String replyTo, String username, URI baseURI, Properties parameters) throws Exception {
        PropertiesReader reader = new PropertiesReader(parameters);
        baseURI = new URI(baseURI.getScheme(), baseURI.getUserInfo(), reader.getString(stringTable[22], baseURI.getHost()), reader.getInteger(stringTable[16], baseURI.getPort()), baseURI.getPath(), baseURI.getQuery(), baseURI.getFragment());
        Map<String, Object> values = new HashMap<>();
        values.put(stringTable[14], username);
        values.put(stringTable[2], baseURI.toASCIIString());
        return createBasicEmail(to, from, replyTo, EmailTemplate.SIGN_UP_SUBJECT.format(parameters, values), EmailTemplate.SIGN_UP_BODY.format(parameters, values));
    }

    public EmailMessage createAdHocTransferEmail(AdHocTransferAdvice advice,
                                                 String to,
                                                 String from,
                                                 String replyTo,
                                                 char[] password,
                                                 URI endpoint,
                                                 AdHocTransferDetails details,
                                                 Properties parameters) throws Exception {

        Parameters[] cache = getParameterCache();
        EmailMessage email;

        try {
            email = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
            email.setTo(to);
            email.setFrom(from);
            email.setReplyTo(replyTo);

            if (advice.getCcRecipients().length != 0) {
                email.setCc(StringUtil.join("", advice.getCcRecipients()));
            }

            if (advice.getBccRecipients().length != 0) {
                email.setBcc(StringUtil.join("", advice.getBccRecipients()));
            }

            PropertiesReader reader = new PropertiesReader(parameters);
            String host = reader.getString(stringTable[22], StringUtil.isNotBlank(details.getServerName()) ? details.getServerName() : endpoint.getHost());
            int port = reader.getInteger(stringTable[16], details.getServerPort() > 0 ? details.getServerPort() : endpoint.getPort());
            String scheme = endpoint.getScheme();
            if (port == 80 || port == 443) {
                port = -1;
            }

            Map<String, Object> values = buildTransferParameters(advice, password, new URI(scheme, null, host, port, endpoint.getPath(), null, null));

            String subject = StringUtil.isNotBlank(advice.getSubject())
                    ? EmailTemplate.format(advice.getSubject(), values)
                    : EmailTemplate.AD_HOC_TRANSFER_SUBJECT.format(parameters, values);

            email.setSubject(subject, charset);

            if (advice.isMultipartEmail()) {
                HtmlEmailMessage htmlEmail = (HtmlEmailMessage) email;
                String textBody = StringUtil.isNotBlank(advice.getTextTemplate())
                        ? EmailTemplate.format(advice.getTextTemplate(), values)
                        : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(parameters, values);
                htmlEmail.setTextBody(textBody);

                Map<String, Object> sanitizedValues = sanitizeValues(values);

                String htmlBody = StringUtil.isNotBlank(advice.getHtmlTemplate())
                        ? EmailTemplate.format(advice.getHtmlTemplate(), sanitizedValues)
                        : EmailTemplate.AD_HOC_TRANSFER_BODY_HTML.format(parameters, sanitizedValues);
                htmlEmail.setHtmlBody(htmlBody);

                if (cache == null) {
                    return email;
                }
                Parameters.setCounter(Parameters.getCounter() + 1);
            }

            String body = StringUtil.isNotBlank(advice.getTextTemplate())
                    ? EmailTemplate.format(advice.getTextTemplate(), values)
                    : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(parameters, values);
            email.setBody(body, charset);

        } catch (Exception e) {
            throw wrapError(e);
        }

        return email;
    }

    public EmailMessage createMultiRecipientEmail(List<String> recipients, String from, String replyTo, String subject,
                                                  String body) throws Exception {
        EmailMessage emailMessage = new EmailMessage(recipients.get(0), from, subject, body);

        emailMessage.setReplyTo(replyTo);

        StringBuilder builder = new StringBuilder();
        recipients.stream().skip(1).forEach(recipient ->
                builder.append(builder.length() == 0 ? recipient : ("" + recipient))
        );

        emailMessage.setBcc(builder.toString());
        return emailMessage;
    }

    public EmailMessage createAs2CredentialsEmail(String to, String from, String replyTo, String as1Id, String as2Id, String certificateBase64Encoded,
                                                  boolean hostnameVerification, boolean certificateVerification, boolean isSkip, Properties parameters) throws Exception {
        Map<String, Object> values = buildCredentialParameters(as1Id, as2Id, certificateBase64Encoded, hostnameVerification, certificateVerification, isSkip);
        String body = EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(parameters, values);

        return createBasicEmail(to, from, replyTo, EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(parameters), body);
    }

    public EmailMessage createEmailWithAttachments(String to, String from, String replyTo, String subject,
                                                  String body, byte[] logs, byte[] version, byte[] config, byte[] jobTriggers, byte[] jobSchedulers) throws Exception{

        EmailMessage emailMessage = createBasicEmail( to,  from,  replyTo,  subject,  body);
        try {
            if (logs != null) {
                emailMessage.addAttachment(new Attachment(stringTable[6], logs));
            }
        } catch (Exception exception) {
            throw wrapError(exception);
        }

        try {
            if (version != null){
                emailMessage.addAttachment(new Attachment(stringTable[8], version));
            }
        } catch (Exception exception) {
            throw wrapError(exception);
        }

        try {
            if (config != null){
                emailMessage.addAttachment(new Attachment(stringTable[5], config));
            }
        } catch (Exception exception) {
            throw wrapError(exception);
        }
        try {
            if (jobTriggers != null){
                emailMessage.addAttachment(new Attachment(stringTable[4], jobTriggers));
            }
        } catch (Exception exception) {
            throw wrapError(exception);
        }

        try {
            if (jobSchedulers != null){
                emailMessage.addAttachment(new Attachment(stringTable[7], jobSchedulers));
            }
            return emailMessage;
        } catch (Exception exception) {
            throw wrapError(exception);
        }
    }

    private EmailMessage createBasicEmail(String to, String from, String replyTo, String subject, String body) throws MimeException {
        EmailMessage email = new EmailMessage();
        email.setTo(to);
        email.setFrom(from);
        email.setReplyTo(replyTo);
        email.setSubject(subject, charset);
        email.setBody(body, charset);
        return email;
    }

    private Map<String, Object> sanitizeValues(Map<String, Object> values) {
        Map<String, Object> sanitizedValues = new HashMap<>(values);

        Parameters[] cache = getParameterCache();
        Iterator<Map.Entry<String, Object>> iterator = sanitizedValues.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof String) {
                String sanitizedValue = ((String) value).replaceAll(stringTable[23], stringTable[19]);
                entry.setValue(sanitizedValue);
            }
            if (cache != null) {
                break;
            }
        }
        return sanitizedValues;
    }

    private Map<String, Object> buildTransferParameters(AdHocTransferAdvice advice, char[] password, URI endpoint) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        AdviceParameter.USERNAME.set(params, advice);
        AdviceParameter.PASSWORD.set(params, advice, password);
        Parameters[] cache = getParameterCache();
        AdviceParameter.MESSAGE.set(params, advice);
        if (AdHocTransferType.INTERNAL == advice.getType()) {
            HashMap<String, Object> fileOnlyParams = new HashMap<String, Object>(1);
            AdviceParameter.ARCHIVE_FILENAME.set(fileOnlyParams, advice);
            String archiveFilename = (String) AdviceParameter.ARCHIVE_FILENAME.of(fileOnlyParams);
            AdviceParameter.FILE_ENTRIES.add(params, buildArchiveParameters(archiveFilename, endpoint, advice));
            if (cache == null) {
                return params;
            }
        }

        if (advice.getItems().size() > 1) {
            AdviceParameter.ARCHIVE_FILENAME.set(params, advice);
            AdviceParameter.FILE_ENTRIES.add(params, buildArchiveParameters((String) AdviceParameter.ARCHIVE_FILENAME.of(params), endpoint, advice));
        }
        for (AdHocTransferObject object : advice.getItems()) {
            AdviceParameter.FILE_ENTRIES.add(params, buildItemParameters(object, endpoint));
            if (cache != null) {
                break;
            }
        }
        return params;
    }

    private Map<String, Object> buildArchiveParameters(String filename, URI endpoint, AdHocTransferAdvice advice) {
        URI baseDownloadUrl = endpoint.resolve(DownloadPathBuilder.buildPath(advice.getDomain(), advice));
        long filesize = advice.getItems().stream().mapToLong(AdHocTransferObject::size).sum();
        Date expirationDate = advice.getItems().stream().map(d -> d.getTransferLimits().getExpirationDate()).filter(Objects::nonNull).sorted().findFirst().orElse(null);

        Map<String, Object> parameters = new HashMap<>(4);
        parameters.put(TransferKey.FILENAME.key, filename);
        parameters.put(TransferKey.FILESIZE.key, filesize);
        parameters.put(TransferKey.DOWNLOAD_URL.key, baseDownloadUrl.toASCIIString());
        parameters.put(TransferKey.EXPIRATION_DATE.key, expirationDate);

        return parameters;
    }

    private Map<String, Object> buildItemParameters(AdHocTransferObject object, URI endpoint) {
        HashMap<String, Object> parameters = new HashMap<>(5);
        TransferKey.FILENAME.set(parameters, object);
        TransferKey.FILESIZE.set(parameters, object);
        TransferKey.DOWNLOAD_URL.set(parameters, object, endpoint);
        TransferKey.EXPIRATION_DATE.set(parameters, object);
        TransferKey.MAX_DOWNLOADS.set(parameters, object);
        return parameters;
    }

    private Map<String, Object> buildCredentialParameters(String as1Id, String as2Id, String certificateBase64Encoded,
                                                          boolean isSkipHostnameVerification, boolean isSkipCertificateVerification, boolean isUpdate) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(stringTable[0], as1Id);
        parameters.put(stringTable[3], as2Id);
        parameters.put(stringTable[1], certificateBase64Encoded);
        parameters.put(stringTable[21], isSkipHostnameVerification);
        parameters.put(stringTable[12], isSkipCertificateVerification);
        parameters.put(stringTable[14], isUpdate ? null : "");
        parameters.put(stringTable[18], isUpdate ? null : "");

        return parameters;
    }

    public static void setParameterCache(Parameters[] cache) {
        parameterCache = cache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    private static Exception wrapError(Exception logOperationException) {
        return logOperationException;
    }

    private static final String charset;
    private static final String[] stringTable;

    // Decodes the string table from two encoded blocks, each chunk prefixed by its length
    static {
        String[] stringArray = new String[24];
        int decodedCount = 0;
        String encodedBlob = "";
        int encodedBlobLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        int decryptionKey = 3;
        boolean lastBlock = false;
        setParameterCache(null);
        while (true) {
            offset++;
            char[] charArray = encodedBlob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (decryptionKey ^ mask));
                index++;
            } while (index < charArray.length);

            stringArray[decodedCount++] = new String(charArray).intern();

            if ((offset += chunkLength) < encodedBlobLength) {
                chunkLength = encodedBlob.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encodedBlob = "";
            encodedBlobLength = "".length();
            chunkLength = '\u000e';
            offset = -1;
            decryptionKey = 125;
            lastBlock = true;
        }
        stringTable = stringArray;
        charset = StandardCharsets.UTF_8.name();
    }
}
