package com.elrorio.inet.mft.management.client.gui.common;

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

public final class ServiceSelectionPanel extends JPanel implements ServicePanel, Verifiable {

    private final JPanel headerPanel = new JPanel();
    private final JPanel cardPanel = new JPanel(new CardLayout());

    private final JLabel label;
    private final JComboBox comboBox;
    private final String displayName;
    private final String title;

    public ServiceSelectionPanel(String displayName, String title, String label, ServicePanel[] items, boolean enabled) {
        this.label = new JLabel(label);
        comboBox = new JComboBox();
        comboBox.setEnabled(enabled);
        comboBox.addItemListener(new CardLayoutController(cardPanel));
        this.displayName = displayName;
        this.title = title;
        addItems(items);
        layoutComponents();
    }

    public boolean supports(ServiceDescriptor service) {
        return findItemFor(service) != null;
    }

    public ServiceDescriptor getSelectedDescriptor() {
        return ((ServicePanel)comboBox.getSelectedItem()).getSelectedDescriptor();
    }

    public void selectService(ServiceDescriptor service) {
        ServicePanel item = findItemFor(service);
        if (item != null) {
            item.selectService(service);
            comboBox.setSelectedItem(item);
        }
    }

    public void clear() {
        for (int i = 0, c = comboBox.getItemCount(); i < c; ++i) {
            ((ServicePanel)comboBox.getItemAt(i)).clear();
        }
    }

    public boolean isCorrect() {
        return ((ServicePanel)comboBox.getSelectedItem()).isCorrect();
    }

    public String getTitle() {
        return title;
    }

    public String toString() {
        return displayName;
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        headerPanel.setLayout(new BorderLayout());
        headerPanel.add(createSelectorPanel(), layoutKeys[0]);
        headerPanel.add(cardPanel, layoutKeys[1]);
        add(headerPanel, layoutKeys[1]);
    }

    public void applyDataBorder() {
        headerPanel.setBorder(UITools.createDataBorder());
    }

    private JComponent createSelectorPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addComboBox(label, comboBox);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return panel;
    }

    private void addItems(ServicePanel[] items) {
        for (int i = 0; i < items.length; ++i) {
            ServicePanel item = items[i];
            comboBox.addItem(item);
            cardPanel.add((JComponent)item, item.toString());
        }
    }

    private ServicePanel findItemFor(ServiceDescriptor service) {
        for (int i = 0; i < comboBox.getItemCount(); ++i) {
            ServicePanel item = (ServicePanel)comboBox.getItemAt(i);
            if (item.supports(service)) {
                return item;
            }
        }
        return null;
    }

    // Decodes a string obfuscated with a repeating five-key XOR.
    private static String xorDecode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; i++) {
            int xorByte;
            switch(i % 5) {
                case 0: xorByte = 0x31; break;
                case 1: xorByte = 0x7e; break;
                case 2: xorByte = 0x3f; break;
                case 3: xorByte = 0x7e; break;
                default: xorByte = 0x7e; break;
            }
            chars[i] = (char)(chars[i] ^ xorByte);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static final String[] layoutKeys = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

}
