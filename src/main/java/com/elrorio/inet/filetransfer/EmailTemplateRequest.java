package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.common.EmailResourceTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class EmailTemplateRequest implements Request<EmailTemplateRequestHandler> {

    private final String sender;
    private final String recipient;
    private final String subject;
    private final String body;

    public EmailTemplateRequest(String sender, String recipient, String subject, String body) {
        Assert.notNull(sender);
        this.sender = sender;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        Assert.notNull(subject);
        this.subject = subject;
        Assert.notNull(body);
        this.body = body;
    }

    public EmailTemplateRequest(EmailResourceTemplate emailTemplate) {
        this(emailTemplate.getSender(), emailTemplate.getRecipient(), emailTemplate.getSubject(), emailTemplate.getBody());
    }

    @Override
    public boolean accept(EmailTemplateRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return strings[1] + sender + '\'' +
                strings[0] + recipient + '\'' +
                strings[3] + subject + '\'' +
                strings[2] +
                '}';
    }

    private static final String[] strings;

    static {

        String string = "";
        String string1 = "";
        String string2 = "";
        String string3 = "";

        strings = new String[] {
                decodeString(decodeChars(string)),
                decodeString(decodeChars(string1)),
                decodeString(decodeChars(string2)),
                decodeString(decodeChars(string3))

        };
    }

    // Applies the single-character mask used by the encoded constants.
    private static char[] decodeChars(String encoded) {

        char mask[] = encoded.toCharArray();
        if (mask.length < 2) {
            mask[0] ^= 0x56;
        }
        return mask;
    }

    // XORs each character with a key chosen by its position modulo 5.
    @SuppressWarnings("SpellCheckingInspection")
    private static String decodeString(char[] encoded) {

        for (int i = 0, count = encoded.length; count > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i%5 == 0 ? 0x11 : (i%5 == 1 ? 0x0d : (i%5 == 2 ? 0x60 : (i%5 == 3 ? 0x78 : 0x56)))));
        }

        return new String(encoded).intern();
    }

}
