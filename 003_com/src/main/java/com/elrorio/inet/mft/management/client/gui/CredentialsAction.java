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

final class CredentialsAction extends ContextAction {
    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final String username;
    private final Account account;
    private char[] password;

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String keys[] = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public CredentialsAction(EventContext context, String username, Account account) {
        super(context, keys[14], keys[13]);

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(account);
        this.account = account;
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
        password = null;

        PasswordPanel panel = new PasswordPanel(
                context,
                new StringResource(context, keys[10]).toString(),
                new StringResource(context, keys[11]).toString()
        );

        StandardDialog dialog =
                new StandardDialog(null, new StringResource(context, keys[9]).toString(), panel, context);
        while (!showDialog(dialog)) {
            try {
                new LoginEvent(context, username, account, panel.getPassword(), true).fire();
                password = panel.getPassword();
                return;
            } catch (AuthenticationException2 ex) {
                reportError(ex);
            } catch (RetryException retryException) {
                new Notification(context,
                        keys[8],
                        keys[12]).show(
                        new Object[]{
                                retryException.getValue()
                        }
                );
            } catch (Exception err) {
                new ErrorEvent(context, err, true).fire();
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

    private void reportError(AuthenticationException2 ex) {
        boolean opt = AccountHelper.skipLoop;
        if (ex.getErrorMessage() != null && ex.hasErrors()) {
            new Notification(context,
                    keys[8],
                    keys[7]).show(
                    new Object[]{
                            ex.getErrorMessage(),
                            buildErrorMessage(ex)
                    }
            );
            if (!opt) {
                return;
            }
        }

        if (ex.getErrorMessage() != null) {
            new Notification(context,
                    keys[8],
                    keys[6]).show(
                    new Object[]{
                            ex.getErrorMessage()
                    }
            );
            if (!opt) {
                return;
            }
        }

        if (ex.hasErrors()) {
            new Notification(context,
                    keys[8],
                    keys[5]).show(
                    new Object[]{
                            buildErrorMessage(ex)
                    }
            );
        }
    }

    private String buildErrorMessage(AuthenticationException2 exception) {
        StringBuffer sb = new StringBuffer();
        if (exception.hasFirstError()) {
            sb.append(new StringResource(context, keys[0]));
        }
        if (exception.hasSecondError()) {
            sb.append(sb.length() > 0 ? keys[3] : "").append(new StringResource(context, keys[2]));
        }
        if (exception.hasThirdError()) {
            sb.append(sb.length() > 0 ? keys[3] : "").append(new StringResource(context, keys[1]));
        }

        if (exception.hasSecondError()) {
            sb.append(sb.length() > 0 ? keys[3] : "").append(new StringResource(context, keys[4]));
        }
        return sb.toString();
    }


    private static char[] toChars(String src) {
        char[] c = src.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x75;
        return c;
    }

    private static String decode(char[] chars) {
        for (int ci = 0, cln = chars.length; ci < cln; ci++) {
            chars[ci] = (char) (chars[ci] ^ ((ci % 5) == 0 ? 0x60 : (ci % 5) == 1 ? 0x07 : (ci % 5) == 2 ? 0x38 : (ci % 5) == 3 ? 0x04 : 0x75));
        }
        return new String(chars).intern();
    }
}
