package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.EmailResourceTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class EmailRequest
    implements Request<EmailRequestHandler>{

    public EmailRequest(String sender, String recipient, String subject, String body){
        Assert.notNull(sender);
        this.sender = sender;

        Assert.isValidString(recipient);
        this.recipient = recipient;

        Assert.notNull(subject);
        this.subject = subject;

        Assert.notNull(body);
        this.body = body;
    }

    public EmailRequest(EmailResourceTemplate template){
        this(template.getSender(), template.getRecipient(), template.getSubject(), template.getBody());
    }

    public boolean accept(EmailRequestHandler handler, EventContext context) throws RequestException{
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public String getSender(){
        return sender;
    }

    public String getRecipient(){
        return recipient;
    }

    public String getSubject(){
        return subject;
    }

    public String getBody(){
        return body;
    }

    @Override
    public String toString(){
        return labels[3] + sender + '\'' + labels[0] + recipient + '\'' + labels[1] + subject + '\'' +
            labels[2] + body + '\'' + '}';
    }

    private final String sender;
    private final String recipient;
    private final String subject;
    private final String body;

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))};

    /** Prepares an encoded literal for decoding. */
    private static char[] toChars(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /** Decodes an encoded literal with a repeating five-value XOR key. */
    private static String decode(char[] chars){
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5){
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
