package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.IntegerSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ValueEditorPanel extends JPanel {

  private static final int spinnerColumns = 5;
  private static final int fieldColumns = 15;
  private static final String unsupportedTypeMessage = decode(prepare(""));

  private final JRadioButton trueButton = new JRadioButton(Boolean.TRUE.toString());
  private final JRadioButton falseButton = new JRadioButton(Boolean.FALSE.toString());
  private final IntegerSpinner numberSpinner;
  private final JTextField textField;
  private Class valueType;

  public ValueEditorPanel() {
    super(new FlowLayout(FlowLayout.LEFT));
    ButtonGroup group = new ButtonGroup();
    group.add(trueButton);
    group.add(falseButton);
    trueButton.setSelected(true);
    numberSpinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
    numberSpinner.setIntValue(0);
    numberSpinner.setColumns(spinnerColumns);
    textField = new JTextField(fieldColumns);
    setVisible(false);
  }

  public void setValueType(Class type) {
    boolean verbose = PropertyPanel.verbose;
    Assert.notNull(type);
    valueType = type;
    removeAll();
    if(valueType == Boolean.TYPE) {
      add(trueButton);
      add(falseButton);
      if(verbose) ;else { revalidate(); repaint(); setVisible(true); return;}
    }
    if(isIntegerType(valueType)) {
      add(numberSpinner);
      if(verbose) ;else { revalidate(); repaint(); setVisible(true); return;}
    }
    if(valueType == String.class) {
      add(textField);
      if(verbose) ;else { revalidate(); repaint(); setVisible(true); return;}
    }
    throw new IllegalArgumentException(unsupportedTypeMessage);
  }

  public Object getValue() {
    boolean verbose = PropertyPanel.verbose;
    Object value = new Object();
    if(valueType == Boolean.TYPE) {
      value = trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
      if(verbose) ;else return value;
    }
    if(isIntegerType(valueType)) {
      value = numberSpinner.getValue();
      if(verbose) ;else return value;
    }
    if(valueType == String.class) {
      value = textField.getText();
    }
    return value;
  }

  public void setValue(Object value) {
    boolean verbose = PropertyPanel.verbose;
    if(value instanceof Boolean) {
      if(((Boolean) value).booleanValue()) {
        trueButton.setSelected(true);
        if(verbose) {
          falseButton.setSelected(true);
        }
      }
      else falseButton.setSelected(true);
      if(verbose) ;else return;
    }
    if(value instanceof Number) {
      numberSpinner.setValue(value);
      if(verbose) ;else return;
    }
    textField.setText(value.toString());
  }

  public void setEnabled(boolean enabled) {
    trueButton.setEnabled(enabled);
    falseButton.setEnabled(enabled);
    numberSpinner.setEnabled(enabled);
    textField.setEnabled(enabled);
    super.setEnabled(enabled);
  }

  private boolean isIntegerType(Class type) {
    return type == byte.class || type == short.class || type == int.class || type == long.class;
  }

  // Prepares an encoded string constant for decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= 0x3c;
    }
    return chars;
  }

  // Decodes a string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for(int index = 0; index < chars.length; index++) {
      int key;
      switch(index % 5) {
        case 0:
          key = 17;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 6;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 60;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
