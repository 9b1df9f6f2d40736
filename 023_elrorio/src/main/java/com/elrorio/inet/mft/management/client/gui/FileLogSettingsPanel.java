package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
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

final class FileLogSettingsPanel extends JPanel implements ServiceEditor {
    private static final String[] texts;
    private static final String DIRECTORY_LABEL_KEY;
    private static final String BROWSE_TEXT_KEY;
    private static final String BROWSE_MNEMONIC_KEY;
    private static final String CHOOSER_TITLE_KEY;
    private static final String STRATEGY_LABEL_KEY;
    private static final String DAILY_KEY;
    private static final String WEEKLY_KEY;
    private static final String MONTHLY_KEY;
    private static final String SIZE_KEY;
    private static final String SIZE_UNIT_KEY;
    private static final String ERROR_TITLE_KEY;
    private static final String DIRECTORY_EMPTY_KEY;

    private static final String DEFAULT_DIRECTORY;
    private static final int BYTES_PER_MB = 1024 * 1024;
    private static final int FIELD_COLUMNS = 5;

    private static final int SPINNER_PAGE = 10;
    private static final int SPINNER_MIN = 1;
    private static final int SPINNER_MAX = 4000;
    private static final int SPINNER_STEP = SPINNER_MIN;

    private final EventContext context;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JButton browseButton;
    private final JLabel strategyLabel;
    private final JRadioButton dailyRadio;
    private final JRadioButton weeklyRadio;
    private final JRadioButton monthlyRadio;
    private final JRadioButton sizeRadio;
    private final IntegerSpinner sizeSpinner;
    private final JLabel sizeUnitLabel;

    public FileLogSettingsPanel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        directoryLabel = new MarkedLabel();
        directoryField = new JTextField(DEFAULT_DIRECTORY);
        browseButton = new JButton(
            new FileBrowseAction(
                new StringResource(this.context, BROWSE_TEXT_KEY).toString(),
                new StringResource(this.context, BROWSE_MNEMONIC_KEY).toString().charAt(0),
                createFileChooser(), directoryField
            )
        );
        strategyLabel = new JLabel();
        dailyRadio = new JRadioButton();
        weeklyRadio = new JRadioButton();
        monthlyRadio = new JRadioButton();
        sizeRadio = new JRadioButton();
        sizeSpinner = new IntegerSpinner(SPINNER_MIN, SPINNER_MAX, SPINNER_STEP, SPINNER_PAGE);
        sizeSpinner.setColumns(FIELD_COLUMNS);
        sizeUnitLabel = new JLabel();

        initLabels();
        layoutComponents();
    }

    public FileLogSettingsPanel(EventContext context, FileLogServiceDescriptor fileLogDescriptor) {
        this(context);
        setServiceDescriptor(fileLogDescriptor);
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof FileLogServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new FileLogServiceDescriptor(
            directoryField.getText(),
            getStrategyName(),
            sizeSpinner.getLongValue() * BYTES_PER_MB
        );
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        FileLogServiceDescriptor fileLogDescriptor = (FileLogServiceDescriptor)serviceDescriptor;
        directoryField.setText(fileLogDescriptor.getDirectory());
        selectStrategy(fileLogDescriptor.getStrategyName());
        sizeSpinner.setLongValue(fileLogDescriptor.getFileSize() / BYTES_PER_MB);
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(
                directoryField,
                new StringResource(context, DIRECTORY_EMPTY_KEY).toString()
            );
            return true;
        }
        catch (VerificationException e) {
            new Notification(context, ERROR_TITLE_KEY, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return texts[4];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, CHOOSER_TITLE_KEY).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void initLabels() {
        directoryLabel.setText(new StringResource(context, DIRECTORY_LABEL_KEY).toString());
        strategyLabel.setText(new StringResource(context, STRATEGY_LABEL_KEY).toString());
        dailyRadio.setText(new StringResource(context, DAILY_KEY).toString());
        weeklyRadio.setText(new StringResource(context, WEEKLY_KEY).toString());
        monthlyRadio.setText(new StringResource(context, MONTHLY_KEY).toString());
        sizeRadio.setText(new StringResource(context, SIZE_KEY).toString());
        sizeUnitLabel.setText(texts[7] + new StringResource(context, SIZE_UNIT_KEY).toString());
    }

    private void layoutComponents() {
        sizeRadio.addChangeListener(new SizeRadioListener(this));
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(dailyRadio);
        buttonGroup.add(weeklyRadio);
        buttonGroup.add(monthlyRadio);
        buttonGroup.add(sizeRadio);
        dailyRadio.setSelected(true);
        sizeSpinner.setEnabled(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), texts[6]);
        add(createButtonsPanel(), texts[5]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel fieldsPanel = new StandardPanel();
        fieldsPanel.addTextField(directoryLabel, directoryField, browseButton);

        JPanel pnlRadioButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlRadioButtons.add(dailyRadio);
        pnlRadioButtons.add(weeklyRadio);
        pnlRadioButtons.add(monthlyRadio);
        pnlRadioButtons.add(sizeRadio);
        pnlRadioButtons.add(sizeSpinner);
        pnlRadioButtons.add(sizeUnitLabel);

        fieldsPanel.add(
            strategyLabel,
            new GBC()
                .setGridX(0)
                .setGridY(1)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(12, 0, 0, 0)
        );
        fieldsPanel.add(
            pnlRadioButtons,
            new GBC()
                .setGridX(1)
                .setGridY(1)
                .setAnchor(GridBagConstraints.NORTHWEST)
                .setInsets(12, 5, 0, 0)
                .setWeightX(1)
        );

        fieldsPanel.finish();
        fieldsPanel.setBorder(UITools.createRecommendedBorder());
        return fieldsPanel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private String getStrategyName() {
        return dailyRadio.isSelected() ? texts[1] : weeklyRadio.isSelected() ? texts[3] :
            monthlyRadio.isSelected() ? texts[0] : texts[2];
    }

    private void selectStrategy(String strategyName) {
        if (strategyName.equals(texts[1])) {
            dailyRadio.setSelected(true);
            return;
        }
        if (strategyName.equals(texts[3])) {
            weeklyRadio.setSelected(true);
            return;
        }
        if (strategyName.equals(texts[0])) {
            monthlyRadio.setSelected(true);
            return;
        }
        if (strategyName.equals(texts[2])) {
            sizeRadio.setSelected(true);
        }
    }


    static {
        String[] strArr = new String[8];
        DEFAULT_DIRECTORY = xorDecode(toXorChars(""));
        SIZE_KEY = xorDecode(toXorChars(""));
        STRATEGY_LABEL_KEY = xorDecode(toXorChars(""));
        WEEKLY_KEY = xorDecode(toXorChars(""));
        SIZE_UNIT_KEY = xorDecode(toXorChars(""));
        ERROR_TITLE_KEY = xorDecode(toXorChars(""));
        CHOOSER_TITLE_KEY = xorDecode(toXorChars(""));
        DAILY_KEY = xorDecode(toXorChars(""));
        DIRECTORY_EMPTY_KEY = xorDecode(toXorChars(""));
        BROWSE_MNEMONIC_KEY = xorDecode(toXorChars(""));
        MONTHLY_KEY = xorDecode(toXorChars(""));
        DIRECTORY_LABEL_KEY = xorDecode(toXorChars(""));
        BROWSE_TEXT_KEY = xorDecode(toXorChars(""));
        strArr[0] = xorDecode(toXorChars(""));
        strArr[1] = xorDecode(toXorChars(""));
        strArr[2] = xorDecode(toXorChars(""));
        strArr[3] = xorDecode(toXorChars(""));
        strArr[4] = xorDecode(toXorChars(""));
        strArr[5] = xorDecode(toXorChars(""));
        strArr[6] = xorDecode(toXorChars(""));
        strArr[7] = xorDecode(toXorChars(""));
        texts = strArr;
    }

    // Decodes the obfuscated string constants above.
    private static char[] toXorChars( final String s )
    {
        char[] result = s.toCharArray();
        if ( result.length < 2 )
            result[0] ^= 0x1b;
        return result;
    }

    private static String xorDecode( final char[] chars )
    {
        for ( int i = 0, len = chars.length; i < len; ++i )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[ i ] = (char) (chars[ i ] ^ key);
        }
        return new String( chars ).intern();
    }
}
