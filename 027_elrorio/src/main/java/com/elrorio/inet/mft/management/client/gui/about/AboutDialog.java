package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.inet.mft.Registry;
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

    private static final String title;
    private static final String[] strings;

    public AboutDialog(EventContext context) {
        super(Registry.getFrame(), new StringResource(context, title).toString(), new AboutPanel(context), context);
    }

    @Override
    protected JPanel composeContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(content, strings[4]);
        panel.add(createButtonBar(), strings[3]);
        return panel;
    }

    @Override
    protected JPanel createButtonBar() {
        int counter = LicenseTableModel.counter;
        JPanel o_panel = new JPanel(new MigLayout(strings[0], strings[1], ""));

        o_panel.add(new JButton(okAction), strings[2]);
        o_panel.setBorder(UITools.createRecommendedBorder());

        if (AbstractEvent.flag) {
            counter++;
            LicenseTableModel.counter = counter;
        }
        return o_panel;
    }

    static {
        title = decodeString(toXorChars(""));
        strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '-');
        }
        return chars;
    }

    // Undoes the five-key XOR mask applied to the stored string
    private static String decodeString(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\u000e' : (i % 5 == 1 ? 'B' : (i % 5 == 2 ? '\u001b' : (i % 5 == 3 ? '-' : '-')))));
        }
        return new String(chars).intern();
    }
}
