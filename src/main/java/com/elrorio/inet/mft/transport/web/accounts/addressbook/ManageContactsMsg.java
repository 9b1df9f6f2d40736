package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class ManageContactsMsg extends BaseContactMsg<ManageContactsMsg.Handler> {

    private static final String NAME = xorDecode(toXorChars(""));

    public ManageContactsMsg(RequestContext aRequestContext, ResponseContext aResponseContext) {
        super(aRequestContext, aResponseContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void accept(Handler aHandler) {
        aHandler.handle(this);

    }

    @Override
    protected void validate(Validator aValidator) {
        aValidator.validate(this,responseContext.getResult());
    }


    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
                {
                    {
                        if (c.length < 2) {
                            char xc = c[0];
                            c[0] = (char) (xc ^ 68);
                        }
                    }
                }
        return c;
    }
    private static String xorDecode(final char[] eStr) {
        for (int i = 0, e = eStr.length; i < e; i++) {
            char c = eStr[i];
            int xc = 68;
            switch (i % 5) {
                case 0:
                    xc = 108;
                    break;
                case 1:
                    xc = 112;
                    break;
                case 2:
                    xc = 2;
                    break;
                case 3:
                    xc = 105;
                    break;
                case 4:
                    xc = 68;
                    break;
            }
            eStr[i] = (char) (c ^ xc);
        }
        return new String(eStr).intern();
    }


    public interface Handler extends HandlerBase {

        void handle(ManageContactsMsg aMsg);

    }
}
