package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.audit.Facility;
import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class AuditSettingsPanel implements SettingsPage {

    final Resources resources;

    private final JPanel panel;
    private final TitledBorder portBorder;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final IntegerSpinner portSpinner;

    private final TitledBorder typeBorder;
    private final JLabel typeLabel;
    private final JComboBox typeCombo;
    private final JLabel fileLabel;
    private final JTextField fileField;

    private final JCheckBox enabledBox;
    private final JButton okButton;
    private final JButton cancelButton;

    private AuditSettingsListener listener;

    public AuditSettingsPanel() {
        int flag = LoggingFlags.state;
        this.resources = new Resources(strings[9]);

        panel = new JPanel();
        portBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();


        typeBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        typeLabel = new JLabel();
        typeCombo = new JComboBox(Facility.values());
        fileLabel = new JLabel();
        fileField = new JTextField();

        enabledBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
        if (AbstractEvent.mode != 0) {
            flag++;
            LoggingFlags.state = flag;
        }
    }

    public String getTitle() {
        return resources.getString(strings[21]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setListener(AuditSettingsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public Facility getType() {
        return (Facility) typeCombo.getSelectedItem();
    }

    public void setType(Facility facility) {
        typeCombo.setSelectedItem(facility);
    }

    public String getFileName() {
        return fileField.getText();
    }

    public void setFileName(String fileName) {
        fileField.setText(fileName);
    }

    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledBox.setSelected(enabled);
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        initRenderer();
        buildLayout();
        applyLabels();
        addListeners();
    }

    private void initRenderer() {
        typeCombo.setRenderer(new ResourceLabelRenderer(this));
    }

    private void buildLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(buildConnectionRow(), strings[7]);
        panel.add(buildButtonPanel(), strings[8]);
    }

    private void applyLabels() {
        portBorder.setTitle(resources.getString(strings[17]));
        hostLabel.setText(resources.getString(strings[10]));
        portLabel.setText(resources.getString(strings[13]));
        typeBorder.setTitle(resources.getString(strings[15]));
        typeLabel.setText(resources.getString(strings[19]));
        fileLabel.setText(resources.getString(strings[14]));
        enabledBox.setText(resources.getString(strings[18]));
        okButton.setText(resources.getString(strings[11]));
        okButton.setMnemonic(resources.getChar(strings[20]));
        cancelButton.setText(resources.getString(strings[16]));
        cancelButton.setMnemonic(resources.getChar(strings[12]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void addListeners() {
        okButton.addActionListener(new AuditOkAction(this));
        cancelButton.addActionListener(new AuditCancelAction(this));
    }

    private JComponent buildConnectionRow() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[1], strings[0]));
        panel.add(enabledBox, strings[2]);
        panel.add(buildHostPanel(), strings[2]);
        panel.add(buildTypePanel(), strings[2]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[6], ""));
        panel.add(okButton, strings[5]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent buildHostPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[1], strings[0]));
        panel.add(hostLabel);
        panel.add(hostField, strings[2]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[4]);
        panel.setBorder(BorderFactory.createCompoundBorder(portBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private JComponent buildTypePanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[1], strings[0]));
        panel.add(typeLabel);
        panel.add(typeCombo, strings[4]);
        panel.add(fileLabel);
        panel.add(fileField, strings[2]);
        panel.setBorder(BorderFactory.createCompoundBorder(typeBorder, UITools.createRecommendedBorder()));
        return panel;
    }

    private static final String[] strings = {
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare("")),
        xorDecode(xorPrepare("")), xorDecode(xorPrepare(""))
    };
    private static char[] xorPrepare(String string) {
        final int length = 2;
        char[] chars = string.toCharArray();
        if (chars.length < length)
            chars[0] ^= 'S';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i=0; i < chars.length; i++)
            chars[i] ^= "\b\u0015%\u0014S".charAt(i % 5);
        return new String(chars).intern();
    }
}
