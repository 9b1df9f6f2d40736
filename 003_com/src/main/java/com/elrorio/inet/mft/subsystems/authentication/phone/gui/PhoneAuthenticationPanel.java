package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class PhoneAuthenticationPanel extends JPanel implements PhoneAuthenticationView {
    private final PhoneAuthenticationView$Listener listener;
    private final Map<String, ServiceProvider> subviews;
    private final Resources resources;
    private final JLabel typeLabel;
    private final JComboBox typeBox;
    private final CardPanel panel;
    private final JButton submitButton;
    private final JButton cancelButton;
    private ServiceDescriptor descriptor;
    private String subviewName;
    public static int breakFlag;
    private static final String[] encodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
    public PhoneAuthenticationPanel(PhoneAuthenticationView$Listener listener, ServiceDescriptor descriptor, ServiceProvider... subviews) {
        super();
        int flag = PhoneAuthenticationPanel.breakFlag;
        Assert.notNull(listener);
        this.listener = listener;
        this.subviews = CollectionTools.map(
                Algorithms.copy(TransformIterator.iterator(subviews, new PhoneAuthenticationPanel$SubviewName())),
                CollectionTools.list(subviews)
        );
        resources = new Resources(encodedStrings[13]);
        typeLabel = new JLabel();
        typeBox = new JComboBox();

        panel = new CardPanel();

        submitButton = new JButton();
        cancelButton = new JButton();

        initComponents();
        this.listener.onInit(this, descriptor);
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public ServiceProvider[] getSubviews() {
        Collection values = subviews.values();
        return (ServiceProvider[]) values.toArray(new ServiceProvider[values.size()]);
    }

    public void showSubview(String name) {
        typeBox.setSelectedItem(name);
        panel.show(name);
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

    private void initComponents() {
        setLayout(new BorderLayout(0, 0));

        add(createTypePanel(), encodedStrings[3]);
        add(createSubviewPanel(), encodedStrings[2]);
        add(createButtonBar(), encodedStrings[4]);

        setBorder(UITools.createRecommendedBorder());

        initComponentsI18n();
        initSubviews();
    }

    private JComponent createTypePanel() {
        typeBox.setEditable(false);
        typeBox.addItemListener(new PhoneAuthenticationPanel$1(this));

        JPanel p = new JPanel(new MigLayout(
                "", encodedStrings[1], encodedStrings[0]));
        p.add(typeLabel);
        p.add(typeBox);

        return p;
    }

    private JComponent createSubviewPanel() {
        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.add(new JScrollPane(panel.asJComponent()), encodedStrings[2]);
        p.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return p;
    }

    private JComponent createButtonBar() {
        submitButton.addActionListener(new PhoneAuthenticationPanel$2(this));
        cancelButton.addActionListener(new PhoneAuthenticationPanel$3(this));

        final JPanel p = new JPanel(new MigLayout(
                encodedStrings[7], encodedStrings[5], ""));
        p.add(submitButton, encodedStrings[6]);
        p.add(cancelButton);
        return p;
    }

    private void typeBoxItemSelected() {
        listener.onSubviewSelected(this, typeBox.getSelectedItem().toString());
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this, subviews.get(typeBox.getSelectedItem().toString()));
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void initSubviews() {
        int flag = PhoneAuthenticationPanel.breakFlag;
        List subviews = new ArrayList(this.subviews.values());
        Collections.sort(subviews, new PhoneAuthenticationPanel$SubviewComparator());

        for (Iterator iterator = subviews.iterator(); iterator.hasNext(); ) {
            ServiceProvider subview = (ServiceProvider) iterator.next();

            if (subview instanceof PhoneAuthenticationPanel$JComponentSubview) {
                PhoneAuthenticationPanel$JComponentSubview viewHolder = (PhoneAuthenticationPanel$JComponentSubview) subview;

                typeBox.addItem(subview.getName());
                panel.add(viewHolder.asJComponent(), subview.getName());
            }
            if (flag != 0) break;
        }
    }

    private void initComponentsI18n() {
        typeLabel.setText(resources.getString(encodedStrings[9]));
        submitButton.setText(resources.getString(encodedStrings[10]));
        submitButton.setMnemonic(resources.getChar(encodedStrings[11]));
        cancelButton.setText(resources.getString(encodedStrings[8]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[12]));

        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // Entry points used by the listener classes
    static void onTypeBoxItemSelected(PhoneAuthenticationPanel panel) {
        panel.typeBoxItemSelected();
    }

    static void onSubmitButtonAction(PhoneAuthenticationPanel panel) {
        panel.submitButtonActionPerformed();
    }

    static void onCancelButtonAction(PhoneAuthenticationPanel panel) {
        panel.cancelButtonActionPerformed();
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 125);
        }
        return chars;
    }

    private static String decodeString(char[] value) {
        for (int i = 0, len = value.length; i < len; i++) {
            value[i] ^= (char) ((i % 5) == 0
                    ? 57
                    : (i % 5) == 1
                    ? 121
                    : (i % 5) == 2
                    ? 7
                    : (i % 5) == 3
                    ? 64
                    : 125);
        }
        return new String(value).intern();
    }
}
