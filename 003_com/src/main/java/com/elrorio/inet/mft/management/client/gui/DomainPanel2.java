package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public final class DomainPanel2 extends IdentifiableTreeItem2 {

    private static final String[] labels =
            new String[] {
                    decode(toXorChars("")),
                    decode(toXorChars(""))
            };

    private static final Icon ICON = new ImageIcon(DomainPanel2.class.getResource(decode(toXorChars(""))), "");

    private String description;

    private final DomainPanel detailsPanel;

    private final Action editAction;
    private final Action deleteAction;
    public static int toggleCounter = 0;

    public DomainPanel2(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());

        description = descriptor.getDescription();

        detailsPanel = new DomainPanel(this.context, descriptor);
        editAction = new ExecuteTaskAction(this.context, this);
        deleteAction = new InvokeTargetAction(this.context, this);

        tabbedPane.addTab(detailsPanel.toString(), detailsPanel);
        add(createActionButtons(), labels[1]);

        detailsPanel.setDescription(description);

        if (toggleCounter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public String getDomainName() {
        return detailsPanel.getDescription();
    }

    public void saveDescription() {
        description = detailsPanel.getDescription();
    }

    public void restoreDescription() {
        detailsPanel.setDescription(description);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem item = new JMenuItem(editAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        item = new JMenuItem(deleteAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        menu.add(item);

        menu.show(component, x, y);

        if (AbstractEvent.flag) {
            toggleCounter++;
        }
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return ICON;
    }

    public String toString() {
        return labels[0];
    }

    private JPanel createActionButtons() {
        JPanel panel =
                UITools.createButtonsPanel(
                        new JButton[] {
                                new JButton(editAction),
                                new JButton(deleteAction)
                        },
                        SwingConstants.LEFT
                );
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
