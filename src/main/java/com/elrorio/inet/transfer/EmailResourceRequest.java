package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.common.EmailResourceTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class EmailResourceRequest implements Request<EmailResourceRequestHandler> {

    private final String sender;
    private final String recipient;
    private final String subject;
    private final String body;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public EmailResourceRequest(String sender, String recipient, String subject, String body) {
        Assert.notNull(sender);
        this.sender = sender;
        Assert.isValidString(recipient);
        this.recipient = recipient;
        Assert.notNull(subject);
        this.subject = subject;
        Assert.notNull(body);
        this.body = body;
    }

    public EmailResourceRequest(EmailResourceTemplate template) {
        this(template.getSender(), template.getRecipient(), template.getSubject(), template.getBody());
    }

    public boolean accept(EmailResourceRequestHandler eventHandler, EventContext eventContext) throws RequestException {
        eventHandler.handleEvent(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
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
        return labels[3] + sender + '\'' +
                labels[2] + recipient + '\'' +
                labels[1] + subject + '\'' +
                labels[0] + body + '\'' +
                '}';
    }

  // Decodes the obfuscated label strings.
  private static char[] decodeChars(String encoded) {		char[] encodedChars = encoded.toCharArray();		if (encodedChars.length < 2)		{		encodedChars[0] ^= '^';				}return encodedChars;}
	private static String decodeString(char[] encodedChars) {		int[] keys = {29, 81, 2, 111, 94};		for (int i = 0, max = encodedChars.length; i < max; i++)		{		encodedChars[i] = (char)(encodedChars[i] ^ keys[i % 5]);		}		return new String(encodedChars).intern();		}

}
