/*
 * Lets the user pick a resource type from a combo box and edit it on a matching card below. The
 * panels come from GetResourcePanelsRequest, and each one is both a combo item and a card in a
 * CardLayout under its toString name. The item listener shows the card named by the selected item,
 * so the combo box and the visible card stay in step. Every descriptor call and the correctness
 * check are passed to the currently selected panel, and a descriptor given to
 * setResourceDescriptor goes to the first panel that accepts it.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ResourcePanel extends ContextPanel implements ResourceDescriptorPanel, Verifiable {

    private static final String ID = "panel.resource";
    private static final String DESCRIPTION = "panel.description.resource";
    private static final String TYPE = "label.resource_type";

    private final JLabel typeLabel;
    /**
     * Items are the ResourceDescriptorPanel instances themselves; the box shows each one by its
     * toString, which is also the card name.
     */
    private final JComboBox typeBox;
    
    private final String id;
    private final String description;

    public ResourcePanel(EventContext context, boolean enabled) {
        super(context);

        JPanel centerPanel = new JPanel(new CardLayout());

        typeLabel = new JLabel();
        typeBox = new JComboBox();
        typeBox.setEnabled(enabled);
        // Java fires a deselect event for the old item and then a select event for the new one, so
        // the last card shown is the new selection's.
        typeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                ((CardLayout)centerPanel.getLayout()).show(centerPanel, event.getItem().toString());
            }
        });

        // The panels' order here sets both the combo order and which panel findDescriptorPanel
        // tries first.
        ResourceDescriptorPanel[] panels = new GetResourcePanelsRequest(this.context).fire().getPanels();

        for (int i = 0; i < panels.length; i++) {
            ResourceDescriptorPanel panel = panels[i];
            typeBox.addItem(panel);
            // The card is keyed by the same toString that the combo box displays, so the
            // listener's event.getItem().toString() finds this card.
            centerPanel.add((JComponent)panel, panel.toString());
        }

        id = new StringResource(this.context, ID).toString();
        description = new StringResource(this.context, DESCRIPTION).toString();

        initLabels();

        setLayout(new BorderLayout());
        add(createDataPanel(), BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return findDescriptorPanel(descriptor) != null;
    }

    public ResourceDescriptor getResourceDescriptor() {
        // The descriptor comes from the selected type's panel only; what was entered on other
        // cards is not read.
        return ((ResourceDescriptorPanel)typeBox.getSelectedItem()).getResourceDescriptor();
    }

    public void setResourceDescriptor(ResourceDescriptor descriptor) {
        ResourceDescriptorPanel panel = findDescriptorPanel(descriptor);
        if (panel != null) {
            panel.setResourceDescriptor(descriptor);
        }
    }

    public boolean isCorrect() {
        return ((Verifiable)typeBox.getSelectedItem()).isCorrect();
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return id;
    }

    /**
     * Panels are checked in combo order, and the first one whose accepts returns true wins; null
     * means no type accepts the descriptor.
     */
    private ResourceDescriptorPanel findDescriptorPanel(ResourceDescriptor descriptor) {
        for (int i = 0; i < typeBox.getItemCount(); i++) {
            ResourceDescriptorPanel panel = (ResourceDescriptorPanel)typeBox.getItemAt(i);
            if (panel.accepts(descriptor)) {
                return panel;
            }
        }
        return null;
    }

    private void initLabels() {
        StringResource resource = new StringResource(context, TYPE);
        typeLabel.setText(resource.toString());
    }

    private JPanel createDataPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addComboBox(typeLabel, typeBox);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return panel;
    }
}
