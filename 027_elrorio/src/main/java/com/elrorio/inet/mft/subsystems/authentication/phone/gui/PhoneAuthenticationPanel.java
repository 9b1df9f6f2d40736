package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.CardPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class PhoneAuthenticationPanel extends JPanel implements PhoneAuthenticationView {
    private final PhoneAuthenticationController controller;
    private final Map<String, PhoneAuthenticationSubview> subviews;
    private final Resources resources;
    private final JLabel label;
    private final JComboBox subviewSelector;
    private final CardPanel cardPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private ServiceDescriptor descriptor;
    private String subviewName;
    public static boolean toggleFlag;

    public PhoneAuthenticationPanel(PhoneAuthenticationController controller, ServiceDescriptor descriptor, PhoneAuthenticationSubview... subviews) {
        super();
        boolean toggle = toggleFlag;
        Assert.notNull(controller);
        this.controller = controller;
        this.subviews = CollectionTools.map(Algorithms.copy(TransformIterator.iterator(subviews, new SubviewMapper())), CollectionTools.list(subviews));
        resources = new Resources(lookupStrings[0]);
        label = new JLabel();
        subviewSelector = new JComboBox();
        cardPanel = new CardPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        initLayout();
        this.controller.initialize(this, descriptor);
        if (toggle) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public PhoneAuthenticationSubview[] getSubviews() {
        Collection<PhoneAuthenticationSubview> subviews = this.subviews.values();
        return subviews.toArray(new PhoneAuthenticationSubview[subviews.size()]);
    }

    public void selectSubview(String id) {
        subviewSelector.setSelectedItem(id);
        cardPanel.show(id);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String getSubviewName() {
        return subviewName;
    }

    public void setSubviewName(String subviewName) {
        this.subviewName = subviewName;
    }

    private void initLayout() {
        setLayout(new BorderLayout(0, 0));
        this.add(createTopPanel(), lookupStrings[2]);
        this.add(createButtonPanel(), lookupStrings[13]);
        applyTexts();
        populateSelector();
    }

    private JComponent createTopPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createSelectorPanel(), lookupStrings[1]);
        panel.add(new JScrollPane(cardPanel.asJComponent()), lookupStrings[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent createSelectorPanel() {
        subviewSelector.setEditable(false);
        subviewSelector.addItemListener(new SelectionListener(this));
        JPanel panel = new JPanel(new MigLayout(lookupStrings[4], lookupStrings[5], lookupStrings[3]));
        panel.add(label);
        panel.add(subviewSelector);
        return panel;
    }

    private JComponent createButtonPanel() {
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        JPanel panel = new JPanel(new MigLayout(lookupStrings[4], lookupStrings[7], ""));
        panel.add(okButton, lookupStrings[6]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void onSelectionChanged() {
        controller.selectionChanged(this, subviewSelector.getSelectedItem().toString());
    }

    private void onSubviewChosen() {
        controller.okPressed(this, subviews.get(subviewSelector.getSelectedItem().toString()));
    }

    private void onCancel() {
        controller.cancelPressed(this);
    }

    private void populateSelector() {
        boolean toggle = toggleFlag;
        List<PhoneAuthenticationSubview> subviews = new ArrayList<PhoneAuthenticationSubview>(this.subviews.values());
        Collections.sort(subviews, new SubviewComparator());
        for (PhoneAuthenticationSubview subview : subviews) {
            if (subview instanceof PhoneAuthenticationDescriptorPanel) {
                PhoneAuthenticationDescriptorPanel panel = (PhoneAuthenticationDescriptorPanel) subview;
                subviewSelector.addItem(subview.getName());
                cardPanel.add(panel.getViewComponent(), subview.getName());
            }
            if (toggle) {
                break;
            }
        }
    }

    private void applyTexts() {
        label.setText(resources.getString(lookupStrings[12]));
        okButton.setText(resources.getString(lookupStrings[9]));
        okButton.setMnemonic(resources.getChar(lookupStrings[10]));
        cancelButton.setText(resources.getString(lookupStrings[8]));
        cancelButton.setMnemonic(resources.getChar(lookupStrings[11]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void notifySelection(PhoneAuthenticationPanel panel) {
        panel.onSelectionChanged();
    }

    static void notifyOk(PhoneAuthenticationPanel panel) {
        panel.onSubviewChosen();
    }

    static void notifyCancel(PhoneAuthenticationPanel panel) {
        panel.onCancel();
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 99;
                    break;
                case 1:
                    xor = 88;
                    break;
                case 2:
                    xor = 90;
                    break;
                case 3:
                    xor = 99;
                    break;
                default:
                    xor = 5;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings = new String[]{
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
    };

}
