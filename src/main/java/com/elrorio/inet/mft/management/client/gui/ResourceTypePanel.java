package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ResourceTypePanel extends ContextPanel implements ResourceEditor, Verifiable {

    private final JLabel label;
    private final JComboBox typeSelector;
    private final String displayName;
    private final String description;

    public ResourceTypePanel(EventContext context, boolean editable) {
        super(context);
        JPanel cards = new JPanel(new CardLayout());
        label = new JLabel();
        typeSelector = new JComboBox();
        typeSelector.setEnabled(editable);
        typeSelector.addItemListener(new CardSwitchListener(this, cards));
        ResourceEditor[] panels = new ItemsEvent(context).fire().getItems();
        for (int i = 0; i < panels.length; i++) {
            ResourceEditor panel = panels[i];
            typeSelector.addItem(panel);
            cards.add((JComponent)panel, panel.toString());
        }
        displayName = new StringResource(context, titleText).toString();
        description = new StringResource(context, helpText).toString();
        updateLabel();
        setLayout(new BorderLayout());
        add(createSelectorPanel(), lookupStrings[1]);
        add(cards, lookupStrings[0]);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return findPanelFor(descriptor) != null;
    }

    public ResourceDescriptor getDescriptor() {
        ResourceEditor panel = (ResourceEditor)typeSelector.getSelectedItem();
        return panel.getDescriptor();
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        ResourceEditor panel = findPanelFor(descriptor);
        if (panel != null) {
            panel.setDescriptor(descriptor);
        }
    }

    public boolean isCorrect() {
        Verifiable panel = (Verifiable)typeSelector.getSelectedItem();
        return panel.isCorrect();
    }

    public String getTitle() {
        return description;
    }

    @Override
    public String toString() {
        return displayName;
    }

    private ResourceEditor findPanelFor(ResourceDescriptor descriptor) {
        for (int i = 0; i < typeSelector.getItemCount(); i++) {
            ResourceEditor panel = (ResourceEditor)typeSelector.getItemAt(i);
            if (panel.accepts(descriptor)) {
                return panel;
            }
        }
        return null;
    }

    private void updateLabel() {
        label.setText(new StringResource(context, labelKey).toString());
    }

    private JPanel createSelectorPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addComboBox(label, typeSelector);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return panel;
    }

private static final int[] KEYS = new int[] {
94, 24, 48, 72, 62
};
    private static final String titleText = xorDecode(toXorChars(""));
    private static final String labelKey = xorDecode(toXorChars(""));
    private static final String helpText = xorDecode(toXorChars(""));
    private static final String[] lookupStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] = (char)(chars[0] ^ '>');
    }
    return chars;
}

private static String xorDecode(char[] chars) {
    for (int i = 0, iLen = chars.length; i < iLen; i++) {
        chars[i] = (char)(chars[i] ^ KEYS[i % KEYS.length]);
    }
    return new String(chars).intern();
}
}
