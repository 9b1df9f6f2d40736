package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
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

import net.miginfocom.swing.MigLayout;

public class ReportDialog implements ReportView
{
    private static final Dimension SIZE = new Dimension(500, 500);
    private final Resources resources = new Resources(STRINGS[32]);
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
    private ReportView.Listener listener;
    private static final String DATE_FORMAT_PATTERN = decode(toChars(""));
    private static final String[] STRINGS;

    // Encoded resource keys and layout constraints, decoded at class load
    static
    {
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

    public ReportDialog(Component parent)
    {
        boolean flowFlag = ReportsPanel.flowFlag;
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
        if (flowFlag)
        {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    @Override
    public void show(ReportView.Listener listener)
    {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    @Override
    public void hide()
    {
        dialog.dispose();
    }

    @Override
    public void showReportExistsError()
    {
        MessageDialog.showError(dialog, resources.getString(STRINGS[8]), resources.getString(STRINGS[9], getName()));
    }

    @Override
    public void showBadNameError()
    {
        MessageDialog.showError(dialog, resources.getString(STRINGS[19]), resources.getString(STRINGS[18]));
    }

    @Override
    public void showBadDatesError()
    {
        MessageDialog.showError(dialog, resources.getString(STRINGS[10]), resources.getString(STRINGS[11]));
    }

    @Override
    public void showSavingError(Exception e)
    {
        ExceptionPresenter.show(dialog, resources.getString(STRINGS[33]), e);
    }

    @Override
    public String getName()
    {
        return nameField.getText();
    }

    @Override
    public void setName(String name)
    {
        nameField.setText(name);
    }

    @Override
    public String getDescription()
    {
        return descriptionArea.getText();
    }

    @Override
    public void setDescription(String desc)
    {
        descriptionArea.setText(desc);
    }

    @Override
    public Date getStartDate()
    {
        return startDateBox.isSelected() ? (Date)startDateSpinner.getValue() : null;
    }

    @Override
    public void setStartDate(Date date)
    {
        if (date != null)
        {
            startDateBox.setSelected(true);
            startDateSpinner.setValue(date);
            if (!ReportsPanel.flowFlag) return;
        } 
        startDateBox.setSelected(false);
        startDateSpinner.setValue(new Date());
    }

    @Override
    public Date getEndDate()
    {
        return endDateBox.isSelected() ? (Date)endDateSpinner.getValue() : null;
    }

    @Override
    public void setEndDate(Date date)
    {
        if (date != null)
        {
            endDateBox.setSelected(true);
            endDateSpinner.setValue(date);
            if (!ReportsPanel.flowFlag) return;
        } 
        endDateBox.setSelected(false);
        endDateSpinner.setValue(new Date());
    }

    @Override
    public String getUsername()
    {
        return usernameField.getText();
    }

    @Override
    public void setUsername(String username)
    {
        usernameField.setText(username);
    }

    @Override
    public Metrics[] getMetricses()
    {
        return metricsList.getSelected();
    }

    @Override
    public void setMetrics(Metrics[] metricses)
    {
        metricsList.set(metricses, true);
    }

    public JDialog asJDialog()
    {
        return dialog;
    }

    private void init()
    {
        initDialog();
        initI18n();
        initListeners();
    }

    private void initListeners()
    {
        initStrokes();
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(descriptionArea);
    }

    private void initDialog()
    {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                ReportDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private Container createContentPane()
    {
        JPanel pane = new JPanel(new BorderLayout());
        pane.add(createDescriptionPanel(), STRINGS[1]);
        pane.add(createDataPanel(), STRINGS[0]);
        pane.add(createButtonBar(), STRINGS[2]);
        return pane;
    }

    private JPanel createDescriptionPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel createDataPanel()
    {
        JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[15], STRINGS[17]));
        panel.add(nameLabel);
        panel.add(nameField, STRINGS[12]);
        panel.add(descriptionLabel, STRINGS[14]);
        panel.add(new JScrollPane(descriptionArea), STRINGS[12]);
        panel.add(metricsLabel, STRINGS[14]);
        new SelectableListListener(metricsList);
        panel.add(new JScrollPane(metricsList), STRINGS[16]);
        panel.add(usernameLabel);
        panel.add(usernameField, STRINGS[12]);
        panel.add(startDateBox);
        panel.add(startDateSpinner, STRINGS[13]);
        Enabler.bind(startDateBox, startDateSpinner);
        panel.add(endDateBox);
        panel.add(endDateSpinner, STRINGS[13]);
        Enabler.bind(endDateBox, endDateSpinner);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonBar()
    {
        JPanel panel = new JPanel(new MigLayout(STRINGS[3], STRINGS[4], ""));
        submitButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ReportDialog.this.submitButtonActionPerformed();
            }
        });
        panel.add(submitButton, STRINGS[5]);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ReportDialog.this.cancelButtonActionPerformed();
            }
        });
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void submitButtonActionPerformed()
    {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed()
    {
        listener.onCancel(this);
    }

    private void windowClosing()
    {
        cancelButtonActionPerformed();
    }

    private void initStrokes()
    {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[6], submitButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[7], cancelButton.getAction());
    }

    private void initI18n()
    {
        dialog.setTitle(resources.getString(STRINGS[28]));
        panelDescriptionLabel.setText(resources.getString(STRINGS[22]));
        nameLabel.setText(resources.getString(STRINGS[21]));
        metricsLabel.setText(resources.getString(STRINGS[20]));
        startDateBox.setText(resources.getString(STRINGS[25]));
        endDateBox.setText(resources.getString(STRINGS[27]));
        usernameLabel.setText(resources.getString(STRINGS[29]));
        descriptionLabel.setText(resources.getString(STRINGS[31]));
        submitButton.setText(resources.getString(STRINGS[26]));
        submitButton.setMnemonic(resources.getChar(STRINGS[23]));
        cancelButton.setText(resources.getString(STRINGS[24]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[30]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
