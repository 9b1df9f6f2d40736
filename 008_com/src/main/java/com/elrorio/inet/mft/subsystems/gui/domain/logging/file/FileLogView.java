package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.NoOpTextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogPage;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class FileLogView implements LogPage {

    private static final long MEGABYTE = 1024 * 1024L;

    private final Resources resources;
    private final JPanel panel;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JButton browseButton;
    private final JLabel strategyLabel;
    private final JRadioButton dailyButton;
    private final JRadioButton weeklyButton;
    private final JRadioButton monthlyButton;
    private final JRadioButton sizeButton;
    private final IntegerSpinner sizeSpinner;
    private final JLabel sizeLabel;
    private final JButton refreshButton;
    private LogPresenter presenter;
    private TextSink statusSink;

    private static final String[] labels = {
            xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
            xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
            xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
            xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars(""))
    };

    public FileLogView() {
        resources = new Resources(labels[8]);
        panel = new JPanel();
        directoryLabel = new JLabel();
        directoryField = new JTextField();
        browseButton = new JButton();
        strategyLabel = new JLabel();
        dailyButton = new JRadioButton();
        weeklyButton = new JRadioButton();
        monthlyButton = new JRadioButton();
        sizeButton = new JRadioButton();
        sizeSpinner = new IntegerSpinner(1L, 1000L, 1L, 10L);
        sizeLabel = new JLabel();
        refreshButton = new JButton();
        statusSink = new NoOpTextSink();
        buildUi();
    }

    public void setPresenter(LogPresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
    }

    public String getTitle() {
        return labels[26];
    }

    public String getLabel() {
        return resources.getString(labels[24]);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void onApply() {
        presenter.apply();
    }

    public void onReload() {
        presenter.reload();
    }

    public String getDirectory() {
        return directoryField.getText();
    }

    public void setDirectory(String directory) {
        directoryField.setText(directory);
    }

    public String getStrategyName() {
        if (dailyButton.isSelected()) {
            return labels[21];
        }
        if (weeklyButton.isSelected()) {
            return labels[22];
        }
        if (monthlyButton.isSelected()) {
            return labels[23];
        }
        return labels[20];
    }

    public void setStrategyName(String strategyName) {
        if (labels[21].equals(strategyName)) {
            dailyButton.setSelected(true);
            return;
        }
        if (labels[22].equals(strategyName)) {
            weeklyButton.setSelected(true);
            return;
        }
        if (labels[23].equals(strategyName)) {
            monthlyButton.setSelected(true);
            return;
        }
        if (labels[20].equals(strategyName)) {
            sizeButton.setSelected(true);
            return;
        }
        dailyButton.setSelected(true);
    }

    public long getFileSize() {
        return sizeSpinner.getLongValue()*MEGABYTE;
    }

    public void setFileSize(long fileSize) {
        sizeSpinner.setLongValue(fileSize/MEGABYTE);
    }

    public void showStatus(String status) {
        statusSink.insertText(status);
    }

    protected void onBrowse() {
        presenter.browse();
    }

    protected void onError() {
        presenter.showError();
    }

    protected void onFocusLost(FocusEvent e) {
        Component component = e.getOppositeComponent();
        statusSink = (component instanceof JTextComponent) ? new TextComponentInserter((JTextComponent) component) : new NoOpTextSink();
    }

    private void buildUi() {
        layoutComponents();
        setLabels();
        addListeners();
        groupButtons();
    }

    private void layoutComponents() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createFieldsPanel()), labels[1]);
        panel.add(createButtonPanel(), labels[0]);
    }

    private void setLabels() {
        directoryLabel.setText(resources.getString(labels[16]));
        strategyLabel.setText(resources.getString(labels[9]));
        dailyButton.setText(resources.getString(labels[13]));
        weeklyButton.setText(resources.getString(labels[15]));
        monthlyButton.setText(resources.getString(labels[17]));
        sizeButton.setText(resources.getString(labels[19]));
        sizeLabel.setText(resources.getString(labels[10]));
        browseButton.setText(resources.getString(labels[18]));
        browseButton.setMnemonic(resources.getChar(labels[11]));
        refreshButton.setText(resources.getString(labels[14]));
        refreshButton.setMnemonic(resources.getChar(labels[12]));
    }

    private void addListeners() {
        Enabler.bind(sizeButton, sizeSpinner);
        browseButton.addActionListener(new BrowseButtonListener(this));
        refreshButton.addFocusListener(new RefreshButtonFocusListener(this));
        refreshButton.addActionListener(new RefreshButtonListener(this));
        Registry.getClipboardMenuController().bind(directoryField);
    }

    private void groupButtons() {
        ButtonGroup group = new ButtonGroup();
        group.add(dailyButton);
        group.add(weeklyButton);
        group.add(monthlyButton);
        group.add(sizeButton);
        dailyButton.setSelected(true);
        sizeSpinner.setEnabled(false);
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout(labels[4], labels[3], labels[2]));
        fieldsPanel.add(directoryLabel);
        fieldsPanel.add(directoryField);
        fieldsPanel.add(browseButton, labels[6]);
        fieldsPanel.add(strategyLabel);
        fieldsPanel.add(dailyButton, labels[7]);
        fieldsPanel.add(weeklyButton, labels[5]);
        fieldsPanel.add(monthlyButton, labels[5]);
        fieldsPanel.add(sizeButton, labels[5]);
        fieldsPanel.add(sizeSpinner, labels[5]);
        fieldsPanel.add(sizeLabel, labels[6]);
        fieldsPanel.setBorder(UITools.createRecommendedBorder());
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(labels[4], labels[25], ""));
        buttonPanel.add(refreshButton);
        return buttonPanel;
    }

    // Decodes the XOR-encoded string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x2b;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int cycle = i % 5;
            final int k = (cycle == 0) ? 0x60 : (cycle == 1) ? 0x27 : (cycle == 2) ? 0x3c : (cycle == 3) ? 0x0a : 0x2b;
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }

}
