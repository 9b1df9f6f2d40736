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

final class ResourceTypePanel extends ContextPanel implements ResourceEditor, Verifiable {

    private static final String                 titleKey = decode(chars("")); //$NON-NLS-1$
    private static final String                 descriptionKey = decode(chars("")); //$NON-NLS-1$
    private static final String                 captionKey = decode(chars("")); //$NON-NLS-1$
    final               JPanel                 cardPanel;
    private final       JLabel                 captionLabel;
    private final       JComboBox              typeCombo;
    private final       String                 title;
    private final       String                 description;
    private static final String[]              texts = {
            decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")), decode(chars("")),
    };

    public ResourceTypePanel(EventContext eventContext, boolean enable) {
        super(eventContext);
        cardPanel = new JPanel(new CardLayout());
        captionLabel = new JLabel();
        typeCombo = new JComboBox();
        typeCombo.setEnabled(enable);
        typeCombo.addItemListener(new ResourceTypeListener(this));
        ResourceCopyHandle copyResource = new ResourceCopyHandle(context);
        ResourceEditor[] editors = copyResource.handle().getEditors();
        for (int i = 0; i < editors.length; i++) {
            ResourceEditor editor = editors[i];
            typeCombo.addItem(editor);
            cardPanel.add((JComponent)editor, editor.toString());
        }
        title = new StringResource(context, titleKey).toString();
        description = new StringResource(context, descriptionKey).toString();
        buildUi();
    }

    private void buildUi() {
        setupLayout();
        updateCaption();
    }

    private void setupLayout() {
        setLayout(new BorderLayout(0, 0));
        add(createTypePanel(), texts[3]);
        add(cardPanel, texts[4]);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return findPanelFor(descriptor) != null;
    }

    public ResourceDescriptor getDescriptor() {
        ResourceEditor editor = (ResourceEditor)typeCombo.getSelectedItem();
        return editor.getDescriptor();
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        ResourceEditor editor = findPanelFor(descriptor);
        if (editor != null) {
            editor.setDescriptor(descriptor);
        }
    }

    public boolean isCorrect() {
        Verifiable editor = (Verifiable)typeCombo.getSelectedItem();
        return editor.isCorrect();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return title;
    }

    private ResourceEditor findPanelFor(ResourceDescriptor descriptor) {
        for (int i = 0; i < typeCombo.getItemCount(); i++) {
            ResourceEditor editor = (ResourceEditor)typeCombo.getItemAt(i);
            if (editor.accepts(descriptor)) {
                return editor;
            }
        }
        return null;
    }

    private void updateCaption() {
        captionLabel.setText(new StringResource(context, captionKey).toString());
    }

    private JPanel createTypePanel() {
        JPanel panel = new JPanel(new MigLayout(texts[0], texts[1], texts[2]));
        panel.add(captionLabel);
        panel.add(typeCombo);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        return panel;
    }

    private static char[] chars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x31;
        }
        return cs;
    }

    // Reverses the per-position XOR masking of string constants
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 49;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
