package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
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

import net.miginfocom.swing.MigLayout;

final class ResourceEditorPanel extends ContextPanel
        implements ResourceEditor, Verifiable {

    private static final String[] layoutKeys = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    private static final String comboLabelKey = decodeString(toXorChars(""));
    private static final String descriptionKey = decodeString(toXorChars(""));
    private static final String displayNameKey = decodeString(toXorChars(""));

    final JPanel cardPanel = new JPanel(new CardLayout());
    private final JLabel typeLabel = new JLabel();
    private final JComboBox typeCombo = new JComboBox();
    private final String displayName;
    private final String description;

    public ResourceEditorPanel(EventContext context, boolean enabled) {
        super(context);

        typeCombo.setEnabled(enabled);
        typeCombo.addItemListener(new TypeSelectionListener(this));

        // add sub panels
        for (ResourceEditor panel : new ResourceEditorFactory(this.context).create().getEditors()) {
            typeCombo.addItem(panel);
            cardPanel.add((JComponent)panel, panel.toString());
        }

        displayName = new StringResource(this.context, displayNameKey).toString();
        description = new StringResource(this.context, descriptionKey).toString();

        initialize();
    }

    private void initialize() {
        buildLayout();
        updateTypeLabel();
    }

    private void buildLayout() {
        setLayout(new BorderLayout(0, 0));
        add(createTypePanel(), layoutKeys[3]);
        add(cardPanel, layoutKeys[4]);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return findPanelFor(descriptor) != null;
    }

    public ResourceDescriptor getDescriptor() {
        return ((ResourceEditor)typeCombo.getSelectedItem()).getDescriptor();
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        ResourceEditor panel = findPanelFor(descriptor);
        if (panel != null) panel.setDescriptor(descriptor);
    }

    public boolean isCorrect() {
        return ((Verifiable)typeCombo.getSelectedItem()).isCorrect();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return displayName;
    }

    private ResourceEditor findPanelFor(ResourceDescriptor descriptor) {
        for (int i = 0; i < typeCombo.getItemCount(); i++) {
            ResourceEditor panel = (ResourceEditor)typeCombo.getItemAt(i);
            if (panel.accepts(descriptor)) return panel;
        }
        return null;
    }

    private void updateTypeLabel() {
        typeLabel.setText(new StringResource(context, comboLabelKey).toString());
    }

    private JPanel createTypePanel() {
        JPanel panel = new JPanel(new MigLayout(layoutKeys[0], layoutKeys[1], layoutKeys[2]));
        panel.add(typeLabel);
        panel.add(typeCombo);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        return panel;
    }

    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) buf[0] ^= 0x57;
        return buf;
    }

    // Decodes an obfuscated string constant with a repeating XOR mask
    private static String decodeString(char[] buf) {
        char[] key = new char[]{ 0x70, 0x2d, 0x1f, 0x6f, 0x57 };
        int mod = key.length;
        for (int j = 0, end = buf.length; j < end; j++) {
            buf[j] ^= key[j % mod];
        }
        return new String(buf).intern();
    }

}
