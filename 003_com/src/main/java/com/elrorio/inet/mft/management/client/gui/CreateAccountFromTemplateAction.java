package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AccountCreateTask;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CreateAccountFromTemplateAction extends ContextAction {

    private final AccountTemplateTableModel templates;
    private final String accountName;

    public CreateAccountFromTemplateAction(EventContext context, String accountName, AccountTemplateTableModel templatesModel) {
        super(context, encryptedStrings[3], encryptedStrings[4]);

        Assert.notNull(templatesModel);
        templates = templatesModel;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public void actionPerformed(ActionEvent event) {
        boolean showNotice = AccountHelper.skipLoop;

        String[] logins;
        Group[] groups;
        KeystoreManager keystoreManager;
        String[] resourceNames;

        try {
            logins = AccountHelper.listAdminLogins(accountName, context);
            groups = AccountHelper.listGroups(accountName, context);
            keystoreManager = KeystoreManager.getInstance(context);
            resourceNames = new ResourcesEvent(context, accountName).dispatch().getResourceNames();

            FieldFocusPanel panel = new FieldFocusPanel(context, logins, groups, collectAliases(keystoreManager), resourceNames);
            panel.setTitle(new StringResource(context, encryptedStrings[5]).toString());
            while (true) {
                if (selectTemplate(panel)) {
                    return;
                }
                try {
                    AccountTemplate template = panel.getSelectedTemplate();
                    if (templates.containsTemplate(template)) {
                        showTemplateNotice(template);
                        if (!showNotice) {
                            continue;
                        }
                    }
                    runCreationTask(template);
                    templates.addTemplate(template);
                    new AccountTemplatesEvent(context, accountName, templates.getTemplates()).dispatch();
                    return;
                } catch (Throwable t) {
                    new ErrorEvent(context, t, true).fire();
                }
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private void runCreationTask(AccountTemplate template) throws TaskPerformer.ExecutionException {
        new TaskPerformer(
                new StringResource(context, encryptedStrings[2]).toString(),
                true,
                new AbstractTask[] { new AccountCreateTask(context, accountName, template) })
                .start();
    }

    private boolean selectTemplate(FieldFocusPanel panel) {
        panel.setVisible(true);
        panel.dispose();
        return panel.isConfirmed();
    }

    private void showTemplateNotice(AccountTemplate template) {
        new Notification(context, encryptedStrings[0], encryptedStrings[1]).show(template.getName());
    }

    private String[] collectAliases(KeystoreManager keystoreManager) {
        List aliases = new ArrayList(Arrays.asList(keystoreManager.getCertificateMap().getAliases()));
        aliases.addAll(Arrays.asList(keystoreManager.getPublicKeyMap().getAliases()));
        String[] result = new String[aliases.size()];
        return (String[]) aliases.toArray(result);
    }
	
	private static final String[] encryptedStrings = {
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")) };
	
	private static char[] decodeChars(String cyphertext) {
		char[] text = cyphertext.toCharArray();
		if (text.length < 2) { text[0] ^= 40; }
		return text;
	}
	
	private static String decode(char[] chars) {
		int key = 0;
		char[] cyphertext = chars;
		for ( int i = 0, length = cyphertext.length ; i < length ; ++i ) {
			switch ( i % 5 ) {
			case 0:
				key = 69;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 31;
				break;
			case 3:
				key = 107;
				break;
			default:
				key = 40;
				break;
			}
			cyphertext[i] = (char)(cyphertext[i] ^ key);
		}
		return new String(cyphertext).intern();
	}

}
