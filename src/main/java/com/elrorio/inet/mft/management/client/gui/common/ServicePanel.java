/*
 * Lets the user pick a service type from a combo box whose items are the given descriptor panels,
 * while a card layout below shows the selected type's editor. Reads and checks go to the selected
 * panel, and destroy goes to every panel. A loaded descriptor goes to the first panel that accepts
 * it, and that panel is then selected. toString returns the id, so this panel can itself be an
 * item in another such combo box.
 */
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

public final class ServicePanel extends JPanel implements ServiceDescriptorPanel, Verifiable {
    private final JPanel centerPanel = new JPanel(new CardLayout());
    private final JLabel typeLabel;
    private final JComboBox typeBox;
    private final String id;
    private final String description;

    public ServicePanel(
            String id,
            String description,
            String typeLabelText,
            ServiceDescriptorPanel[] panels,
            boolean changeAllowed) {
        typeLabel = new JLabel(typeLabelText);
        typeBox = new JComboBox();
        typeBox.setEnabled(changeAllowed);
        typeBox.addItemListener(new CardLayoutController(centerPanel));
        this.id = id;
        this.description = description;
        initDescriptorPanels(panels);
        compose();
    }

    public void useEmptyBorder() {
        setBorder(UITools.createRecommendedBorder());
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return findDescriptorPanel(descriptor) != null;
    }

    public ServiceDescriptor getServiceDescriptor() {
        // Requires at least one panel; adding the first item to a combo box selects it, so after
        // construction the first panel is current until setServiceDescriptor picks another.
        return ((ServiceDescriptorPanel) typeBox.getSelectedItem()).getServiceDescriptor();
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        ServiceDescriptorPanel concretePanel = findDescriptorPanel(descriptor);
        // A descriptor that no panel accepts is ignored, and the selection and every panel stay
        // unchanged.
        if (concretePanel != null) {
            concretePanel.setServiceDescriptor(descriptor);
            typeBox.setSelectedItem(concretePanel);
        }
    }

    public void destroy() {
        int count = typeBox.getItemCount();
        for (int i = 0; i < count; i++) {
            ((ServiceDescriptorPanel) typeBox.getItemAt(i)).destroy();
        }
    }

    public boolean isCorrect() {
        ServiceDescriptorPanel panel = (ServiceDescriptorPanel) typeBox.getSelectedItem();
        return panel.isCorrect();
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return id;
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(createTypePanel(), BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    private JComponent createTypePanel() {
        StandardPanel result = new StandardPanel();
        result.addComboBox(typeLabel, typeBox);
        // Leaves a 12-pixel gap below the type selector.
        result.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return result;
    }

    private void initDescriptorPanels(ServiceDescriptorPanel[] panels) {
        for (int i = 0; i < panels.length; i++) {
            ServiceDescriptorPanel concrete = panels[i];
            typeBox.addItem(concrete);
            // Each panel must be a JComponent; its card is named by its toString, which is also
            // the text the combo box shows for it.
            centerPanel.add((JComponent) concrete, concrete.toString());
        }
    }

    private ServiceDescriptorPanel findDescriptorPanel(ServiceDescriptor descriptor) {
        // Panels are tried in the order given to the constructor, so when several accept a
        // descriptor the earliest wins; null means none does.
        for (int i = 0; i < typeBox.getItemCount(); i++) {
            ServiceDescriptorPanel concrete = (ServiceDescriptorPanel) typeBox.getItemAt(i);
            if (concrete.accepts(descriptor)) {
                return concrete;
            }
        }
        return null;
    }
}
