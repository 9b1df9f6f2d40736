package com.elrorio.inet.ftp;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.DomainPasswordChange;
import com.elrorio.inet.PasswordChangeDeniedException;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordChangeRestrictedException;
import com.elrorio.inet.PasswordLimitException;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.message.MessageCodec;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginCommandHandler
    extends CommandBase
    implements SessionCreatedEvent.Handler, NoArgCommandAHandler, ValidPairVisitor
{
    protected static final MessageCodec[] handlers
            = { new FlagCommandCodec(),
                new PairCommandCodec() };

    private static final String[] labels

 = { LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")),
                                  LoginCommandHandler.xorDecode (LoginCommandHandler.xorEncode ("")) };


    @Override
	public void handle(SessionCreatedEvent associated)
    {
        final SessionContext cx = (SessionContext) associated.getSession();
        installHandlers(cx);
        bindEvents(cx);
    }

    @Override
    public void handleNoArgCommandA(NoArgCommandA event)
    {
        sendMessage(event.getContext(), 215, new SimpleDateFormat("").format(new Date()));
        event.setHandled();
    }

    public void handleLogin(ValidStringPairEvent event)
    {
        final SessionContext cx = event.getContext();

        try
        {
            final Account account = requireAccount((EventContext) cx);
            new DomainPasswordChange(cx, account.getLogin(), event.getFirst(), event.getSecond()).execute();

            sendMessageById(cx, 200);
        }
        catch (MissingAttributeException t)
        {
            sendMessageById(cx, 530);
            return;
        }
        catch (PasswordChangeDeniedException t)
        {
            sendMessage(cx, 452, getLocalizedString(cx, LoginCommandHandler.labels [6]));
            return;
        }
        catch (PasswordChangeRestrictedException t)
        {
            sendMessage(cx, 452, getLocalizedString(cx, LoginCommandHandler.labels [5]));
            return;
        }
        catch (PasswordPolicyException t)
        {
            sendMessage(cx, 452, buildErrorMessage(cx, t));
            return;
        }
        catch (PasswordLimitException t)
        {
            sendMessage(cx, 452, new MessageFormat(getLocalizedString(cx, LoginCommandHandler.labels [4])).format(new Object[]{new Integer(t.getLimit())}));
            return;
        }
        catch (PasswordChangeException t)
        {
            sendMessage(cx, 452, getLocalizedString(cx, LoginCommandHandler.labels[1]));
            return;
        }
        finally
        {
            event.setHandled();
        }
    }

    protected void installHandlers(SessionContext context)
    {
        registerListeners(context, LoginCommandHandler.handlers);
    }

    protected void bindEvents(SessionContext cx)
    {
        cx.bind(NoArgCommandA.class, this);
        cx.bind(ValidStringPairEvent.class, this);
    }

    private String buildErrorMessage(SessionContext cx, PasswordPolicyException t)
    {
        if ((t.getDetail() != null) && t.hasCharacterRequirements())
            return new MessageFormat(getLocalizedString(cx, LoginCommandHandler.labels [3]))
                    .format(new Object[]{ t.getDetail(),
                                          buildFlagsText(cx, t) });

        if (t.getDetail() != null)
            return new MessageFormat(getLocalizedString(cx, LoginCommandHandler.labels [2]))
                .format(new Object[]{ t.getDetail() });

        if (t.hasCharacterRequirements())
            return new MessageFormat(getLocalizedString(cx, LoginCommandHandler.labels [0]))
                .format(new Object[]{ buildFlagsText(cx, t) });

        return LoginCommandHandler.labels [1];
    }

    private String buildFlagsText(SessionContext cx, PasswordPolicyException t)
    {
        final StringBuffer text = new StringBuffer();

        if (t.requiresDigits())
            text.append(getLocalizedString(cx, LoginCommandHandler.labels [9]));

        if (t.requiresLowerCase())
            text.append(text.length() > 0 ? LoginCommandHandler.labels [7] : "")
                .append(getLocalizedString(cx, LoginCommandHandler.labels [10]));

        if (t.requiresUpperCase())
            text.append(text.length() > 0 ? LoginCommandHandler.labels [7] : "")
                .append(getLocalizedString(cx, LoginCommandHandler.labels [11]));

        if (t.requiresLowerCase())
            text.append(text.length() > 0 ? LoginCommandHandler.labels [7] : "")
                .append(getLocalizedString(cx, LoginCommandHandler.labels [8]));

        return text.toString();
    }

    private static char[] xorEncode (final String label)
    {
        final char[] chars = label.toCharArray();
        if (chars.length < 2)
        {
            chars [0] ^= '-';
        }
        return chars;
    }

    private static String xorDecode (final char[] chars)
    {
        for (int i = 0, length = chars.length; length > i; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = '0';
                    break;
                case 2:
                    key = '8';
                    break;
                case 3:
                    key = '\u0001';
                    break;
                default:
                    key = '-';
                    break;
            }
            chars [i] ^= key;
        }
        return new String (chars).intern();
    }
}
