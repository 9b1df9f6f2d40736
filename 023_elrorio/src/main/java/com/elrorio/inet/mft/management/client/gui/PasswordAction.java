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

final class PasswordAction extends ContextAction {

    private final String username;
    private final Account account;

    private char[] password;

    private static final String[] messages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public PasswordAction(EventContext context, String username, Account account) {
        super(context, messages[9], messages[8]);        
        
        Assert.notNull(username);
        this.username = username;

        Assert.notNull(account);
        this.account = account;
    }

    public void actionPerformed(ActionEvent e) {
        password = null;

        PasswordPanel panel = new PasswordPanel(context, new StringResource(context, messages[7]).toString(), new StringResource(context, messages[6]).toString());
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, messages[4]).toString(), panel, context);

        while (!showDialog(dialog)) {
            try {
                AccountEvent event = new AccountEvent(context, username, account,
                    panel.getPassword(), true);
                event.rethrowFailure();

                password = panel.getPassword();
                return;
            } catch (PasswordRulesException failure) {
                reportError(failure);
            } catch (PasswordLimitException fe) {
                Notification warning = new Notification(context, messages[1], messages[5]);
                warning.show(new Object[]{new Integer(fe.getLimit())});
            } catch (Exception ex) {
                ErrorEvent error = new ErrorEvent(context, ex, true);
                error.fire();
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

    private void reportError(PasswordRulesException failure) {
        boolean fallThrough = GuiState.flag;
        do {
            if (failure.getRequirement() != null && failure.hasMissingCharacters()) {
                Notification warning = new Notification(context, messages[1], messages[0]);
                warning.show(new Object[]{failure.getRequirement(), describeError(failure)});
                if (!fallThrough) {
                    break;
                }
            }

            if (failure.getRequirement() != null) {
                Notification warning = new Notification(context, messages[1], messages[2]);
                warning.show(new Object[]{failure.getRequirement()});
                if (!fallThrough) {
                    break;
                }
            }

            if (failure.hasMissingCharacters()) {
                Notification warning = new Notification(context, messages[1], messages[3]);
                warning.show(new Object[]{describeError(failure)});
                
            }
        } while (false);
    }

    private String describeError(PasswordRulesException failure) {
        StringBuffer buffer = new StringBuffer();

        if (failure.missingUppercase()) {
            buffer.append(new StringResource(context, messages[11]));
        }

        if (failure.missingLowercase()) {
            buffer.append(buffer.length() > 0 ? messages[10] : "").
            append(new StringResource(context, messages[14]));
        }

        if (failure.missingDigits()) {
            buffer.append(buffer.length() > 0 ? messages[10] : "").
            append(new StringResource(context, messages[13]));
        }

        if (failure.missingLowercase()) {
            buffer.append(buffer.length() > 0 ? messages[10] : "").
            append(new StringResource(context, messages[12]));
        }

        return buffer.toString();
    }
    
    private static char[] toXorChars(final java.lang.String s) {
            final char[] chars = s.toCharArray();
            
            if (chars.length < 2) {
                chars[0] ^= 0x1f;
            }
            
            return chars;
    }
    
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static java.lang.String decodeString(final char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 31;
                    break;
            }
            s[i] ^= key;
        }
        
        return new String(s).intern();
    }
}
