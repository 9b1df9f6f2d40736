package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class ConnectAccountAction extends ContextAction {

  private final String accountName;
  private final Account account;
  private char[] password;
  private final static String[] strings;
  static {
    String[] ca = new String[15];
    
    char[] cca = toXorChars("");    
    ca[0] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[1] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[2] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[3] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[4] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[5] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[6] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[7] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[8] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[9] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[10] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[11] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[12] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[13] = xorDecode(cca);
    
    cca = toXorChars("");    
    ca[14] = xorDecode(cca);
    
    strings = ca;
  }

  public ConnectAccountAction(EventContext context, String name, Account account) {
    super(context, strings[5], strings[4]);
    Assert.notNull(name);
    accountName = name;
    Assert.notNull(account);
    this.account = account;
  }

  public void actionPerformed(ActionEvent e) {
    password = null;
    PasswordPanel panel = new PasswordPanel(context, new StringResource(context, strings[12]).toString(), new StringResource(context, strings[14]).toString());
    StandardDialog dialog = new StandardDialog(null, new StringResource(context, strings[11]).toString(), panel, context);
    while(true) {
      if (showDialog(dialog)) {
        return;
      }
      try {
        new CredentialEvent(context, accountName, account, panel.getPassword(), true).dispatchAndThrow();
        password = panel.getPassword();
        return;
      } catch (AuthFailureException authFailure) {
        reportError(authFailure);
      } catch (ConnectionErrorException connectionError) {
        new Notification(context, strings[3], strings[13]).show(new Object[]{new Integer(connectionError.getCode())});
      } catch (Exception exception) {
        new ErrorEvent(context, exception, true).fire();
      }
    }
  }

  public char[] getPassword() {
    return password;
  }
  
  private boolean showDialog(StandardDialog dialog) {
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCanceled();
  }

  private void reportError(AuthFailureException authFailure) {
    int flag = AccountLookup.flag;
    
    if (authFailure.getDetail() != null && authFailure.hasRuleViolations()) {
      new Notification(context, strings[3], strings[0]).show(new Object[]{authFailure.getDetail(), buildErrorMessage(authFailure)});
      if (flag == 0) { 
        return;
      }
    }
    if (authFailure.getDetail() != null) {
      new Notification(context, strings[3], strings[1]).show(new Object[]{authFailure.getDetail()});
      if (flag == 0) { 
        return;
      }
    }    
    if (authFailure.hasRuleViolations()) {
      new Notification(context, strings[3], strings[2]).show(new Object[]{buildErrorMessage(authFailure)});
    }
  }

  private String buildErrorMessage(AuthFailureException authFailure) {
    StringBuffer buffer = new StringBuffer();
    if (authFailure.hasFirstViolation()) {
      buffer.append(new StringResource(context, strings[9]));
    }
    if (authFailure.hasSecondViolation()) {
      boolean notEmpty = buffer.length() > 0;
      
      String separator = notEmpty ? strings[10]: "";
      
      buffer.append(separator).append(new StringResource(context, strings[8]));
    }
    if (authFailure.hasThirdViolation()) {
      boolean notEmpty = buffer.length() > 0;
      
      String separator = notEmpty ? strings[10] : "";
      
      buffer.append(separator).append(new StringResource(context, strings[6]));
    }
    if (authFailure.hasSecondViolation()) {
      boolean notEmpty = buffer.length() > 0;
      
      String separator = notEmpty ? strings[10] : "";
      
      buffer.append(separator).append(new StringResource(context, strings[7]));
    }
    return buffer.toString();
  }
  
  private static char[] toXorChars(java.lang.String s) {
    char[] ca = s.toCharArray();    
    if ((ca.length < 2)) {
       ca[0] ^= 16;
    }
    return ca;
  }
  
  private static String xorDecode(char[] ca) { 
    for (int i = 0, length = (ca.length); i<length; i++) {
      switch(i % 5) {
        case 0 : ca[i] ^= 33;
                 break;
        case 1 : ca[i] ^= 127;
                 break;
        case 2 : ca[i] ^= 100;
                 break;
        case 3 : ca[i] ^= 6;
                 break;
        default:
                 ca[i] ^= 16;
      }
    }
    return new String(ca).intern();
  }  
}
