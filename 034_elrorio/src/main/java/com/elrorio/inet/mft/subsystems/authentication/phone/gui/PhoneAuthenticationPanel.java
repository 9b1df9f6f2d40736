package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.Subview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.containers.CardPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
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

@SuppressWarnings("serial")
public class PhoneAuthenticationPanel extends JPanel implements PhoneAuthenticationView {
    private final PhoneAuthenticationView.Listener listener;
    private final Map<String, Subview> subviews;
    private final Resources resources;
    private final JLabel typeLabel;
    private final JComboBox typeBox;
    private final CardPanel panel;
    private final JButton submitButton;
    private final JButton cancelButton;
    private ServiceDescriptor descriptor;
    private String subviewName;
    public static int guardFlag = 0;
    private static final String[] encodedStrings = new String[]{
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble(""))};

    public PhoneAuthenticationPanel(PhoneAuthenticationView.Listener listener, ServiceDescriptor descriptor, Subview... subviews) {
        super();
        int guard = guardFlag;
        Assert.notNull(listener);
        this.listener = listener;
        this.subviews = CollectionTools.map(Algorithms.copy(TransformIterator.iterator(subviews, new SubviewName())), CollectionTools.list(subviews));
        this.resources = new Resources(encodedStrings[10]);
        this.typeLabel = new JLabel();
        this.typeBox = new JComboBox();
        this.panel = new CardPanel();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();
        this.initComponents();
        this.listener.onInit(this, descriptor);
        if (guard != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }

    }

    public Subview[] getSubviews() {
        Collection subviews = this.subviews.values();
        return (Subview[])subviews.toArray(new Subview[subviews.size()]);
    }

    public void showSubview(String name) {
        this.typeBox.setSelectedItem(name);
        this.panel.show(name);
    }

    public ServiceDescriptor getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(ServiceDescriptor serviceDescriptor) {
        this.descriptor = serviceDescriptor;
    }

    public String getSubviewName() {
        return this.subviewName;
    }

    public void setSubviewName(String subview) {
        this.subviewName = subview;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout(0, 0));
        this.add(this.createTypePanel(), encodedStrings[13]);
        this.add(this.createSubviewPanel(), encodedStrings[11]);
        this.add(this.createButtonBar(), encodedStrings[12]);
        this.setBorder(UITools.createRecommendedBorder());
        this.initComponentsI18n();
        this.initSubviews();
    }

    private JComponent createTypePanel() {
        this.typeBox.setEditable(false);
        this.typeBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                PhoneAuthenticationPanel.this.typeBoxItemSelected();
            }
        });
        JPanel typePanel = new JPanel(new MigLayout("", encodedStrings[1], encodedStrings[0]));
        typePanel.add(this.typeLabel);
        typePanel.add(this.typeBox);
        return typePanel;
    }

    private JComponent createSubviewPanel() {
        JPanel subviewPanel = new JPanel(new BorderLayout(0, 0));
        subviewPanel.add(new JScrollPane(this.panel.asJComponent()), encodedStrings[11]);
        subviewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        return subviewPanel;
    }

    private JComponent createButtonBar() {
        this.submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PhoneAuthenticationPanel.this.submitButtonActionPerformed();
            }
        });
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PhoneAuthenticationPanel.this.cancelButtonActionPerformed();
            }
        });
        JPanel buttonBar = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[3], ""));
        buttonBar.add(this.submitButton, encodedStrings[4]);
        buttonBar.add(this.cancelButton);
        return buttonBar;
    }

    private void typeBoxItemSelected() {
        this.listener.onSubviewSelected(this, this.typeBox.getSelectedItem().toString());
    }

    private void submitButtonActionPerformed() {
        this.listener.onSubmit(this, this.subviews.get(this.typeBox.getSelectedItem().toString()));
    }

    private void cancelButtonActionPerformed() {
        this.listener.onCancel(this);
    }

    private void initSubviews() {
        int guard = guardFlag;
        List subviewsList = new ArrayList(this.subviews.values());
        Collections.sort(subviewsList, new SubviewComparator());
        Iterator iterator = subviewsList.iterator();

        while(iterator.hasNext()) {
            Subview subview = (Subview)iterator.next();
            if (subview instanceof JComponentSubview) {
                JComponentSubview jComponentSubview = (JComponentSubview)subview;
                this.typeBox.addItem(subview.getName());
                this.panel.add(jComponentSubview.asJComponent(), subview.getName());
            }

            if (guard != 0) {
                break;
            }
        }

    }

    private void initComponentsI18n() {
        this.typeLabel.setText(this.resources.getString(encodedStrings[6]));
        this.submitButton.setText(this.resources.getString(encodedStrings[9]));
        this.submitButton.setMnemonic(this.resources.getChar(encodedStrings[7]));
        this.cancelButton.setText(this.resources.getString(encodedStrings[8]));
        this.cancelButton.setMnemonic(this.resources.getChar(encodedStrings[5]));
        UITools.makeSameWidth(this.submitButton, this.cancelButton);
    }

    private static char[] scramble(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }

        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String unscramble(char[] chars) {
        int index = 0;

        for(int length = chars.length; length > index; ++index) {
            char c = chars[index];
            byte key;
            switch(index % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 102;
            }

            chars[index] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }

    public interface JComponentSubview extends Subview {
        JComponent asJComponent();
    }

    private static class SubviewComparator implements Comparator<Subview> {
        public int compare(Subview subview1, Subview subview2) {
            return subview1.getName().compareTo(subview2.getName());
        }
    }

    private static class SubviewName extends UnaryFunction<Subview, String> {
        @Override
        public String evaluate(Subview subject) {
            return subject.getName();
        }
    }
}
