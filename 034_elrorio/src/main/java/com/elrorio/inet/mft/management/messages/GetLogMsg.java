package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetLogMsg extends ManagerMsg {
    private final String domainName;
    private final int lines;

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))
    };

    public static GetLogMsg createOutgoing(Session session, String domainName, int lines) {
        return new GetLogMsg(session, new GetIdRequest(session).fire().getId(), domainName, lines);
    }

    public GetLogMsg(Session session, long id, String domainName, int lines) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.greaterOrEqual(lines, 0L, strings[3]);
        this.lines = lines;
    }

    public String getDomainName() {
        return domainName;
    }

    public int getLines() {
        return lines;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id + strings[2] + domainName + strings[0] + lines;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((GetLogMsg$Handler) eventHandler).handle(this);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 57 :
                        i % 5 == 1 ? 25 :
                        i % 5 == 2 ? 5 :
                        i % 5 == 3 ? 56 :
                        70;
        }
        return new String(chars).intern();
    }

}
