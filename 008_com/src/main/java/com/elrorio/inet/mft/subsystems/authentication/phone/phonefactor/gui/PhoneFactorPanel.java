package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationSubviewPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.browser.CompoundBrowserFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.longtask.BusyDialog;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.windows.FileSelectionDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class PhoneFactorPanel extends JPanel implements PhoneFactorView, PhoneAuthenticationSubviewPanel {

    private final PhoneFactorService controller;
    private final Resources resources;
    private final JLabel licenseLabel;
    private final JTextField licenseDirectoryField;
    private final JButton browseButton;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox internationalCallsCheckBox;
    private final JTextPane helpPane;
    private final LongTaskView busyDialog;

    public PhoneFactorPanel(PhoneFactorService controller) {
        super();
        boolean toggled = PhoneFactorServiceImpl.toggled;
        Assert.notNull(controller);
        this.controller = controller;
        this.resources = new Resources(strings[15]);
        this.licenseLabel = new JLabel();
        this.licenseDirectoryField = new JTextField();
        this.browseButton = new JButton();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmLabel = new JLabel();
        this.confirmPasswordField = new JPasswordField();
        this.internationalCallsCheckBox = new JCheckBox();
        this.helpPane = new JTextPane();
        this.busyDialog = new BusyDialog(Registry.getFrame());
        setName(strings[16]);
        buildUi();
        if (toggled) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public String getLicenseDirectory() {
        return licenseDirectoryField.getText();
    }

    public void setLicenseDirectory(String licenseDirectory) {
        licenseDirectoryField.setText(licenseDirectory);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmPasswordField.getPassword());
    }

    public void setConfirmPassword(String confirmPassword) {
        confirmPasswordField.setText(confirmPassword);
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCallsCheckBox.isSelected();
    }

    public void setInternationalCallsAllowed(boolean allowInternational) {
        internationalCallsCheckBox.setSelected(allowInternational);
    }

    public String getTitle() {
        return resources.getString(strings[9]);
    }

    public void showLicenseError() {
        MessageDialog.showError(this, resources.getString(strings[6]), resources.getString(strings[7]));
        licenseDirectoryField.requestFocus();
    }

    public void showPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[6]), resources.getString(strings[10]));
        passwordField.requestFocus();
    }

    public void showConfirmError() {
        MessageDialog.showError(this, resources.getString(strings[6]), resources.getString(strings[8]));
        confirmPasswordField.requestFocus();
    }

    public String selectLicenseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(this, resources.getString(strings[18]), resources.getString(strings[17]))
                .getAbsolutePath();
    }

    public LongTaskView getTaskView() {
        return busyDialog;
    }

    public boolean init(ServiceDescriptor serviceDescriptor) {
        return controller.loadDescriptor(this, serviceDescriptor);
    }

    public ServiceDescriptor submit(EventContext context, String name, ServiceDescriptor descriptor)
            throws PhoneAuthenticationSubview.SubviewException {
        try {
            return controller.submit(this, context, name, descriptor);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    public JComponent getView() {
        return this;
    }

    private void buildUi() {
        layoutComponents();
        setLabels();
        addListeners();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        JPanel centerPanel = new JPanel(new MigLayout(strings[21], strings[20], strings[25]));
        centerPanel.add(licenseLabel);
        centerPanel.add(licenseDirectoryField);
        centerPanel.add(browseButton, strings[24]);
        centerPanel.add(passwordLabel);
        centerPanel.add(passwordField, strings[23]);
        centerPanel.add(confirmLabel);
        centerPanel.add(confirmPasswordField, strings[23]);
        centerPanel.add(internationalCallsCheckBox, strings[22]);
        centerPanel.setBorder(UITools.createRecommendedBorder());
        add(new JScrollPane(centerPanel), strings[19]);
    }

    private void addListeners() {
        browseButton.addActionListener(new ActivateButtonListener(this));
        helpPane.addHyperlinkListener(new HyperlinkHandler(this));
        Registry.getClipboardMenuController().bind(licenseDirectoryField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    void openLink(HyperlinkEvent event) {
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            CompoundBrowserFactory.defaultFactory().create().display(event.getURL());
        } catch (Exception e) {
            MessageDialog.showError(this, resources.getString(strings[12]),
                    resources.getString(strings[11], event.getURL(), e.toString()));
        }

    }

    private void setLabels() {
        licenseLabel.setText(resources.getString(strings[0]));
        browseButton.setText(resources.getString(strings[2]));
        browseButton.setMnemonic(resources.getChar(strings[4]));
        passwordLabel.setText(resources.getString(strings[5]));
        confirmLabel.setText(resources.getString(strings[3]));
        internationalCallsCheckBox.setText(resources.getString(strings[1]));
    }

    private void loadHelpPage() {
        try {
            helpPane.setPage(getClass().getResource(strings[13]));
        } catch (IOException e) {
            helpPane.setText(resources.getString(strings[14]));
        }

    }

    final void onBrowse() {
        controller.browseDirectory(this);
    }

    private static final String[] strings = {decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")),
            decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x7B;
                    break;
                case 1:
                    chars[i] ^= 0x2D;
                    break;
                case 2:
                    chars[i] ^= 0x3B;
                    break;
                case 3:
                    chars[i] ^= 0x51;
                    break;
                default:
                    chars[i] ^= 0x23;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        icon = new ImageIcon(PhoneFactorPanel.class.getClassLoader().getResource(decodeChars(toXorChars(""))), "");
    }

    private static final Icon icon;

}
