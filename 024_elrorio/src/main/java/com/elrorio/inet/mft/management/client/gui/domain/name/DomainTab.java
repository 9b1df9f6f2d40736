package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.AbstractEvent;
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

public final class DomainTab extends DomainPanel {

    private static final Icon ICON = new ImageIcon(DomainTab.class.getResource(decodeString(xorChars(""))), ""); //$NON-NLS-2$

    private String description;

    private final DomainFormPanel form;
    private final Action saveAction;
    private final Action resetAction;

    public static boolean toggled;

    public DomainTab(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());

        boolean toggled = DomainTab.toggled;
        description = descriptor.getDescription();
        form = new DomainFormPanel(this.context, descriptor);
        saveAction = new SaveDomainAction(this.context, this);
        resetAction = new ResetDomainAction(this.context, this);

        tabs.addTab(form.toString(), buildContent());

        form.setDescription(description);

        if (toggled) {
            AbstractEvent.toggle ^= true;
        }
    }

    private JComponent buildContent() {
        JPanel content = new JPanel(new BorderLayout());

        form.setBorder(UITools.createDataBorder());
        content.add(form, labels[2]);
        content.add(createButtons(), labels[1]);

        return content;
    }

    public String getDescription() {
        return form.getDescription();
    }

    public void saveDescription() {
        description = form.getDescription();
    }

    public void revertDescription() {
        form.setDescription(description);
    }

    public void showMenu(Component component, int mouseX, int mouseY) {
        boolean toggled = DomainTab.toggled;
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem __item;

        __item = new JMenuItem(saveAction);
        __item.setFont(__item.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(__item);

        __item = new JMenuItem(resetAction);
        __item.setFont(__item.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(__item);

        popupMenu.show(component, mouseX, mouseY);
        if (AbstractEvent.toggle) {
            DomainTab.toggled = !toggled;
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

    private JPanel createButtons() {
        JPanel panel = new JPanel(new MigLayout(labels[5], labels[3], ""));
        JButton saveButton = new JButton(saveAction);
        JButton resetButton = new JButton(resetAction);

        UITools.makeSameWidth(saveButton, resetButton);

        panel.add(saveButton, labels[4]);
        panel.add(resetButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private static char[] xorChars(String _string) {
        char[] __chars = _string.toCharArray();
        if (__chars.length < 2) {
            __chars[0] ^= 0x26;
        }
        return __chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decodeString(char[] _chars) {
        for (int __i = 0, __len = _chars.length; __i < __len; __i++) {
            _chars[__i] = (char) (_chars[__i] ^ (__i % 5 == 1 ? 0x50
                                                               : __i % 5 == 2 ? 0x19
                                                                              : __i % 5 == 3 ? 0x3 : __i % 5 == 0 ? 0x4D : 0x26));
        }
        return new String(_chars).intern();
    }

    private static final String[] labels = {decodeString(xorChars("")), decodeString(xorChars("")),
                                                                                                                                                                            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                                                                                                                                                                            decodeString(xorChars(""))};
}
