package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountTemplateMsg extends ManagerMsg {

    private final String domainName;
    private final String templateName;
    private static final String[] strings;

    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars("")),
                decode(toXorChars(""))
        };
    }

    public static DeleteAccountTemplateMsg createOutgoing(Session session, String domainName, String templateName) {
        return new DeleteAccountTemplateMsg(session, new GetIdRequest(session).fire().getId(), domainName, templateName);
    }

    public DeleteAccountTemplateMsg(Session session, long id, String domainName, String templateName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getTemplateName() {
        return templateName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + id + strings[1] + domainName + strings[3] + templateName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteAccountTemplateMsg$Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // strings shorter than two characters get an extra XOR on their first character
        if (chars.length < 2) {
            chars[0] ^= 0x05;
        }
        return chars;
    }

    private static String decode(final char[] encrypted) {
        // XOR with a repeating five-character key
        final char[] KEY = new char[]{'u', '\u0012', '>', '\b', '\u0005'};

        char[] decrypted = encrypted;
        for (int i = 0, length = decrypted.length; i < length; i++) {
            decrypted[i] ^= KEY[i % KEY.length];
        }

        return new String(decrypted).intern();
    }

}
