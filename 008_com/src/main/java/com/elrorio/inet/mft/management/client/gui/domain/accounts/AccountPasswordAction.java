package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordChangeException;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRepeatedFailure;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordValidationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

/**
 * Account password prompting actions.
 */
final class AccountPasswordAction extends ContextAction
{
  private final String domainName;
  private final Account account;
  private char[] password;

    private static String xorDecode( char[] chars ) {
        for ( int index = 0, size = chars.length; index < size; index++ ) {
            switch ( index % 5 ) {
                case 0:
                    chars[index] ^= 0x1e;
                    break;
                case 1:
                    chars[index] ^= 0x75;
                    break;
                case 2:
                    chars[index] ^= 0x24;
                    break;
                case 3:
                    chars[index] ^= 0x03;
                    break;
                default:
                    chars[index] ^= 0x7f;
                    break;
            }
        }
        return ( new String( chars ) ).intern();
    }

    private static char[] toChars( String s ) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

  public AccountPasswordAction(EventContext context, String domainName, Account account)
  {
    super(context, strings[6], strings[5]);
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(account);
    this.account = account;
  }

  public void actionPerformed(ActionEvent event)
  {
    password = null;
    PasswordConfirmPanel passwordConfirmPanel = new PasswordConfirmPanel(context,
        new StringResource(context, strings[9]).toString(),
        new StringResource(context, strings[7]).toString());
    StandardDialog dialog = new StandardDialog(Registry.getFrame(),
        new StringResource(context, strings[11]).toString(), passwordConfirmPanel, context);
    
    while (!runDialog(dialog))
    {
      try
      {
        PasswordValidationRequest request = new PasswordValidationRequest(context, domainName, account,
            passwordConfirmPanel.getPassword(), true);
          request.execute();
        password = passwordConfirmPanel.getPassword();
        return;
      }
      catch (PasswordChangeException e)
      {
        reportFailure(e);
      }
      catch (PasswordRepeatedFailure e)
      {
        new Notification(context, strings[8], strings[10]).show(new Object[]{new Integer(e.getHistoryLength())});
      }
      catch (Exception e)
      {
        new ErrorEvent(context, e, true).fire();
      }
    }
  }

  public char[] getPassword()
  {
    return password;
  }

  private boolean runDialog(StandardDialog dialog)
  {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private void reportFailure(PasswordChangeException e)
  {
  	int breakLoop = AccountsDetailDialog.breakLoop;
  	if (e.getReason() != null && e.hasComplexityViolations())
    {
      new Notification(context, strings[8], strings[13]).show(
          new Object[]{e.getReason(), buildFailureText(e)});
  if(breakLoop==0)return;
    }
    
    if (e.getReason() != null)
    {
      new Notification(context, strings[8], strings[14]).show(new Object[]{e.getReason()});
  if(breakLoop==0)return;
    }
    
    if (e.hasComplexityViolations())
    {
      new Notification(context, strings[8], strings[12]).show(
          new Object[]{buildFailureText(e)});
    }
    
  }

  private String buildFailureText(PasswordChangeException e)
  {
    StringBuffer buffer = new StringBuffer();
    
    if (e.missingUppercase())
    {
      buffer.append(new StringResource(context, strings[2]));
    }
    
    if (e.missingLowercase())
    {
      buffer.append(buffer.length() > 0 ? strings[3] : "")
          .append(new StringResource(context, strings[1]));
    }
    
    if (e.missingDigit())
    {
      buffer.append(buffer.length() > 0 ? strings[3] : "")
          .append(new StringResource(context, strings[4]));
    }
    
    if (e.missingSpecialCharacter())
    {
      buffer.append(buffer.length() > 0 ? strings[3] : "")
          .append(new StringResource(context, strings[0]));
    }
    
    return buffer.toString();
  }



    private static final String[] strings = {
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
            xorDecode(toChars("")),
    };

}
