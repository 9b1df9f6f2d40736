package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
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

final class FileLogPanel extends JPanel implements ServiceDescriptorEditor {

    private static final String directoryLabelText = decodeString(decodeChars(""));
    private static final String browseButtonText = decodeString(decodeChars(""));
    private static final String browseMnemonic = decodeString(decodeChars(""));
    private static final String strategyLabelText = decodeString(decodeChars(""));
    private static final String singleFileText = decodeString(decodeChars(""));
    private static final String dailyText = decodeString(decodeChars(""));
    private static final String hourlyText = decodeString(decodeChars(""));
    private static final String sizeText = decodeString(decodeChars(""));
    private static final String sizeUnitText = decodeString(decodeChars(""));
    private static final String errorTitle = decodeString(decodeChars(""));
    private static final String directoryRequiredMessage = decodeString(decodeChars(""));

    private static final int COLUMNS = 5;
    private static final int BYTES_PER_MB = 1048576;

    private static final String chooserTitle = decodeString(decodeChars(""));

    private static final int DEFAULT_SIZE = 10;
    private static final int MIN_SIZE = 1;
    private static final int MAX_SIZE = 4000;
    private static final int SIZE_STEP = 1;
    private static final String defaultDirectory = VariableNames.PREFIX + decodeString(decodeChars("")) + VariableNames.SUFFIX;

    private final EventContext context;

    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JButton browseButton;
    private final JLabel strategyLabel;
    private final JRadioButton singleFileRadio;
    private final JRadioButton dailyRadio;
    private final JRadioButton hourlyRadio;
    private final JRadioButton sizeRadio;
    private final IntegerSpinner fileSizeSpinner;
    private final JLabel sizeUnitLabel;

    public FileLogPanel(EventContext context) {
        super();
        boolean debug = ApplyServiceAction.debugEnabled;

        Assert.notNull(context);
        this.context = context;

        directoryLabel = new MarkedLabel();
        directoryField = new JTextField(defaultDirectory);
        browseButton = new JButton(new FileBrowseAction(new StringResource(this.context, browseButtonText).toString(),
                                                        new StringResource(this.context,
                                                                           browseMnemonic).toString().charAt(0),
                                                        createFileChooser(), directoryField));
        strategyLabel = new JLabel();
        singleFileRadio = new JRadioButton();
        dailyRadio = new JRadioButton();
        hourlyRadio = new JRadioButton();
        sizeRadio = new JRadioButton();
        fileSizeSpinner = new IntegerSpinner(MIN_SIZE, MAX_SIZE, SIZE_STEP, DEFAULT_SIZE);
        fileSizeSpinner.setColumns(COLUMNS);
        sizeUnitLabel = new JLabel();

        initLabels();
        layoutComponents();
        if (AbstractEvent.counter != 0) {
            ApplyServiceAction.debugEnabled = !debug;
        }
    }

    public FileLogPanel(EventContext context, FileLogServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof FileLogServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new FileLogServiceDescriptor(directoryField.getText(),
                                            getStrategyName(),
                                            fileSizeSpinner.getLongValue() * BYTES_PER_MB);
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        FileLogServiceDescriptor fileDescriptor = (FileLogServiceDescriptor) descriptor;
        directoryField.setText(fileDescriptor.getDirectory());
        selectStrategy(fileDescriptor.getStrategyName());
        fileSizeSpinner.setLongValue(fileDescriptor.getFileSize() / BYTES_PER_MB);
    }

    public void reset() {
        // nothing to do here
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(directoryField,
                                       new StringResource(context, directoryRequiredMessage).toString());
        } catch (VerificationException e) {
            new Notification(context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[7];
    }

    private JFileChooser createFileChooser() {
        JFileChooser result = new JFileChooser();
        result.setDialogTitle(new StringResource(context, chooserTitle).toString());
        result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return result;
    }

    private void initLabels() {
        directoryLabel.setText(new StringResource(context, directoryLabelText).toString());
        strategyLabel.setText(new StringResource(context, strategyLabelText).toString());
        singleFileRadio.setText(new StringResource(context, singleFileText).toString());
        dailyRadio.setText(new StringResource(context, dailyText).toString());
        hourlyRadio.setText(new StringResource(context, hourlyText).toString());
        sizeRadio.setText(new StringResource(context, sizeText).toString());
        sizeUnitLabel.setText(strings[0] + new StringResource(context, sizeUnitText).toString());
    }

    private void layoutComponents() {
        sizeRadio.addChangeListener(new SizeRadioChangeListener(this));

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(singleFileRadio);
        buttonGroup.add(dailyRadio);
        buttonGroup.add(hourlyRadio);
        buttonGroup.add(sizeRadio);
        singleFileRadio.setSelected(true);
        fileSizeSpinner.setEnabled(false);

        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[6]);
        add(createButtonPanel(), strings[5]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel result = new StandardPanel();
        result.addTextField(directoryLabel, directoryField, browseButton);

        JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sizePanel.add(singleFileRadio);
        sizePanel.add(dailyRadio);
        sizePanel.add(hourlyRadio);
        sizePanel.add(sizeRadio);
        sizePanel.add(fileSizeSpinner);
        sizePanel.add(sizeUnitLabel);

        result.add(strategyLabel, new GBC().setGridX(0).setGridY(1).setAnchor(GridBagConstraints.NORTHWEST).setInsets(12, 0, 0, 0));
        result.add(sizePanel, new GBC().setGridX(1).setGridY(1).setAnchor(GridBagConstraints.NORTHWEST).setInsets(12, 5, 0, 0).setWeightX(1.0));
        result.finish();
        result.setBorder(UITools.createRecommendedBorder());

        return result;
    }

    private JPanel createButtonPanel() {
        return UITools.createButtonsPanel(new JButton[]{}, 2);
    }

    private String getStrategyName() {
        if (singleFileRadio.isSelected()) return strings[2];
        if (dailyRadio.isSelected()) return strings[1];
        if (hourlyRadio.isSelected()) return strings[4];

        return strings[3];
    }

    private void selectStrategy(String strategyName) {
        if (strings[2].equals(strategyName)) {
            singleFileRadio.setSelected(true);
            if (!ApplyServiceAction.debugEnabled) {
                return;
            }
        }
        if (strings[1].equals(strategyName)) {
            dailyRadio.setSelected(true);
            if (!ApplyServiceAction.debugEnabled) {
                return;
            }
        }
        if (strings[4].equals(strategyName)) {
            hourlyRadio.setSelected(true);
            if (!ApplyServiceAction.debugEnabled) {
                return;
            }
        }
        if (strings[3].equals(strategyName)) {
            sizeRadio.setSelected(true);
            if (!ApplyServiceAction.debugEnabled) {
                return;
            }
        }
        singleFileRadio.setSelected(true);
    }

    static JRadioButton getSizeRadio(FileLogPanel fileLogPanel) {
        return fileLogPanel.sizeRadio;
    }

    static IntegerSpinner getFileSizeSpinner(FileLogPanel fileLogPanel) {
        return fileLogPanel.fileSizeSpinner;
    }

    // Decodes a string constant stored in obfuscated form.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
    static {
        String[] s = new String[8];
        s[0] = decodeString(decodeChars(""));
        s[1] = decodeString(decodeChars(""));
        s[2] = decodeString(decodeChars(""));
        s[3] = decodeString(decodeChars(""));
        s[4] = decodeString(decodeChars(""));
        s[5] = decodeString(decodeChars(""));
        s[6] = decodeString(decodeChars(""));
        s[7] = decodeString(decodeChars(""));
        strings = s;
    }

}
