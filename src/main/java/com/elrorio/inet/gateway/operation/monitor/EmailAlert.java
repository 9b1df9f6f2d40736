package com.elrorio.inet.gateway.operation.monitor;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class EmailAlert {

    private EmailTemplate template;

    private static final String toStringPrefix = decode("", 71);

    public EmailAlert(EmailTemplate template) {
        Preconditions.checkNotNull(template);
        this.template = template;
    }

    public EmailAlert(EmailAlert emailAlert) {
        this(new EmailTemplate(emailAlert.template));
    }

    public EmailAlert() {
        this.template = new EmailTemplate();
    }

    public EmailTemplate getTemplate() {
        return this.template;
    }

    public void setTemplate(EmailTemplate template) {
        Preconditions.checkNotNull(template);
        this.template = template;
    }

    public void setRecipient(String recipient) {
        this.template.setRecipient(recipient);
    }

    public void setSubject(String subject) {
        this.template.setSubject(subject);
    }

    public void setBody(String body) {
        this.template.setBody(body);
    }

    @Override
    public String toString() {
        return toStringPrefix + template + '}';
    }

    // The string is kept XOR-encoded and decoded once when the class loads.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
