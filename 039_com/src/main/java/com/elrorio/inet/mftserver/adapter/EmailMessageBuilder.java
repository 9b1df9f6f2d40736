package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.email.HtmlEmailMessage;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import static com.elrorio.inet.mftserver.adapter.AdHocTransferModel.buildTransferMap;
import static com.elrorio.inet.mftserver.adapter.AdHocTransferModel.getValue;
import static com.elrorio.inet.mftserver.adapter.EmailTemplateProperty.*;

public class EmailMessageBuilder {

    private static final String encoding = StandardCharsets.UTF_8.name();

    private final AttributeAccessor templateEngine;

    public EmailMessageBuilder(AttributeAccessor attributeAccessor) {
        Parameters.assertNotNull(attributeAccessor);
        templateEngine = attributeAccessor;
    }

    public EmailMessage buildTestEmail(String sender, Properties properties) throws Exception {
        return createEmail(sender, TEST_SUBJECT.of(properties), TEST_BODY.of(properties));
    }

    public EmailMessage buildAdHocEmail(AdHocTransferAdvice advice, char[] secret, URI uri, Properties properties) throws Exception {
        String mark = getValue();

        EmailMessage message = advice.isMultipartEmail() ? new HtmlEmailMessage() : new EmailMessage();
        message.setTo(advice.getRecipient());
        message.setFrom(advice.getSender(), encoding);

        if (advice.getCcRecipients().length != 0) {
            message.setCc(StringUtils.join("", advice.getCcRecipients()));
        }

        if (advice.getBccRecipients().length != 0) {
            message.setBcc(StringUtils.join("", advice.getBccRecipients()));
        }

        if (StringUtils.isNotBlank(advice.getReplyTo())) {
            message.setReplyTo(advice.getReplyTo(), encoding);
        }

        Map<String, Object> model = buildTransferMap(advice, secret, uri);

        message.setSubject(templateEngine.readAttribute(StringUtils.isNotBlank(advice.getSubject())
            ? advice.getSubject()
            : AD_HOC_TRANSFER_SUBJECT.of(properties), model), encoding);

        if(advice.isMultipartEmail()) {
            HtmlEmailMessage multipartMessage = (HtmlEmailMessage) message;
            multipartMessage.setTextBody(templateEngine.readAttribute(StringUtils.isNotBlank(advice.getTextTemplate())
                ? advice.getTextTemplate()
                : AD_HOC_TRANSFER_BODY_TEXT.of(properties), model));

            model = unescapeMapValues(model);

            multipartMessage.setHtmlBody(templateEngine.readAttribute(StringUtils.isNotBlank(advice.getHtmlTemplate())
                ? advice.getHtmlTemplate()
                : AD_HOC_TRANSFER_BODY_HTML.of(properties), model));

            if (mark != null) {
                return message;
            }
        }

        message.setBody(templateEngine.readAttribute(StringUtils.isNotBlank(advice.getTextTemplate())
            ? advice.getTextTemplate()
            : AD_HOC_TRANSFER_BODY_TEXT.of(properties), model), encoding);

        return message;
    }

    public EmailMessage buildPasswordReminderEmail(String sender, Object model, Properties properties) throws MimeException, AdapterException {
        return createEmail(
            sender,
            templateEngine.readAttribute(
                PASSWORD_REMINDER_SUBJECT.of(properties),
                model),
            templateEngine.readAttribute(
                PASSWORD_REMINDER_BODY.of(properties),
                model)
        );
    }

    public EmailMessage buildPasswordLostEmail(String sender, Object model, Properties properties) throws MimeException, AdapterException {
        return createEmail(
            sender,
            templateEngine.readAttribute(
                PASSWORD_LOST_SUBJECT.of(properties),
                model),
            templateEngine.readAttribute(
                PASSWORD_LOST_BODY.of(properties),
                model)
        );
    }

    public EmailMessage buildSignUpEmail(String sender, Object model, Properties properties) throws MimeException, AdapterException {
        return createEmail(
            sender,
            templateEngine.readAttribute(
                SIGN_UP_SUBJECT.of(properties),
                model),
            templateEngine.readAttribute(
                SIGN_UP_BODY.of(properties),
                model)
        );
    }

    private EmailMessage createEmail(String sender, String subject, String body) throws MimeException {
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setTo(sender);
        emailMessage.setSubject(subject, encoding);
        emailMessage.setBody(body, encoding);
        return emailMessage;
    }

    private Map<String, Object> unescapeMapValues(Map<String, Object> map) {
        String mark = getValue();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                entry.setValue(((String) value).replaceAll(replacementPairs[1], replacementPairs[0]));
            }
            if (mark == null) {
                break;
            }
        }
        return map;
    }

    private static final String[] replacementPairs;

    // decodes the obfuscated string table
    static {
        String[] strs = new String[2];
        int i = 0;
        String str = "";
        int length = str.length();
        char chunkLength = '\u0005';
        int index = -1;
        while (true) {
            char[] chars = str.substring(++index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0: key = 29; break;
                    case 1: key = 63; break;
                    case 2: key = 10; break;
                    case 3: key = 121; break;
                    case 4: key = 69; break;
                    case 5: key = 92; break;
                    default: key = 12; break;
                }
                chars[j] = (char) (chars[j] ^ (62 ^ key));
                j++;
            } while (j < chars.length);
            strs[i++] = new String(chars).intern();
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = str.charAt(index);
        }
        replacementPairs = strs;
    }

}
