package com.elrorio.inet;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionHandler extends DelimitedEventContext
{
    public ConnectionHandler(final long timeout)
    {
        super(timeout);
        logger = Logger.getLogger(messages[3]);
    }

    public void onCompletion(final HandlerChain handlerChain)
    {
        final Session session = handlerChain.getSession();
        try
        {
            session.getConnection().setTimeout(handleId);

            readResponse(session);
            configureSocket(session);
            runProcedure(session);

            handlerChain.setHandled();
        }
        catch(final SecurityException e)
        {
            session.close();
        }
        catch(final Throwable t)
        {
            logger.log(Level.WARNING, messages[0], t);
            session.close();
        }
    }

    private void readResponse(final Session session)
        throws IOException
    {
        final Buffer buffer = new Buffer(100);
        final InputStream inputStream = session.getConnection().getInputStream();

        final StringBuffer newState = new StringBuffer();
        while(true)
        {
            buffer.reset();
            IOTools.readSequence(inputStream, buffer, lineFeed, true);
            if(buffer.startsWith(emptyBytes))
            {
                break;
            }
            else
            {
                newState.append(new String(buffer.getBuffer(), 0, buffer.getLength(), messages[2]));
            }
        }
        stripTrailingDelimiter(buffer);
        final EventSource secondaryState = new EventSource(new String(buffer.getBuffer(), 0, buffer.getLength(), messages[1]));

        // Raise the request event
        new RequestEvent(session, secondaryState).dispatch();

        ConnectionAttributes.setCurrentPath(session, newState.toString());
        ConnectionAttributes.setSecondaryState(session, secondaryState);
    }

    private void configureSocket(final Session session)
        throws IOException
    {
        final Buffer buffer = new Buffer(100);
    }

    private final Logger logger;
    private static final String messages[] = {
        decode(prepare("")),
        decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
    private static char[] prepare(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x51;
        return chars;
    }

    // Reverses the XOR obfuscation of string constants
    private static String decode(final char[] chars)
    {
        for(int j = 0, i = chars.length; i > j; j++)
        {
            final char[] c = chars;
            final int k = j;
            final char c1 = c[k];
            final int l;
            switch (j % 5)
            {
                case 0:
                    l = 106;
                    break;
                case 1:
                    l = 64;
                    break;
                case 2:
                    l = 50;
                    break;
                case 3:
                    l = 26;
                    break;
                default:
                    l = 81;
                    break;
            }
            c[k] = (char)(c1 ^ l);
        }
        return (new String(chars)).intern();
    }
}
