/*
 * A request message that carries a request URI, an action name, an array of RadixValue data and an
 * optional input stream, all held by AbstractMessage. accept performs double dispatch: it passes
 * this object and the visitor to RequestHandler.visit, so the handler selects the overload for
 * streamed requests.
 */
package com.elrorio.inet;

import com.elrorio.Visitor;

import java.io.InputStream;
import java.util.Arrays;

public class StreamedRequest
    extends AbstractMessage<RequestHandler>
{

    public StreamedRequest(String requestURI, String actionName, RadixValue dataToWrite[], InputStream optionalRadixStream)
    {
        // The superclass receives actionName first and requestURI second, the reverse of this
        // constructor's parameter order.
        super(actionName, requestURI, dataToWrite, optionalRadixStream);
    }

    @Override
    public void accept(RequestHandler handler, Visitor<MessageContext> visitor)
    {
        handler.visit(this, visitor);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[3]);
        sb.append(requestURI);
        sb.append('\'');
        sb.append(strings[2]);
        sb.append(actionName);
        sb.append('\'');
        sb.append(strings[1]);
        // Arrays.toString prints each data element, or null for a null array; the stream is
        // printed through its own toString.
        sb.append(Arrays.toString(dataToWrite));
        sb.append(strings[0]);
        sb.append(optionalRadixStream);
        sb.append('}');
        return sb.toString();
    }

    private static char[] xorChars(String in)
    {
        char[] data = in.toCharArray();

        if (data.length < 2) data[0] ^= 6;
        return data;
    }

    private static String decryptString(char[] xored)
    {
        for (int i = 0; i < xored.length; i++)
        {
            switch (i % 5)
            {
            case 0:
                xored[i] ^= 56;
                break;
            case 1:
                xored[i] ^= 20;
                break;
            case 2:
                xored[i] ^= 14;
                break;
            case 3:
                xored[i] ^= 52;
                break;
            default:
                xored[i] ^= 6;
                break;
            }
        }
        return new String(xored).intern();
    }

    private static final String[] strings = new String[] {decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")) };
}
