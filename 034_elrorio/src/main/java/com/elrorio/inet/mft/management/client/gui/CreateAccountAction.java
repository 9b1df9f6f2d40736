package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AddAccountTemplateTask;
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

final class CreateAccountAction extends ContextAction {

    private final AccountTemplateTableModel templateSource;
    private final String accountName;

    private static final String[] obfuscatedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public CreateAccountAction(EventContext context, String accountName, AccountTemplateTableModel templateSource) {
        super(context, obfuscatedStrings[3], obfuscatedStrings[4]);

        Assert.notNull(templateSource);
        this.templateSource = templateSource;

        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public void actionPerformed(ActionEvent e) {
        boolean sys = AccountLookup.breakAfterFirst;
        try {
            String[] logins = AccountLookup.getLoginsWithAdministration(accountName, context);
            Group[] groups = AccountLookup.getGroups(accountName, context);

            KeystoreHolder vault = KeystoreHolder.load(context);
            String[] keyAliases = new AliasLoader(context, accountName).run().getAliases();

            AccountTemplateDialog dialog = new AccountTemplateDialog(context, logins, groups, aliasesOf(vault), keyAliases);
            dialog.setTitle(new StringResource(context, obfuscatedStrings[2]).toString());

            while (!showDialog(dialog)) {
                try {
                    AccountTemplate template = dialog.buildTemplate();

                    if (templateSource.containsTemplate(template)) {
                        notifyExists(template);
                        if (!sys) continue;
                    }

                    createAccount(template);
                    templateSource.addTemplate(template);

                    new AccountTemplatesEvent(context, accountName, templateSource.getTemplates()).dispatch();

                    return;

                } catch (Throwable t) {
                    new ErrorEvent(context, t, true).fire();
                }
            }

        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private void createAccount(AccountTemplate template) throws TaskPerformer.ExecutionException {
        new TaskPerformer(new StringResource(context, obfuscatedStrings[5]).toString(), true, new AbstractTask[]{new AddAccountTemplateTask(context, accountName, template)}).start();
    }

    private boolean showDialog(AccountTemplateDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isConfirmed();
    }

    private void notifyExists(AccountTemplate template) {
        new Notification(context, obfuscatedStrings[0], obfuscatedStrings[1]).show(template.getName());
    }

    private String[] aliasesOf(KeystoreHolder vault) {
        List<String> aliases = new ArrayList<>(Arrays.asList(vault.getCertificates().getAliases()));
        aliases.addAll(Arrays.asList(vault.getPublicKeys().getAliases()));
        return aliases.toArray(new String[aliases.size()]);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x6D;
        return chars;
    }

    // Unmasks a string hidden with a rotating five-value XOR key
    private static String xorDecode(char[] input) {
        char[] output = input;
        for (int i = 0; i < output.length; i++) {
            int key = switch (i % 5) {
                case 0 -> 0x78;
                case 1 -> 0x25;
                case 2 -> 0x28;
                case 3 -> 0x2A;
                default -> 0x6D;
            };
            output[i] ^= key;
        }
        return new String(output).intern();
    }
}
