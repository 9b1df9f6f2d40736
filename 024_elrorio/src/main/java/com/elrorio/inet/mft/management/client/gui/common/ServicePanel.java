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

public final class ServicePanel extends JPanel implements ServiceDescriptorEditor, Verifiable {

    private final JPanel container = new JPanel();
    private final JPanel cards = new JPanel(new CardLayout());
    private final JLabel label;
    private final JComboBox selector;
    private final String name;
    private final String title;

    public ServicePanel(String name, String title, String label, ServiceDescriptorEditor[] items, boolean editable) {
        this.label = new JLabel(label);
        this.selector = new JComboBox();
        this.selector.setEnabled(editable);
        this.selector.addItemListener(new CardLayoutController(cards));
        this.name = name;
        this.title = title;
        addItems(items);
        layoutComponents();
    }

    public boolean hasService(ServiceDescriptor descriptor) {
        return findItem(descriptor) != null;
    }

    public ServiceDescriptor getSelectedService() {
        return ((ServiceDescriptorEditor) selector.getSelectedItem()).getSelectedService();
    }

    public void selectService(ServiceDescriptor descriptor) {
        ServiceDescriptorEditor item = findItem(descriptor);
        if (item != null) {
            item.selectService(descriptor);
            selector.setSelectedItem(item);
        }
    }

    public void saveAll() {
        for (int i = 0, len = selector.getItemCount(); i < len; ++i) {
            ((ServiceDescriptorEditor) selector.getItemAt(i)).saveAll();
            if (AbstractWizardPanel.singleStep) {
                break;
            }
        }
    }

    public boolean isCorrect() {
        return ((ServiceDescriptorEditor) selector.getSelectedItem()).isCorrect();
    }

    public String getTitle() {
        return title;
    }

    public String toString() {
        return name;
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));

        container.setLayout(new BorderLayout(0, 0));
        container.add(createSelectorPanel(), strings[3]);
        container.add(cards, strings[4]);

        add(container, strings[4]);
    }

    private JComponent createSelectorPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], strings[0]));
        panel.add(label);
        panel.add(selector);
        return panel;
    }

    private void addItems(ServiceDescriptorEditor[] items) {
        for (ServiceDescriptorEditor item : items) {
            selector.addItem(item);
            cards.add((JComponent) item, item.toString());
            if (AbstractWizardPanel.singleStep) {
                break;
            }
        }
    }

    private ServiceDescriptorEditor findItem(ServiceDescriptor descriptor) {
        for (int i = 0; i < selector.getItemCount(); ++i) {
            ServiceDescriptorEditor item = (ServiceDescriptorEditor) selector.getItemAt(i);
            if (item.hasService(descriptor)) {
                return item;
            }
            if (AbstractWizardPanel.singleStep) {
                break;
            }
        }
        return null;
    }

    private static final String strings[] = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x3d;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 87;
                    break;
                case 1:
                    chars[i] ^= (char) 60;
                    break;
                case 2:
                    chars[i] ^= (char) 96;
                    break;
                case 3:
                    chars[i] ^= (char) 7;
                    break;
                default:
                    chars[i] ^= (char) 61;
                    break;
            }
        }

        return new String(chars).intern();
    }

}
