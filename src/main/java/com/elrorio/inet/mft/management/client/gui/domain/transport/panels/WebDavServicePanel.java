package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class WebDavServicePanel extends ContextPanel implements DescriptorPanel {
    //// FIELDS
    private final JCheckBox httpCheckBox = new JCheckBox();
    private final JCheckBox httpsCheckBox = new JCheckBox();
    private static final String[] strings;

    //// STATIC ATTRIBUTES
    static {
        strings = new String[]{decode(prepare("")), decode(prepare("")),
                decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare(""))};
    }

    /**
     * Instantiates panel with the given context
     *
     * @param aContext context to be used
     */
    public WebDavServicePanel(EventContext aContext) {
        super(aContext);
        initialize();
    }

    /**
     * Instantiates panel with the given context and data from the given descriptor
     *
     * @param aContext context to be used
     * @param descriptor   descriptor to take data from
     */
    public WebDavServicePanel(EventContext aContext, WebDavServiceDescriptor descriptor) {
        this(aContext);
        populate(descriptor);
    }

    //// CASE-SPECIFIC CODE

    /**
     * Returns true if a specificated service descriptor is a WebDAV descriptor
     *
     * @param descriptor specificated service descriptor
     */
    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof WebDavServiceDescriptor;
    }

    /**
     * Creates descriptor representing the panel state
     */
    public ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(httpCheckBox.isSelected(), httpsCheckBox.isSelected());
    }

    /**
     * Loads descriptor data to panel
     *
     * @param descriptor descriptor to take data from
     */
    public void populate(ServiceDescriptor descriptor) {
        WebDavServiceDescriptor d = (WebDavServiceDescriptor) descriptor;
        httpCheckBox.setSelected(d.getHttpAllowed());
        httpsCheckBox.setSelected(d.getHttpsAllowed());
    }

    /**
     * Does nothing for this panel
     */
    public void reset() {
    }

    /**
     * Verifies panel content; this panel is always correct.
     *
     * @return <i>true</i>
     */
    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return strings[3];
    }

    private void setLabels() {
        httpCheckBox.setText(strings[6]);
        httpsCheckBox.setText(strings[7]);
    }

    private void initialize() {
        layoutComponents();
        setLabels();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(new JScrollPane(createOptionsPanel()), strings[4]);
        add(createButtonsPanel(), strings[5]);
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[0], strings[1]));
        panel.add(httpCheckBox, strings[2]);
        panel.add(httpsCheckBox, strings[2]);
        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    // Decodes the encoded string constants
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
