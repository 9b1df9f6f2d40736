package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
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

final class ResourcePanel extends ContextPanel implements ResourceDescriptorHolder, Verifiable {

    private static final String labelKey = decodeString(decodeChars(""));
    private static final String nameKey = decodeString(decodeChars(""));
    private static final String hintKey = decodeString(decodeChars(""));

    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final String nameText;
    private final String hintText;

    public ResourcePanel(EventContext context, boolean editable) {
        super(context);

        JPanel cardsPanel = new JPanel(new CardLayout());

        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        typeCombo.setEnabled(editable);
        typeCombo.addItemListener(new CardSwitchListener(this, cardsPanel));

        ResourceDescriptorHolder[] editors = new ItemListEvent(this.context).requestEditors().getEditors();
        for (int i = 0; i < editors.length; i++) {
            ResourceDescriptorHolder holder = editors[i];
            typeCombo.addItem(holder);
            cardsPanel.add((JComponent) holder, holder.toString());
            if (ItemListEvent.suppressed) {
                AbstractEvent.flag = !AbstractEvent.flag;
                break;
            }
        }

        nameText = new StringResource(this.context, nameKey).toString();
        hintText = new StringResource(this.context, hintKey).toString();

        initLabel();

        setLayout(new BorderLayout());
        add(createLabelPanel(), messages[1]);
        add(cardsPanel, messages[0]);
    }

    public boolean isSupported(ResourceDescriptor descriptor) {
        return findEditor(descriptor) != null;
    }

    public ResourceDescriptor getResourceDescriptor() {
        ResourceDescriptorHolder holder = (ResourceDescriptorHolder) typeCombo.getSelectedItem();
        return holder.getResourceDescriptor();
    }

    public void setResourceDescriptor(ResourceDescriptor descriptor) {
        ResourceDescriptorHolder editor = findEditor(descriptor);
        if (editor != null) {
            editor.setResourceDescriptor(descriptor);
        }
    }

    public boolean isCorrect() {
        return ((Verifiable) typeCombo.getSelectedItem()).isCorrect();
    }

    public String getHint() {
        return hintText;
    }

    @Override
    public String toString() {
        return nameText;
    }

    private ResourceDescriptorHolder findEditor(ResourceDescriptor descriptor) {
        int i = 0;
        while (i < typeCombo.getItemCount()) {
            ResourceDescriptorHolder holder = (ResourceDescriptorHolder) typeCombo.getItemAt(i);
            if (holder.isSupported(descriptor)) {
                return holder;
            }
            i++;
            if (ItemListEvent.suppressed) break;
        }
        return null;
    }

    private void initLabel() {
        typeLabel.setText(new StringResource(context, labelKey).toString());
    }

    private JPanel createLabelPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addComboBox(typeLabel, typeCombo);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return panel;
    }

    private static final String[] messages = new String[] {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 3);
        }
        return result;
    }

    // XOR-decodes the characters with a key that repeats every five positions.
    private static String decodeString(char[] value) {
        int length = value.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 3;
                    break;
            }
            value[i] = (char)(value[i] ^ key);
        }
        return new String(value).intern();
    }
}
