package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.ContextTabPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public final class DomainTab extends ContextTabPanel {

    private static final String[] labels = new String[] {
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor(""))
    };
    private static final Icon icon = new ImageIcon(DomainTab.class.getResource(unscramble(toCharArrayXor(""))), "");
    private final DomainFormPanel form;
    private final Action executeAction;
    private final Action revertAction;
    private String savedDescription;

    public DomainTab(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        savedDescription = descriptor.getDescription();
        form = new DomainFormPanel(this.context, descriptor);
        executeAction = new ExecuteAction(this.context, this);
        revertAction = new RevertAction(this.context, this);
        tabbedPane.addTab(form.toString(), createPanel());
        form.setDescription(savedDescription);
    }

    private JComponent createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        form.setBorder(UITools.createDataBorder());
        panel.add(form, labels[4]);
        panel.add(createButtons(), labels[5]);
        return panel;
    }

    public String getDescription() {
        return form.getDescription();
    }

    public void saveDescription() {
        savedDescription = form.getDescription();
    }

    public void revertDescription() {
        form.setDescription(savedDescription);
    }

    public boolean isInputCorrect() {
        return form.isCorrect();
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        final JMenuItem first = new JMenuItem(executeAction);
        first.setFont(first.getFont().deriveFont(Font.PLAIN));
        menu.add(first);

        final JMenuItem second = new JMenuItem(revertAction);
        second.setFont(second.getFont().deriveFont(Font.PLAIN));
        menu.add(second);

        menu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return labels[3];
    }

    private JPanel createButtons() {
        JPanel result = new JPanel(new MigLayout(labels[0], labels[1], ""));
        JButton first = new JButton(executeAction);
        JButton second = new JButton(revertAction);
        UITools.makeSameWidth(first, second);
        result.add(first, labels[2]);
        result.add(second);
        result.setBorder(UITools.createRecommendedBorder());
        return result;
    }

    // Turns a stored constant into its character array, applying the single-character key.
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Decodes a scrambled constant with a five-step repeating key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
