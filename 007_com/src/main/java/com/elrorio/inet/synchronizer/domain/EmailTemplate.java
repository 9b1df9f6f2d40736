package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

@ClassMarker
public class EmailTemplate {

    private String recipient;
    private String subject;
    private String body;

    public EmailTemplate(String recipient, String subject, String body) {
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
        Parameters.assertNotNull(subject);
        this.subject = subject;
        Parameters.assertNotNull(body);
        this.body = body;
    }

    public EmailTemplate(EmailTemplate emailTemplate) {
        this(emailTemplate.recipient, emailTemplate.subject, emailTemplate.body);
    }

    public EmailTemplate() {}

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        Parameters.assertNotNull(recipient);
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        Parameters.assertNotNull(subject);
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        Parameters.assertNotNull(body);
        this.body = body;
    }

    public void setTemplate(EmailTemplate emailTemplate) {
        recipient = emailTemplate.recipient;
        subject = emailTemplate.subject;
        body = emailTemplate.body;
    }

    public Alert alertFor(Variable... vars) {
        String s = subjectFor(vars);
        String b = bodyFor(vars);
        return new Alert(recipient, s, b);
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[0])
            .append(recipient)
            .append('\'')
            .append(labels[2])
            .append(subject)
            .append('\'')
            .append(labels[1])
            .append(body)
            .append('\'')
            .append('}')
            .toString();
    }

    private String subjectFor(Variable... vars) {
        return Variable.replace(subject, vars);
    }

    private String bodyFor(Variable... vars) {
        return Variable.replace(body, vars);
    }

    private static final String[] labels;

    // decodes the label strings used by toString
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001a';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (48 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
