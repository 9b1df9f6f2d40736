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

public final class ServiceSelectorPanel extends JPanel implements ServiceEditor, Verifiable {

    // -----------------------------------------------------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------------------------------------------------

    private final JPanel cardPanel;
    private final JLabel label;
    private final JComboBox comboBox;
    private final String displayName;
    private final String title;

    private static final String[] labels;

    static {
        labels = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------------------

    public ServiceSelectorPanel(String displayName, String title, String labelText, ServiceEditor[] editors, boolean editable) {
        cardPanel = new JPanel(new CardLayout());
        label = new JLabel(labelText);
        comboBox = new JComboBox();
        comboBox.setEnabled(editable);
        comboBox.addItemListener(new CardLayoutController(cardPanel));
        this.displayName = displayName;
        this.title = title;
        addServices(editors);
        buildLayout();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------------------------------------------

    public void applyRecommendedBorder() {
        setBorder(UITools.createRecommendedBorder());
    }

    // -----------------------------------------------------------------------------------------------------------------
    // ServiceEditor implementation
    // -----------------------------------------------------------------------------------------------------------------

    public boolean accepts(ServiceDescriptor descriptor) {
        return findServiceEditor(descriptor) != null;
    }

    public ServiceDescriptor getServiceDescriptor() {
        ServiceEditor editor = (ServiceEditor) comboBox.getSelectedItem();
        return editor.getServiceDescriptor();
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        ServiceEditor editor = findServiceEditor(descriptor);
        if (editor != null) {
            editor.setServiceDescriptor(descriptor);
            comboBox.setSelectedItem(editor);
        }
    }

    public void destroy() {
        for (int i = 0, count = comboBox.getItemCount(); i < count; i++) {
            ServiceEditor editor = (ServiceEditor) comboBox.getItemAt(i);
            editor.destroy();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Verifiable implementation
    // -----------------------------------------------------------------------------------------------------------------

    public boolean isCorrect() {
        ServiceEditor editor = (ServiceEditor) comboBox.getSelectedItem();
        return editor.isCorrect();
    }

    public String getTitle() {
        return title;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Overriding Object methods
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        return displayName;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------------------------------------

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(createHeaderPanel(), labels[0]);
        add(cardPanel, labels[1]);
    }

    private JComponent createHeaderPanel() {
        StandardPanel panel =new StandardPanel();
        panel.addComboBox(label, comboBox);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return panel;
    }

    private void addServices(ServiceEditor[] editors) {
        for (int i = 0; i < editors.length; i++) {
            ServiceEditor editor = editors[i];
            comboBox.addItem(editor);
            cardPanel.add((JComponent) editor, editor.toString());
        }
    }

    private ServiceEditor findServiceEditor(ServiceDescriptor descriptor) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            ServiceEditor editor = (ServiceEditor) comboBox.getItemAt(i);
            if (editor.accepts(descriptor)) {
                return editor;
            }
        }
        return null;
    }
    
    private static char[] toXorChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79;
        }
        return chars;
    }

    private static String decodeString(char[] xored) {
        final int length = xored.length;
        char[] decoded = xored;
        for (int i = 0; i < length; i++) {
            decoded[i] ^= i % 5 == 0 ? 111 :
                          i % 5 == 1 ? 108 :
                          i % 5 == 2 ? 120 :
                          i % 5 == 3 ? 119 : 79;
        }
        return new String(decoded).intern();
    }
    
}
