package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesFetchListener;
import com.elrorio.inet.mft.subsystems.gui.AccessRulesFetchTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ExportAction extends ContextAction implements AccessRulesFetchListener {

    private static final String NAME =
            decodeString(toXorChars(""));
    private static final String DESCRIPTION =
            decodeString(toXorChars(""));
    private final IPAccessPanel panel;
    private final AccessRulesFetchTask exportDialog;


    public ExportAction(EventContext context, IPAccessPanel panel) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(panel);
        this.panel = panel;
        this.exportDialog = new AccessRulesFetchTask(
                new IndeterminateProgressDialog(Registry.getFrame(), true),
                new SimpleErrorDialog(Registry.getFrame()));
    }


    public void actionPerformed(ActionEvent e) {
        exportDialog.fetchAccessRules(this, panel.getDomainName());
    }


    public void onAccessRulesFetched(AccessRulesFetchTask task, IPAccessRule[] rules) {
        panel.setRules(rules);
    }


    public void onFetchCancelled(AccessRulesFetchTask task) {
    }


    // XOR decoding of the obfuscated string constants
    private static char[] toXorChars(String s) {
        char[] encodedChars = s.toCharArray();
        if (encodedChars.length < 2)
            encodedChars[0] ^= 0x55;
        return encodedChars;
    }


    private static String decodeString(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0:
                    xor = 104;
                    break;
                case 1:
                    xor = 36;
                    break;
                case 2:
                    xor = 103;
                    break;
                case 3:
                    xor = 32;
                    break;
                case 4:
                    xor = 85;
                    break;
            }
            encodedChars[i] ^= xor;
        }
        return new String(encodedChars).intern();
    }

}
