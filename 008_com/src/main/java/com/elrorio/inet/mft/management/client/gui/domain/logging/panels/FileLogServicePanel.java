package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class FileLogServicePanel extends JPanel implements ServicePanel {

    private static final String directoryLabel;
    private static final String browseButtonText;
    private static final String browseMnemonic;
    private static final String strategyLabel;
    private static final String singleFileLabel;
    private static final String dailyLabel;
    private static final String weeklyLabel;
    private static final String sizeRadioLabel;
    private static final String sizeHintText;
    private static final String errorTitle;
    private static final String directoryError;
    private static final int spinnerColumns = 5;
    private static final int bytesPerMegabyte = 1048576;
    private static final String chooserTitle;
    private static final int spinnerIncrement = 10;
    private static final int minSizeMb = 1;
    private static final int maxSizeMb = 4000;
    private static final int minFileCount = 1;
    private static final String defaultDirectory;
    private final EventContext eventContext;
    private final JLabel directoryLabel2;
    private final JTextField directoryField;
    private final JButton browseButton;
    private final JLabel strategyLabel2;
    private final JRadioButton singleFileRadio;
    private final JRadioButton dailyRadio;
    private final JRadioButton weeklyRadio;
    final JRadioButton sizeRadio;
    final IntegerSpinner sizeSpinner;
    private final JLabel sizeHintLabel;

    public FileLogServicePanel(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        directoryLabel2 = new MarkedLabel();
        directoryField = new JTextField(defaultDirectory);
        browseButton = new JButton(new BrowseAction(new StringResource(this.eventContext, browseButtonText).toString(), new StringResource(this.eventContext, browseMnemonic).toString().charAt(0), createFileChooser(), directoryField));
        strategyLabel2 = new JLabel();
        singleFileRadio = new JRadioButton();
        dailyRadio = new JRadioButton();
        weeklyRadio = new JRadioButton();
        sizeRadio = new JRadioButton();
        sizeSpinner = new IntegerSpinner(minSizeMb, maxSizeMb, minFileCount, spinnerIncrement);
        sizeSpinner.setColumns(spinnerColumns);
        sizeHintLabel = new JLabel();
        initComponents();
    }

    public FileLogServicePanel(EventContext eventContext, FileLogServiceDescriptor descriptor) {
        this(eventContext);
        populate(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof FileLogServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new FileLogServiceDescriptor(directoryField.getText(), selectedStrategyName(),
                (long) bytesPerMegabyte * sizeSpinner.getLongValue());
    }

    public void populate(ServiceDescriptor descriptor) {
        FileLogServiceDescriptor d = (FileLogServiceDescriptor) descriptor;
        directoryField.setText(d.getDirectory());
        selectStrategy(d.getStrategyName());
        sizeSpinner.setLongValue(d.getFileSize() / bytesPerMegabyte);
    }

    public void onActivate() {
    }

    public void clear() {
        directoryField.setText("");
        sizeSpinner.setLongValue(minFileCount);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(directoryField, new StringResource(eventContext, directoryError).toString());
            return true;
        } catch (VerificationException ex) {
            new Notification(eventContext, errorTitle, ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return messages[4];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(eventContext, chooserTitle).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void setLabelTexts() {
        directoryLabel2.setText(new StringResource(eventContext, directoryLabel).toString());
        strategyLabel2.setText(new StringResource(eventContext, strategyLabel).toString());
        singleFileRadio.setText(new StringResource(eventContext, singleFileLabel).toString());
        dailyRadio.setText(new StringResource(eventContext, dailyLabel).toString());
        weeklyRadio.setText(new StringResource(eventContext, weeklyLabel).toString());
        sizeRadio.setText(new StringResource(eventContext, sizeRadioLabel).toString());
        sizeHintLabel.setText(messages[5] + new StringResource(eventContext, sizeHintText).toString());
    }

    private void initComponents() {
        layoutPanel();
        initRadioGroup();
        addListeners();
        setLabelTexts();
    }

    private void initRadioGroup() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(singleFileRadio);
        buttonGroup.add(dailyRadio);
        buttonGroup.add(weeklyRadio);
        buttonGroup.add(sizeRadio);
        singleFileRadio.setSelected(true);
        sizeSpinner.setEnabled(false);
    }

    private void addListeners() {
        sizeRadio.addChangeListener(new SizeRadioListener(this));
        Registry.getClipboardMenuController().bind(directoryField);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), messages[6]);
        add(createButtonsPanel(), messages[7]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(directoryLabel2, directoryField, browseButton);
        JPanel fileNumberPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fileNumberPanel.add(singleFileRadio);
        fileNumberPanel.add(dailyRadio);
        fileNumberPanel.add(weeklyRadio);
        fileNumberPanel.add(sizeRadio);
        fileNumberPanel.add(sizeSpinner);
        fileNumberPanel.add(sizeHintLabel);
        panel.add(strategyLabel2, new GBC().setGridX(0).setGridY(1).
                setAnchor(GridBagConstraints.NORTHWEST).setInsets(12, 0, 0, 0));
        panel.add(fileNumberPanel, new GBC().setGridX(1).setGridY(1).
                setAnchor(GridBagConstraints.NORTHWEST).setInsets(12, 5, 0, 0).setWeightX(1));
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private String selectedStrategyName() {
        if (singleFileRadio.isSelected()) {
            return messages[2];
        } else if (dailyRadio.isSelected()) {
            return messages[3];
        } else if (weeklyRadio.isSelected()) {
            return messages[1];
        }
        return messages[0];
    }

    private void selectStrategy(String name) {
        if (messages[2].equals(name)) {
            singleFileRadio.setSelected(true);
            return;
        } else if (messages[3].equals(name)) {
            dailyRadio.setSelected(true);
            return;
        } else if (messages[1].equals(name)) {
            weeklyRadio.setSelected(true);
            return;
        } else if (messages[0].equals(name)) {
            sizeRadio.setSelected(true);
            return;
        }
        singleFileRadio.setSelected(true);
    }

    private static final int xorMasks[] = {84, 120, 45, 29, 54};

    static {
        String[] values = new String[8];
        directoryLabel = xorDecrypt(toXorChars(""));
        browseMnemonic = xorDecrypt(toXorChars(""));
        chooserTitle = xorDecrypt(toXorChars(""));
        browseButtonText = xorDecrypt(toXorChars(""));
        sizeHintText = xorDecrypt(toXorChars(""));
        sizeRadioLabel = xorDecrypt(toXorChars(""));
        directoryError = xorDecrypt(toXorChars(""));
        dailyLabel = xorDecrypt(toXorChars(""));
        errorTitle = xorDecrypt(toXorChars(""));
        strategyLabel = xorDecrypt(toXorChars(""));
        singleFileLabel = xorDecrypt(toXorChars(""));
        weeklyLabel = xorDecrypt(toXorChars(""));
        values[0] = xorDecrypt(toXorChars(""));
        values[1] = xorDecrypt(toXorChars(""));
        values[2] = xorDecrypt(toXorChars(""));
        values[3] = xorDecrypt(toXorChars(""));
        values[4] = xorDecrypt(toXorChars(""));
        values[5] = xorDecrypt(toXorChars(""));
        values[6] = xorDecrypt(toXorChars(""));
        values[7] = xorDecrypt(toXorChars(""));
        messages = values;
        defaultDirectory = SubstitutionFactory.identity(xorDecrypt(toXorChars(""))) + xorDecrypt(toXorChars("")) + SubstitutionFactory.identity(xorDecrypt(toXorChars("")));
    }

    private static final String[] messages;

    /**
     * Converts an encoded string constant to characters for decoding.
     */
    private static char[] toXorChars(String x) {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    /**
     * Decodes characters with a repeating XOR mask and interns the result.
     */
    private static String xorDecrypt(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = ((char) (chars[i] ^ xorMasks[i % xorMasks.length]));
        }
        return new String(chars).intern();
    }
}
