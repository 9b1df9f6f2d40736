package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.inet.gateway.domain.Variable;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class EmailTemplate {

    private String recipient;
    private String subject;
    private String body;

    private static final String[] labels = decodeLabels();

    public EmailTemplate(String recipient, String subject, String body) {
        Preconditions.checkNotNull((Object) recipient);
        this.recipient = recipient;
        Preconditions.checkNotNull((Object) subject);
        this.subject = subject;
        Preconditions.checkNotNull((Object) body);
        this.body = body;
    }

    public EmailTemplate(EmailTemplate emailTemplate) {
        this(emailTemplate.recipient, emailTemplate.subject, emailTemplate.body);
    }

    public EmailTemplate() {
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        Preconditions.checkNotNull((Object) recipient);
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        Preconditions.checkNotNull((Object) subject);
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        Preconditions.checkNotNull((Object) body);
        this.body = body;
    }

    public String subjectFor(Variable... variables) {
        return Variable.replace(this.subject, variables);
    }

    public String bodyFor(Variable... variables) {
        return Variable.replace(this.body, variables);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(recipient).append('\'')
                .append(labels[2]).append(subject).append('\'')
                .append(labels[0]).append(body).append('\'')
                .append('}')
                .toString();
    }

    // Strings are kept XOR-encoded and decoded once when the class loads.
    private static String[] decodeLabels() {
        String[] decoded = new String[3];
        decodeSegments("", 8, 44, decoded, 0);
        return decoded;
    }

    // Every segment after the first is preceded by a char holding its length.
    private static int decodeSegments(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position++);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
