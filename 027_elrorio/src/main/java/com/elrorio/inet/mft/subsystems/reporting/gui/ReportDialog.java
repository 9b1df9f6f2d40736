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

    private static final Dimension SIZE = new Dimension(500, 500);

    private static final String DATE_FORMAT_PATTERN = decode(toChars(""));

    // encoded string constants, decoded once at class load
    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private final Resources resources = new Resources(STRINGS[24]);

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

    public ReportDialog(final Component parentWindow) {
        super();
        this.dialog = UITools.createDialog(parentWindow);
        this.panelDescriptionLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.metricsLabel = new JLabel();
        this.metricsList = new SelectableList<Metrics>(new Metrics[0], false);
        this.startDateBox = new JCheckBox();
        this.startDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        this.startDateSpinner.setEditor(new JSpinner.DateEditor(startDateSpinner, DATE_FORMAT_PATTERN));
        this.endDateBox = new JCheckBox();
        this.endDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
        this.endDateSpinner.setEditor(new JSpinner.DateEditor(endDateSpinner, DATE_FORMAT_PATTERN));
        this.usernameLabel = new JLabel();
        this.usernameField = new JTextField();
        this.descriptionLabel = new JLabel();
        this.descriptionArea = new JTextArea(3, 20);
        this.submitButton = new JButton();
        this.cancelButton = new JButton();

        init();
    }

    @Override
    public void setName(final String name) {
        this.nameField.setText(name);
    }

    @Override
    public String getName() {
        return this.nameField.getText();
    }

    @Override
    public void setDescription(final String description) {
        this.descriptionArea.setText(description);
    }

    @Override
    public String getDescription() {
        return this.descriptionArea.getText();
    }

    @Override
    public void setStartDate(final Date startDate) {
        if (startDate != null) {
            this.startDateBox.setSelected(true);
            this.startDateSpinner.setValue(startDate);
        } else {
            this.startDateBox.setSelected(false);
            this.startDateSpinner.setValue(new Date());
        }
    }

    @Override
    public Date getStartDate() {
        if (this.startDateBox.isSelected()) {
            return (Date) this.startDateSpinner.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setEndDate(final Date endDate) {
        if (endDate != null) {
            this.endDateBox.setSelected(true);
            this.endDateSpinner.setValue(endDate);
        } else {
            this.endDateBox.setSelected(false);
            this.endDateSpinner.setValue(new Date());
        }
    }

    @Override
    public Date getEndDate() {
        if (this.endDateBox.isSelected()) {
            return (Date) this.endDateSpinner.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setUsername(final String username) {
        this.usernameField.setText(username);
    }

    @Override
    public String getUsername() {
        return this.usernameField.getText();
    }

    @Override
    public void setMetrics(final Metrics[] metrics) {
        this.metricsList.set(metrics, true);
    }

    @Override
    public Metrics[] getMetricses() {
        return this.metricsList.getSelected();
    }

    @Override
    public void show(final Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        this.dialog.setVisible(true);
    }

    @Override
    public void showReportExistsError() {
        MessageDialog.showError(
                dialog,
                this.resources.getString(STRINGS[25]),
                this.resources.getString(STRINGS[26], getName()));
    }

    @Override
    public void showBadNameError() {
        MessageDialog.showError(
                dialog,
                this.resources.getString(STRINGS[1]),
                this.resources.getString(STRINGS[0]));
    }

    @Override
    public void showBadDatesError() {
        MessageDialog.showError(
                dialog,
                this.resources.getString(STRINGS[4]),
                this.resources.getString(STRINGS[5]));
    }

    @Override
    public void showSavingError(Exception exception) {
        ExceptionPresenter.show(dialog, this.resources.getString(STRINGS[33]), exception);
    }

    @Override
    public void hide() {
        dialog.dispose();
    }

    @Override
    public JDialog asJDialog() {
        return dialog;
    }

    private void init() {

        this.dialog.setContentPane(createContentPane());
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent event) {
                ReportDialog.this.windowClosing();
            }
        });

        this.dialog.setModal(true);
        this.dialog.setSize(SIZE);
        this.dialog.setLocationRelativeTo(null); // center

        initStrokes();
        initI18n();
    }

    private Container createContentPane() {

        final JPanel rootPanel = new JPanel(new BorderLayout(0, 0));
        rootPanel.add(createDescriptionPanel(), STRINGS[8]);
        rootPanel.add(createDataPanel(), STRINGS[7]);
        rootPanel.add(createButtonBar(), STRINGS[6]);

        return rootPanel;
    }

    private JPanel createDescriptionPanel() {

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(this.panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createDataPanel() {

        final JPanel panel = new JPanel(new MigLayout(STRINGS[22], STRINGS[27], STRINGS[32]));
        panel.add(this.nameLabel);
        panel.add(this.nameField, STRINGS[28]);

        panel.add(this.descriptionLabel, STRINGS[31]);
        panel.add(new JScrollPane(this.descriptionArea), STRINGS[28]);

        panel.add(this.metricsLabel, STRINGS[31]);
        new SelectableListListener(this.metricsList);
        panel.add(new JScrollPane(this.metricsList), STRINGS[30]);

        panel.add(this.usernameLabel);
        panel.add(this.usernameField, STRINGS[28]);

        panel.add(this.startDateBox);
        panel.add(this.startDateSpinner, STRINGS[29]);
        Enabler.bind(startDateBox, startDateSpinner);

        panel.add(this.endDateBox);
        panel.add(this.endDateSpinner, STRINGS[29]);
        Enabler.bind(this.endDateBox, this.endDateSpinner);

        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar() {

        final JPanel buttonsBar = new JPanel(new MigLayout(STRINGS[22], STRINGS[23], ""));

        this.submitButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                submitButtonActionPerformed();
            }
        });
        buttonsBar.add(this.submitButton, STRINGS[21]);

        this.cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(final java.awt.event.ActionEvent e) {
                cancelButtonActionPerformed();
            }
        });
        buttonsBar.add(this.cancelButton);

        buttonsBar.setBorder(UITools.createRecommendedBorder());
        return buttonsBar;
    }

    private void submitButtonActionPerformed() {
        this.listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        this.listener.onCancel(this);
    }

    private void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void initStrokes() {
        UITools.setupStroke(
                (JComponent) this.dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                STRINGS[2],
                this.submitButton.getAction());
        UITools.setupStroke(
                (JComponent) this.dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                STRINGS[3],
                this.cancelButton.getAction());
    }

    private void initI18n() {
        this.dialog.setTitle(this.resources.getString(STRINGS[16]));

        this.panelDescriptionLabel.setText(this.resources.getString(STRINGS[20]));

        this.nameLabel.setText(this.resources.getString(STRINGS[12]));
        this.metricsLabel.setText(this.resources.getString(STRINGS[17]));

        this.startDateBox.setText(this.resources.getString(STRINGS[9]));
        this.endDateBox.setText(this.resources.getString(STRINGS[10]));

        this.usernameLabel.setText(this.resources.getString(STRINGS[14]));
        this.descriptionLabel.setText(this.resources.getString(STRINGS[18]));

        this.submitButton.setText(this.resources.getString(STRINGS[13]));
        this.submitButton.setMnemonic(this.resources.getChar(STRINGS[15]));
        this.cancelButton.setText(this.resources.getString(STRINGS[19]));
        this.cancelButton.setMnemonic(this.resources.getChar(STRINGS[11]));

        UITools.makeSameWidth(this.submitButton, this.cancelButton);
    }

    private static char[] toChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    // XOR-decodes the chars with a repeating five-value key
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
