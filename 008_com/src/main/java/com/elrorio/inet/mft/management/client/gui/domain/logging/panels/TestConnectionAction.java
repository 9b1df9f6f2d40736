package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MessagePrompt;
import com.elrorio.inet.mft.subsystems.gui.operation.LogServiceTestListener;
import com.elrorio.inet.mft.subsystems.gui.operation.LogServiceTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class TestConnectionAction extends ContextAction implements LogServiceTestListener {
    private static final String title = decodeKey(toKeyChars(""));
    private static final String description = decodeKey(toKeyChars(""));
    private final ServicePanel panel;
    private final LogServiceTestTask operation;
    private final MessagePrompt dialogHelper;

    public TestConnectionAction(EventContext context, ServicePanel panel) {
        super(context, title, description);
        Assert.notNull(panel);
        this.panel = panel;

        operation = new LogServiceTestTask(new IndeterminateProgressDialog(Registry.getFrame(), false), new ManagerErrorDialog(Registry.getFrame()));
        dialogHelper = new MessagePrompt((Component) this.panel);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (!panel.isCorrect()) {
            return;
        }
        ServiceDescriptor descriptor = panel.createDescriptor();
        if (descriptor == null) {
            return;
        }
        operation.runTest(this, descriptor);
    }

    public void onCompleted(LogServiceTestTask logServiceTestTask) {
        dialogHelper.show();
    }

    public void onCancelled(LogServiceTestTask logServiceTestTask) {
    }


    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 77;
        }
        return chars;
    }

    private static String decodeKey(char[] chars) {
        for(int i = 0, len = chars.length; i < len; i++) {
            int b;
            switch(i % 5) {
                case 0:
                    b = 34;
                    break;
                case 1:
                    b = 73;
                    break;
                case 2:
                    b = 46;
                    break;
                case 3:
                    b = 35;
                    break;
                default:
                    b = 77;
                    break;
            }
            chars[i] = (char)(chars[i] ^ b);
        }
        return new String(chars).intern();
    }

    public static int counter;
}
