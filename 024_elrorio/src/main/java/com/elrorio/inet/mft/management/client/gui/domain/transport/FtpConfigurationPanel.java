package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ListedStringPredicate;
import com.elrorio.inet.mft.subsystems.gui.PassThroughFilter;
import com.elrorio.inet.mft.subsystems.gui.StringArrayMapper;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FtpConfigurationPanel extends ContextPanel
{

    public FtpConfigurationPanel(EventContext eventcontext, Configuration aconfiguration[])
    {
        super(eventcontext);
        boolean flagEnabled = TransportFlags.enabled;
        bufferSizeUnit = 1024;
        configuration = findConfiguration(aconfiguration);
        FtpConfiguration ftpconfiguration = (FtpConfiguration)Registry.getServerParameters().findConfiguration(FtpConfiguration.class);
        commandTimeoutLabel = new JLabel();
        commandTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        commandTimeoutUnitLabel = new JLabel();
        dataTimeoutLabel = new JLabel();
        dataTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 1L);
        redirectionLabel = new JLabel();
        redirectionIpLabel = new JLabel();
        redirectionIp = new JTextField();
        portRangeLabel = new JLabel();
        portRangeLowerSpinner = new PortSpinner(0L, 65535L, 0);
        portRangeSeparatorLabel = new JLabel();
        portRangeUpperSpinner = new PortSpinner(0L, 65535L, 0);
        welcomeLabel = new JLabel();
        welcomeMessage = new JTextArea((new StringResource(context, welcomeLabelPrefix)).toString() + " " + (new StringResource(context, welcomeLabelSuffix)).toString(), 3, 20);
        cipherSuitesLabel = new JLabel();
        presetLabel = new JLabel();
        presetComboBox = new JComboBox(presetNames);
        cipherSuitesPanel = new ListPanel(context, ftpconfiguration.getCipherSuites());
        new LastSelectionGuard(cipherSuitesPanel.getList(), context);
        commandNeedClientAuth = new JCheckBox();
        dataNeedClientAuth = new JCheckBox();
        blockBounceAttack = new JCheckBox();
        blockPasvAttack = new JCheckBox();
        shutdownSsl = new JCheckBox("", true);
        shutdownDataSsl = new JCheckBox();
        receiveBufferEnabled = new JCheckBox();
        receiveBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        receiveBufferLabel = new JLabel();
        new EnablingController(receiveBufferEnabled, new JComponent[] {
            receiveBufferSpinner
        });
        sendBufferEnabled = new JCheckBox();
        sendBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        sendBufferLabel = new JLabel();
        new EnablingController(sendBufferEnabled, new JComponent[] {
            sendBufferSpinner
        });
        forceDataChannelEncryption = new JCheckBox();
        initLayout();
        loadConfiguration();
        if(flagEnabled)
        {
            int count = AbstractEvent.counter;
            count++;
            AbstractEvent.counter = count;
        }
    }

    public FtpConfiguration getConfiguration()
    {
        FtpConfiguration ftpconfiguration = new FtpConfiguration();
        ftpconfiguration.setWelcomeMessage(welcomeMessage.getText());
        ftpconfiguration.setRedirectionIp(redirectionIp.getText());
        ftpconfiguration.setCommandConnectionTimeout(commandTimeoutSpinner.getLongValue() * 60000L);
        ftpconfiguration.setDataConnectionTimeout(dataTimeoutSpinner.getLongValue() * 60000L);
        if(portRangeLowerSpinner.getIntValue() != 0)
            ftpconfiguration.setPortRange(new PortRange(portRangeLowerSpinner.getIntValue(), portRangeUpperSpinner.getIntValue()));
        ftpconfiguration.setShutdownSsl(shutdownSsl.isSelected());
        ftpconfiguration.setShutdownDataSsl(shutdownDataSsl.isSelected());
        ftpconfiguration.setCommandNeedClientAuth(commandNeedClientAuth.isSelected());
        ftpconfiguration.setDataNeedClientAuth(dataNeedClientAuth.isSelected());
        ftpconfiguration.setBlockBounceAttack(blockBounceAttack.isSelected());
        ftpconfiguration.setBlockPasvAttack(blockPasvAttack.isSelected());
        ftpconfiguration.setCipherSuites(cipherSuitesPanel.getSelectedElements());
        ftpconfiguration.setReceiveBufferSize(receiveBufferEnabled.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * 1024) : null);
        ftpconfiguration.setSendBufferSize(sendBufferEnabled.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * 1024) : null);
        ftpconfiguration.setForceDataChannelEncryption(forceDataChannelEncryption.isSelected());
        return ftpconfiguration;
    }

    public void resetConfiguration()
    {
        configuration = getConfiguration();
    }

    public void loadConfiguration()
    {
        commandTimeoutSpinner.setLongValue(configuration.getCommandConnectionTimeout() / 60000L);
        dataTimeoutSpinner.setLongValue(configuration.getDataConnectionTimeout() / 60000L);
        redirectionIp.setText(configuration.getRedirectionIp());
        PortRange portrange = configuration.getPortRange();
        portRangeLowerSpinner.setIntValue(portrange != null ? portrange.getLowerBound() : 0);
        portRangeUpperSpinner.setIntValue(portrange != null ? portrange.getUpperBound() : 0);
        welcomeMessage.setText(configuration.getWelcomeMessage());
        commandNeedClientAuth.setSelected(configuration.getCommandNeedClientAuth());
        dataNeedClientAuth.setSelected(configuration.getDataNeedClientAuth());
        blockBounceAttack.setSelected(configuration.getBlockBounceAttack());
        blockPasvAttack.setSelected(configuration.getBlockPasvAttack());
        shutdownSsl.setSelected(configuration.getShutdownSsl());
        shutdownDataSsl.setSelected(configuration.getShutdownDataSsl());
        cipherSuitesPanel.setSelectedElements(configuration.getCipherSuites());
        receiveBufferEnabled.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize().intValue() / 1024 : 64);
        sendBufferEnabled.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration.getSendBufferSize() != null ? configuration.getSendBufferSize().intValue() / 1024 : 64);
        forceDataChannelEncryption.setSelected(configuration.isForceDataChannelEncryption());
    }

    public boolean validateInput()
    {
        try
        {
            ComponentVerifier.isTrue(portRangeLowerSpinner.getIntValue() <= portRangeUpperSpinner.getIntValue(), portRangeLowerSpinner, labels[33]);
            return true;
        }
        catch(VerificationException verificationexception)
        {
            (new Notification(context, labels[32], verificationexception.getMessage(), 0)).show();
            verificationexception.getComponent().requestFocus();
        }
        return false;
    }

    @Override
    public String toString()
    {
        return labels[34];
    }

    private FtpConfiguration findConfiguration(Configuration aconfiguration[])
    {
        FtpConfiguration ftpconfiguration;
        if((ftpconfiguration = (FtpConfiguration)Algorithms.find(aconfiguration, new Instance(FtpConfiguration.class))) == null)
            if((ftpconfiguration = (FtpConfiguration)Registry.getServerParameters().findConfiguration(FtpConfiguration.class)) == null) ;
        return ftpconfiguration == null ? new FtpConfiguration() : ftpconfiguration;
    }

    private void applyLabels()
    {
        commandTimeoutLabel.setText((new StringResource(context, labels[10])).toString());
        commandTimeoutUnitLabel.setText((new StringResource(context, labels[16])).toString());
        dataTimeoutLabel.setText((new StringResource(context, labels[6])).toString());
        redirectionLabel.setText((new StringResource(context, labels[0])).toString());
        redirectionIpLabel.setText((new StringResource(context, labels[19])).toString());
        portRangeLabel.setText((new StringResource(context, labels[18])).toString());
        portRangeSeparatorLabel.setText((new StringResource(context, labels[8])).toString() + " ");
        welcomeLabel.setText((new StringResource(context, labels[4])).toString());
        commandNeedClientAuth.setText((new StringResource(context, labels[14])).toString());
        dataNeedClientAuth.setText((new StringResource(context, labels[9])).toString());
        blockBounceAttack.setText((new StringResource(context, labels[12])).toString());
        blockPasvAttack.setText((new StringResource(context, labels[3])).toString());
        shutdownSsl.setText((new StringResource(context, labels[13])).toString());
        shutdownDataSsl.setText((new StringResource(context, labels[2])).toString());
        cipherSuitesLabel.setText((new StringResource(context, labels[1])).toString());
        presetLabel.setText((new StringResource(context, labels[17])).toString());
        receiveBufferEnabled.setText((new StringResource(context, labels[5])).toString());
        receiveBufferLabel.setText((new StringResource(context, labels[7])).toString());
        sendBufferEnabled.setText((new StringResource(context, labels[11])).toString());
        sendBufferLabel.setText((new StringResource(context, labels[20])).toString());
        forceDataChannelEncryption.setText((new StringResource(context, labels[15])).toString());
    }

    private void initLayout()
    {
        addListeners();
        setLayout(new BorderLayout());
        add(new JScrollPane(buildPanel()), labels[31] );
        setBorder(UITools.createRecommendedBorder());
        applyLabels();
    }

    private JPanel buildPanel()
    {
        JPanel jpanel = new JPanel(new MigLayout("", labels[28], labels[24]));
        jpanel.add(commandTimeoutLabel, labels[21] );
        jpanel.add(commandTimeoutSpinner, labels[25] );
        jpanel.add(commandTimeoutUnitLabel, labels[29] );
        jpanel.add(dataTimeoutLabel, labels[21] );
        jpanel.add(dataTimeoutSpinner, labels[25] );
        jpanel.add(redirectionLabel, labels[29] );
        jpanel.add(sendBufferEnabled);
        jpanel.add(sendBufferSpinner, labels[25] );
        jpanel.add(sendBufferLabel, labels[29] );
        jpanel.add(receiveBufferEnabled);
        jpanel.add(receiveBufferSpinner, labels[25] );
        jpanel.add(receiveBufferLabel, labels[29] );
        jpanel.add(redirectionIpLabel, labels[21] );
        jpanel.add(redirectionIp, labels[23] );
        jpanel.add(portRangeLabel, labels[21] );
        jpanel.add(portRangeLowerSpinner, labels[22] );
        jpanel.add(portRangeSeparatorLabel);
        jpanel.add(portRangeUpperSpinner, labels[29] );
        jpanel.add(welcomeLabel, labels[30] );
        jpanel.add(new JScrollPane(welcomeMessage), labels[23] );
        jpanel.add(presetLabel, labels[21] );
        jpanel.add(presetComboBox, labels[29] );
        cipherSuitesPanel.setBorder(null);
        jpanel.add(cipherSuitesPanel, labels[26] );
        jpanel.add(forceDataChannelEncryption, labels[27] );
        jpanel.add(commandNeedClientAuth, labels[27] );
        jpanel.add(dataNeedClientAuth, labels[27] );
        jpanel.add(blockBounceAttack, labels[27] );
        jpanel.add(blockPasvAttack, labels[27] );
        jpanel.add(shutdownSsl, labels[27] );
        jpanel.add(shutdownDataSsl, labels[27] );
        return jpanel;
    }

    private void addListeners()
    {
        presetComboBox.addItemListener(new PresetItemListener(this));
    }

    private void applyPreset()
    {
        String s = presetComboBox.getSelectedItem().toString();
        String s1[] = presetHandlers.get(s).transform(cipherSuitesPanel.getElements());
        cipherSuitesPanel.setSelectedElements(s1);
    }

    private FtpConfiguration configuration;
    private final JLabel commandTimeoutLabel;
    private final IntegerSpinner commandTimeoutSpinner;
    private final JLabel commandTimeoutUnitLabel;
    private final JLabel dataTimeoutLabel;
    private final IntegerSpinner dataTimeoutSpinner;
    private final JLabel redirectionLabel;
    private final JLabel redirectionIpLabel;
    private final JTextField redirectionIp;
    private final JLabel portRangeLabel;
    private final PortSpinner portRangeLowerSpinner;
    private final JLabel portRangeSeparatorLabel;
    private final PortSpinner portRangeUpperSpinner;
    private final JLabel welcomeLabel;
    private final JTextArea welcomeMessage;
    private final JLabel cipherSuitesLabel;
    private final JLabel presetLabel;
    private final JComboBox presetComboBox;
    private final ListPanel cipherSuitesPanel;
    private final JCheckBox commandNeedClientAuth;
    private final JCheckBox dataNeedClientAuth;
    private final JCheckBox blockBounceAttack;
    private final JCheckBox blockPasvAttack;
    private final JCheckBox shutdownSsl;
    private final JCheckBox shutdownDataSsl;
    private final JCheckBox receiveBufferEnabled;
    private final IntegerSpinner receiveBufferSpinner;
    private final JLabel receiveBufferLabel;
    private final JCheckBox sendBufferEnabled;
    private final IntegerSpinner sendBufferSpinner;
    private final JLabel sendBufferLabel;
    private final JCheckBox forceDataChannelEncryption;
    private final int bufferSizeUnit;
    private static final int maskKeys[] = {109, 85, 102, 27, 33};
    private static final String presetNames[];
    private static final Map<String, StringArrayMapper> presetHandlers;
    private static final String welcomeLabelPrefix;
    private static final String welcomeLabelSuffix;
    private static final int welcomeColumns = 20;
    private static final int welcomeRows = 3;
    private static final String titleText;
    private static final String labels[];

    static void applyPresetSelection(FtpConfigurationPanel panel)
    {
        panel.applyPreset();
    }

    static 
    {
        String as[] = new String[35];
        welcomeLabelPrefix = unmaskString(toMaskedChars(""));
        welcomeLabelSuffix = unmaskString(toMaskedChars(""));
        titleText = unmaskString(toMaskedChars(""));
        as[0] = unmaskString(toMaskedChars(""));
        as[1] = unmaskString(toMaskedChars(""));
        as[2] = unmaskString(toMaskedChars(""));
        as[3] = unmaskString(toMaskedChars(""));
        as[4] = unmaskString(toMaskedChars(""));
        as[5] = unmaskString(toMaskedChars(""));
        as[6] = unmaskString(toMaskedChars(""));
        as[7] = unmaskString(toMaskedChars(""));
        as[8] = unmaskString(toMaskedChars(""));
        as[9] = unmaskString(toMaskedChars(""));
        as[10] = unmaskString(toMaskedChars(""));
        as[11] = unmaskString(toMaskedChars(""));
        as[12] = unmaskString(toMaskedChars(""));
        as[13] = unmaskString(toMaskedChars(""));
        as[14] = unmaskString(toMaskedChars(""));
        as[15] = unmaskString(toMaskedChars(""));
        as[16] = unmaskString(toMaskedChars(""));
        as[17] = unmaskString(toMaskedChars(""));
        as[18] = unmaskString(toMaskedChars(""));
        as[19] = unmaskString(toMaskedChars(""));
        as[20] = unmaskString(toMaskedChars(""));
        as[21] = unmaskString(toMaskedChars(""));
        as[22] = unmaskString(toMaskedChars(""));
        as[23] = unmaskString(toMaskedChars(""));
        as[24] = unmaskString(toMaskedChars(""));
        as[25] = unmaskString(toMaskedChars(""));
        as[26] = unmaskString(toMaskedChars(""));
        as[27] = unmaskString(toMaskedChars(""));
        as[28] = unmaskString(toMaskedChars(""));
        as[29] = unmaskString(toMaskedChars(""));
        as[30] = unmaskString(toMaskedChars(""));
        as[31] = unmaskString(toMaskedChars(""));
        as[32] = unmaskString(toMaskedChars(""));
        as[33] = unmaskString(toMaskedChars(""));
        as[34] = unmaskString(toMaskedChars(""));
        labels = as;
        presetNames = (new String[] {
            unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))
        });
        presetHandlers = CollectionTools.map(presetNames, new StringArrayMapper[] {
            new PassThroughFilter(), ListedStringPredicate.allowingFiltered(), ListedStringPredicate.allowingAll()
        });
    }

    // Helpers that decode the masked string constants
    private static char[] toMaskedChars(String sChars) {
        char[] arr = sChars.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x21);
        }
        return arr;
    }

    private static String unmaskString(final char[] chars) {

        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= (char) (maskKeys[i % maskKeys.length]);
        }
        return new String(chars).intern();
    }

}
