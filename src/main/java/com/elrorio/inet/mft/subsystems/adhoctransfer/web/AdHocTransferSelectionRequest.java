package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

/**
 * Request selecting transfer objects of an advice.
 */
public class AdHocTransferSelectionRequest extends AdHocTransferActionRequest
{
    private static final String[] strings = {decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars(""))};

    public AdHocTransferSelectionRequest(RequestContext context, ResponseContext response)
    {
        super(context, response);
    }

    public String[] getSelectedItems()
    {
        return requestContext.getParameters(strings[0]);
    }

    public String getName()
    {
        return strings[1];
    }

    public String getParametersString()
    {
        return String.format(strings[2], getParameterValue(), Arrays.toString(getSelectedItems()));
    }

    protected void accept(EventHandler eventHandler)
    {
        OpenListener openListener = (OpenListener) eventHandler;
        openListener.onOpen(this);
    }

    protected void dispatchResult(ViewValidator validator)
    {
        validator.validateOpen(this);
    }

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0]^= 2;
        return chars;
    }

    private static String decrypt(char[] ca)
    {
        int length, i = 0;
        length = ca.length;
        while (i < length)
        {
            switch (i % 5)
            {
                case 0:
                    ca[i]^= 31;
                    break;
                case 1:
                    ca[i]^= 86;
                    break;
                case 2:
                    ca[i]^= 53;
                    break;
                case 3:
                    ca[i]^= 5;
                    break;
                case 4:
                default:
                    ca[i]^= 2;
            }
            i++;
        }
        return new String(ca).intern();
    }
}
