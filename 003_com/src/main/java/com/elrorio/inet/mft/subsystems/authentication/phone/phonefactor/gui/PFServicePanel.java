package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.mft.SubmitException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel.JComponentSubview;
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

public class PFServicePanel extends JPanel implements PFServiceView, JComponentSubview {

    // Strings are kept obfuscated in the class file and decoded when the class loads.
    private static final String[] STRINGS = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    private static final Icon ICON = new ImageIcon(
        PFServicePanel.class.getClassLoader().getResource(decode(toChars(""))), ""
    );

    private final Listener             listener;
    private final Resources            resources;
    private final JLabel               licenseDirectoryLabel;
    private final JTextField           licenseDirectoryField;
    private final JButton              selectLicenseDirectoryButton;
    private final JLabel               passwordLabel;
    private final JPasswordField       passwordField;
    private final JLabel               passwordConfirmationLabel;
    private final JPasswordField       passwordConfirmationField;
    private final JCheckBox            internationalCallsAllowedBox;
    private final JLabel               advertisementLabel;
    private final JTextPane            advertisementPane;
    private final LongTaskView         applyingView;


    public PFServicePanel(Listener listener) {
        boolean toggle = PFServicePresenter.toggleFlag;
        Assert.notNull(listener);
        this.listener = listener;
        resources = new Resources(STRINGS[24]);
        licenseDirectoryLabel = new JLabel();
        licenseDirectoryField = new JTextField();
        selectLicenseDirectoryButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        passwordConfirmationLabel = new JLabel();
        passwordConfirmationField = new JPasswordField();
        internationalCallsAllowedBox = new JCheckBox();
        advertisementLabel = new JLabel(ICON, JLabel.TRAILING);
        advertisementPane = new JTextPane();
        applyingView = new ProgressBarDialog(this, resources, STRINGS[26]);
        setName(STRINGS[25]);
        initComponents();
        // Flips the shared event flag when the presenter flag is set.
        if (toggle) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }

    public String getLicenseDirectory() {
        return licenseDirectoryField.getText();
    }

    public void setLicenseDirectory(String value) {
        licenseDirectoryField.setText(value);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String value) {
        passwordField.setText(value);
    }

    public String getPasswordConfirmation() {
        return new String(passwordConfirmationField.getPassword());
    }

    public void setPasswordConfirmation(String value) {
        passwordConfirmationField.setText(value);
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCallsAllowedBox.isSelected();
    }

    public void setInternationalCallsAllowed(boolean allowed) {
        internationalCallsAllowedBox.setSelected(allowed);
    }

    public String getSubmitTaskTitle() {
        return resources.getString(STRINGS[14]);
    }

    public void showBadLicenseDirectoryError() {
        MessageDialog.showError(
            this,
            resources.getString(STRINGS[4]),
            resources.getString(STRINGS[5])
        );
        licenseDirectoryField.requestFocus();
    }

    public void showBadPasswordError() {
        MessageDialog.showError(
            this,
            resources.getString(STRINGS[4]),
            resources.getString(STRINGS[15])
        );
        passwordField.requestFocus();
    }

    public void showPasswordsNotEqualError() {
        MessageDialog.showError(
            this,
            resources.getString(STRINGS[4]),
            resources.getString(STRINGS[16])
        );
        passwordConfirmationField.requestFocus();
    }

    public String selectLicenseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(
            this,
            resources.getString(STRINGS[2]),
            resources.getString(STRINGS[3])
        ).getAbsolutePath();
    }

    public LongTaskView applyingView() {
        return applyingView;
    }

    public boolean init(ServiceDescriptor descriptor) {
        return listener.onInit(this, descriptor);
    }

    public ServiceDescriptor submit(EventContext context, String serviceName, ServiceDescriptor descriptor)
        throws SubmitException {
        try {
            return listener.onSubmit(this, context, serviceName, descriptor);
        } catch (Exception e) {
            throw new SubmitException(e);
        }
    }

    public JComponent asJComponent() {
        return this;
    }

    private void initComponents() {
        selectLicenseDirectoryButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectLicenseDirectoryButtonActionPerformed();
                }
            }
        );
        setLayout(new BorderLayout(0, 0));
        JPanel mainPanel = new JPanel(new MigLayout("", STRINGS[23], STRINGS[19]));
        mainPanel.add(licenseDirectoryLabel);
        mainPanel.add(licenseDirectoryField);
        mainPanel.add(selectLicenseDirectoryButton, STRINGS[18]);
        mainPanel.add(passwordLabel);
        mainPanel.add(passwordField, STRINGS[20]);
        mainPanel.add(passwordConfirmationLabel);
        mainPanel.add(passwordConfirmationField, STRINGS[20]);
        mainPanel.add(internationalCallsAllowedBox, STRINGS[17]);
        advertisementPane.setEditable(false);
        advertisementPane.setOpaque(false);
        advertisementPane.addHyperlinkListener(
            new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    advertisementPaneHyperlinkUpdate(e);
                }
            }
        );
        mainPanel.add(advertisementPane, STRINGS[22]);
        add(mainPanel, STRINGS[21]);
        setBorder(UITools.createRecommendedBorder());
        initComponentsI18n();
    }

    private void advertisementPaneHyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            CompoundBrowserFactory.defaultFactory()
                .create()
                .display(e.getURL());
        } catch (Exception ex) {
            MessageDialog.showError(
                this,
                resources.getString(STRINGS[0]),
                resources.getString(STRINGS[1], e.getURL(), ex.toString())
            );
        }
    }

    private void initComponentsI18n() {
        licenseDirectoryLabel.setText(resources.getString(STRINGS[10]));
        selectLicenseDirectoryButton.setText(resources.getString(STRINGS[13]));
        selectLicenseDirectoryButton.setMnemonic(resources.getChar(STRINGS[12]));
        passwordLabel.setText(resources.getString(STRINGS[9]));
        passwordConfirmationLabel.setText(resources.getString(STRINGS[8]));
        internationalCallsAllowedBox.setText(resources.getString(STRINGS[11]));
        advertisementLabel.setText(resources.getString(STRINGS[7]));
        setAdvertisement();
    }

    private void setAdvertisement() {
        try {
            advertisementPane.setPage(
                getClass().getResource(STRINGS[6])
            );
        } catch (IOException e) {
            advertisementPane.setText(resources.getString(STRINGS[7]));
        }
    }

    private void selectLicenseDirectoryButtonActionPerformed() {
        listener.onSelectLicenseDirectory(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
