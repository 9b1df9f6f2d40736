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
  private final JRadioButton trueButton = new JRadioButton(Boolean.TRUE.toString());
  private final JRadioButton falseButton = new JRadioButton(Boolean.FALSE.toString());
  
  private final IntegerSpinner integerSpinner;
  private final JTextField textField;
  private Class valueType;
  private static final String UNSUPPORTED_TYPE_MESSAGE;
  
  public ValueEditorPanel()
  {
    super(new FlowLayout(0));
    ButtonGroup localButtonGroup = new ButtonGroup();
    localButtonGroup.add(this.trueButton);
    localButtonGroup.add(this.falseButton);
    this.trueButton.setSelected(true);
    this.integerSpinner = new IntegerSpinner(-9223372036854775808L, 9223372036854775807L);
    this.integerSpinner.setIntValue(0);
    this.integerSpinner.setColumns(5);
    this.textField = new JTextField(15);
    setVisible(false);
  }
  
  public void setValueType(Class paramClass)
  {
    boolean bool = PropertyEditorPanel.strictMode;
    Assert.notNull(paramClass);
    this.valueType = paramClass;
    removeAll();
    if (this.valueType == Boolean.TYPE)
    {
      add(this.trueButton);
      add(this.falseButton);
      if (!bool)
      {
        revalidate();
        repaint();
        setVisible(true);
        return;
      }
    }
    if (isIntegralType(this.valueType))
    {
      add(this.integerSpinner);
      if (!bool)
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
      if (!bool)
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
    boolean bool = PropertyEditorPanel.strictMode;
    Object localObject = new Object();
    if (this.valueType == Boolean.TYPE)
    {
      localObject = this.trueButton.isSelected() ? Boolean.TRUE : Boolean.FALSE;
      if (!bool) {
        return localObject;
      }
    }
    if (isIntegralType(this.valueType))
    {
      localObject = this.integerSpinner.getValue();
      if (!bool) {
        return localObject;
      }
    }
    if (this.valueType == String.class) {
      localObject = this.textField.getText();
    }
    return localObject;
  }
  
  public void setValue(Object paramObject)
  {
    boolean bool = PropertyEditorPanel.strictMode;
    if ((paramObject instanceof Boolean))
    {
      if (((Boolean)paramObject).booleanValue())
      {
        this.trueButton.setSelected(true);
        if (bool) {
          this.falseButton.setSelected(true);
        }
      }
      else
      {
        this.falseButton.setSelected(true);
      }
      if (!bool) {
        return;
      }
    }
    if ((paramObject instanceof Number))
    {
      this.integerSpinner.setValue(paramObject);
      if (!bool) {
        return;
      }
    }
    this.textField.setText(paramObject.toString());
  }
  
  @Override
  public void setEnabled(boolean paramBoolean)
  {
    this.trueButton.setEnabled(paramBoolean);
    this.falseButton.setEnabled(paramBoolean);
    this.integerSpinner.setEnabled(paramBoolean);
    this.textField.setEnabled(paramBoolean);
    super.setEnabled(paramBoolean);
  }
  
  private boolean isIntegralType(Class paramClass)
  {
    return (paramClass == Byte.TYPE) || (paramClass == Short.TYPE) || 
      (paramClass == Integer.TYPE) || (paramClass == Long.TYPE);
  }
  
  static
  {
    UNSUPPORTED_TYPE_MESSAGE = xorToString(toXorChars(""));
  }
  
  // Decodes an obfuscated string constant.
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x74));
    }
    return arrayOfChar;
  }
  
  private static String xorToString(char[] paramArrayOfChar)
  {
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
