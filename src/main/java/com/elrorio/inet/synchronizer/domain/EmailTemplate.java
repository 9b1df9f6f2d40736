package com.elrorio.inet.synchronizer.domain;

import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;

/**
 * Email message whose {@link #subject} and {@link #body} still contain variables; they are replaced when
 * the alert is created ({@link #alertFor(Variable[])}).
 */
@EntryPointMarker
public class EmailTemplate {

    private String recipient;
    private String subject;
    private String body;

    public EmailTemplate(String recipient, String subject, String body) {
        Preconditions.requireNonNull((Object) recipient);
        this.recipient = recipient;
        Preconditions.requireNonNull((Object) subject);
        this.subject = subject;
        Preconditions.requireNonNull((Object) body);
        this.body = body;
    }

    public EmailTemplate(EmailTemplate template) {
        this(template.recipient, template.subject, template.body);
    }

    public EmailTemplate() {
    }

    public String getRecipient() {
        return this.recipient;
    }

    public void setRecipient(String recipient) {
        Preconditions.requireNonNull((Object) recipient);
        this.recipient = recipient;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        Preconditions.requireNonNull((Object) subject);
        this.subject = subject;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        Preconditions.requireNonNull((Object) body);
        this.body = body;
    }

    public void setTemplate(EmailTemplate mailTemplate) {
        this.recipient = mailTemplate.recipient;
        this.subject = mailTemplate.subject;
        this.body = mailTemplate.body;
    }

    public EmailAlert alertFor(Variable... variables) {
        String subject = this.subjectFor(variables);
        String body = this.bodyFor(variables);
        return new EmailAlert(this.recipient, subject, body);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0x0]).append(this.recipient).append('\'')
                .append(labels[0x2]).append(this.subject).append('\'')
                .append(labels[0x1]).append(this.body).append('\'')
                .append('}')
                .toString();
    }

    private String subjectFor(Variable... variables) {
        return Variable.replace(this.subject, variables);
    }

    private String bodyFor(Variable... variables) {
        return Variable.replace(this.body, variables);
    }
    private static final String[] labels;
    // decodes the labels used by toString()
    static {
        String[] decoded = new String[0x3];
        int count = 0x0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 0x1a;
        int offset = -0x1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0x0;
            do {
                int mask;
                switch (index % 0x7) {
                case 0x0 :
                    mask = 0x3f;
                    break;
                case 0x1 :
                    mask = 0x78;
                    break;
                case 0x2 :
                    mask = 0x5;
                    break;
                case 0x3 :
                    mask = 0x56;
                    break;
                case 0x4 :
                    mask = 0xd;
                    break;
                case 0x5 :
                    mask = 0x3c;
                    break;
                default :
                    mask = 0x3e;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (0x79 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        labels = decoded;
    }
}
