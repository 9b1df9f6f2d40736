package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import com.elrorio.inet.transfer.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationView;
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
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public class PhoneFactorPanel extends JPanel implements PhoneFactorView, PhoneAuthenticationView {

    private static final String[] strings = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};
    private static final Icon icon = new ImageIcon(PhoneFactorPanel.class.getClassLoader().
            getResource(xorDecode(toXorChars(""))), "");

    private final PhoneFactorHandler handler;
    private final Resources resources;
    private final JLabel serviceNameLabel;
    private final JTextField serviceNameField;
    private final JButton browseButton;
    private final JLabel licenseDirLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JCheckBox internationalCheckBox;
    private final JLabel noticeLabel;
    private final JTextPane helpPane;
    private final LongTaskView progressView;

    public PhoneFactorPanel(PhoneFactorHandler handler) {
        boolean toggled = PhoneFactorController.toggled;
        Assert.notNull(handler);
        this.handler = handler;
        resources = new Resources(strings[27]);
        serviceNameLabel = new JLabel();
        serviceNameField = new JTextField();
        browseButton = new JButton();
        licenseDirLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        internationalCheckBox = new JCheckBox();
        noticeLabel = new JLabel(icon, SwingConstants.TRAILING);
        helpPane = new JTextPane();
        progressView = new ProgressBarDialog(this, resources, strings[25]);
        setName(strings[26]);
        buildLayout();
        if (toggled) {
            AbstractEvent.counter++;
        }
    }

    public String getServiceName() {
        return serviceNameField.getText();
    }

    public void setServiceName(String serviceName) {
        serviceNameField.setText(serviceName);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getConfirmPassword() {
        return new String(confirmField.getPassword());
    }

    public void setConfirmPassword(String password) {
        confirmField.setText(password);
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCheckBox.isSelected();
    }

    public void setInternationalCallsAllowed(boolean internationalCallsAllowed) {
        internationalCheckBox.setSelected(internationalCallsAllowed);
    }

    public String getTitle() {
        return resources.getString(strings[11]);
    }

    public void showServiceNameError() {
        MessageDialog.showError(this, resources.getString(strings[0]), resources.getString(strings[1]));
        serviceNameField.requestFocus();
    }

    public void showPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[0]), resources.getString(strings[2]));
        passwordField.requestFocus();
    }

    public void showConfirmPasswordError() {
        MessageDialog.showError(this, resources.getString(strings[0]), resources.getString(strings[24]));
        confirmField.requestFocus();
    }

    public String browseLicenseDirectory() throws CancellationException {
        return FileSelectionDialog.getDirectory(this,
                resources.getString(strings[23]),
                resources.getString(strings[22])).getAbsolutePath();
    }

    public LongTaskView getProgressView() {
        return progressView;
    }

    public boolean init(ServiceDescriptor descriptor) {
        return handler.loadDescriptor(this, descriptor);
    }

    public ServiceDescriptor submit(EventContext ctx, String serviceName, ServiceDescriptor descriptor) throws PhoneAuthenticationSubview.SubviewException {
        try {
            return handler.submitService(this, ctx, serviceName, descriptor);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    public JComponent asComponent() {
        return this;
    }

    private void buildLayout() {
        browseButton.addActionListener(new BrowseActionListener(this));

        setLayout(new BorderLayout(0, 0));

        JPanel panelGrid = new JPanel(new MigLayout(strings[5], strings[7], strings[8]));

        panelGrid.add(serviceNameLabel);
        panelGrid.add(serviceNameField);
        panelGrid.add(browseButton, strings[6]);
        panelGrid.add(licenseDirLabel);
        panelGrid.add(passwordField, strings[4]);
        panelGrid.add(confirmLabel);
        panelGrid.add(confirmField, strings[4]);
        panelGrid.add(internationalCheckBox, strings[10]);

        helpPane.setEditable(false);
        helpPane.setOpaque(false);
        helpPane.addHyperlinkListener(new HelpLinkListener(this));
                
        panelGrid.add(helpPane, strings[3]);

        add(panelGrid, strings[9]);
        setBorder(UITools.createRecommendedBorder());
        applyLabels();
    }

    private void openHyperlink(HyperlinkEvent er) {
        if (er.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        try {
            CompoundBrowserFactory.defaultFactory().create().display(er.getURL());
        } catch (Exception ex) {
            MessageDialog.showError(this, resources.getString(strings[19]),
                    resources.getString(strings[20], er.getURL(), ex.toString()));
        }
    }

    private void applyLabels() {
        serviceNameLabel.setText(resources.getString(strings[14]));
        browseButton.setText(resources.getString(strings[18]));
        browseButton.setMnemonic(resources.getChar(strings[12]));
        licenseDirLabel.setText(resources.getString(strings[13]));
        confirmLabel.setText(resources.getString(strings[17]));
        internationalCheckBox.setText(resources.getString(strings[15]));
        noticeLabel.setText(resources.getString(strings[16]));
        loadHelpPage();
    }

    private void loadHelpPage() {
        try {
            helpPane.setPage(getClass().getResource(strings[21]));
        } catch (IOException ex) {
            helpPane.setText(resources.getString(strings[16]));
        }
    }

    private void requestBrowse() {
        handler.browseLicenseDirectory(this);
    }

    private class HelpLinkListener implements HyperlinkListener {

        private final PhoneFactorPanel panel;

        public HelpLinkListener(PhoneFactorPanel panel) {
            this.panel = panel;
        }

        public void hyperlinkUpdate(HyperlinkEvent he) {
			panel.openHyperlink(he);
        }
    }

    private class BrowseActionListener implements ActionListener {


        private final PhoneFactorPanel panel;

        public BrowseActionListener(PhoneFactorPanel panel) {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            panel.requestBrowse();
        }
    }

    private static final char[] toXorChars(String unicode) {
        char[] unicodeChars = unicode.toCharArray();
        if (unicodeChars.length < 2) {
            unicodeChars[0] ^= '%'; // 37
        }
        return unicodeChars;
    }

    // Decodes an entry of the string table with a five-key XOR cycle
    private static final String xorDecode(char[] xorChars) {
        char[] unicodeChars = xorChars;
        for (int i = 0, j = unicodeChars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    unicodeChars[i] ^= 73;
                    break;
                case 1:
                    unicodeChars[i] ^= 10;
                    break;
                case 2:
                    unicodeChars[i] ^= 114;
                    break;
                case 3:
                    unicodeChars[i] ^= 109;
                    break;
                default:
                    unicodeChars[i] ^= 37;
                    break;
            }
        }
        return new String(unicodeChars).intern();
    }
}
