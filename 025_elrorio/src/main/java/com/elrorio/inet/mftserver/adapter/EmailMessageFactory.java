package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.AdHocDownloadPaths;
import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PropertyReader;
import com.elrorio.util.StringUtils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class EmailMessageFactory {

    private static final String charset;

    public EmailMessage createTestEmail(String to, String from, String replyTo, Properties mailProperties) throws Exception {
        return createPlainEmail(
                to,
                from,
                replyTo,
                EmailTemplate.TEST_SUBJECT.of(mailProperties),
                EmailTemplate.TEST_BODY.of(mailProperties)
        );
    }

    public EmailMessage createPasswordLostEmail(
            String to,
            String from,
            String replyTo,
            String userFullName,
            URI resetPasswordURI,
            Properties mailProperties
    ) throws Exception {
        final PropertyReader settings = new PropertyReader(mailProperties);

        String resourcePath = new URI(
                resetPasswordURI.getScheme(),
                resetPasswordURI.getUserInfo(),
                settings.getString(
                        templateStrings[9],
                        resetPasswordURI.getHost()
                ),
                settings.getInteger(
                        templateStrings[13],
                        resetPasswordURI.getPort()
                ),
                resetPasswordURI.getPath(),
                resetPasswordURI.getQuery(),
                resetPasswordURI.getFragment()
        ).toASCIIString();

        Map<String, Object> substitutions = new HashMap<>();

        try {
            substitutions.put(templateStrings[1], userFullName);
            substitutions.put(templateStrings[17], resourcePath);
            substitutions.put(templateStrings[19], resourcePath);
            EmailMessage message = createPlainEmail(
                    to,
                    from,
                    replyTo,
                    EmailTemplate.PASSWORD_LOST_SUBJECT.format(mailProperties, substitutions),
                    EmailTemplate.PASSWORD_LOST_BODY.format(mailProperties, substitutions)
            );
            if (Parameters.getCachedBuffer() != null)
                setCachedBuffer(new String[4]);
            return message;
        } catch (Exception cause) {
            throw unwrapException(cause);
        }
    }

    public EmailMessage createPasswordReminderEmail(
            String to,
            String from,
            String replyTo,
            String userFullName,
            String userName,
            Date expirationDate,
            Properties mailProperties
    ) throws Exception {
        Map<String, Object> substitutions = new HashMap<>();

        final String[] strings = templateStrings;
        substitutions.put(strings[0], userName);
        substitutions.put(strings[12], userFullName);
        substitutions.put(strings[4], expirationDate);

        return createPlainEmail(
                to,
                from,
                replyTo,
                EmailTemplate.PASSWORD_REMINDER_SUBJECT.format(mailProperties, substitutions),
                EmailTemplate.PASSWORD_REMINDER_BODY.format(mailProperties, substitutions)
        );
    }

    public EmailMessage createSignUpEmail(
            String to,
            String from,
            String replyTo,
            String userFullName,
            URI signUpPageURI,
            Properties mailProperties
    ) throws Exception {
        final PropertyReader settings = new PropertyReader(mailProperties);

        String resourcePath = new URI(
                signUpPageURI.getScheme(),
                signUpPageURI.getUserInfo(),
                settings.getString(
                        templateStrings[7],
                        signUpPageURI.getHost()
                ),
                settings.getInteger(
                        templateStrings[2],
                        signUpPageURI.getPort()
                ),
                signUpPageURI.getPath(),
                signUpPageURI.getQuery(),
                signUpPageURI.getFragment()
        ).toASCIIString();

        Map<String, Object> substitutions = new HashMap<>();

        substitutions.put(templateStrings[12], userFullName);
        substitutions.put(templateStrings[8], resourcePath);

        return createPlainEmail(
                to,
                from,
                replyTo,
                EmailTemplate.SIGN_UP_SUBJECT.format(mailProperties, substitutions),
                EmailTemplate.SIGN_UP_BODY.format(mailProperties, substitutions)
        );
    }

    public EmailMessage createAdHocTransferEmail(
            AdHocTransferAdvice advice,
            String from,
            String replyTo,
            char[] password,
            URI baseURI,
            AdHocTransferDetails details,
            Properties mailProperties
    ) throws Exception {
        String[] buffer = getCachedBuffer();
        EmailMessage message;
        try {
            message = advice.isMultipartEmail()
                      ? new HtmlEmailMessage()
                      : new EmailMessage();

            message.setTo(advice.getRecipient());
            message.setFrom(from);
            message.setReplyTo(replyTo);
            if (advice.getCcRecipients().length != 0)
                message.setCc(StringUtils.join("", advice.getCcRecipients()));
            if (advice.getBccRecipients().length != 0)
                message.setBcc(StringUtils.join("", advice.getBccRecipients()));

            PropertyReader settings = new PropertyReader(mailProperties);

            String host = settings.getString(templateStrings[7], StringUtils.isNotEmpty(details.getServerName())
                                        ? details.getServerName()
                                        : baseURI.getHost()
            );
            int port = settings.getInteger(templateStrings[2], details.getServerPort() > 0
                                ? details.getServerPort()
                                : baseURI.getPort()
            );

            URI uri = new URI(
                    baseURI.getScheme(),
                    null,
                    host,
                    port == 80 || port == 443
                    ? -1
                    : port,
                    baseURI.getPath(),
                    null, null
            );

            Map<String, Object> substitutions = adHocTransferParameters(
                    advice, password, uri
            );

            String subject = StringUtils.isNotEmpty(advice.getSubject())
                             ? EmailTemplate.format(advice.getSubject(), substitutions)
                             : EmailTemplate.AD_HOC_TRANSFER_SUBJECT.format(mailProperties, substitutions);
            message.setSubject(subject, charset);

            if (advice.isMultipartEmail()) {
                HtmlEmailMessage htmlMessage = (HtmlEmailMessage) message;

                String textBody = StringUtils.isNotEmpty(advice.getTextTemplate())
                                  ? EmailTemplate.format(advice.getTextTemplate(), substitutions)
                                  : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(mailProperties, substitutions);
                htmlMessage.setTextBody(textBody);

                Map<String, Object> normalizedSubstitutions = normalizeStringValues(substitutions);

                String htmlBody = StringUtils.isNotEmpty(advice.getHtmlTemplate())
                                  ? EmailTemplate.format(advice.getHtmlTemplate(), normalizedSubstitutions)
                                  : EmailTemplate.AD_HOC_TRANSFER_BODY_HTML.format(mailProperties, normalizedSubstitutions);
                htmlMessage.setHtmlBody(htmlBody);
                if (buffer != null)
                    return message;
                Parameters.setCachedBuffer(new String[3]);
            }
            String body = StringUtils.isNotEmpty(advice.getTextTemplate())
                          ? EmailTemplate.format(advice.getTextTemplate(), substitutions)
                          : EmailTemplate.AD_HOC_TRANSFER_BODY_TEXT.format(mailProperties, substitutions);
            message.setBody(body, charset);
        } catch (Exception cause) {
            throw unwrapException(cause);
        }
        return message;
    }

	/**
     * Create multi-recipient version of the email message.
     *
	 * @param recipients		The email recipient addresses; the first one is the direct recipient, the others get blind copies
	 * @param from				The sender's email address
	 * @param replyTo			The email address for replies for the sender. Might be different from the "from" address.
	 * @param subject			The subject of the email
	 * @param body				The body of the email
	 * @return					The new email message
	 */
	public EmailMessage createMultiRecipientEmail(
			List<String> recipients,
			String from,
			String replyTo,
			String subject,
			String body) throws Exception {
		EmailMessage emailMessage = new EmailMessage(recipients.get(0), from, subject, body);
		emailMessage.setReplyTo(replyTo);
		StringBuilder bccAddresses = new StringBuilder();
		recipients.stream().skip(1).forEach(recipient -> bccAddresses.append(bccAddresses.length() == 0 ? recipient : ("" + recipient)));
		emailMessage.setBcc(bccAddresses.toString());
		return emailMessage;
	}

	/**
	 * Inform partner of EDI credentials.
	 */
	public EmailMessage createAs2CredentialsEmail(
            String to,
            String from,
            String replyTo,
            String org,
            String company,
            String contact,
            boolean mdnOnly,
            boolean includeEncSignCert,
            boolean includeMdnSignCert,
            Properties mailProperties
    ) throws Exception {

        Map<String, Object> substitutions = as2Parameters(
                org, company, contact, mdnOnly, includeEncSignCert, includeMdnSignCert
        );

        String body = EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_BODY.format(mailProperties, substitutions);
        return createPlainEmail(
                to,
                from,
                replyTo,
                EmailTemplate.AS2_TRADING_PARTNER_CREDENTIALS_SUBJECT.of(mailProperties),
                body
        );
    }

    /**
     * Create email message with attachments.
     *
     * @param attachment1 first attachment.
     * @param attachment2 second attachment.
     * @param attachment3 third attachment.
     * @param attachment4 fourth attachment.
     * @param attachment5 fifth attachment.
     * @return new email message with attachments.
     */
    public EmailMessage createEmailWithAttachments(
            String to,
            String from,
            String replyTo,
            String subject,
            String body,
            byte[] attachment1,
            byte[] attachment2,
            byte[] attachment3,
            byte[] attachment4,
            byte[] attachment5
    ) throws Exception {
        final EmailMessage message = createPlainEmail(
                to,
                from,
                replyTo,
                subject,
                body
        );

        try {
            if (attachment1 != null)
                message.addAttachment(new Attachment(templateStrings[15], attachment1));
        } catch (Exception cause) {
            throw unwrapException(cause);
        }

        try {
            if (attachment2 != null)
                message.addAttachment(new Attachment(templateStrings[11], attachment2));
        } catch (Exception cause) {
            throw unwrapException(cause);
        }

        try {
            if (attachment3 != null)
                message.addAttachment(new Attachment(templateStrings[6], attachment3));
        } catch (Exception cause) {
            throw unwrapException(cause);
        }

        try {
            if (attachment4 != null)
                message.addAttachment(new Attachment(templateStrings[16], attachment4));
        } catch (Exception cause) {
            throw unwrapException(cause);
        }

        try {
            if (attachment5 != null)
                message.addAttachment(new Attachment(templateStrings[21], attachment5));
            return message;
        } catch (Exception cause) {
            throw unwrapException(cause);
        }
    }

    private EmailMessage createPlainEmail(
            String to,
            String from,
            String replyTo,
            String subject,
            String body
    ) throws MimeException {
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setTo(to);
        emailMessage.setFrom(from);
        emailMessage.setReplyTo(replyTo);
        emailMessage.setSubject(subject, charset);
        emailMessage.setBody(body, charset);
        return emailMessage;
    }

    private Map<String, Object> normalizeStringValues(Map<String, Object> substitutions) {
        substitutions = new HashMap<>(substitutions);
        String[] buffer = getCachedBuffer();
        for (Map.Entry<String, Object> substitution : substitutions.entrySet()) {
            Object substitutionValue = substitution.getValue();
            if (substitutionValue instanceof String) {
                substitution.setValue(((String) substitutionValue).
                        replaceAll(
                                templateStrings[3],
                                templateStrings[14]

                        )
                );
            }
            if (buffer == null) break;
        }
        return substitutions;
    }

    private Map<String, Object> adHocTransferParameters(
            AdHocTransferAdvice advice,
            char[] password,
            URI resourceURI
    ) {
        Map<String, Object> substitutions = new HashMap<>();
        String[] buffer = getCachedBuffer();
        AdHocVariable.USERNAME.set(substitutions, advice);
        AdHocVariable.PASSWORD.set(substitutions, advice, new char[][]{
                password
        });
        AdHocVariable.MESSAGE.set(substitutions, advice);
        if (advice.getItems().size() > 1) {
            AdHocVariable.ARCHIVE_FILENAME.set(substitutions, advice);
            AdHocVariable.FILE_ENTRIES.add(substitutions,
                    archiveParameters(
                            (String) AdHocVariable.ARCHIVE_FILENAME.of(substitutions), resourceURI, advice
                    )
            );
        }
        for (AdHocTransferObject item : advice.getItems()) {
            AdHocVariable.FILE_ENTRIES.add(substitutions,
                    fileParameters(item, resourceURI)
            );
            if (buffer == null) break;
        }
        return substitutions;
    }

    private Map<String, Object> archiveParameters(
            String archiveName,
            URI resourceURI,
            AdHocTransferAdvice advice
    ) {
        URI downloadURI = resourceURI.resolve(AdHocDownloadPaths.pathOf(advice.getDomain(), advice));
        long fileSize = advice.getItems().stream().
                mapToLong(AdHocTransferObject::size).
                sum();

        Date expirationDate = advice.getItems().stream().
                map(object -> object.getTransferLimits().getExpirationDate()).
                filter(Objects::nonNull).
                sorted().
                findFirst().orElse(null);

        Map<String, Object> substitutions = new HashMap<>(4);
        substitutions.put(FileEntryVariable.FILENAME.key, archiveName);
        substitutions.put(FileEntryVariable.FILESIZE.key, fileSize);
        substitutions.put(FileEntryVariable.DOWNLOAD_URL.key, downloadURI.toASCIIString());
        substitutions.put(FileEntryVariable.EXPIRATION_DATE.key, expirationDate);
        return substitutions;
    }

    private Map<String, Object> fileParameters(
            AdHocTransferObject item,
            URI resourceURI
    ) {
        Map<String, Object> substitutions = new HashMap<>(5);
        FileEntryVariable.FILENAME.set(substitutions, item);
        FileEntryVariable.FILESIZE.set(substitutions, item);
        FileEntryVariable.DOWNLOAD_URL.set(substitutions, item, new URI[]{
                resourceURI
        });
        FileEntryVariable.EXPIRATION_DATE.set(substitutions, item);
        FileEntryVariable.MAX_DOWNLOADS.set(substitutions, item);

        return substitutions;
    }

    private Map<String, Object> as2Parameters(
            String company,
            String org,
            String contact,
            boolean mdnOnly,
            boolean includeEncSignCert,
            boolean includeMdnSignCert
    ) {
        Map<String, Object> values = new HashMap<>();
        final String[] strings = templateStrings;
        values.put(strings[20], company);
        values.put(strings[5], org);
        values.put(strings[18], contact);
        values.put(strings[23], mdnOnly);
        values.put(strings[22], includeEncSignCert);
        values.put(strings[12], includeMdnSignCert ? null : "");
        values.put(strings[10], includeMdnSignCert ? null : "");

        return values;
    }

    private static Exception unwrapException(Exception cause) {
        return cause;
    }

    private static final String[] templateStrings;

    // decodes the class's string table
    static {
        final String[] decoded = new String[24];
        int count = 0;

        setCachedBuffer(new String[3]);

        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int key = 10;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            ++offset;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 44; break;
                    case 1: mask = 40; break;
                    case 2: mask = 16; break;
                    case 3: mask = 68; break;
                    case 4: mask = 101; break;
                    case 5: mask = 41; break;
                    default: mask = 90; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0011';
            offset = -1;
            key = 85;
        }

        templateStrings = decoded;
        charset = StandardCharsets.UTF_8.name();
    }

    // set to a non-null array during class initialization
    private static String[] cachedBuffer;

    public static void setCachedBuffer(String[] buffer) {
        EmailMessageFactory.cachedBuffer = buffer;
    }

    public static String[] getCachedBuffer() {
        return cachedBuffer;
    }
}
