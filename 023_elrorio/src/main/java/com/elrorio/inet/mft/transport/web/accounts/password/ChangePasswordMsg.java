package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ChangePasswordMsg extends AccountMsg
{

    private static final String PARAM_CONFIRM_PASSWORD;
    private static final String PARAM_NEW_PASSWORD;
    private static final String messageName = decodeString(toCharArrayXor(""));

    static 
    {
        PARAM_NEW_PASSWORD = decodeString(toCharArrayXor(""));
        PARAM_CONFIRM_PASSWORD = decodeString(toCharArrayXor(""));
    }

    public ChangePasswordMsg(RequestContext requestcontext, ResponseContext responsecontext)
    {
        super(requestcontext, responsecontext);
    }

    @Override
    public String getName()
    {
        return messageName;
    }

    @Override
    public String getParametersString()
    {
        return "";
    }

    @Override
    public String getPassword()
    {
        return requestContext.getParameter(PARAM_NEW_PASSWORD);
    }

    public String getPasswordConfirm()
    {
        return requestContext.getParameter(PARAM_CONFIRM_PASSWORD);
    }

    @Override
    protected void accept(EventHandler eventhandler)
    {
        ((Handler)eventhandler).handle(this);
    }

    private static char[] toCharArrayXor(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] = (char) ((int) ac[0] ^ 0x28);
        return ac;
    }

    // XOR-decodes the characters with a five-key cycle
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] = (char) (ac[j] ^ (char) (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 40 : 79 : 46 : 111 : 90));

        return (new String(ac)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ChangePasswordMsg event);
    }
}
