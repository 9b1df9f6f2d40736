package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class DeleteContactMsg extends BaseContactMsg<DeleteContactMsg.Handler> {

    private static final String NAME = xorDecode(toXorChars(""));

    public DeleteContactMsg(RequestContext aRequestContext, ResponseContext aResponseContext) {
        super(aRequestContext, aResponseContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String[] getContactHashes() {
        return requestContext.getParameters("");
    }

    @Override
    protected void accept(Handler aHandler) {
        aHandler.handle(this);
    }

    @Override
    protected void validate(Validator aValidator) {
        aValidator.validate(this, responseContext.getResult());
    }


    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
                {
                    {
                        if (c.length < 2) {
                            char xc = c[0];
                            c[0] = (char) (xc ^ 5);
                        }
                    }
                }
        return c;
    }
    private static String xorDecode(final char[] eStr) {
        for (int i = 0, e = eStr.length; i < e; i++) {
            char c = eStr[i];
            int xc = 1;
            switch (i % 5) {
                case 0:
                    xc = 1;
                    break;
                case 1:
                    xc = 99;
                    break;
                case 2:
                    xc = 105;
                    break;
                case 3:
                    xc = 75;
                    break;
                case 4:
                    xc = 5;
                    break;
            }
            eStr[i] = (char) (c ^ xc);
        }
        return new String(eStr).intern();
    }


    public interface Handler extends HandlerBase {

        void handle(DeleteContactMsg aMsg);
    }
}
