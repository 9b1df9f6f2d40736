package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesListener;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.IpAccessRulesLoadTask;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Import rules application action event handler.
 */
class ImportRulesAction extends ContextAction implements AccessRulesListener {

    private static final String name;

    private static final String description;

    /**
     * Access rules controller.
     */
    private final AccessRulesController controller;

    /**
     * Import rules task.
     */
    private final IpAccessRulesLoadTask importer;

    /**
     * Creates action instance by specified context and rule controller.
     *
     * @param context    event context.
     * @param controller rules controller.
     */
    public ImportRulesAction(EventContext context, AccessRulesController controller) {
        super(context, name, description);
        Assert.notNull(controller);
        this.controller = controller;
        this.importer = new IpAccessRulesLoadTask(new IndeterminateProgressDialog(controller, true), new ManagerErrorDialog(controller));
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
        importer.execute(this, controller.getDomainName());
    }

    /**
     * @inheritDoc
     */
    public void onRulesUpdated(IpAccessRulesLoadTask sender, IPAccessRule[] rules) {
        controller.setRules(rules);
    }

    /**
     * @inheritDoc
     */
    public void onRulesCancelled(IpAccessRulesLoadTask sender) {
    }

    // Decodes obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 125);
            }
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                    66 : (i % 5) == 1 ?
                    67 : (i % 5) == 2 ? 32 : (i % 5) == 3 ? 8 : 125));
        }
        return new String(ca).intern();
    }

    static {
        name = decodeString(decodeChars(""));
        description = decodeString(decodeChars(""));
    }

}
