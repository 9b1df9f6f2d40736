package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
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

public class PhoneAuthenticationView extends JPanel implements PhoneAuthenticationScreen {

    private final PhoneAuthenticationHandler presenter;
    private final Map<String, PhoneAuthenticationSubview> subviews;
    private final Resources resources;

    private final JLabel label;
    private final JComboBox subviewCombo;
    private final CardPanel cardPanel;
    private final JButton selectButton;
    private final JButton cancelButton;

    private ServiceDescriptor descriptor;
    private String selectedName;

    public static int flowFlag;

    private static final String[] strings = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    public PhoneAuthenticationView(final PhoneAuthenticationHandler presenter, ServiceDescriptor descriptor, PhoneAuthenticationSubview... subviews) {
        super();
        Assert.notNull(presenter);
        this.presenter = presenter;
        this.subviews = CollectionTools.map(Algorithms.copy(TransformIterator.iterator(subviews, new SubviewKeyTransformer())), CollectionTools.list(subviews));
        this.resources = new Resources(strings[2]);

        label = new JLabel();
        subviewCombo = new JComboBox();
        cardPanel = new CardPanel();
        selectButton = new JButton();
        cancelButton = new JButton();
        buildLayout();

        this.presenter.presentDescriptor(this, descriptor);
    }

    public PhoneAuthenticationSubview[] getSubviews() {
        Collection<PhoneAuthenticationSubview> subviews = this.subviews.values();
        return subviews.toArray(new PhoneAuthenticationSubview[subviews.size()]);
    }

    public void showSubview(String key) {
        subviewCombo.setSelectedItem(key);
        cardPanel.show(key);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    private void buildLayout() {
        setLayout(new BorderLayout(0, 0));
        add(buildSubviewPanel(), strings[0]);
        add(buildButtonPanel(), strings[1]);
        applyLabels();
        populateSubviews();
    }

    private JComponent buildSubviewPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.add(buildSelectorPanel(), strings[8]);
        panel.add(cardPanel.asJComponent(), strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JComponent buildSelectorPanel() {
        subviewCombo.setEditable(false);
        subviewCombo.addItemListener(new SubviewSelectionListener(this));
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[11], strings[10]));
        panel.add(label);
        panel.add(subviewCombo);
        return panel;
    }

    private JComponent buildButtonPanel() {
        selectButton.addActionListener(new SelectButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[12], ""));
        panel.add(selectButton, strings[13]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    final void onSelect() {
        presenter.presentSelection(this, subviewCombo.getSelectedItem().toString());
    }

    final void onSubviewSelected() {
        String key = subviewCombo.getSelectedItem().toString();
        PhoneAuthenticationSubview subview = subviews.get(key);
        presenter.submitSubview(this, subview);
    }

    final void onCancel() {
        presenter.refresh(this);
    }

    private void populateSubviews() {
        List<PhoneAuthenticationSubview> subviews = new ArrayList<PhoneAuthenticationSubview>(this.subviews.values());
        Collections.sort(subviews, new SubviewNameComparator());
        for (PhoneAuthenticationSubview subview : subviews) {
            if (subview instanceof PhoneAuthenticationSubviewPanel) {
                PhoneAuthenticationSubviewPanel panel = (PhoneAuthenticationSubviewPanel) subview;
                subviewCombo.addItem(subview.getName());
                cardPanel.add(panel.getPanel(), subview.getName());
            }
        }
    }

    private void applyLabels() {
        label.setText(resources.getString(strings[3]));
        selectButton.setText(resources.getString(strings[7]));
        selectButton.setMnemonic(resources.getChar(strings[6]));
        cancelButton.setText(resources.getString(strings[4]));
        cancelButton.setMnemonic(resources.getChar(strings[5]));
        UITools.makeSameWidth(selectButton, cancelButton);
    }

    private static char[] toXorChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 60;
        }
        return chars;
    }

    private static String fromXorChars(final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i%5 == 0 ? 19 : i%5 == 1 ? 55 : i%5 == 2 ? 61
                    : i%5 == 3 ? 29 : 60;
        }
        return new String(chars).intern();
    }
}
