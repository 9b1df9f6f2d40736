package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerListListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerListener;
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
import com.elrorio.inet.mft.subsystems.web.as2.AS2FileUploadAttribute;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.Localizer;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.List;

import javax.swing.JDialog;

public class TriggerExpressionPresenter implements TriggerListListener, TriggerEditor, ExpressionEditorPanelListener,
  DialogListener, ExpressionEditorListener, ExpressionChooserListener, FunctionOperatorListener, ValueDialogListener,
  ExpressionResultHandler, ExpressionErrorListener {

  private static final String clearText = decode("");
  private static final String factoryMethodName = decode("");
  private static final String deleteText = decode("");
  private static final String defaultValue = decode("");
  private static final String trueText = decode("");
  private static final String falseText = decode("");
  private static final String formatTemplate = decode("");
  private static final Class fileUploadEventClass = FileUploadEvent.class;
  private static final Class externalUploadEventClass = ExternalFileUploadEvent.class;
  private static final ConstantExpression trueExpression = new ConstantExpression(Boolean.TRUE);
  private static final String[] attributeNames = AS2FileUploadAttribute.names();
  private static final String variablePrefix = decode("");

  public static TriggerExpressionPresenter create(DomainDialog owner, ClipboardFieldSupport clipboard,
    ExpressionEditorPanel view) {
    JDialog parent = owner.getDialog();
    return new TriggerExpressionPresenter(owner, view,
      new HelpDialog(parent, clipboard),
      ExpressionEditor.create(parent, clipboard),
      ExpressionChooser.create(parent, clipboard),
      FunctionOperatorPresenter.create(parent, clipboard),
      new ValueDialog(parent, clipboard),
      TriggerExpressionBuilder.create(parent, clipboard),
      new ExpressionErrorHandler(parent),
      ExpressionDialogPresenter.create(parent));
  }

  private final DomainDialog owner2;
  private final ExpressionEditorPanel view;
  private final HelpDialog listener3;
  private final ExpressionEditor functionsPresenter;
  private final ExpressionChooser templatesPresenter;
  private final FunctionOperatorPresenter operatorsPresenter;
  private final ValueDialog valuesPresenter;
  private final TriggerExpressionBuilder variablesPresenter;
  private final ExpressionErrorHandler errorHandler;
  private final ExpressionDialogPresenter functionPresenter;
  private TriggerListener trigger2;
  private ActionRegistry hostConfig;
  private Class targetClass;
  private String expressionText;
  private List<ObjectProperty> properties;
  private List<String> propertyNames;
  private Localizer invoker;

  public TriggerExpressionPresenter(DomainDialog owner,
    ExpressionEditorPanel view,
    HelpDialog listener3,
    ExpressionEditor functionsPresenter,
    ExpressionChooser templatesPresenter,
    FunctionOperatorPresenter operatorsPresenter,
    ValueDialog valuesPresenter,
    TriggerExpressionBuilder variablesPresenter,
    ExpressionErrorHandler errorHandler,
    ExpressionDialogPresenter functionPresenter) {
    Preconditions.checkNotNull(owner);
    owner2 = owner;
    Preconditions.checkNotNull(view);
    this.view = view;
    Preconditions.checkNotNull(listener3);
    this.listener3 = listener3;
    Preconditions.checkNotNull(functionsPresenter);
    this.functionsPresenter = functionsPresenter;
    Preconditions.checkNotNull(templatesPresenter);
    this.templatesPresenter = templatesPresenter;
    Preconditions.checkNotNull(operatorsPresenter);
    this.operatorsPresenter = operatorsPresenter;
    Preconditions.checkNotNull(valuesPresenter);
    this.valuesPresenter = valuesPresenter;
    Preconditions.checkNotNull(variablesPresenter);
    this.variablesPresenter = variablesPresenter;
    Preconditions.checkNotNull(errorHandler);
    this.errorHandler = errorHandler;
    Preconditions.checkNotNull(functionPresenter);
    this.functionPresenter = functionPresenter;
  }

  @Override
  public void open(TriggerListener listener, ActionRegistry hostConfig,
    ServerConfiguration extSystemConfig, DomainLists invokeParameter, Class targetClass) {
    Preconditions.checkNotNull(listener);
    trigger2 = listener;
    Preconditions.checkNotNull(hostConfig);
    this.hostConfig = hostConfig;
    view.setText(this.targetClass == targetClass ? blankIfDefault(expressionText) : "");
    view.setListener(this);
    this.targetClass = targetClass;
    loadProperties(invokeParameter);
    clearState();
    owner2.showPanel(view);
  }

  @Override
  public void openForTrigger(TriggerListener listener, ActionRegistry hostConfig,
    ServerConfiguration extSystemConfig, DomainLists domainLists, Class targetClass, Trigger trigger) {
    Preconditions.checkNotNull(listener);
    trigger2 = listener;
    Preconditions.checkNotNull(hostConfig);
    this.hostConfig = hostConfig;
    view.setText(expressionText != null ? blankIfDefault(expressionText) : getTriggerExpressionText(trigger));
    view.setListener(this);
    this.targetClass = targetClass;
    loadProperties(domainLists);
    clearState();
    owner2.showPanel(view);
  }

  @Override
  public void close() {
    view.reset();
    hostConfig = null;
    expressionText = null;
    targetClass = null;
    expressionText = null;
    invoker = null;
  }

  @Override
  public void commit() {
    String expressionText = view.getText();
    if (expressionText.length() == 0) {
      this.expressionText = expressionText;
      trigger2.expressionAccepted(this);
      return;
    }

    try {
      UnaryFunction functionExpression = ConditionExpressionFactory.expressionForData(expressionText);
      validateFunction(functionExpression);
      this.expressionText = expressionText;
      trigger2.expressionAccepted(this);
    } catch (UnknownVariableException err) {
      errorHandler.showUnknownVariable(this, err.getMessage());
      trigger2.expressionRejected(this);
    } catch (UnknownFunctionException err) {
      errorHandler.showUnknownFunction(this, err.getMessage());
      trigger2.expressionRejected(this);
    } catch (Throwable err) {
      errorHandler.showError(this, err);
      trigger2.expressionRejected(this);
    }
  }

  @Override
  public void chooseProperty(ExpressionEditorPanel source) {
    functionsPresenter.show(this, propertyNames, invoker);
  }

  @Override
  public void chooseTemplate(ExpressionEditorPanel source) {
    templatesPresenter.show(this, hostConfig.templates);
  }

  @Override
  public void chooseOperator(ExpressionEditorPanel source) {
    operatorsPresenter.show(this);
  }

  @Override
  public void chooseValue(ExpressionEditorPanel source) {
    buildTrigger();
    valuesPresenter.show(this);
  }

  @Override
  public void insertClearText(ExpressionEditorPanel source) {
    view.insertText(clearText);
  }

  @Override
  public void insertDeleteText(ExpressionEditorPanel source) {
    view.insertText(deleteText);
  }

  @Override
  public void chooseVariable(ExpressionEditorPanel source) {
    variablesPresenter.show(this, invoker);
  }

  @Override
  public void testExpression(ExpressionEditorPanel source) {
    String expressionText = view.getText();
    String message;

    try {
      UnaryFunction functionExpression = parseExpression(expressionText);
      validateFunction(functionExpression);
      functionPresenter.load(expressionText, functionExpression, properties, hostConfig.functions);
    } catch (UnknownVariableException err) {
      message = err.getMessage();
      errorHandler.showUnknownVariable(this, message);
    } catch (UnknownFunctionException err) {
      message = err.getMessage();
      errorHandler.showUnknownFunction(this, message);
    } catch (Throwable err) {
      errorHandler.showError(this, err);
    }
  }

  @Override
  public String getDescription(ExpressionEditorPanel view, String variableName) {
    boolean shortCircuit = ExpressionEditorPanel.shortCircuit;
    if (invoker != null && invoker.containsKey(variableName)) {
      return invoker.getString(variableName);
    }

    for (Object o : hostConfig.functions) {
      Function function = (Function) o;
      if (function.getName().equals(variableName)) {
        Localizer localizer = hostConfig.templates.get(function.getTemplates().keySet().iterator().next());
        return localizer == null ? null : localizer.getString(defaultValue);
      }
      if (shortCircuit) {
        break;
      }
    }

    return null;
  }

  @Override
  public void showHelp(ExpressionEditorPanel source) {
    listener3.show(this);
  }

  @Override
  public void helpClosed(HelpDialog source) {
    listener3.close();
  }

  @Override
  public void valueSelected(ExpressionEditor source, String expressionText) {
    view.insertText(expressionText);
  }

  @Override
  public void selectionCancelled(ExpressionEditor source) {
  }

  @Override
  public void valueSelected(ExpressionChooser source, String expressionText) {
    view.insertText(expressionText);
  }

  @Override
  public void selectionCancelled(ExpressionChooser source) {
  }

  @Override
  public void valueSelected(FunctionOperatorPresenter source, String operator) {
    view.insertText(operator);
  }

  @Override
  public void selectionCancelled(FunctionOperatorPresenter source) {
  }

  @Override
  public void valueSelected(ValueDialog source, String expressionText) {
    source.close();
    view.insertText(String.format(formatTemplate, expressionText));
  }

  @Override
  public void valueSelected(ValueDialog source, long expressionValue) {
    source.close();
    view.insertText(Long.toString(expressionValue));
  }

  @Override
  public void valueSelected(ValueDialog source, boolean expressionValue) {
    source.close();
    view.insertText(expressionValue ? trueText : falseText);
  }

  @Override
  public void selectionCancelled(ValueDialog source) {
    source.close();
  }

  @Override
  public void valueSelected(TriggerExpressionBuilder source, String expressionText) {
    view.insertText(expressionText);
  }

  @Override
  public void selectionCancelled(TriggerExpressionBuilder source) {
  }

  @Override
  public void errorDialogClosed(ExpressionErrorHandler source) {
    // nothing to do
  }

  public String resetSteps() {
    return view.getText();
  }

  public UnaryFunction<ExpressionContext, Object> getCompiledFunction() {
    try {
      return parseExpression(view.getText());
    } catch (Throwable ignored) {
    }

    return new BinaryExpression();
  }

  private void loadProperties(DomainLists domainLib) {
    properties = com.elrorio.util.Collections2.toList(hostConfig.getProperties(targetClass));
    propertyNames = com.elrorio.util.Collections2.toList(hostConfig.getPropertyNames(targetClass));
    if (targetClass == fileUploadEventClass) {
      addBindingProperties(domainLib);
      captureEventClass();
      if (!ExpressionEditorPanel.shortCircuit) {
        return;
      }
    }
    if (targetClass == externalUploadEventClass) {
      captureEventClass();
    }
  }

  private void addBindingProperties(DomainLists domainLogic) {
    boolean shortCircuit = ExpressionEditorPanel.shortCircuit;
    for (Object o : domainLogic.getFormElementNames()) {
      String elementName = (String) o;
      properties.add(new ObjectProperty(elementName, String.class));
      propertyNames.add(elementName);
      if (shortCircuit) {
        break;
      }
    }
  }

  private void captureEventClass() {
    boolean shortCircuit;
    shortCircuit = ExpressionEditorPanel.shortCircuit;
    for (String elementName : attributeNames) {
      properties.add(new ObjectProperty(elementName, String.class));
      propertyNames.add(elementName);
      if (shortCircuit) {
        return;
      }
    }
  }

  private void clearState() {
    try {
      invoker = (Localizer) MethodInvoker.invoke(targetClass, factoryMethodName);
    } catch (Exception ignored) {
      invoker = null;
    }
  }

  private UnaryFunction<ExpressionContext, Object> parseExpression(String expressionText) throws Exception {
    return expressionText.length() > 0 ? ConditionExpressionFactory.expressionForData(expressionText)
      : trueExpression;
  }

  private void validateFunction(UnaryFunction<ExpressionContext, Object> parameterObject) throws Exception {
    if (parameterObject instanceof FunctionExpression) {
      FunctionExpression functionExpression = (FunctionExpression) parameterObject;
      validateFunctionExpression(functionExpression);
    } else if (parameterObject instanceof VariableExpression) {
      VariableExpression variableExpression = (VariableExpression) parameterObject;
      checkVariable(variableExpression);
    } else if (parameterObject instanceof BinaryExpression) {
      BinaryExpression expression = (BinaryExpression) parameterObject;
      validateFunction(expression.getLeftExpression());
      validateFunction(expression.getRightExpression());
    }
  }

  private void validateFunctionExpression(FunctionExpression functionExpression) throws Exception {
    boolean shortCircuit;
    String functionName;
    List parameters;
    shortCircuit = ExpressionEditorPanel.shortCircuit;
    functionName = functionExpression.getFunctionName();
    checkFunctionExists(functionName);
    parameters = functionExpression.getParameters();
    for (Object parameter : parameters) {
      UnaryFunction functionExpression1;
      functionExpression1 = (UnaryFunction) parameter;
      validateFunction(functionExpression1);
      if (shortCircuit) {
        break;
      }
    }
  }

  private void checkFunctionExists(String functionName) throws UnknownFunctionException {
    boolean shortCircuit;
    shortCircuit = ExpressionEditorPanel.shortCircuit;
    for (Object o : hostConfig.functions) {
      Function function = (Function) o;
      if (function.getName().equals(functionName)) {
        return;
      }
      if (shortCircuit) {
        break;
      }
    }
    throw new UnknownFunctionException(functionName, null);
  }

  private void checkVariable(VariableExpression variableExpression) throws Exception {
    String variableName;
    variableName = variableExpression.getVariableName();
    if (!propertyNames.contains(variableName) && !variableName.startsWith(variablePrefix)) {
      throw new UnknownVariableException(variableName, null);
    }
  }

  private void buildTrigger() {
    valuesPresenter.resetValueType();
    Class selectedPropertyType = getSelectedPropertyType();
    if (selectedPropertyType != null) {
      valuesPresenter.setValueType(selectedPropertyType);
    }
  }

  private Class getSelectedPropertyType() {
    boolean shortCircuit;
    shortCircuit = ExpressionEditorPanel.shortCircuit;
    String selectedPropertyName = getSelectedPropertyName();
    if (!StringUtils.hasText(selectedPropertyName)) {
      return null;
    }

    for (Object o : properties) {
      ObjectProperty objectProperty;
      objectProperty = (ObjectProperty) o;
      if (objectProperty.getName().equals(selectedPropertyName)) {
        return objectProperty.getPropertyType();
      }
      if (shortCircuit) {
        break;
      }
    }

    return null;
  }

  private String getSelectedPropertyName() {
    String[] elements = view.getTextBeforeCaret().split(" ");
    return elements.length >= 2 ? elements[elements.length - 2] : null;
  }

  private String getTriggerExpressionText(Trigger trigger) {
    String expressionText = trigger.getExpressionString();
    expressionText = StringUtils.hasText(expressionText) ? expressionText : trigger.getExpression().toString();
    return blankIfDefault(expressionText);
  }

  private String blankIfDefault(String expressionText) {
    return expressionText.equals(trueExpression.toString()) ? "" : expressionText;
  }

  // Reverses the XOR obfuscation applied to the string literals
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 103;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
