package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Reload rules application event handler.
 */
class ReloadRulesAction extends ContextAction {

    /**
     * Access rules controller.
     */
    private final AccessRulesController controller;

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Creates action instance by specified context and rule controller.
     *
     * @param context    event context.
     * @param controller rules controller.
     */
    public ReloadRulesAction(EventContext context, AccessRulesController controller) {
        super(context, strings[1], strings[0]);
        Assert.notNull(controller);
        this.controller = controller;
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
        controller.reloadRules();
    }

    // Decodes obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] ca = str.toCharArray();
        for (int i = 0; i < 1; ++i) {
            if (ca.length < 2) {
                ca[i] = (char) (ca[i] ^ 31);
            }
        }
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int i = 0, length = ca.length; i < length; ++i) {
            ca[i] = (char) (ca[i] ^ ((i % 5) == 0 ?
                    85 : (i % 5) == 1 ?
                    109 : (i % 5) == 2 ? 4 : (i % 5) == 3 ? 81 : 31));
        }
        return new String(ca).intern();
    }

}
