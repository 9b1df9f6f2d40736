package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.MftException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.browser.CompoundBrowserFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;
import com.elrorio.util.gui.windows.FileSelectionDialog;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class PFServicePanel extends JPanel implements PFServiceView, PhoneAuthenticationPanel.JComponentSubview {
    private final Resources resources;
    private final LongTaskView applyingView;
    private final JLabel advertisementLabel;
    private final JLabel licenseDirectoryLabel;
    private final JLabel passwordLabel;
    private final JLabel passwordConfirmationLabel;
    private final JButton selectLicenseDirectoryButton;
    private final JCheckBox internationalCallsAllowedBox;
    private final JTextField licenseDirectoryField;
    private final JTextPane advertisementPane;
    private final JPasswordField passwordConfirmationField;
    private final JPasswordField passwordField;
    private final PFServiceView.Listener listener;
    private static final Icon ICON;
    private static final String[] strings;

    @Override
    public LongTaskView applyingView() {
        return this.applyingView;
    }

    @Override
    public void setLicenseDirectory(String licenseDirectory) {
        this.licenseDirectoryField.setText(licenseDirectory);
    }

    @Override
    public String getPassword() {
        return new String(this.passwordField.getPassword());
    }

    @Override
    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmationField.setText(passwordConfirmation);
    }

    @Override
    public void setInternationalCallsAllowed(boolean internationalCallsAllowed) {
        this.internationalCallsAllowedBox.setSelected(internationalCallsAllowed);
    }

    @Override
    public boolean init(ServiceDescriptor serviceDescriptor) {
        return this.listener.onInit(this, serviceDescriptor);
    }

    @Override
    public ServiceDescriptor submit(EventContext eventContext, String string, ServiceDescriptor serviceDescriptor) throws MftException {
        try {
            return this.listener.onSubmit(this, eventContext, string, serviceDescriptor);
        } catch (Exception e) {
            throw new MftException(e);
        }
    }

    @Override
    public JComponent asJComponent() {
        return this;
    }

    @Override
    public void showPasswordsNotEqualError() {
        MessageDialog.showError(this, this.resources.getString(strings[15]), this.resources.getString(strings[14]));
        this.passwordConfirmationField.requestFocus();
    }

    @Override
    public boolean isInternationalCallsAllowed() {
        return this.internationalCallsAllowedBox.isSelected();
    }

    @Override
    public void showBadLicenseDirectoryError() {
        MessageDialog.showError(this, this.resources.getString(strings[15]), this.resources.getString(strings[24]));
        this.licenseDirectoryField.requestFocus();
    }

    @Override
    public String getPasswordConfirmation() {
        return new String(this.passwordConfirmationField.getPassword());
    }

    @Override
    public String getLicenseDirectory() {
        return this.licenseDirectoryField.getText();
    }

    @Override
    public String getSubmitTaskTitle() {
        return this.resources.getString(strings[26]);
    }

    @Override
    public void setPassword(String password) {
        this.passwordField.setText(password);
    }

    @Override
    public String selectLicenseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(this, this.resources.getString(strings[2]), this.resources.getString(strings[3])).getAbsolutePath();
    }

    private void advertisementPaneHyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
        if (hyperlinkEvent.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            CompoundBrowserFactory.defaultFactory().create().display(hyperlinkEvent.getURL());
        } catch (Exception ex) {
            MessageDialog.showError(this, this.resources.getString(strings[16]), this.resources.getString(strings[17], hyperlinkEvent.getURL(), ex.toString()));
        }
    }

    @Override
    public void showBadPasswordError() {
        MessageDialog.showError(this, this.resources.getString(strings[15]), this.resources.getString(strings[25]));
        this.passwordField.requestFocus();
    }

    static {
        strings = new String[]{decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars("")), decodeString(PFServicePanel.toXorChars(""))};
        ICON = new ImageIcon(PFServicePanel.class.getClassLoader().getResource(decodeString(PFServicePanel.toXorChars(""))), "");
    }

    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 0x2B);
        }
        return cArray;
    }

    private void initComponents() {
        JPanel jPanel;
        this.selectLicenseDirectoryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                selectLicenseDirectoryButtonActionPerformed();
            }
        });
        this.setLayout(new BorderLayout(0, 0));
        jPanel = new JPanel(new MigLayout("", strings[10], strings[9]));
        jPanel.add(this.licenseDirectoryLabel);
        jPanel.add(this.licenseDirectoryField);
        jPanel.add(this.selectLicenseDirectoryButton, strings[12]);
        jPanel.add(this.passwordLabel);
        jPanel.add(this.passwordField, strings[13]);
        jPanel.add(this.passwordConfirmationLabel);
        jPanel.add(this.passwordConfirmationField, strings[13]);
        jPanel.add(this.internationalCallsAllowedBox, strings[11]);
        this.advertisementPane.setEditable(false);
        this.advertisementPane.setOpaque(false);
        this.advertisementPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
                advertisementPaneHyperlinkUpdate(hyperlinkEvent);
            }
        });
        jPanel.add(this.advertisementPane, strings[8]);
        this.add(jPanel, strings[7]);
        this.setBorder(UITools.createRecommendedBorder());
        this.initComponentsI18n();
    }

    private static String decodeString(char[] cArray) {
        int n = cArray.length;
        for (int n2 = 0; n2 < n; n2++) {
            char c = cArray[n2];
            int key;
            switch (n2 % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 43;
                    break;
            }
            cArray[n2] = (char)(c ^ key);
        }
        return new String(cArray).intern();
    }

    private void setAdvertisement() {
        try {
            this.advertisementPane.setPage(this.getClass().getResource(strings[1]));
        } catch (IOException iOException) {
            this.advertisementPane.setText(this.resources.getString(strings[0]));
        }
    }

    private void initComponentsI18n() {
        this.licenseDirectoryLabel.setText(this.resources.getString(strings[22]));
        this.selectLicenseDirectoryButton.setText(this.resources.getString(strings[21]));
        this.selectLicenseDirectoryButton.setMnemonic(this.resources.getChar(strings[23]));
        this.passwordLabel.setText(this.resources.getString(strings[20]));
        this.passwordConfirmationLabel.setText(this.resources.getString(strings[18]));
        this.internationalCallsAllowedBox.setText(this.resources.getString(strings[19]));
        this.advertisementLabel.setText(this.resources.getString(strings[0]));
        this.setAdvertisement();
    }

    private void selectLicenseDirectoryButtonActionPerformed() {
        this.listener.onSelectLicenseDirectory(this);
    }

    public PFServicePanel(PFServiceView.Listener listener) {
        boolean bl = PFServicePresenter.enabled;
        Assert.notNull(listener);
        this.listener = listener;
        this.resources = new Resources(strings[4]);
        this.licenseDirectoryLabel = new JLabel();
        this.licenseDirectoryField = new JTextField();
        this.selectLicenseDirectoryButton = new JButton();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.passwordConfirmationLabel = new JLabel();
        this.passwordConfirmationField = new JPasswordField();
        this.internationalCallsAllowedBox = new JCheckBox();
        this.advertisementLabel = new JLabel(ICON, 11);
        this.advertisementPane = new JTextPane();
        this.applyingView = new ProgressBarDialog(this, this.resources, strings[6]);
        this.setName(strings[5]);
        this.initComponents();
        if (bl) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }
}
