package com.elrorio.inet.script;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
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

    public EmailTemplate(EmailTemplate snapshot) {
        this(snapshot.recipient, snapshot.subject, snapshot.body);
    }

    public EmailTemplate() {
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

    public void setTemplate(EmailTemplate snapshot) {
        this.recipient = snapshot.recipient;
        this.subject = snapshot.subject;
        this.body = snapshot.body;
    }

    public MailMessage alertFor(Variable... properties) {
        String messageSubject = subjectFor(properties);
        String messageBody = bodyFor(properties);

        return new MailMessage(recipient, messageSubject, messageBody);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(labels[0]).append(recipient).append('\'')
                .append(labels[1]).append(subject).append('\'').append(labels[2]).append(body)
                .append('\'').append('}').toString();
    }

    private String subjectFor(Variable[] properties) {
        return Variable.replace(subject, properties);
    }

    private String bodyFor(Variable[] properties) {
        return Variable.replace(body, properties);
    }

    private static final String[] labels;
    // Decodes the packed label strings used by toString().
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001a';
        int position = -1;
        int seed = 90;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 32;
                        break;
                    case 4:
                        key = 17;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }
}
