package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DialogListener;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.LogTestTask;
import com.elrorio.inet.mft.subsystems.gui.MessageBox;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ApplyServiceAction extends ContextAction implements DialogListener {

    private static final String actionName = decodeString(toCharArrayXor(""));
    private static final String actionDescription = decodeString(toCharArrayXor(""));

    private final ServiceDescriptorEditor panel;
    private final LogTestTask dialog;
    private final MessageBox dialogHelper;

    public ApplyServiceAction(EventContext context, ServiceDescriptorEditor panel) {
        super(context, actionName, actionDescription);

        Assert.notNull(panel);

        this.panel = panel;
        this.dialog = new LogTestTask(new IndeterminateProgressDialog(Registry.getFrame(), false),
                                      new ServiceErrorDialog(Registry.getFrame()));
        this.dialogHelper = new MessageBox((Component) panel);
    }

    public void actionPerformed(ActionEvent e) {
        if (!panel.isCorrect()) {
            return;
        }
        ServiceDescriptor descriptor = panel.getDescriptor();
        if (descriptor == null) {
            return;
        }
        dialog.startTask(this, descriptor);
    }

    public void onDialogShown(LogTestTask task) {
        dialogHelper.showMessage();
    }

    public void onDialogHidden(LogTestTask task) {
        // nothing to do here
    }

    // Decodes a string constant stored in obfuscated form.
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }


    public static boolean debugEnabled;
}
