package com.elrorio.inet;

import com.elrorio.inet.stream.Codec2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountEventHandler2 extends EventHelper implements Handler, EmptyCommandHandler, LoginCommandHandler {

    protected static final Codec2[] handlers = new Codec2[]{new EmptyCommandCodec(), new LoginCommandCodec()};

    private static final String[] ENCODED_STRINGS = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public void handle(ConnectionEvent3 connectionevent) {
        Session session = connectionevent.getSession();
        registerHandlers(session);
        bindEvents(session);
    }

    public void handleDateRequest(EmptyCommandEvent marker) {

        sendMessage(marker.getSession(), 215, new SimpleDateFormat("").format(new Date()));
        marker.setHandled();
    }

    public void handleLogin(LoginCommandEvent logonevent) {

        Session session = logonevent.getSession();
        try {
            Account account = getAccount((EventContext) session);
            CookieEvent cookieevent = new CookieEvent(session, account.getLogin(), logonevent.getName(), logonevent.getValue());
            cookieevent.fire();
            sendLocalizedMessage(session, 200);
        } catch (AccessDeniedException2 accessdeniedexception) {
            sendLocalizedMessage(session, 530);
            return;
        } catch (DatabaseStateException databasestateexception) {
            sendMessage(session, 452, getLocalizedString(session, ENCODED_STRINGS[11]));
            return;
        } catch (DatabaseUnavailableException databaseunavailableexception) {
            sendMessage(session, 452, getLocalizedString(session, ENCODED_STRINGS[9]));
            return;
        } catch (LoginFailedException loginfailedexception) {
            sendMessage(session, 452, describeFailure(session, loginfailedexception));
            return;
        } catch (LimitException limitexception) {
            sendMessage(session, 452, new MessageFormat(getLocalizedString(session, ENCODED_STRINGS[10])).format(new Object[]{
                new Integer(limitexception.getLimit())
            }));
            return;
        } catch (RegistrationException registrationexception) {
            sendMessage(session, 452, getLocalizedString(session, ENCODED_STRINGS[3]));
            return;
        } finally {
            logonevent.setHandled();
        }
    }

    protected void registerHandlers(Session session) {
        addListeners(session, handlers);
    }

    protected void bindEvents(Session session) {
        session.bind(EmptyCommandEvent.class, this);
        session.bind(LoginCommandEvent.class, this);
    }

    private String describeFailure(Session session, LoginFailedException failure) {
        if (failure.getDetail() != null && failure.hasFlags()) {

            return new MessageFormat(getLocalizedString(session, ENCODED_STRINGS[2])).format(new Object[]{
                failure.getDetail(),
                describeFlags(session, failure)
            });
        }
        if (failure.getDetail() != null) {
            return new MessageFormat(getLocalizedString(session, ENCODED_STRINGS[0])).format(new Object[]{
                failure.getDetail()
            });
        }
        if (failure.hasFlags()) {
            return new MessageFormat(getLocalizedString(session, ENCODED_STRINGS[1])).format(new Object[]{
                describeFlags(session, failure)
            });
        } else {
            return ENCODED_STRINGS[3];
        }
    }

    private String describeFlags(Session session, LoginFailedException failure) {
        StringBuffer flags = new StringBuffer();
        if (failure.isDisabled()) {
            flags.append(getLocalizedString(session, ENCODED_STRINGS[6]));
        }
        if (failure.isExpired()) {
            flags.append(flags.length() > 0 ? ENCODED_STRINGS[7] : "").append(getLocalizedString(session, ENCODED_STRINGS[5]));
        }
        if (failure.isLocked()) {
            flags.append(flags.length() > 0 ? ENCODED_STRINGS[7] : "").append(getLocalizedString(session, ENCODED_STRINGS[8]));
        }
        if (failure.isExpired()) {
            flags.append(flags.length() > 0 ? ENCODED_STRINGS[7] : "").append(getLocalizedString(session, ENCODED_STRINGS[4]));
        }
        return flags.toString();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char[] arrayOfChar = chars;
            int i2 = i;
            char token = chars[i];
            switch (i % 5) {
                case 0:
                {
                    token ^= 'l';
                    break;
                }
                case 1:
                {
                    token ^= 15;
                    break;
                }
                case 2:
                {
                    token ^= 66;
                    break;
                }
                case 3:
                {
                    token ^= 115;
                    break;
                }
                default:
                {
                    token ^= 47;
                }
            }
            arrayOfChar[i2] = (char) token;
        }
        return new String(chars).intern();
    }
}
