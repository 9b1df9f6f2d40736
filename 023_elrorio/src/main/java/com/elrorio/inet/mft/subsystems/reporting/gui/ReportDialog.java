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

    // die Größe des Dialogs
    private static final Dimension SIZE = new Dimension(500, 500);

    private static final String DATE_FORMAT_PATTERN = decode(toChars(""));

    private static final String[] STRINGS;

    private final Resources resources;
    private final JDialog dialog;

    // Variablen für die Beschreibung des Dialogs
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

    // die Submit- und Cancel-Buttons
    private final JButton submitButton;
    private final JButton cancelButton;

    private ReportView.Listener listener;

    static {
        String[] strings = new String[34];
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
    }

    public ReportDialog(Component parent) {
        resources = new Resources(STRINGS[19]);

        dialog = UITools.createDialog(parent);
        panelDescriptionLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();

        metricsLabel = new JLabel();
        metricsList = new SelectableList<>(new Metrics[0], false);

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

    public void show(ReportView.Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void showReportExistsError() {
        MessageDialog.showError(dialog, resources.getString(STRINGS[6]), resources.getString(STRINGS[5], getName()));
    }

    public void showBadNameError() {
        MessageDialog.showError(dialog, resources.getString(STRINGS[20]), resources.getString(STRINGS[21]));
    }

    public void showBadDatesError() {
        MessageDialog.showError(dialog, resources.getString(STRINGS[3]), resources.getString(STRINGS[4]));
    }

    public void showSavingError(Exception e) {
        ExceptionPresenter.show(dialog, resources.getString(STRINGS[0]), e);
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String value) {
        nameField.setText(value);
    }

    public String getDescription() {
        return descriptionArea.getText();
    }

    public void setDescription(String value) {
        descriptionArea.setText(value);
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

    public void setUsername(String value) {
        usernameField.setText(value);
    }

    public Metrics[] getMetricses() {
        return metricsList.getSelected();
    }

    public void setMetrics(Metrics[] metricses) {
        metricsList.set(metricses, true);
    }

    public JDialog asJDialog() {
        return dialog;
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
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
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(createDescriptionPanel(), STRINGS[16]);
        contentPane.add(createDataPanel(), STRINGS[15]);
        contentPane.add(createButtonBar(), STRINGS[14]);
        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }


    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(
                STRINGS[10],
                STRINGS[11],

                STRINGS[12]));

        panel.add(nameLabel);
        panel.add(nameField, STRINGS[9]);

        panel.add(descriptionLabel, STRINGS[13]);
        panel.add(new JScrollPane(descriptionArea), STRINGS[9]);

        panel.add(metricsLabel, STRINGS[13]);
        new SelectableListListener(metricsList);
        panel.add(new JScrollPane(metricsList), STRINGS[8]);

        panel.add(startDateBox);
        panel.add(startDateSpinner, STRINGS[7]);
        Enabler.bind(startDateBox, startDateSpinner);

        panel.add(endDateBox);
        panel.add(endDateSpinner, STRINGS[7]);
        Enabler.bind(endDateBox, endDateSpinner);

        panel.add(usernameLabel);
        panel.add(usernameField, STRINGS[9]);

        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[10], STRINGS[17], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, STRINGS[18]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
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
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[2], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[1], cancelButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(STRINGS[31]));

        panelDescriptionLabel.setText(resources.getString(STRINGS[30]));

        nameLabel.setText(resources.getString(STRINGS[23]));

        metricsLabel.setText(resources.getString(STRINGS[27]));

        startDateBox.setText(resources.getString(STRINGS[28]));
        endDateBox.setText(resources.getString(STRINGS[25]));

        usernameLabel.setText(resources.getString(STRINGS[33]));

        descriptionLabel.setText(resources.getString(STRINGS[32]));

        submitButton.setText(resources.getString(STRINGS[29]));
        submitButton.setMnemonic(resources.getChar(STRINGS[26]));
        cancelButton.setText(resources.getString(STRINGS[22]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[24]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7E);
        }
        return chars;
    }

    // entschlüsselt die verschleierten String-Konstanten per XOR mit einem fünfstelligen Schlüssel
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
