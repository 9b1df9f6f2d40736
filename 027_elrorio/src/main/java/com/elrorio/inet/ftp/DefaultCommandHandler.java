package com.elrorio.inet.ftp;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.PasswordChange;
import com.elrorio.inet.PasswordChangeException;
import com.elrorio.inet.PasswordLengthException;
import com.elrorio.inet.PasswordNotAllowedException;
import com.elrorio.inet.PasswordPolicyException;
import com.elrorio.inet.PasswordRejectedException;
import com.elrorio.inet.ftp.core.Codec2;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers the default codecs for a session and answers its
 * {@link SimpleCommand} and {@link SiteCommand} events.
 */
public class DefaultCommandHandler extends HandlerBase implements EventBinder, SimpleCommandVisitor, SiteCommandVisitor {

  /**
   * Codecs registered with every session handled by this handler.
   */
  protected final static Codec2[] defaultHandlers = {
      new AbortCodec(),
      new SpacedPairCodec()
    };


  private final static String[] strings = new String[] {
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


  public void handle(ContextBinding builder) {
    FtpSession session = builder.getSession();
    registerDefaultHandlers(session);
    bindEventClasses(session);
  }

  public void onQuitEvent(SimpleCommand command) {
    sendMessage(command.getSession(), 215, new SimpleDateFormat("").format(new Date()));
    command.setHandled();
  }

  public void onLoginEvent(SiteCommand command) {
    FtpSession session = command.getSession();
    try {
      Account account = requireAccount((EventContext) session);
      new PasswordChange(session, account.getLogin(), command.getFirstArgument(),
        command.getSecondArgument()).perform();
      sendMessageById(session, 200);
    } catch (NotLoggedInException x) {
      sendMessageById(session, 530);
    } catch (PasswordRejectedException x) {
      sendMessage(session, 452, getMessage(session, strings[10]));
    } catch (PasswordNotAllowedException x) {
      sendMessage(session, 452, getMessage(session, strings[11]));
    } catch (PasswordPolicyException x) {
      sendMessage(session, 452, describeFailure(session, x));
    } catch (PasswordLengthException x) {
      sendMessage(session, 452, new MessageFormat(getMessage(session, strings[9])).format(new Object[]{new Integer(x.getMinimumLength())}));
    } catch (PasswordChangeException x) {
      sendMessage(session, 452, getMessage(session, strings[6]));
    } finally {
      command.setHandled();
    }
  }

  /**
   * Registers default command handlers or sets of command handler when this
   * handler is used to handle session context.
   *
   * @param context session context to be updated.
   */
  protected void registerDefaultHandlers(FtpSession context) {
    addBatch(context, defaultHandlers);
  }

  /**
   * Binds event classes or sets of event classes when this handler is used
   * to handle session context.
   *
   * @param context session context to be updated.
   */
  protected void bindEventClasses(FtpSession context) {
    context.bind(SimpleCommand.class, this);
    context.bind(SiteCommand.class, this);
  }

  private String describeFailure(FtpSession connection, PasswordPolicyException e) {
    if (e.getRequirement() != null && e.hasCharacterRules()) {
      return new MessageFormat(getMessage(connection, strings[5])).format(new Object[]{e.getRequirement(), buildFailureReasons(connection, e)});
    } else if (e.getRequirement() != null) {
      return new MessageFormat(getMessage(connection, strings[7])).format(new Object[]{e.getRequirement()});
    } else if (e.hasCharacterRules()) {
      return new MessageFormat(getMessage(connection, strings[8])).format(new Object[]{buildFailureReasons(connection, e)});
    }
    return strings[6];
  }

  private String buildFailureReasons(FtpSession connection, PasswordPolicyException e) {
    StringBuffer buf;
    buf = new StringBuffer();
    if (e.requiresDigit()) {
      buf.append(getMessage(connection, strings[4]));
    }
    if (e.requiresLowerCase()) {
      buf.append(buf.length() > 0 ? strings[1] : "").append(getMessage(connection, strings[0]));
    }
    if (e.requiresUpperCase()) {
      buf.append(buf.length() > 0 ? strings[1] : "").append(getMessage(connection, strings[3]));
    }
    if (e.requiresLowerCase()) {
      buf.append(buf.length() > 0 ? strings[1] : "").append(getMessage(connection, strings[2]));
    }
    return buf.toString();
  }
    
  
  private static char[] decodeChars(String s) {
    char[] a = s.toCharArray();
    if(a.length < 2) {
      a[0] ^= 4;
    }
    return a;
  }

  // XOR-decodes an obfuscated string constant with a five-value key cycle.
  private static String decodeString(char[] a) {
    for (int i = 0; i < a.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 45;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 4;
          break;
      }
      a[i] ^= key;
    }
    return new String(a).intern();
  }
}
