package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

/**
 * Displays dialog for adding or editing IP-access rules.
 */
final class RuleDialog extends StandardDialog {

    private static final String dialogTitle = xorToString(xorToChars(""));
    private static final String editTitle = xorToString(xorToChars(""));
    private final RuleEditorPanel content;

    /**
     * Creates add dialog.
     *
     * @param context event context
     */
    public RuleDialog(EventContext context) {
        super(
                Registry.getFrame(),
                new StringResource(context, dialogTitle).toString(),
                new RuleEditorPanel(context),
                context
        );
        content = (RuleEditorPanel) getContent();
    }

    /**
     * Creates edit dialog.
     *
     * @param context event context
     * @param rule    rule to edit
     */
    public RuleDialog(EventContext context, IPAccessRule rule) {
        this(context);
        setTitle(new StringResource(context, editTitle).toString());
        content.setRule(rule);
    }

    /**
     * Returns new or edited IP-access rule.
     *
     * @return new or edited IP-access rule
     */
    public IPAccessRule getRule() {
        return content.getRule();
    }

    private static char[] xorToChars(String s) {
        char[] sa = s.toCharArray();
        if (sa.length < 2) sa[0] = (char) (0x28 ^ sa[0]);
        return sa;
    }

    private static String xorToString(char[] s) {
        for (int i = 0; i < s.length; ++i)
            s[i] ^= (char) new int[]{
                    0x00000045,
                    0x00000017,
                    0x00000001,
                    0x0000002b,
                    0x00000028
            }[i % 5];
        return new String(s).intern();
    }
}
