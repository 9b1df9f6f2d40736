package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

/**
 * Request selecting transfer objects of an advice together with a date.
 */
public class AdHocTransferDatedRequest extends AdHocTransferActionRequest
{
    private static final String[] strings = {decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))};

    public AdHocTransferDatedRequest(RequestContext context, ResponseContext response)
    {
        super(context, response);
    }

    public String[] getSelectedItems()
    {
        return requestContext.getParameters(strings[3]);
    }

    public Long parseDateMillis()
    {
        try
        {
            return Long.parseLong(requestContext.getParameter(strings[0], ""));
        }
        catch (Exception ignored)
        {
            return null;
        }
    }

    public String getName()
    {
        return strings[1];
    }

    public String getParametersString()
    {
        return String.format(strings[2], getParameterValue(), Arrays.toString(getSelectedItems()), parseDateMillis());
    }

    protected void accept(EventHandler eventHandler)
    {
        PreviewListener previewListener = (PreviewListener) eventHandler;
        previewListener.onPreview(this);
    }

    protected void dispatchResult(ViewValidator validator)
    {
        validator.validatePreview(this);
    }

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0]^= 12;
        return chars;
    }

    private static String decrypt(char[] data)
    {
        int length, i = 0;
        length = data.length;
        while (length > i)
        {
            switch (i % 5)
            {
                case 0:
                    data[i]^= 116;
                    break;
                case 1:
                    data[i]^= 46;
                    break;
                case 2:
                    data[i]^= 48;
                    break;
                case 3:
                    data[i]^= 47;
                    break;
                case 4:
                default:
                    data[i]^= 12;
            }
            i++;
        }
        return new String(data).intern();
    }
}
