package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.CardLayoutController;
import com.elrorio.util.gui.tools.Verifiable;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class ServiceSelectionPanel
        extends JPanel
        implements DescriptorPanel {

    private final JPanel titlePanel = new JPanel();
    private final JPanel cardPanel = new JPanel(new CardLayout());
    private final JLabel label;
    private final JComboBox selector;
    private final String displayName;
    private final String typeName;
    private static final String[] labels = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

    public ServiceSelectionPanel(String displayName, String typeName, String labelCaption, ServicePanel[] servicePanels, boolean enableItemSelector) {
        super();
        label = new JLabel(labelCaption);
        selector = new JComboBox();
        selector.setEnabled(enableItemSelector);
        selector.addItemListener(new CardLayoutController(cardPanel));
        this.displayName = displayName;
        this.typeName = typeName;
        addItems(servicePanels);
        layoutComponents();
    }

    public boolean containsService(ServiceDescriptor serviceDescriptor) {
        return findItem(serviceDescriptor) != null;
    }

    public ServiceDescriptor getSelectedService() {
        return ((ServicePanel)selector.getSelectedItem()).getSelectedService();
    }

    public void selectService(ServiceDescriptor serviceDescriptor) {
        ServicePanel panel = findItem(serviceDescriptor);
        if (panel != null) {
            panel.selectService(serviceDescriptor);
            selector.setSelectedItem(panel);
        }
    }

    public void applyAll() {
        boolean b = PanelFlags.breakFlag;
        for (int i = 0, n = selector.getItemCount(); i < n; i++) {
            ServicePanel panel = (ServicePanel)selector.getItemAt(i);
            panel.applyAll();
            if (b) {
                break;
            }
        }
    }

    public boolean isCorrect() {
        return ((ServicePanel)selector.getSelectedItem()).isCorrect();
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        titlePanel.setLayout(new BorderLayout(0, 0));
        titlePanel.add(createHeader(), labels[1]);
        titlePanel.add(cardPanel, labels[0]);
        add(titlePanel, labels[0]);
    }

    private JComponent createHeader() {
        JPanel headerPanel = new JPanel(new MigLayout(labels[2], labels[4], labels[3]));
        headerPanel.add(label);
        headerPanel.add(selector);
        return headerPanel;
    }

    private void addItems(ServicePanel[] panels) {
        boolean b = PanelFlags.breakFlag;
        for (int i = 0; i < panels.length; i++) {
            ServicePanel panel = panels[i];
            selector.addItem(panel);
            cardPanel.add((JComponent)panel, panel.toString());
            if (b) {
                break;
            }
        }
    }

    private ServicePanel findItem(ServiceDescriptor serviceDescriptor) {
        boolean b = PanelFlags.breakFlag;
        for (int i = 0; i < selector.getItemCount(); i++) {
            ServicePanel panel = (ServicePanel)selector.getItemAt(i);
            if (panel.containsService(serviceDescriptor)) {
                return panel;
            }
            if (b) {
                break;
            }
        }
        return null;
    }
    private static char[] toKeyChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 106;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 106;
                    break;
            }
            charArray[i] ^= key;
        }
        String s = new String(charArray);
        return s.intern();
    }
}
