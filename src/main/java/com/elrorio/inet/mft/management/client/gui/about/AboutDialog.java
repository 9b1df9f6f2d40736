package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AboutDialog extends StandardDialog {

    private static final String title = decodeString(toCharBuffer(""));


    public AboutDialog(EventContext context, String browser) {
        super(Registry.getFrame(), new StringResource(context, title).toString(), new AboutPanel(context, browser), context);
    }


    @Override
    protected JPanel composeContentPane() {

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(content, labels[0]);
        panel.add(createButtonBar(), labels[1]);

        return panel;
    }

    @Override
    protected JPanel createButtonBar() {

        int counter = LicenseTableModel.counter;

        JPanel buttonBar = new JPanel(new MigLayout(labels[4], labels[2], ""));
        buttonBar.add(new JButton(okAction), labels[3]);
        buttonBar.setBorder(UITools.createRecommendedBorder());

        if (AbstractEvent.toggle) {
            counter++;
            LicenseTableModel.counter = counter;
        }

        return buttonBar;
    }

    private static final String[] labels = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {

        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= '<';
        }

        return buffer;
    }

    // Reverses the XOR masking of the string constants with a five-value key cycle.
    private static String decodeString(char[] buffer) {

        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 60;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }

        return new String(buffer).intern();
    }
}
