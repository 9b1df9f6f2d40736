package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.client.ResourcesEvent;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.swing.MigLayout;

final class ReportPanel extends AbstractWizardPanel {

  private static final String dateFormat = decodeChars(stringToChars(""));  //NON-NLS

  private static final int textAreaColumns = 30;
  private static final int textAreaRows = 5;

  private final JLabel nameLabel;
  private final JTextField nameField;
  private final JLabel metricsLabel;
  private final SelectableList metricsList;
  private final JCheckBox startDateCheckBox;
  private final JSpinner startDateSpinner;
  private final JCheckBox endDateCheckBox;
  private final JSpinner endDateSpinner;
  private final JLabel usernameLabel;
  private final JTextField usernameField;
  private final JLabel descriptionLabel;
  private final JTextArea descriptionArea;

  public ReportPanel(EventContext context) {
    super(context, new JPanel());
    int mode = FlowSwitch.mode;

    nameLabel = new MarkedLabel();
    nameField = new JTextField();
    metricsLabel = new MarkedLabel();
    ResourcesEvent event = new ResourcesEvent(this.context);

    Metrics[] metrics = event.dispatch().getMetrics();
    metricsList = new SelectableList(metrics, true);
    metricsList.setVisibleRowCount(textAreaRows);
    new SelectableListListener(metricsList.asJList());
    startDateCheckBox = new JCheckBox();
    startDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
    startDateSpinner.setEditor(new JSpinner.DateEditor(startDateSpinner, dateFormat));
    new EnablingController(startDateCheckBox, startDateSpinner);
    endDateCheckBox = new JCheckBox();
    endDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
    endDateSpinner.setEditor(new JSpinner.DateEditor(endDateSpinner, dateFormat));
    new EnablingController(endDateCheckBox, endDateSpinner);
    usernameLabel = new JLabel();
    usernameField = new JTextField();
    descriptionLabel = new JLabel();
    descriptionArea = new JTextArea(textAreaRows, textAreaColumns);

    header.setText(toString(), getTitle());
    setLabels();
    layoutComponents();

    if (mode != 0) {
      AbstractEvent.swapPending = !AbstractEvent.swapPending;
    }
  }

  @Override
  public String getTitle() {
    return new StringResource(context, strings[16]).toString();
  }

  public Report buildReport() {
    Report report = new Report();

    report.setName(nameField.getText());
    report.setDescription(descriptionArea.getText());
    report.setDate(new Date());
    report.setMetricses(getSelectedMetrics());
    report.setUsername(usernameField.getText());

    if (startDateCheckBox.isSelected()) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime((Date)startDateSpinner.getValue());
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      report.setStartDate(calendar.getTime());
    }

    if (endDateCheckBox.isSelected()) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime((Date)endDateSpinner.getValue());
      calendar.set(Calendar.HOUR_OF_DAY, 23);
      calendar.set(Calendar.MINUTE, 59);
      calendar.set(Calendar.SECOND, 59);
      calendar.set(Calendar.MILLISECOND, 999);
      report.setEndDate(calendar.getTime());
    }

    return report;
  }

  @Override
  public boolean isCorrect() {
    try {
      ComponentVerifier.notEmpty(nameField, strings[9]);
      ComponentVerifier.isTrue(metricsList.getSelected().length > 0, metricsList, strings[6]);
      if (startDateCheckBox.isSelected() && endDateCheckBox.isSelected()) {
        Date startDate = (Date) startDateSpinner.getValue();
        Date endDate = (Date) endDateSpinner.getValue();
        ComponentVerifier.isTrue(
            startDate.compareTo(endDate) <= 0,
            startDateSpinner,
            strings[8]
        );
      }

      return true;
    }
    catch (VerificationException e) {
      Notification notification = new Notification(context, strings[7], e.getMessage());
      notification.show();

      e.getComponent().requestFocus();
      return false;
    }
  }


  public String toString() {
    return new StringResource(context, strings[17]).toString();
  }

  private Metrics[] getSelectedMetrics() {
    int mode = FlowSwitch.mode;
    Object[] selected = metricsList.getSelected();

    Metrics[] metrics = new Metrics[selected.length];
    for (int i = 0; i < metrics.length; i++) {
      metrics[i] = (Metrics)selected[i];

      if (mode != 0) {
        break;
      }
    }
    return metrics;
  }

  private void setLabels() {
    nameLabel.setText(new StringResource(context, strings[0]).toString());
    metricsLabel.setText(new StringResource(context, strings[5]).toString());
    startDateCheckBox.setText(new StringResource(context, strings[3]).toString());
    endDateCheckBox.setText(new StringResource(context, strings[1]).toString());
    usernameLabel.setText(new StringResource(context, strings[2]).toString());
    descriptionLabel.setText(new StringResource(context, strings[4]).toString());
  }

  private void layoutComponents() {
    contentPanel.setLayout(new MigLayout("", strings[11], strings[14]));
    contentPanel.add(nameLabel);
    contentPanel.add(nameField, strings[10]);
    contentPanel.add(metricsLabel);
    contentPanel.add(new JScrollPane(metricsList.asJList()), strings[12]);
    contentPanel.add(startDateCheckBox);
    contentPanel.add(startDateSpinner, strings[15]);
    contentPanel.add(endDateCheckBox);
    contentPanel.add(endDateSpinner, strings[15]);
    contentPanel.add(usernameLabel);
    contentPanel.add(usernameField, strings[10]);
    contentPanel.add(descriptionLabel);
    contentPanel.add(new JScrollPane(descriptionArea), strings[13]);
  }

  // Decodes an XOR-encoded string in place.
  private static String decodeChars(char[] sequence) {
    for (int i = 0, l = sequence.length; i < l; i++) {
      int k;
      switch (i % 5) {
        case 0: k = 90; break;
        case 1: k = 69; break;
        case 2: k = 32; break;
        case 3: k = 75; break;
        default: k = 36;
      }

      int chr = k ^ sequence[i];
      sequence[i] = (char)chr;
    }

    return new String(sequence).intern();
  }
  private static char[] stringToChars(String valueForSplittingString) {
    char[] charValue = valueForSplittingString.toCharArray();
    if (charValue.length < 2)
      charValue[0] = (char)(charValue[0] ^ 0x24);
    return charValue;
  }
  private static final String[] strings = new String[] {
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
    decodeChars(stringToChars("")),
  };
}
