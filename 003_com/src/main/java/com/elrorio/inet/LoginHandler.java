package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginHandler extends CommandModule
  implements MessageHandler, CommandListener, ValueVisitor
{
  public void handle(SessionEvent sessionEvent)
  {
    Connection2 connection = sessionEvent.getConnection();
    installFilters(connection);
    bindEvents(connection);
  }

  public void onMarker(MarkerEvent menuEvent)
  {
    reply(menuEvent.getConnection(), 215, new SimpleDateFormat("").format(new Date()));
    menuEvent.setHandled();
  }

  public void onLoginRequest(PairCommand loginEvent)
  {
    Connection2 connection = loginEvent.getConnection();
    try {
      Account account = getAccount((EventContext) connection);
      ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(connection, account.getLogin(), loginEvent.getFirst(), loginEvent.getSecond());
      changePasswordRequest.execute();

      replyCode(connection, 200);
    } catch (FileUnavailableException e2) {
      replyCode(connection, 530);
    } catch (PasswordPolicyException e) {
      reply(connection, 452, localize(connection, strings[11]));
    } catch (PasswordMismatchException e) {
      reply(connection, 452, localize(connection, strings[10]));
    } catch (PasswordComplexityException e) {
      reply(connection, 452, buildErrorMessage(connection, e));
    } catch (PasswordReuseException e) {
      MessageFormat format = new MessageFormat(localize(connection, strings[9]));
      reply(connection, 452, format.format(new Object[] { new Integer(
        e.getCount()) }));
    } catch (PasswordChangeException e) {
      reply(connection, 452, localize(connection, strings[2]));
    } finally {
      loginEvent.setHandled();
    }
  }

  protected void installFilters(Connection2 connection)
  {
    registerCodecs(connection, handlers);
  }

  protected void bindEvents(Connection2 connection) {
    connection.bind(MarkerEvent.class, this);
    connection.bind(PairCommand.class, this);
  }

  private String buildErrorMessage(Connection2 connection, PasswordComplexityException e)
  {
    if ((e.getMinimumLength() != null) && (e.hasCharacterRules())) {
      MessageFormat format = new MessageFormat(localize(connection, strings[3]));
      return format.format(new Object[] { e.getMinimumLength(), buildErrorDetails(connection, e) });
    }if (e.getMinimumLength() != null) {
      MessageFormat format = new MessageFormat(localize(connection, strings[1]));
      return format.format(new Object[] { e.getMinimumLength() });
    }if (e.hasCharacterRules()) {
      MessageFormat format = new MessageFormat(localize(connection, strings[0]));
      return format.format(new Object[] { buildErrorDetails(connection, e) });
    }

    return strings[2];
  }

  private String buildErrorDetails(Connection2 connection, PasswordComplexityException e)
  {
    StringBuffer details = new StringBuffer();

    if (e.requiresUpperCase()) {
      details.append(localize(connection, strings[7]));
    }
    if (e.requiresLowerCase()) {
      details.append(details.length() > 0 ? strings[6] : "");
      details.append(localize(connection, strings[5]));
    }
    if (e.requiresDigit()) {
      details.append(details.length() > 0 ? strings[6] : "");
      details.append(localize(connection, strings[8]));
    }
    if (e.requiresLowerCase()) {
      details.append(details.length() > 0 ? strings[6] : "");
      details.append(localize(connection, strings[4]));
    }

    return details.toString();
  }

  private static final String[] strings = new String[]{
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor("")),
          decryptString(toCharArrayXor(""))};

  protected static final CommandCodec[] handlers = new CommandCodec[]{
          new TypeCodec3(),
          new TypeCodec2()};

  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 92;
    return chars;
  }

  // Decodes an XOR-obfuscated string constant.
  private static String decryptString(char[] chars) {
    int n, i;
    char[] result = chars;
    for (i = 0, n = chars.length; i < n; i++) result[i] = (char) (result[i] ^
            ((char) ((int[]) new int[]{111, 123, 11, 49, 92})[(char) (i % 5)]));
    return new String(result).intern();
  }
}
