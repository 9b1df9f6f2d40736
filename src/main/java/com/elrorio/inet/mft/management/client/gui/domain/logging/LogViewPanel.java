package com.elrorio.inet.mft.management.client.gui.domain.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class LogViewPanel extends JPanel {

  private static final String titleKey = decodeString(decodeChars(""));
  private static final String labelKey = decodeString(decodeChars(""));


  private final EventContext context;
  private final JLabel titleLabel;
  private final IntegerSpinner lineSpinner;
  private final JLabel countLabel;
  private final Action fetchAction;

  private final JButton fetchButton;

  private final JTextArea logArea;

  public LogViewPanel(EventContext context, String fileName) {
    super();
    boolean wasSet = LogSettingsPanel.guard;
    Assert.notNull(context);
    this.context = context;

    titleLabel = new JLabel();
    lineSpinner = new IntegerSpinner(1L, 1000L, 10L, 10L);

    countLabel = new JLabel();

    fetchAction = new FetchLogAction(this.context, fileName, this);
    fetchButton = new JButton(fetchAction);

    logArea = new JTextArea();

    initLabels();
    initLayout();
    // updates the shared static flag
    if (AbstractEvent.flag) {
      LogSettingsPanel.guard = !wasSet;
    }
  }


  public int getLineCount() {
    return lineSpinner.getIntValue();
  }

  public void setContent(String content) {
    logArea.setText(content);
  }


  @Override
  public String toString() {
    return labels[0];
  }

  private void initLabels() {
    titleLabel.setText(new StringResource(context, titleKey).toString());
    countLabel.setText(new StringResource(context, labelKey).toString());
  }

  private void initLayout() {
    setLayout(new BorderLayout(0, 12));
    add(buildControls(), labels[2]);
    add(new JScrollPane(logArea), labels[1]);
    setBorder(UITools.createRecommendedBorder());
  }

  private JComponent buildControls() {
    StandardPanel spinnerPanel = new StandardPanel();
    spinnerPanel.addSpinner(titleLabel, lineSpinner, countLabel, fetchButton);
    spinnerPanel.finish();
    return spinnerPanel;
  }


  private static char[] decodeChars(String s1) {
    char[] cs = s1.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)(cs[0] ^ 'g');
    }
    return cs;
  }


  private static String decodeString(char[] cs1) {
    for (int i1 = 0; i1 < cs1.length; i1++) {
      cs1[i1] = (char) (cs1[i1] ^ key(i1));
    }
    return new String(cs1).intern();
  }


  private static char key(int i) {
    switch (i % 5) {

      case 0:
        return 'I';

      case 1:
        return '\030';

      case 2:
        return '\032';

      case 3:
        return '2';

      default:
        return 'g';
    }
  }

  private static final String[] labels = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };
}
