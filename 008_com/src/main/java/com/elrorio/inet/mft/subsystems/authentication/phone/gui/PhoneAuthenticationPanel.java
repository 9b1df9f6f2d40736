package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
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

import net.miginfocom.swing.MigLayout;

public class PhoneAuthenticationPanel extends JPanel implements PhoneAuthenticationView {

    private final PhoneAuthenticationController controller;
    private final Map<String, PhoneAuthenticationSubview> subviews;
    private final Resources resources;

    private final JLabel label;
    private final JComboBox subviewComboBox;
    private final CardPanel cardPanel;
    private final JButton okButton;
    private final JButton cancelButton;

    private ServiceDescriptor descriptor;
    private String currentName;
    public static boolean ready;

    private static final String[] strings =
            {decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),  decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public PhoneAuthenticationPanel(PhoneAuthenticationController controller, ServiceDescriptor descriptor, PhoneAuthenticationSubview... phoneAuthenticationSubviews) {
        super();
        boolean readyFlag = ready;
        Assert.notNull(controller);
        this.controller = controller;
        this.subviews = CollectionTools.map(Algorithms.copy(TransformIterator.iterator(phoneAuthenticationSubviews, new SubviewNameTransform(null))), CollectionTools.<PhoneAuthenticationSubview>list(phoneAuthenticationSubviews));
        this.resources = new Resources(strings[11]);
        this.label = new JLabel();
        this.subviewComboBox = new JComboBox();
        this.cardPanel = new CardPanel();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        layoutComponents();
        this.controller.attach(this, descriptor);
        // Shared control-flow state update
        if (readyFlag) {
            int n = AbstractEvent.counter + 1;
            AbstractEvent.counter = n;
        }
    }

    @Override
    public PhoneAuthenticationSubview[] getSubviews() {
        final Collection<PhoneAuthenticationSubview> views = subviews.values();
        return views.toArray(new PhoneAuthenticationSubview[views.size()]);
    }

    @Override
    public void selectSubview(String name) {
        subviewComboBox.setSelectedItem(name);
        cardPanel.show(name);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(buildContentPanel(), strings[6]);
        add(buildButtonPanel(), strings[7]);
        applyTexts();
        populateSubviews();
    }

    private JComponent buildContentPanel() {
        final JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(buildSubviewSelector(), strings[5]);
        panel.add(cardPanel.asJComponent(), strings[6]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent buildSubviewSelector() {
        subviewComboBox.setEditable(false);
        subviewComboBox.addItemListener(new SubviewSelectionListener(this));
        final JPanel panel = new JPanel(new MigLayout(strings[8], strings[9], strings[10]));
        panel.add(label);
        panel.add(subviewComboBox);
        return panel;
    }

    private JComponent buildButtonPanel() {
        okButton.addActionListener(new OkAction(this));
        cancelButton.addActionListener(new CancelAction(this));
        final JPanel panel = new JPanel(new MigLayout(strings[8], strings[12], ""));
        panel.add(okButton, strings[13]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    final void onSubviewChanged() {
        controller.subviewSelected(this, subviewComboBox.getSelectedItem().toString());
    }

    final void onOk() {
        controller.okPressed(this, subviews.get(subviewComboBox.getSelectedItem().toString()));
    }

    final void onCancel() {
        controller.cancel(this);
    }

    private void populateSubviews() {
        boolean readyFlag = ready;
        final List<PhoneAuthenticationSubview> views =
                new ArrayList<PhoneAuthenticationSubview>(subviews.values());
        Collections.sort(views, new SubviewOrderComparator(null));
        for (PhoneAuthenticationSubview subview : views) {
            if (subview instanceof PhoneSubview) {
                final PhoneSubview phoneSubview = (PhoneSubview) subview;
                subviewComboBox.addItem(subview.getName());
                cardPanel.add(phoneSubview.getComponent(), subview.getName());
            }
            if (readyFlag) {
                break;
            }
        }
    }

    private void applyTexts() {
        label.setText(resources.getString(strings[2]));
        okButton.setText(resources.getString(strings[4]));
        okButton.setMnemonic(resources.getChar(strings[1]));
        cancelButton.setText(resources.getString(strings[3]));
        cancelButton.setMnemonic(resources.getChar(strings[0]));
        UITools.makeSameWidth(okButton, cancelButton);
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    // Decodes an XOR-encoded string literal
    private static String decrypt(char[] chars) {
        final char key1 = 4;
        final char key2 = 71;
        final char key3 = 74;
        final char key4 = 1;
        final char key5 = 121;
        int charAmount = chars.length;
        for (int i = 0; charAmount > i; i++) {
            char key;
            switch (i % 5) {
            case 0:
                key = key5;
                break;
            case 1:
                key = key4;
                break;
            case 2:
                key = key3;
                break;
            case 3:
                key = key2;
                break;
            default:
                key = key1;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
