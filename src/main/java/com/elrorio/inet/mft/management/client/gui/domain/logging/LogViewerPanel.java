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

final class LogViewerPanel
  extends JPanel {
  private static final String firstLabelKey = decodeString(decodeChars(""));
  
  private static final String secondLabelKey = decodeString(decodeChars(""));
  
  private final EventContext context;
  
  private final JLabel spinnerLabel;
  
  private final IntegerSpinner spinner;
  
  private final JLabel hintLabel;
  
  private final Action refreshAction;
  
  private final JButton refreshButton;
  
  private final JTextArea logTextArea;
  
  private static final String[] messages = new String[] { 
      decodeString(decodeChars("")), 
      decodeString(decodeChars("")), 
      decodeString(decodeChars("")) };


  
  public LogViewerPanel(EventContext context, String path) {
    int count = LogManagementPanel.instanceCount;
    this.context = context;
    Assert.notNull(context);
    this.spinnerLabel = new JLabel();
    this.spinner = new IntegerSpinner(1L, 1000L, 10L, 10L);
    this.hintLabel = new JLabel();
    this
      
      .refreshAction = new RefreshLogAction(context, path, this);
    this
      
      .refreshButton = new JButton(this.refreshAction);
    this.logTextArea = new JTextArea();
    
    initLabels();
    layoutComponents();
    if (AbstractEvent.flag) {
      count++;
      LogManagementPanel.instanceCount = count;
    }
  }

  
  public int getSpinnerValue() {
    return this.spinner.getIntValue();
  }
  
  public void setLogText(String s) {
    this.logTextArea.setText(s);
  }

  
  @Override
  public String toString() {
    return messages[0];
  }


  
  private void initLabels() {
    this.spinnerLabel
      .setText((new StringResource(this.context, firstLabelKey)).toString());
    this.hintLabel
      .setText((new StringResource(this.context, secondLabelKey)).toString());
  }


  
  private void layoutComponents() {
    setLayout(new BorderLayout(0, 12));
    add(createSpinnerRow(), messages[1]);
    add(new JScrollPane(this.logTextArea), messages[2]);
    setBorder(UITools.createRecommendedBorder());
  }


  
  private JComponent createSpinnerRow() {
    StandardPanel panel = new StandardPanel();
    panel.addSpinner(this.spinnerLabel, this.spinner, this.hintLabel, this.refreshButton);
    panel.finish();
    return panel;
  }



  
  private static char[] decodeChars(String stringToDecode) {
    char[] chars = stringToDecode.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x6F);
    }
    return chars;
  }

  // Reverses the XOR string encoding with a five-value key cycle.
  private static String decodeString(char[] encodedChars) {
    char[] chars = encodedChars;

    int key;
    for (int i = 0, n = chars.length; (n = n) > i; chars[i] =
        (char)(chars[i] ^ key), ++i)
    {
      switch (i % 5) {
      case 0:
        key = 14;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 30;
        break;
      case 3:
        key = 4;
        break;
      default:
        key = 111;
      }

    }

    return (new String(chars)).intern();
  }
}
