package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.StandardDialog;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class SingleButtonDialog extends StandardDialog {

    private static final String title = decodeStrings(toKeyChars(""));

	public SingleButtonDialog(final EventContext context) {
        super(
            null, 
            new StringResource(context, title).toString(), 
            new InfoPanel(context), 
            context); 
    }

	@Override
	protected JPanel createButtonBar() {
        final JButton[] buttons = new JButton[] {
            new JButton(okAction)}; 
        final JPanel panel = UITools.createButtonsPanel(buttons, 1);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return panel;
    }

    // decode keys and strings
    private static char[] toKeyChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 'H';
        return c;
    }
    private static String decodeStrings(char[] c) {
        for (int i = 0, il = c.length; i < il; i++) {
            int a;
            switch (i % 5) {
                case 0:
                    a = 'B';
                    break;
                case 1:
                    a = 5;
                    break;
                case 2:
                    a = 'R';
                    break;
                case 3:
                    a = 'h';
                    break;
                default:
                    a = 'H';
                    break;
            }
            c[i] = (char) (c[i] ^ a);
        }
        return new String(c).intern();
    }
}
