package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ReportDialog implements ReportView {

    private final static Dimension SIZE;
    private final static String DATE_FORMAT_PATTERN;
    private final static String[] STRINGS;

    static {
        String[] strings = new String[34];
        DATE_FORMAT_PATTERN = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        strings[10] = decode(toChars(""));
        strings[11] = decode(toChars(""));
        strings[12] = decode(toChars(""));
        strings[13] = decode(toChars(""));
        strings[14] = decode(toChars(""));
        strings[15] = decode(toChars(""));
        strings[16] = decode(toChars(""));
        strings[17] = decode(toChars(""));
        strings[18] = decode(toChars(""));
        strings[19] = decode(toChars(""));
        strings[20] = decode(toChars(""));
        strings[21] = decode(toChars(""));
        strings[22] = decode(toChars(""));
        strings[23] = decode(toChars(""));
        strings[24] = decode(toChars(""));
        strings[25] = decode(toChars(""));
        strings[26] = decode(toChars(""));
        strings[27] = decode(toChars(""));
        strings[28] = decode(toChars(""));
        strings[29] = decode(toChars(""));
        strings[30] = decode(toChars(""));
        strings[31] = decode(toChars(""));
        strings[32] = decode(toChars(""));
        strings[33] = decode(toChars(""));
        STRINGS = strings;
        SIZE = new Dimension(500, 500);
    }

    private final Resources resources = new Resources(STRINGS[31]);

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel metricsLabel;
    private final SelectableList<Metrics> metricsList;
    private final JCheckBox startDateBox;
    private final JSpinner startDateSpinner;
    private final JCheckBox endDateBox;
    private final JSpinner endDateSpinner;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private final JButton submitButton;
    private final JButton cancelButton;

    private Listener listener;

    public ReportDialog(final Component parent) {
        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        metricsLabel = new JLabel();
        metricsList = new SelectableList<Metrics>(new Metrics[0], false);
        startDateBox = new JCheckBox();
        startDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        startDateSpinner.setEditor(new JSpinner.DateEditor(startDateSpinner, DATE_FORMAT_PATTERN));
        endDateBox = new JCheckBox();
        endDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        endDateSpinner.setEditor(new JSpinner.DateEditor(endDateSpinner, DATE_FORMAT_PATTERN));
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(3, 20);
        submitButton = new JButton();
        cancelButton = new JButton();

        init();
    }

    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;

        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void showReportExistsError() {
        MessageDialog.showError(
                dialog,
                resources.getString(STRINGS[22]),
                resources.getString(STRINGS[23], getName())
        );
    }

    public void showBadNameError() {
        MessageDialog.showError(
                dialog,
                resources.getString(STRINGS[24]),
                resources.getString(STRINGS[25])
        );
    }

    public void showBadDatesError() {
        MessageDialog.showError(
                dialog,
                resources.getString(STRINGS[32]),
                resources.getString(STRINGS[33])
        );
    }

    public void showSavingError(final Exception cause) {
        ExceptionPresenter.show(
                dialog,
                resources.getString(STRINGS[0]),
                cause
        );
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String description) {
        descriptionArea.setText(description);
    }

    public Date getStartDate() {
        return startDateBox.isSelected() ? (Date) startDateSpinner.getValue() : null;
    }

    public void setStartDate(Date startDate) {
        if (startDate != null) {
            startDateBox.setSelected(true);
            startDateSpinner.setValue(startDate);
        } else {
            startDateBox.setSelected(false);
            startDateSpinner.setValue(new Date());
        }
    }

    public Date getEndDate() {
        return endDateBox.isSelected() ? (Date) endDateSpinner.getValue() : null;
    }

    public void setEndDate(Date endDate) {
        if (endDate != null) {
            endDateBox.setSelected(true);
            endDateSpinner.setValue(endDate);
        } else {
            endDateBox.setSelected(false);
            endDateSpinner.setValue(new Date());
        }
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String username) {
        usernameField.setText(username);
    }

    public Metrics[] getMetricses() {
        return metricsList.getSelected();
    }

    public void setMetrics(Metrics[] metrics) {
        metricsList.set(metrics, true);
    }

    public JDialog asJDialog() {
        return dialog;
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                ReportDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        initStrokes();
        initI18n();
    }

    private Container createContentPane() {
        final JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), STRINGS[29]);
        contentPane.add(createDataPanel(), STRINGS[28]);
        contentPane.add(createButtonBar(), STRINGS[30]);

        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        descriptionPanel.setBackground(Color.WHITE);
        descriptionPanel.add(panelDescriptionLabel);
        descriptionPanel.setBorder(new ButtomEtchedBorder());

        return descriptionPanel;
    }

    private JPanel createDataPanel() {
        final JPanel dataPanel = new JPanel(new MigLayout(STRINGS[15], STRINGS[21], STRINGS[18]));
        dataPanel.add(nameLabel);
        dataPanel.add(nameField, STRINGS[20]);
        dataPanel.add(descriptionLabel, STRINGS[17]);
        dataPanel.add(new JScrollPane(descriptionArea), STRINGS[20]);
        dataPanel.add(metricsLabel, STRINGS[17]);
        new SelectableListListener(metricsList);
        dataPanel.add(new JScrollPane(metricsList), STRINGS[16]);
        dataPanel.add(startDateBox);
        dataPanel.add(startDateSpinner, STRINGS[19]);
        Enabler.bind(startDateBox, startDateSpinner);
        dataPanel.add(endDateBox);
        dataPanel.add(endDateSpinner, STRINGS[19]);
        Enabler.bind(endDateBox, endDateSpinner);
        dataPanel.add(usernameLabel);
        dataPanel.add(usernameField, STRINGS[20]);
        dataPanel.setBorder(UITools.createDataBorder());

        return dataPanel;
    }

    private JPanel createButtonBar() {
        final JPanel buttonBar = new JPanel(new MigLayout(STRINGS[15], STRINGS[14], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        buttonBar.add(submitButton, STRINGS[13]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        buttonBar.add(cancelButton);
        buttonBar.setBorder(UITools.createRecommendedBorder());

        return buttonBar;
    }

    private void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void initStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[26], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[27], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(STRINGS[8]));
        panelDescriptionLabel.setText(resources.getString(STRINGS[3]));
        nameLabel.setText(resources.getString(STRINGS[1]));
        metricsLabel.setText(resources.getString(STRINGS[12]));
        startDateBox.setText(resources.getString(STRINGS[5]));
        endDateBox.setText(resources.getString(STRINGS[2]));
        usernameLabel.setText(resources.getString(STRINGS[10]));
        descriptionLabel.setText(resources.getString(STRINGS[11]));
        submitButton.setText(resources.getString(STRINGS[6]));
        submitButton.setMnemonic(resources.getChar(STRINGS[7]));
        cancelButton.setText(resources.getString(STRINGS[9]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[4]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // First step of string decoding: single-character strings are pre-masked
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Second step of string decoding: XOR with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
