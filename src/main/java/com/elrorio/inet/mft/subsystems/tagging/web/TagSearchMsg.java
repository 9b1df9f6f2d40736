package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagSearchMsg extends WebMsg {

    private static final String tagParam;
    private static final String[] strings;

    static {
        tagParam = decode(toChars(""));

        strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
        };
    }

    public TagSearchMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return strings[1];
    }

    public String getParametersString() {
        return new StringBuilder().append(strings[0]).append(getTag()).toString();
    }

    public String getTag() {
        return requestContext.getParameter(tagParam);
    }

    protected void accept(EventHandler handler) {
        ((TagSearchEvents) handler).handleSearch(this);
    }

    private static char[] toChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 87);
        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] value) {
        int n = value.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 87;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

}
