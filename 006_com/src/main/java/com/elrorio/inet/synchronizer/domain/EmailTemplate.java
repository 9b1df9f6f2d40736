package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@ApplicationMarker
public class EmailTemplate {

    private static final String[] labels;

    // Decodes the labels used by toString()
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (79 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        labels = decoded;
    }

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

    public EmailTemplate(EmailTemplate other) {
        this(other.recipient, other.subject, other.body);
    }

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

    public void setTemplate(EmailTemplate other) {
        this.recipient = other.recipient;
        this.subject = other.subject;
        this.body = other.body;
    }

    public EmailMessage2 alertFor(Variable... variables) {
        String subject = subjectFor(variables);
        String body = bodyFor(variables);
        return new EmailMessage2(recipient, subject, body);
    }

    @Override
    public String toString() {
        return labels[0] + recipient + '\'' +
                labels[2] + subject + '\'' +
                labels[1] + body + '\'' +
                '}';
    }

    private String subjectFor(Variable... variables) {
        return Variable.replace(subject, variables);
    }

    private String bodyFor(Variable... variables) {
        return Variable.replace(body, variables);
    }

}
