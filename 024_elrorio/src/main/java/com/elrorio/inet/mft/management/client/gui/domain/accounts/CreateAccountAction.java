package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.CredentialsRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRepeatedResponse;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRequirementsResponse;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;

final class CreateAccountAction extends ContextAction {

    private final String name;
    private final Account account;
    private char[] password;
    private static final String[] messages = {decodeString(toXorChars("")), decodeString(toXorChars("")),decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),decodeString(toXorChars("")),decodeString(toXorChars("")),
    	decodeString(toXorChars(""))};

    public CreateAccountAction(EventContext context, String name, Account account) {
        super(context, messages[10], messages[9]);
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(account);
        this.account = account;
    }

    public void actionPerformed(ActionEvent event) {
        password = null;
        PasswordPanel panel = new PasswordPanel(context, new StringResource(context, messages[12]).toString(), new StringResource(context, messages[14]).toString());
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, messages[11]).toString(), panel, context);
        while (!showDialog(dialog)) {
            try {
                new CredentialsRequestEvent(context, name, account, panel.getPassword(), true).dispatch();
                password = panel.getPassword();
                return;
            }
            catch (PasswordRequirementsResponse e) {
                notifyFailure(e);
            }
            catch (PasswordRepeatedResponse e) {
                new Notification(context, messages[2], messages[13]).show(new Object[]{new Integer(e.getHistoryCount())});
            }
            catch (Exception e) {
                new ErrorEvent(context, e, true).fire();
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

    private void notifyFailure(PasswordRequirementsResponse e) {
        int breakFlag = AccountDetailsDialog.breakFlag;
        if (e.getReason() != null && e.hasFailedRequirements()) {
            new Notification(context, messages[2], messages[0]).show(new Object[]{e.getReason(), describeFailure(e)});
            if (breakFlag == 0) return;
        }
        if (e.getReason() != null) {
            new Notification(context, messages[2], messages[3]).show(new Object[]{e.getReason()});
            if (breakFlag == 0) return;
        }
        if (e.hasFailedRequirements()) {
            new Notification(context, messages[2], messages[1]).show(new Object[]{describeFailure(e)});
        }
    }

    private String describeFailure(PasswordRequirementsResponse response) {
        StringBuffer sb = new StringBuffer();
        if (response.failsLengthRequirement()) {
            sb.append(new StringResource(context, messages[4]));
        }
        if (response.failsCharacterRequirement()) {
            sb.append(sb.length() > 0 ? messages[8] : "").append(new StringResource(context, messages[6]));
        }
        if (response.failsDigitRequirement()) {
            sb.append(sb.length() > 0 ? messages[8] : "").append(new StringResource(context, messages[5]));
        }
        if (response.failsCharacterRequirement()) {
            sb.append(sb.length() > 0 ? messages[8] : "").append(new StringResource(context, messages[7]));
        }
        return sb.toString();
    }

	private static char[] toXorChars(String str){
	    char[] chars = str.toCharArray();
	    if (chars.length < 2)
	      chars[0] = (char)(chars[0] ^ 0x2F);
	    return chars;
	  }

	// XOR-decodes a string constant with a five-character key
	private static String decodeString(char[] chars){
	    char[] xorChars = chars;
	    for (int i = 0, length = xorChars.length; i < length; i++)
	      xorChars[i] ^= ">ip$/".charAt(i % 5);
	    return (new String(xorChars)).intern();
	  }
}
