package com.elrorio.inet.ftp2;

import com.elrorio.inet.AuthCommandHandler;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionRefusedException;
import com.elrorio.inet.Finish;
import com.elrorio.inet.NameCommand;
import com.elrorio.inet.StringCommandCodec;
import com.elrorio.inet.util.connection.SocketConnection;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;

public class AuthTlsHandler extends SslSessionHandler implements AuthCommandHandler
{

    protected static final String secureDataKey = decode(
        xorEncode(""));

    protected static final String secureSessionKey = decode(
        xorEncode(""));

    protected static final String tlsActiveKey = decode(
        xorEncode(""));

    private static final String[] messages4;

    static
    {

        String[] list = new String[6];

        list[0] = decode(
            xorEncode(""));

        list[1] = decode(
            xorEncode(""));

        list[2] = decode(
            xorEncode(""));

        list[3] = decode(
            xorEncode(""));

        list[4] = decode(
            xorEncode(""));

        list[5] = decode(
            xorEncode(""));

        messages4 = list;
    }

    public AuthTlsHandler(SslHandlerConfig config)
    {

        super(config);
    }

    @Override
    public void handle(Finish event)
    {

        Connection2 context = event.getSession();

        try
        {

            registerRemoteAddress(context);

            context.getConnection().setTimeout(timeout);

            sendFeatures(context);

            sendGreeting(context);
        }
        catch (ConnectionRefusedException e)
        {

            context.setAttribute(messages4[5], e.getMessage());

            reply(context, 421, getText((EventContext) context, messages4[4]));

            context.disconnect();
        }
        catch (ConnectionDeniedException e)
        {

            context.setAttribute(messages4[5], e.getMessage());

            reply(context, 421, getText((EventContext) context, messages4[3]));

            context.disconnect();
        }
        catch (Throwable e)
        {

            logFailure(e);

            replyDefault(context, 421);

            context.disconnect();
        }
        finally
        {

            event.setHandled();
        }
    }

    public void handleAuthTls(NameCommand request)
    {

        Connection2 context = request.getSession();

        String securityMode = request.getArgument();

        com.elrorio.inet.util.connection.Connection connection = context.getConnection();

        if (!(connection instanceof SocketConnection) ||
            !(messages4[1].equalsIgnoreCase(securityMode) ||
                messages4[0].equalsIgnoreCase(securityMode)))
        {

            replyDefault(context, 534);

            request.setHandled();

            return;
        }

        logout(context);

        replyDefault(context, 234);

        context.setAttribute(tlsActiveKey, sslEnabledByDefault ? Boolean.TRUE : null);

        try
        {

            connection = wrapSslConnection(context, connection, false, requireClientAuth, false);

            context.setConnection(connection);
        }
        catch (Throwable e)
        {

            replyDefault(context, 421);

            context.disconnect();
        }
        finally
        {

            request.setHandled();
        }
    }

    @Override
    protected void registerCommands(Connection2 context)
    {

        super.registerCommands(context);

        addCodecs(context, new com.elrorio.inet.protocol.CommandCodec[] { plainProtocol });
    }

    @Override
    protected void bindHandlers(Connection2 context)
    {

        super.bindHandlers(context);

        context.bind(NameCommand.class, this);
    }

    private void logFailure(Throwable throwable)
    {

        if (!logger.isLoggable(Level.FINE))
            return;

        logger.log(Level.FINE, messages4[2], throwable);
    }

    // Applies the single-character mask used by the string obfuscation
    private static char[] xorEncode(String value)
    {

        char[] chars = value.toCharArray();

        if (chars.length < 2)
        {

            chars[0] ^= 0x52;
        }

        return chars;
    }

    // Reverses the cyclic XOR mask applied to the obfuscated string literals
    private static String decode(char[] chars)
    {

        for (int i = 0; i < chars.length; i++)
        {

            int key;

            switch (i % 5)
            {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 82;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    protected static final com.elrorio.inet.protocol.CommandCodec plainProtocol =

    new StringCommandCodec();

}
