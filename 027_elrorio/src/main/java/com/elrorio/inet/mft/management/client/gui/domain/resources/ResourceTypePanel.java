package com.elrorio.inet.mft.management.client.gui.domain.resources;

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

    private static final String titleKey;
    private static final String descriptionKey;
    private static final String typeLabelKey;

    static {
        typeLabelKey = xorDecode(toXorChars(""));
        titleKey = xorDecode(toXorChars(""));
        descriptionKey = xorDecode(toXorChars(""));
    }

    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final String name;
    private final String title;

    private static final String[] tabNames = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public ResourceTypePanel(EventContext context, boolean autoConnect) {
        super(context);

        JPanel centralPanel = new JPanel(new CardLayout());
        this.typeLabel = new JLabel();
        this.typeCombo = new JComboBox();
        typeCombo.setEnabled(autoConnect);
        typeCombo.addItemListener(new ResourceTypeItemListener(this, centralPanel));

        ResourceTypeRegistry registry = new ResourceTypeRegistry(this.context);
        ResourceEditor[] editorsArray = registry.process().getEditors();

        for (ResourceEditor editor : editorsArray) {
            typeCombo.addItem(editor);
            centralPanel.add((JComponent) editor, editor.toString());
        }

        this.name = new StringResource(this.context, titleKey).toString();
        this.title = new StringResource(this.context, descriptionKey).toString();

        initTypeLabel();
        this.setLayout(new BorderLayout());
        this.add(this.createTypePanel(), tabNames[1]);
        this.add(centralPanel, tabNames[0]);
    }

    public boolean supportsResource(ResourceDescriptor descriptor) {
        return findPanel(descriptor) != null;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return ((ResourceEditor) typeCombo.getSelectedItem()).getResourceDescriptor();
    }

    public void setResourceDescriptor(ResourceDescriptor descriptor) {
        ResourceEditor editor = findPanel(descriptor);
        if (editor != null) {
            editor.setResourceDescriptor(descriptor);
        }
    }

    public boolean isCorrect() {
        return ((Verifiable) typeCombo.getSelectedItem()).isCorrect();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return name;
    }

    private ResourceEditor findPanel(ResourceDescriptor descriptor) {
        for (int i = 0; i < typeCombo.getItemCount(); i++) {
            ResourceEditor editor = (ResourceEditor) typeCombo.getItemAt(i);
            if (editor.supportsResource(descriptor)) {
                return editor;
            }
        }
        return null;
    }

    private void initTypeLabel() {
        typeLabel.setText(new StringResource(context, typeLabelKey).toString());
    }

    private JPanel createTypePanel() {
        StandardPanel typePanel = new StandardPanel();
        typePanel.addComboBox(typeLabel, typeCombo);
        typePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return typePanel;
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 64);
        }
        return xorChars;
    }

    // Reverses the XOR encoding applied to the string constants
    private static String xorDecode(char[] source) {
        char[] key = {'p', '3', '\u000b', 'K', '@'};
        for (int i = 0, n = source.length; i < n; i++) {
            source[i] = (char) (source[i] ^ (key[i % 5]));
        }
        String result = new String(source);
        return result.intern();
    }
}
