package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.filechooser.swing.FileSelectionDialog;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class FtpResourcePanel extends ContextPanel implements ResourceEditor
{
    private static final int DEFAULT_PORT = 21;
    private static final long MILLIS_PER_MINUTE = 60L * 1000L;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);

    private final JLabel hostLabel;
    private final JTextField hostField;

    private final JLabel portLabel;
    private final PortSpinner portSpinner;

    private final JLabel connectionTypeLabel;
    private final JComboBox connectionTypeCombo;

    private final JLabel keyFileLabel;
    final JTextField keyFileField;
    private final JButton browseKeyButton;
    private final JLabel keyPasswordLabel;
    private final JPasswordField keyPasswordField;

    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JCheckBox anonymousCheckBox;
    private final JCheckBox remoteDirectoryCheckBox;
    private final JCheckBox passiveCheckBox;

    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;

    private final JButton testConnectionButton;

    private final JCheckBox logDirectoryCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseLogDirectoryButton;

    private final JCheckBox timeToLiveCheckBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveUnitLabel;

    public FtpResourcePanel(EventContext context, String[] usedNames, boolean allowEditName)
    {
        super(context);
        boolean forTesting = BaseResourcePanel.testMode;

        nameField.setEditable(allowEditName);

        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);
        connectionTypeLabel = new JLabel();
        connectionTypeCombo = new JComboBox(FtpResourceDescriptor.ALL_TYPES);
        connectionTypeCombo.setSelectedIndex(0);
        keyFileLabel = new JLabel();
        keyFileField = new JTextField();
        browseKeyButton = new JButton();
        keyPasswordLabel = new JLabel();
        keyPasswordField = new JPasswordField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        remoteDirectoryCheckBox = new JCheckBox();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0, 60, 1, 1);
        timeoutUnitLabel = new JLabel();
        passiveCheckBox = new JCheckBox();
        passiveCheckBox.setSelected(true);
        testConnectionButton = new JButton(new FtpConnectAction(this.context, this));

        logDirectoryCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseLogDirectoryButton = new JButton(new BrowseFileAction(new StringResource(this.context, STRINGS[34]).toString(), new StringResource(this.context, STRINGS[35]).toString().charAt(0), createFileChooser(), logDirectoryField));
        timeToLiveCheckBox = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1, 120, 1, 10);
        timeToLiveUnitLabel = new JLabel();
        new EnablingController(timeToLiveCheckBox, new JComponent[] { timeToLiveSpinner });
        initialize();

        if(forTesting)
            AbstractEvent.testMode = !AbstractEvent.testMode;
    }

    public FtpResourcePanel(EventContext context, String[] usedNames, FtpResourceDescriptor descriptor)
    {
        this(context, usedNames, false);
        loadDescriptor(descriptor);
    }

    public boolean accepts(ResourceDescriptor resourceDescriptor)
    {
        return resourceDescriptor instanceof FtpResourceDescriptor;
    }

    public ResourceDescriptor getDescriptor()
    {
        return new FtpResourceDescriptor(
          nameField.getText(), hostField.getText(), portSpinner.getIntValue(),
          connectionTypeCombo.getSelectedItem().toString(),
          anonymousCheckBox.isSelected() ? null : usernameField.getText(),
          anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
          passiveCheckBox.isSelected(),
          anonymousCheckBox.isSelected(),
          timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE,
          keyFileField.getText().trim().length() > 0 ? new FileKeyProvider(keyFileField.getText().trim(), new String(keyPasswordField.getPassword())) : null,
          logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null,
          timeToLiveCheckBox.isSelected() ? Long.valueOf(timeToLiveSpinner.getLongValue() * MILLIS_PER_MINUTE) : null,
          remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY
        );
    }

    public void loadDescriptor(ResourceDescriptor resourceDescriptor)
    {
        boolean forTesting = BaseResourcePanel.testMode;

        FtpResourceDescriptor descriptor = (FtpResourceDescriptor) resourceDescriptor;
        nameField.setText(descriptor.getName());
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        connectionTypeCombo.setSelectedItem(descriptor.getConnectionType());
        passiveCheckBox.setSelected(descriptor.getPassive());

        if(!descriptor.getUsingCredentials())
        {
            usernameField.setText(descriptor.getUsername());
            passwordField.setText(descriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);

            if(forTesting)
                anonymousCheckBox.setSelected(true);
        }
        else
            anonymousCheckBox.setSelected(true);

        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(descriptor.getRemoteDirectory()));
        timeoutSpinner.setLongValue(descriptor.getTimeout() / MILLIS_PER_MINUTE);

        if(descriptor.getKeyProvider() instanceof FileKeyProvider)
        {
            FileKeyProvider keyProvider = (FileKeyProvider) descriptor.getKeyProvider();
            keyFileField.setText(keyProvider.getFile());
            keyPasswordField.setText(keyProvider.getFilePassword());
            if(forTesting)
            {
                keyFileField.setText("");
                keyPasswordField.setText("");
            }
        }
        else
        {
            keyFileField.setText("");
            keyPasswordField.setText("");
        }

        String logDir = descriptor.getLogDirectory();
        logDirectoryCheckBox.setSelected(StringTools.isValidString(logDir));
        logDirectoryField.setText(logDir);
        timeToLiveCheckBox.setSelected(descriptor.getTimeToLive() != null);
        timeToLiveSpinner.setLongValue(descriptor.getTimeToLive() != null ? descriptor.getTimeToLive().longValue() / MILLIS_PER_MINUTE : 1);

        updateKeyFieldsEnabled();
        revalidate();
    }

    public boolean isCorrect()
    {
        try
        {
            ComponentVerifier.notEmpty(nameField, STRINGS[8]);
            ComponentVerifier.notEmpty(hostField, STRINGS[5]);
            if(!anonymousCheckBox.isSelected())
                ComponentVerifier.notEmpty(usernameField, STRINGS[6]);
            if(logDirectoryCheckBox.isSelected())
                ComponentVerifier.notEmpty(logDirectoryField, STRINGS[7]);
            return true;
        }
        catch(VerificationException e)
        {
            new Notification(context, STRINGS[4], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString()
    {
        return STRINGS[38];
    }

    protected void refresh()
    {
        updateKeyFieldsEnabled();
    }

    private void updateKeyFieldsEnabled()
    {
        Boolean keysSupportedFlag = FtpResourceDescriptor.KEY_USAGE.get(connectionTypeCombo.getSelectedItem().toString());
        if(keysSupportedFlag == null)
            return;

        keyFileLabel.setEnabled(keysSupportedFlag);
        keyFileField.setEnabled(keysSupportedFlag);
        browseKeyButton.setEnabled(keysSupportedFlag);
        keyPasswordLabel.setEnabled(keysSupportedFlag);
        keyPasswordField.setEnabled(keysSupportedFlag);
    }

    private JFileChooser createFileChooser()
    {
        JFileChooser openDialog = new JFileChooser();
        openDialog.setDialogTitle(new StringResource(context, STRINGS[3]).toString());
        openDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return openDialog;
    }

    private void initialize()
    {
        layoutComponents();
        setLabelTexts();
        updateEnablement();
        bindControllers();
    }

    private void updateEnablement()
    {
        updateKeyFieldsEnabled();
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout());
        add(createMainPanel(), STRINGS[37]);
        add(createButtonPanel(), STRINGS[36]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void setLabelTexts()
    {
        nameLabel.setText(new StringResource(context, STRINGS[24]).toString());
        hostLabel.setText(new StringResource(context, STRINGS[23]).toString());
        portLabel.setText(new StringResource(context, STRINGS[20]).toString());
        connectionTypeLabel.setText(new StringResource(context, STRINGS[15]).toString());

        usernameLabel.setText(new StringResource(context, STRINGS[17]).toString());
        passwordLabel.setText(new StringResource(context, STRINGS[16]).toString());

        timeoutLabel.setText(new StringResource(context, STRINGS[25]).toString());
        timeoutUnitLabel.setText(new StringResource(context, STRINGS[19]).toString());
        anonymousCheckBox.setText(new StringResource(context, STRINGS[14]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, STRINGS[11]).toString());

        keyFileLabel.setText(new StringResource(context, STRINGS[13]).toString());
        browseKeyButton.setText(new StringResource(context, STRINGS[12]).toString());
        keyPasswordLabel.setText(new StringResource(context, STRINGS[21]).toString());
        passiveCheckBox.setText(new StringResource(context, STRINGS[18]).toString());
        logDirectoryCheckBox.setText(new StringResource(context, STRINGS[22]).toString());
        timeToLiveCheckBox.setText(new StringResource(context, STRINGS[10]).toString());
        timeToLiveUnitLabel.setText(new StringResource(context, STRINGS[9]).toString());
    }

    private void bindControllers()
    {
        new DisablingController(anonymousCheckBox, new JComponent[] { usernameField, passwordField });
        new EnablingController(logDirectoryCheckBox, new JComponent[] { logDirectoryField, browseLogDirectoryButton });

        connectionTypeCombo.addItemListener(new DbItemStateForwarder(this));
        browseKeyButton.addActionListener(new DbActionForwarder(this));

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(keyFileField);
        Registry.getClipboardMenuController().bind(logDirectoryField);
        Registry.getClipboardMenuController().bind(keyPasswordField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    final void showKeyFileDialog()
    {
        new FileSelectionDialog(null).show(new DbFileSelectListener(this));
    }

    private JComponent createMainPanel()
    {
        JPanel panel = new JPanel(new MigLayout("", STRINGS[27], STRINGS[28]));
        panel.add(nameLabel);
        panel.add(nameField, STRINGS[32]);
        panel.add(hostLabel);
        panel.add(hostField, STRINGS[32]);
        panel.add(portLabel);
        panel.add(portSpinner, STRINGS[26]);
        panel.add(connectionTypeLabel);
        panel.add(connectionTypeCombo, STRINGS[26]);
        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[] { timeoutSpinner, timeoutUnitLabel }), STRINGS[33]);

        panel.add(usernameLabel);
        panel.add(usernameField, STRINGS[32]);
        panel.add(passwordLabel);
        panel.add(passwordField, STRINGS[32]);

        panel.add(keyFileLabel);
        panel.add(keyFileField, STRINGS[29]);
        panel.add(browseKeyButton, STRINGS[33]);
        panel.add(keyPasswordLabel);
        panel.add(keyPasswordField, STRINGS[32]);

        panel.add(anonymousCheckBox, STRINGS[31]);
        panel.add(remoteDirectoryCheckBox, STRINGS[31]);
        panel.add(passiveCheckBox, STRINGS[31]);

        panel.add(logDirectoryCheckBox);
        panel.add(logDirectoryField, STRINGS[30]);
        panel.add(browseLogDirectoryButton, STRINGS[33]);
        timeToLiveCheckBox.setSelected(true);
        panel.add(timeToLiveCheckBox);
        panel.add(UITools.createPanel(new JComponent[] { timeToLiveSpinner, timeToLiveUnitLabel }), STRINGS[33]);

        return new JScrollPane(panel);
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new MigLayout(STRINGS[0], STRINGS[1], ""));
        panel.add(testConnectionButton, STRINGS[2]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private static char[] xorChars(String x) {
        char[] chars = x.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x6D;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x78 : i % 5 == 1 ? 0xB : i % 5 == 2 ? 0x2C : i % 5 == 3 ? 0x7E : 0x6D;
        }

        return new String(chars).intern();
    }

    private static final String[] STRINGS = {
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars("")),
      xorToString(xorChars(""))
    };
}
