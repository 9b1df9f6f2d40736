/*
 * Edits a single value with the control that fits its type: a true/false radio pair for primitive
 * boolean, a spinner for primitive byte, short, int and long, and a text field for String.
 * setValueType chooses the control and makes the panel visible. getValue reads back from the
 * control that matches the stored type, while setValue routes by the runtime class of the value it
 * is given. A static strictMode flag on PropertyEditorPanel decides whether each branch returns
 * early.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.IntegerSpinner;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ValueEditorPanel
  extends JPanel
{
  private static final int SPINNER_COLUMNS = 5;
  private static final int TEXT_COLUMNS = 15;
  /**
   * The ButtonGroup built in the constructor keeps exactly one of these two buttons selected.
   */
  private final JRadioButton trueButton = new JRadioButton(Boolean.TRUE.toString());
  private final JRadioButton falseButton = new JRadioButton(Boolean.FALSE.toString());
  
  private final IntegerSpinner integerSpinner;
  private final JTextField textField;
  /**
   * Stays null until setValueType runs; while it is null, getValue matches no branch.
   */
  private Class valueType;
  private static final String UNSUPPORTED_TYPE_MESSAGE;
  
  public ValueEditorPanel()
  {
    super(new FlowLayout(FlowLayout.LEFT));
    ButtonGroup group = new ButtonGroup();
    group.add(this.trueButton);
    group.add(this.falseButton);
    this.trueButton.setSelected(true);
    // The range covers all of long, so the same spinner can serve every integral type.
    this.integerSpinner = new IntegerSpinner(Long.MIN_VALUE, Long.MAX_VALUE);
    this.integerSpinner.setIntValue(0);
    this.integerSpinner.setColumns(SPINNER_COLUMNS);
    this.textField = new JTextField(TEXT_COLUMNS);
    // Hidden until setValueType has put an editor in place.
    setVisible(false);
  }
  
  public void setValueType(Class valueType)
  {
    boolean strictMode = PropertyEditorPanel.strictMode;
    Assert.notNull(valueType);
    this.valueType = valueType;
    // Clears the previous editor, so the panel shows one control at a time.
    removeAll();
    if (this.valueType == Boolean.TYPE)
    {
      add(this.trueButton);
      add(this.falseButton);
      if (!strictMode)
      {
        revalidate();
        repaint();
        setVisible(true);
        return;
      }
    }
    // Only primitive types match; for example, Integer.class passes none of the checks and reaches
    // the exception.
    if (isIntegralType(this.valueType))
    {
      add(this.integerSpinner);
      if (!strictMode)
      {
        revalidate();
        repaint();
        setVisible(true);
        return;
      }
    }
    if (this.valueType == String.class)
    {
      add(this.textField);
      if (!strictMode)
      {
        revalidate();
        repaint();
        setVisible(true);
        return;
      }
    }
    throw new IllegalArgumentException(UNSUPPORTED_TYPE_MESSAGE);
  }
  
  public Object getValue()
  {
    boolean strictMode = PropertyEditorPanel.strictMode;
    // A fresh Object is returned when no stored type matches.
    Object value = new Object();
    if (this.valueType == Boolean.TYPE)
    {
      value = this.trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
      if (!strictMode) {
        return value;
      }
    }
    if (isIntegralType(this.valueType))
    {
      value = this.integerSpinner.getValue();
      if (!strictMode) {
        return value;
      }
    }
    if (this.valueType == String.class) {
      value = this.textField.getText();
    }
    return value;
  }
  
  public void setValue(Object value)
  {
    boolean strictMode = PropertyEditorPanel.strictMode;
    // Dispatch depends on the value itself, not on valueType, so a Number updates the spinner even
    // while the text field is the one shown.
    if ((value instanceof Boolean))
    {
      if (((Boolean)value).booleanValue())
      {
        this.trueButton.setSelected(true);
        if (strictMode) {
          this.falseButton.setSelected(true);
        }
      }
      else
      {
        this.falseButton.setSelected(true);
      }
      if (!strictMode) {
        return;
      }
    }
    if ((value instanceof Number))
    {
      this.integerSpinner.setValue(value);
      if (!strictMode) {
        return;
      }
    }
    // Any other value is shown as its toString text, so a null value throws a NullPointerException
    // here.
    this.textField.setText(value.toString());
  }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    // Every control is updated, including the hidden ones, so a later setValueType shows a control
    // that already has the right enabled state.
    this.trueButton.setEnabled(enabled);
    this.falseButton.setEnabled(enabled);
    this.integerSpinner.setEnabled(enabled);
    this.textField.setEnabled(enabled);
    super.setEnabled(enabled);
  }
  
  private boolean isIntegralType(Class type)
  {
    // Compares against the primitive TYPE constants only, so wrapper classes are not treated as
    // integral.
    return (type == Byte.TYPE) || (type == Short.TYPE) || 
      (type == Integer.TYPE) || (type == Long.TYPE);
  }
  
  static
  {
    UNSUPPORTED_TYPE_MESSAGE = xorToString(toXorChars(""));
  }
  
  // Decodes an obfuscated string constant.
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // Only a one-character string gets this extra XOR with a fixed value.
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x74));
    }
    return arrayOfChar;
  }
  
  private static String xorToString(char[] paramArrayOfChar)
  {
    // Each character is XORed with one of five values chosen by i mod 5; for example, index 5
    // gives 0 and reuses the case 0 value.
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 36;
        break;
      case 1: 
        j = 38;
        break;
      case 2: 
        j = 36;
        break;
      case 3: 
        j = 78;
        break;
      default: 
        j = 116;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
