package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountTemplateMsg extends ManagerMsg {

    private final String domainName;
    private final String templateName;

    public static DeleteAccountTemplateMsg createOutgoing(Session connection, String domainName, String templateName) {
        return new DeleteAccountTemplateMsg(connection, (new GetIdRequest(connection)).fire().getId(), domainName, templateName);
    }

    public DeleteAccountTemplateMsg(Session connection, long id, String domainName, String templateName) {
        super(connection, id);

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
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[0] + domainName + strings[2] + templateName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteAccountTemplateMsg$Handler) handler).handle(this);
    }

    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 99;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {20, 94, 91, 56, 99};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
