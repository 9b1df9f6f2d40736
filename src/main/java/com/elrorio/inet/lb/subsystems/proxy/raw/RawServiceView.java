package com.elrorio.inet.lb.subsystems.proxy.raw;

import com.elrorio.inet.Message;
import com.elrorio.inet.lb.subsystems.gui.CompoundFrameSubview;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.longtask.BusyDialog;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class RawServiceView implements CompoundFrameSubview.Subview {

    private static final long MILLIS_PER_SECOND = 1000L;

    private final RawServiceViewListener presenter;
    private final Component parent;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel hintLabel;
    private final JButton connectButton;
    private final JButton disconnectButton;
    private final LongTaskView connectDialog;
    private final LongTaskView disconnectDialog;

    public static int instanceCount;

    private static final String[] labels = {
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars("")), decodeXor(xorToChars("")),
        decodeXor(xorToChars(""))
    };

    public RawServiceView(RawServiceViewListener presenter, Component parent) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        this.parent = parent;
        resources = new Resources(labels[0]);
        panel = new JPanel();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 600L);
        hintLabel = new JLabel();
        connectButton = new JButton();
        disconnectButton = new JButton();
        connectDialog = new BusyDialog(parent);
        disconnectDialog = new BusyDialog(parent);
        buildLayout();
        this.presenter.attachView(this);
        if (Message.enabled)
            ++instanceCount;
    }

    public void uiUpdated() {
        panel.repaint();
    }

    public void localeUpdated(Locale locale) {
        resources.setLocale(locale);
        refreshTexts();
        panel.repaint();
    }

    public String getTitle() {
        return resources.getString(labels[18]);
    }

    public JComponent asJComponent() {
        return panel;
    }

    public long getTimeout() {
        return 1000L * timeoutSpinner.getLongValue();
    }

    public void setTimeout(long timeout) {
        timeoutSpinner.setLongValue(timeout / 1000L);
    }

    public void setTimeoutEnabled(boolean enabled) {
        timeoutSpinner.setEnabled(enabled);
    }

    public void showConnectError(Exception e) {
        ExceptionPresenter.show(parent, resources.getString(labels[11]), e);
    }

    public void showDisconnectError(Exception e) {
        ExceptionPresenter.show(parent, resources.getString(labels[1]), e);
    }

    public void runOnEventThread(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    public LongTaskView getConnectDialog() {
        return connectDialog;
    }

    public LongTaskView getDisconnectDialog() {
        return disconnectDialog;
    }

    public void requestConnect() {
        presenter.connect(this);
    }

    public void requestDisconnect() {
        presenter.applyTimeout(this);
    }

    private void buildLayout() {
        addListeners();
        panel.setLayout(new BorderLayout());
        panel.add(createTimeoutPanel(), labels[13]);
        panel.add(createButtonPanel(), labels[12]);
        refreshTexts();
    }

    private void addListeners() {
        connectButton.addActionListener(new ConnectAction(this));
        disconnectButton.addActionListener(new DisconnectAction(this));
    }

    private JPanel createTimeoutPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[3], labels[15], labels[17]));
        panel.add(timeoutLabel);
        panel.add(timeoutSpinner, labels[16]);
        panel.add(hintLabel, labels[14]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[3], labels[2], ""));
        panel.add(connectButton, labels[4]);
        panel.add(disconnectButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void refreshTexts() {
        timeoutLabel.setText(resources.getString(labels[10]));
        hintLabel.setText(resources.getString(labels[9]));
        connectButton.setText(resources.getString(labels[8]));
        connectButton.setMnemonic(resources.getChar(labels[5]));
        disconnectButton.setText(resources.getString(labels[7]));
        disconnectButton.setMnemonic(resources.getChar(labels[6]));
        UITools.makeSameWidth(connectButton, disconnectButton);
    }

    private static char[] xorToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 67; // XOR mask
        return chars;
    }

    private static String decodeXor(char[] cArr) {
        // XOR with a repeating five-value key
        for (int i = 0, length = cArr.length; i < length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 43;
                    break;
                case 1:
                    n = 38;
                    break;
                case 2:
                    n = 55;
                    break;
                case 3:
                    n = 17;
                    break;
                default:
                    n = 67;
                    break;
            }
            int xorKey = n;
            cArr[i] ^= xorKey; // Apply XOR
        }
        return new String(cArr).intern();
    }
}
