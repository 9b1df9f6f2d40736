package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.subsystems.gui.NamedComponent;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.workflow.operators.NumberEqualsOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOperator;
import com.elrorio.util.workflow.operators.NumberGreaterOrEqualOperator;
import com.elrorio.util.workflow.operators.NumberLessOperator;
import com.elrorio.util.workflow.operators.NumberLessOrEqualOperator;
import com.elrorio.util.workflow.operators.NumberNotEqualOperator;
import com.elrorio.util.workflow.operators.StringContainsOperator;
import com.elrorio.util.workflow.operators.StringEqualsOperator;
import com.elrorio.util.workflow.operators.StringMatchesOperator;
import com.elrorio.util.workflow.operators.StringNotContainOperator;
import com.elrorio.util.workflow.operators.StringNotEqualOperator;
import com.elrorio.util.workflow.operators.StringNotMatchOperator;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;

import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.DefaultBoundedSpinnerModel;
import com.elrorio.util.gui.tools.CheckBoxBindings;
import com.elrorio.util.gui.tools.DialogLayoutTools;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import net.miginfocom.swing.MigLayout;

public class LogSearchPanel implements NamedComponent {

    private static final String dateFormat = decode("");

    private static final String[] labels = {
            /* 0 */ decode(""),
            /* 1 */ decode(""),
            /* 2 */ decode(""),
            /* 3 */ decode(""),
            /* 4 */ decode(""),
            /* 5 */ decode(""),
            /* 6 */ decode(""),
            /* 7 */ decode(""),
            /* 8 */ decode(""),
            /* 9 */ decode(""),
            /* 10 */ decode(""),
            /* 11 */ decode(""),
            /* 12 */ decode(""),
            /* 13 */ decode(""),
            /* 14 */ decode(""),
            /* 15 */ decode(""),
            /* 16 */ decode(""),
            /* 17 */ decode(""),
            /* 18 */ decode(""),
            /* 19 */ decode(""),
            /* 20 */ decode(""),
            /* 21 */ decode(""),
            /* 22 */ decode(""),
            /* 23 */ decode(""),
            /* 24 */ decode(""),
            /* 25 */ decode(""),
            /* 26 */ decode(""),
            /* 27 */ decode(""),
            /* 28 */ decode(""),
            /* 29 */ decode(""),
            /* 30 */ decode(""),
            /* 31 */ decode(""),
            /* 32 */ decode(""),
            /* 33 */ decode(""),
            /* 34 */ decode("")
    };

    private final ClipboardFieldSupport clipboard;

    private final JPanel rootPanel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel countLabel;
    private final IntegerSpinner countSpinner;
    private final JLabel rangeLabel;
    private final TitledBorder dateBorder;
    private final JCheckBox startDateCheckBox;
    private final JSpinner startDateSpinner;
    private final JLabel startLabel;
    private final JSpinner endDateSpinner;
    private final JLabel endLabel;
    private final JCheckBox senderCheckBox;
    private final JComboBox senderOperator;
    private final JTextField senderField;
    private final JCheckBox countCheckBox;
    private final JComboBox countOperator;
    private final IntegerSpinner countValue;
    private final JCheckBox recipientCheckBox;
    private final JComboBox recipientOperator;
    private final JTextField recipientField;
    private final JCheckBox ageCheckBox;
    private final JComboBox ageOperator;
    private final IntegerSpinner ageValue;
    private final JCheckBox ownerCheckBox;
    private final JComboBox ownerOperator;
    private final JTextField ownerField;
    private final JCheckBox groupCheckBox;
    private final JComboBox groupOperator;
    private final JTextField groupField;
    private final JCheckBox keywordCheckBox;
    private final JComboBox keywordOperator;
    private final JTextField keywordField;
    private final JCheckBox subjectCheckBox;
    private final JComboBox subjectOperator;
    private final JTextField subjectField;
    private final JCheckBox bodyCheckBox;
    private final JComboBox bodyOperator;
    private final JTextField bodyField;
    private final JCheckBox messageSizeCheckBox;
    private final JComboBox messageSizeOperator;
    private final IntegerSpinner messageSizeSpinner;
    private final JComboBox messageSizeUnit;
    private final JCheckBox attachmentSizeCheckBox;
    private final JComboBox attachmentSizeOperator;
    private final IntegerSpinner attachmentSizeSpinner;
    private final JComboBox attachmentSizeUnit;
    private final JButton runButton;

    private static final BinaryFunction<Object, Object, Object>[] stringOperators = ArrayUtils.copy(
            new BinaryFunction[]{
                    new StringEqualsOperator(),
                    new StringNotEqualOperator(),
                    new StringContainsOperator(),
                    new StringNotContainOperator(),
                    new StringMatchesOperator(),
                    new StringNotMatchOperator()});

    private static final BinaryFunction<Object, Object, Object>[] numberOperators = ArrayUtils.copy(
            new BinaryFunction[]{
                    new NumberEqualsOperator(),
                    new NumberNotEqualOperator(),
                    new NumberGreaterOperator(),
                    new NumberGreaterOrEqualOperator(),
                    new NumberLessOperator(),
                    new NumberLessOrEqualOperator()});

    // size units: bytes, kilobytes, megabytes

    private static final Long[] unitMultipliers = new Long[]{1L, 1024L, 1024 * 1024L};
    private static final int maxValue = 100000;
    final Localizer localizer;
    private FilterListener listener;

    public LogSearchPanel(ClipboardFieldSupport clipboard) {
        Preconditions.checkNotNull(clipboard);
        this.clipboard = clipboard;
        localizer = new Localizer(labels[27]);
        rootPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        countLabel = new JLabel();
        countSpinner = new IntegerSpinner(1L, maxValue, 10L, 1000L);
        rangeLabel = new JLabel();
        dateBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        startDateCheckBox = new JCheckBox();
        startDateSpinner = new JSpinner(new SpinnerDateModel(new Date(Clock.currentTimeMillis()), null, null, Calendar.DAY_OF_YEAR));
        startLabel = new JLabel();
        endDateSpinner = new JSpinner(new SpinnerDateModel(new Date(Clock.currentTimeMillis()), null, null, Calendar.DAY_OF_YEAR));
        endLabel = new JLabel();
        senderCheckBox = new JCheckBox();
        senderOperator = new JComboBox(stringOperators);
        senderField = new JTextField();
        countCheckBox = new JCheckBox();
        countOperator = new JComboBox(numberOperators);
        countValue = new DefaultBoundedSpinnerModel();
        recipientCheckBox = new JCheckBox();
        recipientOperator = new JComboBox(stringOperators);
        recipientField = new JTextField();
        ageCheckBox = new JCheckBox();
        ageOperator = new JComboBox(numberOperators);
        ageValue = new DefaultBoundedSpinnerModel();
        ownerCheckBox = new JCheckBox();
        ownerOperator = new JComboBox(stringOperators);
        ownerField = new JTextField();
        groupCheckBox = new JCheckBox();
        groupOperator = new JComboBox(stringOperators);
        groupField = new JTextField();
        keywordCheckBox = new JCheckBox();
        keywordOperator = new JComboBox(stringOperators);
        keywordField = new JTextField();
        subjectCheckBox = new JCheckBox();
        subjectOperator = new JComboBox(stringOperators);
        subjectField = new JTextField();
        bodyCheckBox = new JCheckBox();
        bodyOperator = new JComboBox(stringOperators);
        bodyField = new JTextField();
        messageSizeCheckBox = new JCheckBox();
        messageSizeOperator = new JComboBox(numberOperators);
        messageSizeSpinner = new IntegerSpinner(1, 1000000, 10);
        messageSizeUnit = new JComboBox(unitMultipliers);
        attachmentSizeCheckBox = new JCheckBox();
        attachmentSizeOperator = new JComboBox(numberOperators);
        attachmentSizeSpinner = new IntegerSpinner(1, 1000000, 10);
        attachmentSizeUnit = new JComboBox(unitMultipliers);
        runButton = new JButton();
        initComponents();
    }

    // string constants are stored XOR-obfuscated with a five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getDisplayName() {
        return localizer.getString(labels[22]);
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    public void setListener(FilterListener value) {
        Preconditions.checkNotNull(value);
        listener = value;
    }

    public String getNameFilter() {
        return nameField.getText().trim();
    }

    public int getCount() {
        return countSpinner.getIntValue();
    }

    public boolean isStartDateEnabled() {
        return startDateCheckBox.isSelected();
    }

    public Date getStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) startDateSpinner.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public Date getEndDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) endDateSpinner.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    protected void onSearch() {
        listener.search();
    }

    public boolean isSenderEnabled() {
        return senderCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getSenderOperator() {
        return (BinaryFunction<Object, Object, Object>) senderOperator.getSelectedItem();
    }

    public String getSenderValue() {
        return senderField.getText().trim();
    }

    public boolean isCountEnabled() {
        return countCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getCountOperator() {
        return (BinaryFunction<Object, Object, Object>) countOperator.getSelectedItem();
    }

    public int getCountValue() {
        return countValue.getIntValue();
    }

    public boolean isRecipientEnabled() {
        return recipientCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getRecipientOperator() {
        return (BinaryFunction<Object, Object, Object>) recipientOperator.getSelectedItem();
    }

    public String getRecipientValue() {
        return recipientField.getText().trim();
    }

    public boolean isAgeEnabled() {
        return ageCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getAgeOperator() {
        return (BinaryFunction<Object, Object, Object>) ageOperator.getSelectedItem();
    }

    public int getAgeValue() {
        return ageValue.getIntValue();
    }

    public boolean isOwnerEnabled() {
        return ownerCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getOwnerOperator() {
        return (BinaryFunction<Object, Object, Object>) ownerOperator.getSelectedItem();
    }

    public String getOwnerValue() {
        return ownerField.getText().trim();
    }

    public boolean isGroupEnabled() {
        return groupCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getGroupOperator() {
        return (BinaryFunction<Object, Object, Object>) groupOperator.getSelectedItem();
    }

    public String getGroupValue() {
        return groupField.getText().trim();
    }

    public boolean isKeywordEnabled() {
        return keywordCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getKeywordOperator() {
        return (BinaryFunction<Object, Object, Object>) keywordOperator.getSelectedItem();
    }

    public String getKeywordValue() {
        return keywordField.getText().trim();
    }

    public boolean isSubjectEnabled() {
        return subjectCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getSubjectOperator() {
        return (BinaryFunction<Object, Object, Object>) subjectOperator.getSelectedItem();
    }

    public String getSubjectValue() {
        return subjectField.getText().trim();
    }

    public boolean isBodyEnabled() {
        return bodyCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getBodyOperator() {
        return (BinaryFunction<Object, Object, Object>) bodyOperator.getSelectedItem();
    }

    public String getBodyValue() {
        return bodyField.getText().trim();
    }

    public boolean isMessageSizeEnabled() {
        return messageSizeCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getMessageSizeOperator() {
        return (BinaryFunction<Object, Object, Object>) messageSizeOperator.getSelectedItem();
    }

    public long getMessageSizeBytes() {
        return messageSizeSpinner.getLongValue() * (Long) messageSizeUnit.getSelectedItem();
    }

    public boolean isAttachmentSizeEnabled() {
        return attachmentSizeCheckBox.isSelected();
    }

    public BinaryFunction<Object, Object, Object> getAttachmentSizeOperator() {
        return (BinaryFunction<Object, Object, Object>) attachmentSizeOperator.getSelectedItem();
    }

    public long getAttachmentSizeBytes() {
        return attachmentSizeSpinner.getLongValue() * (Long) attachmentSizeUnit.getSelectedItem();
    }

    public void clearName() {
        nameField.setText("");
    }

    private void initComponents() {
        configureRenderers();
        layoutComponents();
        setLabels();
        bindListeners();
    }

    private void configureRenderers() {
        startDateSpinner.setEditor(new JSpinner.DateEditor(startDateSpinner, dateFormat));
        endDateSpinner.setEditor(new JSpinner.DateEditor(endDateSpinner, dateFormat));
        senderOperator.setRenderer(new OperatorRenderer(this));
        recipientOperator.setRenderer(new OperatorRenderer(this));
        ownerOperator.setRenderer(new OperatorRenderer(this));
        groupOperator.setRenderer(new OperatorRenderer(this));
        keywordOperator.setRenderer(new OperatorRenderer(this));
        subjectOperator.setRenderer(new OperatorRenderer(this));
        bodyOperator.setRenderer(new OperatorRenderer(this));
        messageSizeUnit.setRenderer(new UnitRenderer(this));
        attachmentSizeUnit.setRenderer(new UnitRenderer(this));
    }

    private void layoutComponents() {
        rootPanel.setLayout(new BorderLayout(0, 0));
        rootPanel.add(createCriteriaPanel(), labels[28]);
        rootPanel.add(createButtonPanel(), labels[29]);
    }

    private void setLabels() {
        nameLabel.setText(localizer.getString(labels[5]));
        countLabel.setText(localizer.getString(labels[0]));
        rangeLabel.setText(localizer.getString(labels[10]));
        dateBorder.setTitle(localizer.getString(labels[16]));
        startDateCheckBox.setText(localizer.getString(labels[11]));
        startLabel.setText(localizer.getString(labels[6]));
        endLabel.setText(localizer.getString(labels[8]));

        senderCheckBox.setText(localizer.getString(labels[13]));
        countCheckBox.setText(localizer.getString(labels[18]));
        recipientCheckBox.setText(localizer.getString(labels[17]));
        ageCheckBox.setText(localizer.getString(labels[4]));
        ownerCheckBox.setText(localizer.getString(labels[3]));
        groupCheckBox.setText(localizer.getString(labels[15]));
        keywordCheckBox.setText(localizer.getString(labels[9]));
        subjectCheckBox.setText(localizer.getString(labels[1]));
        bodyCheckBox.setText(localizer.getString(labels[12]));
        messageSizeCheckBox.setText(localizer.getString(labels[2]));
        attachmentSizeCheckBox.setText(localizer.getString(labels[14]));
        runButton.setText(localizer.getString(labels[7]));
    }

    private void bindListeners() {
        runButton.addActionListener(new ForwardingActionListener(this));
        CheckBoxBindings.bindEnabled(startDateCheckBox, startDateSpinner, endDateSpinner);

        CheckBoxBindings.bindEnabled(senderCheckBox, senderOperator, senderField);
        CheckBoxBindings.bindEnabled(countCheckBox, countOperator, countValue);
        CheckBoxBindings.bindEnabled(recipientCheckBox, recipientOperator, recipientField);
        CheckBoxBindings.bindEnabled(ageCheckBox, ageOperator, ageValue);
        CheckBoxBindings.bindEnabled(ownerCheckBox, ownerOperator, ownerField);
        CheckBoxBindings.bindEnabled(groupCheckBox, groupOperator, groupField);
        CheckBoxBindings.bindEnabled(keywordCheckBox, keywordOperator, keywordField);
        CheckBoxBindings.bindEnabled(subjectCheckBox, subjectOperator, subjectField);
        CheckBoxBindings.bindEnabled(bodyCheckBox, bodyOperator, bodyField);
        CheckBoxBindings.bindEnabled(messageSizeCheckBox, messageSizeOperator, messageSizeSpinner,
                messageSizeUnit);
        CheckBoxBindings.bindEnabled(attachmentSizeCheckBox, attachmentSizeOperator,
                attachmentSizeSpinner, attachmentSizeUnit);
        clipboard.install(nameField);
        clipboard.install(senderField);
        clipboard.install(recipientField);
        clipboard.install(ownerField);
        clipboard.install(groupField);
        clipboard.install(keywordField);
        clipboard.install(subjectField);
        clipboard.install(bodyField);
    }

    private JComponent createCriteriaPanel() {
        JPanel rootPanel = new JPanel(new MigLayout(labels[20], labels[25],
                labels[24]));
        rootPanel.add(nameLabel);
        rootPanel.add(nameField, labels[26]);
        rootPanel.add(countLabel);
        rootPanel.add(countSpinner);
        rootPanel.add(rangeLabel, labels[23]);
        rootPanel.add(createFilterPanel(), labels[26]);
        rootPanel.setBorder(DialogLayoutTools.createPanelBorder());

        JPanel buttonPanel = new JPanel(new BorderLayout(0, 0));
        buttonPanel.add(new JScrollPane(rootPanel));
        buttonPanel.setBorder(DialogLayoutTools.createScrollBorder());
        return buttonPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labels[20],
                labels[19], ""));
        buttonPanel.add(runButton, labels[21]);
        buttonPanel.setBorder(DialogLayoutTools.createPanelBorder());
        return buttonPanel;
    }

    private JComponent createFilterPanel() {
        JPanel rootPanel = new JPanel(new MigLayout(labels[20], labels[34],
                labels[24]));

        rootPanel.add(startDateCheckBox);
        rootPanel.add(startDateSpinner, labels[32]);
        rootPanel.add(startLabel, labels[30]);

        rootPanel.add(endDateSpinner, labels[30]);
        rootPanel.add(endLabel, labels[31]);

        rootPanel.add(senderCheckBox);
        rootPanel.add(senderOperator);
        rootPanel.add(senderField, labels[26]);

        rootPanel.add(countCheckBox);
        rootPanel.add(countOperator);
        rootPanel.add(countValue, labels[31]);

        rootPanel.add(recipientCheckBox);
        rootPanel.add(recipientOperator);
        rootPanel.add(recipientField, labels[26]);

        rootPanel.add(ageCheckBox);
        rootPanel.add(ageOperator);
        rootPanel.add(ageValue, labels[31]);

        rootPanel.add(ownerCheckBox);
        rootPanel.add(ownerOperator);
        rootPanel.add(ownerField, labels[26]);

        rootPanel.add(groupCheckBox);
        rootPanel.add(groupOperator);
        rootPanel.add(groupField, labels[26]);

        rootPanel.add(keywordCheckBox);
        rootPanel.add(keywordOperator);
        rootPanel.add(keywordField, labels[26]);

        rootPanel.add(subjectCheckBox);
        rootPanel.add(subjectOperator);
        rootPanel.add(subjectField, labels[26]);

        rootPanel.add(bodyCheckBox);
        rootPanel.add(bodyOperator);
        rootPanel.add(bodyField, labels[26]);

        rootPanel.add(messageSizeCheckBox);
        rootPanel.add(messageSizeOperator);
        rootPanel.add(messageSizeSpinner, labels[33]);
        rootPanel.add(messageSizeUnit, labels[31]);

        rootPanel.add(attachmentSizeCheckBox);
        rootPanel.add(attachmentSizeOperator);
        rootPanel.add(attachmentSizeSpinner, labels[33]);
        rootPanel.add(attachmentSizeUnit, labels[31]);

        rootPanel.setBorder(BorderFactory.createCompoundBorder(dateBorder, DialogLayoutTools.createPanelBorder()));
        return rootPanel;
    }
}
