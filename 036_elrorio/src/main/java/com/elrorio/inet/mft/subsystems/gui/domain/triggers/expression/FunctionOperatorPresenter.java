package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.subsystems.gui.domain.triggers.DebugFlags;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerExpressionListener;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class FunctionOperatorPresenter implements OperatorListListener, TriggerExpressionListener {

  private static final String[] operators = new String[]{
    "=", decode(""), "", "", decode(""), decode(""), "", decode(""), "#", decode("")};

  public static FunctionOperatorPresenter create(Component parent, ClipboardFieldSupport clipboard) {
    return new FunctionOperatorPresenter(new ExpressionDialogView(parent), new ExpressionTemplateDialog(parent, clipboard));
  }

  private final ExpressionDialogView operatorList;
  private final ExpressionTemplateDialog functionList;
  private FunctionOperatorListener listener;

  public FunctionOperatorPresenter(ExpressionDialogView operatorList, ExpressionTemplateDialog functionList) {
    Preconditions.checkNotNull(operatorList);
    this.operatorList = operatorList;
    Preconditions.checkNotNull(functionList);
    this.functionList = functionList;
    this.operatorList.setItems(operators);
  }

  public void show(FunctionOperatorListener listener) {
    Preconditions.checkNotNull(listener);
    this.listener = listener;
    this.operatorList.show(this);
  }

  @Override
  public void describeOperator(ExpressionDialogView view, String text) {
    functionList.setText(text);
    functionList.show(this);
  }

  @Override
  public void operatorSelected(ExpressionDialogView view, String operator) {
    operatorList.close();
    listener.valueSelected(this, operator);
  }

  @Override
  public void selectionCancelled(ExpressionDialogView view) {
    operatorList.close();
    listener.selectionCancelled(this);
  }

  @Override
  public void closeRequested(DebugFlags source) {
    functionList.close();
  }

  // Reverses the XOR obfuscation applied to the string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 42;
          break;
        default:
          key = 113;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
