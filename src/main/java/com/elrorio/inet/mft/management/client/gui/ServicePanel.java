package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.CardLayoutController;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ServicePanel extends JPanel implements ServiceDescriptorEditor2, Verifiable {

    private final JPanel cards = new JPanel(new CardLayout());
    private final JLabel label;
    private final JComboBox combo;
    private final String displayName;
    private final String description;

    private static final String[] constraints = {decrypt(prepare("")), decrypt(prepare(""))};

    public ServicePanel(String displayName,
                        String description,
                        String itemsListLabel,
                        ServiceDescriptorEditor2[] items, boolean comboBoxEnabled) {
        this.label = new JLabel(itemsListLabel);
        this.combo = new JComboBox();
        combo.setEnabled(comboBoxEnabled);
        combo.addItemListener(new CardLayoutController(cards));
        this.displayName = displayName;
        this.description = description;
        addItems(items);
        layoutComponents();
    }

    public void refreshBorder() {
        setBorder(UITools.createRecommendedBorder());
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return findItem(descriptor) != null;
    }

    public ServiceDescriptor getDescriptor() {
        return selectedItem().getDescriptor();
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        ServiceDescriptorEditor2 item = findItem(descriptor);
        if (item != null) {
            item.setDescriptor(descriptor);
            combo.setSelectedItem(item);
        }
    }

    public void reset() {
        for (int i = 0, count = combo.getItemCount(); i < count; i++) {
            getItem(i).reset();
        }
    }

    public boolean isCorrect() {
        return selectedItem().isCorrect();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return displayName;
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createComboPanel(), constraints[0]);
        add(cards, constraints[1]);
    }

    private JComponent createComboPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addComboBox(label, combo);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return panel;
    }

    private void addItems(ServiceDescriptorEditor2[] items) {
        for (int i = 0; i < items.length; i++) {
            ServiceDescriptorEditor2 item = items[i];
            combo.addItem(item);
            cards.add((JComponent) item, item.toString());
        }
    }

    private ServiceDescriptorEditor2 getItem(int i) {
        return (ServiceDescriptorEditor2) combo.getItemAt(i);
    }

    private ServiceDescriptorEditor2 selectedItem() {
        return (ServiceDescriptorEditor2) combo.getSelectedItem();
    }

    private ServiceDescriptorEditor2 findItem(ServiceDescriptor descriptor) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            ServiceDescriptorEditor2 item = getItem(i);
            if (item.accepts(descriptor)) return item;
        }
        return null;
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
