package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.AccountTemplateStorer;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainResourcesRequest;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Implements the functionality for creating account templates.
 */
final class CreateFromTemplateAction extends ContextAction {

    private final AccountTemplateTableModel templateModel;
    private final String domainName;

    public CreateFromTemplateAction(EventContext eventContext, String domainName, AccountTemplateTableModel templateModel) {
        super(eventContext, strings[5], strings[4]);
        Assert.notNull(templateModel);
        this.templateModel = templateModel;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    	boolean stopAfterFirst = (AccountsDetailDialog.breakLoop != 0);
        try {
            String[] accountLogins = AccountQueries.getAccountLogins(domainName, context);
            Group[] groups = AccountQueries.getGroups(domainName, context);
            ResourceDescriptor[] resources = new GetDomainResourcesRequest(context, domainName).fire().getResources();
            String[] names = new String[resources.length];
            for (int i = 0; i < resources.length; i++) {
                names[i] = resources[i].getName();
            }
            AccountTemplateDialog dialog = new AccountTemplateDialog(
                    context,
                    accountLogins,
                    groups, getKeyAliases(),
                    names);
            dialog.setTitle(new StringResource(context, strings[3]).toString());
            while (!runDialog(dialog)) {
            	try {
            		AccountTemplate template = dialog.buildTemplate();
            		if (templateModel.containsTemplate(template)) {
            			showTemplateNotification(template);
            			if (!stopAfterFirst) {
            				continue;
            			}
            		}

            		runCreationTask(template);
            		templateModel.addTemplate(template);

            		new AccountTemplatesEvent(context, domainName, templateModel.getTemplates()).fire();
            		break;
            	} catch (Throwable e) {
            		new ErrorEvent(context, e, true).fire();
            	}
            }
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        } 
    }

    private void runCreationTask(AccountTemplate template) throws TaskPerformer.ExecutionException {
        TaskPerformer performer = new TaskPerformer(
                new StringResource(context, strings[2]).toString(),
                true,
                new AbstractTask[]{new AccountTemplateStorer(context, domainName, template)});
        performer.start();
    }

    private boolean runDialog(AccountTemplateDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled();
    }

    private void showTemplateNotification(AccountTemplate template) {
        new Notification(context, strings[1], strings[0]).show(template.getName());
    }

    private String[] getKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List aliases = CollectionTools.list(keys.getCertificates().getAliases());
            aliases.addAll(CollectionTools.list(keys.getPublicKeys().getAliases()));
            return (String[]) aliases.toArray(new String[aliases.size()]);
        } catch (Exception e) {
            return new String[0];
        }
    }

    private static final String[] strings = new String[] {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 111;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 79;
				break;
			case 1:
				chars[i] ^= 75;
				break;
			case 2:
				chars[i] ^= 2;
				break;
			case 3:
				chars[i] ^= 85;
				break;
			default:
				chars[i] ^= 111;
			}
		}
		return new String(chars).intern();
	}
}
