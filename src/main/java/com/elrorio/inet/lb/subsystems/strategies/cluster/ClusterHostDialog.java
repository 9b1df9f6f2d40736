package com.elrorio.inet.lb.subsystems.strategies.cluster;

import com.elrorio.inet.loadbalancer.HostDescriptor;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ClusterHostDialog implements HostDialogView {

    private static final Dimension DEFAULT_SIZE           = new Dimension(300, 300);
    private static final long      MILLIS_PER_SECOND      = 1000;

    private final Resources      resources       = new Resources(STRINGS[5]);
    private final JLabel         headerLabel;
    private final JLabel         hostLabel;
    private final JTextField     hostField;
    private final JLabel         portLabel;
    private final PortSpinner    portSpinner;
    private final JLabel         timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel         enabledLabel;
    private final JCheckBox      enabledCheckBox;
    private final JButton        okButton;
    private final JButton        cancelButton;

    private final JDialog dialog;
    private HostDialogCallback callback;
    private boolean cancelled;
    private HostDescriptor[] hosts;

    // XOR-masked string constants, decoded when the class is loaded
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};


    public ClusterHostDialog(Component parent) {
        headerLabel = new JLabel();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 600L);
        timeoutSpinner.setIntValue(30);
        enabledLabel = new JLabel();
        enabledCheckBox = new JCheckBox();
        okButton = new JButton();
        cancelButton = new JButton();
        dialog = UITools.createDialog(parent);
        initComponents();
    }

    @Override
    public void uiUpdated() {
        dialog.repaint();
    }

    @Override
    public void localeUpdated(Locale locale) {
        resources.setLocale(locale);
        refreshLabels();
        dialog.repaint();
    }

    @Override
    public void open(HostDialogCallback callback) {
        Assert.notNull(callback);
        this.callback = callback;
        dialog.setVisible(true);
    }

    @Override
    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    @Override
    public HostDescriptor[] getHosts() {
        return hosts;
    }

    @Override
    public void setHosts(HostDescriptor[] hosts) {
        this.hosts = hosts;
    }

    @Override
    public String getHost() {
        return hostField.getText();
    }

    @Override
    public void setHost(String host) {
        hostField.setText(host);
    }

    @Override
    public void setHostEnabled(boolean enabled) {
        hostField.setEnabled(enabled);
    }

    @Override
    public int getPort() {
        return portSpinner.getIntValue();
    }

    @Override
    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    @Override
    public void setPortEnabled(boolean enabled) {
        portSpinner.setEnabled(enabled);
    }

    @Override
    public long getTimeout() {
        return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
    }

    @Override
    public void setTimeout(long timeout) {
        timeoutSpinner.setLongValue(timeout / MILLIS_PER_SECOND);
    }

    @Override
    public boolean isEnabled() {
        return enabledCheckBox.isSelected();
    }

    @Override
    public void setEnabled(boolean enabled) {
        enabledCheckBox.setSelected(enabled);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void showHostError() {
        MessageDialog.showError(dialog.getParent(), resources.getString(STRINGS[1]), resources.getString(STRINGS[0]));
        hostField.requestFocus();
    }

    @Override
    public void showDuplicateError(String host, int port) {
        MessageDialog.showError(dialog.getParent(), resources.getString(STRINGS[18]), resources.getString(STRINGS[19], host, port));
        hostField.requestFocus();
    }

    @Override
    public void setTitleForMode(boolean editMode) {
        String title = editMode ? STRINGS[16] : STRINGS[17];
        dialog.setTitle(resources.getString(title));
    }

    private void onOkPressed() {
        notifyCancelled();
    }

    private void notifyAccepted() {
        callback.submit(this);
    }

    private void notifyCancelled() {
        callback.cancel(this);
    }

    private void initComponents() {
        configureDialog();
        refreshLabels();
        bindListeners();
    }

    private void bindListeners() {
        dialog.addWindowListener(new ClusterDialogCloseListener(this));
        setupKeyStrokes();
        RuntimeRegistry.getClipboardMenuController().bind(hostField);
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
        dialog.setLocationRelativeTo(null);
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), STRINGS[3]);
        panel.add(createFormPanel(), STRINGS[2]);
        panel.add(createButtonPanel(), STRINGS[4]);
        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[20], STRINGS[26], STRINGS[27]));
        panel.add(hostLabel);
        panel.add(hostField, STRINGS[28]);
        panel.add(portLabel);
        panel.add(portSpinner, STRINGS[25]);
        panel.add(timeoutLabel);
        panel.add(timeoutSpinner, STRINGS[24]);
        panel.add(enabledLabel, STRINGS[25]);
        panel.add(enabledCheckBox, STRINGS[23]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[20], STRINGS[22], ""));
        okButton.addActionListener(new OkActionListener(this));
        panel.add(okButton, STRINGS[21]);
        cancelButton.addActionListener(new CancelActionListener(this));
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void setupKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[30], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[29], cancelButton.getAction());
    }

    private void refreshLabels() {
        headerLabel.setText(resources.getString(STRINGS[15]));
        hostLabel.setText(resources.getString(STRINGS[7]));
        portLabel.setText(resources.getString(STRINGS[8]));
        timeoutLabel.setText(resources.getString(STRINGS[11]));
        enabledLabel.setText(resources.getString(STRINGS[14]));
        enabledCheckBox.setText(resources.getString(STRINGS[13]));
        okButton.setText(resources.getString(STRINGS[10]));
        okButton.setMnemonic(resources.getChar(STRINGS[6]));
        cancelButton.setText(resources.getString(STRINGS[9]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[12]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    static void invokeClosing(ClusterHostDialog owner) {
        owner.onOkPressed();
    }

    static void invokeAccepted(ClusterHostDialog owner) {
        owner.notifyAccepted();
    }

    static void invokeCancelled(ClusterHostDialog owner) {
        owner.notifyCancelled();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
