package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.EventPropertiesController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.EventPropertiesListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.FunctionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.RuleCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerDialogController;
import com.elrorio.inet.mft.subsystems.gui.domain.triggers.TriggerRuleEvaluator;
import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpression;
import com.elrorio.inet.mft.subsystems.triggers.gui.ExpressionTestController;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.reflection.ObjectProperty$NameExtractor;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExpressionController
    implements ExpressionPanel.Listener,
               PanelHelpDialog.Listener,
               EventPropertiesListener,
               FunctionListener,
               OperatorController.Listener,
               ConstantDialog.Listener,
               RuleCallback,
               ExpressionMessageController.Listener
{

    private static final String GET_HELP_METHOD = decodeString(toChars(""));

    private static final ConstantExpression TRUE_EXPRESSION = new ConstantExpression(Boolean.TRUE);

    private static final String AND_OPERATOR = decodeString(toChars(""));

    private static final String OR_OPERATOR = decodeString(toChars(""));

    private static final String TRUE_CONSTANT = decodeString(toChars(""));

    private static final Class[] SUPPORTED_PROPERTIES_CLASSES = new Class[] {boolean.class, byte.class, short.class, int.class, long.class, String.class};

    private static final Class UPLOAD_FORM_AWARE_EVENT_CLASS = FileUploadEvent.class;

    private static final String STRING_CONSTANT_TEMPLATE = decodeString(toChars(""));

    private static final String FALSE_CONSTANT = decodeString(toChars(""));

    private static final List<String> SUPPORTED_OPERATORS =
        CollectionTools.list(new String[] {"", decodeString(toChars("")), "", "", decodeString(toChars("")),
                                           decodeString(toChars("")), "", decodeString(toChars("")), "", decodeString(toChars(""))});

    private static final String[] decodedStrings = {
        decodeString(toChars("")),
        decodeString(toChars("")),
        decodeString(toChars("")) };

    private final ExpressionPanel panel;

    private final PanelHelpDialog helpDialog;

    private final EventPropertiesController eventPropertiesController;

    private final TriggerDialogController functionController;

    private final OperatorController operatorController;

    private final ConstantDialog constantDialog;

    private final TriggerRuleEvaluator timeExpressionController;

    private final ExpressionMessageController messageController;

    private final ExpressionTestController expressionTestController;

    private final Map<String, Resources> functionsHelp;

    private List<ObjectProperty> eventObjectProperties;

    private List<String> eventProperties;

    private Resources eventPropertiesHelp;

    public static ExpressionController defaultController(Component parent, ExpressionPanel panel) {
        return new ExpressionController(panel,
                                        new PanelHelpDialog(parent),
                                        EventPropertiesController.create(parent),
                                        TriggerDialogController.create(parent),
                                        OperatorController.defaultController(parent),
                                        new ConstantDialog(parent),
                                        TriggerRuleEvaluator.create(parent),
                                        new ExpressionMessageController(parent),
                                        ExpressionTestController.defaultController(parent),
                                        (Map<String, Resources>)Registry.get(decodedStrings[2]));
    }

    public ExpressionController(ExpressionPanel panel,
                                PanelHelpDialog helpDialog,
                                EventPropertiesController eventPropertiesController,
                                TriggerDialogController functionController,
                                OperatorController operatorController,
                                ConstantDialog constantDialog,
                                TriggerRuleEvaluator timeExpressionController,
                                ExpressionMessageController messageController,
                                ExpressionTestController expressionTestController,
                                Map<String, Resources> functionsHelp)
    {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(helpDialog);
        this.helpDialog = helpDialog;
        Assert.notNull(eventPropertiesController);
        this.eventPropertiesController = eventPropertiesController;
        Assert.notNull(functionController);
        this.functionController = functionController;
        Assert.notNull(operatorController);
        this.operatorController = operatorController;
        Assert.notNull(constantDialog);
        this.constantDialog = constantDialog;
        Assert.notNull(timeExpressionController);
        this.timeExpressionController = timeExpressionController;
        Assert.notNull(messageController);
        this.messageController = messageController;
        Assert.notNull(expressionTestController);
        this.expressionTestController = expressionTestController;
        Assert.notNull(functionsHelp);
        this.functionsHelp = functionsHelp;
    }

    public void start(Class eventClass, Collection<ObjectProperty> propertySet) {
        eventObjectProperties = getEventProperties(eventClass, propertySet);
        eventProperties = Algorithms.copy(TransformIterator.iterator(eventObjectProperties, new ObjectProperty$NameExtractor()));
        eventPropertiesHelp = getEventPropertiesHelp(eventClass);
        panel.reset();
        panel.show(this);
    }

    public void start(Class eventClass, Collection<ObjectProperty> propertySet, String expression) {
        eventObjectProperties = getEventProperties(eventClass, propertySet);
        eventProperties = Algorithms.copy(TransformIterator.iterator(eventObjectProperties, new ObjectProperty$NameExtractor()));
        eventPropertiesHelp = getEventPropertiesHelp(eventClass);
        panel.setExpression((expression.equals(TRUE_EXPRESSION.toString()) ? "" : expression));
        panel.show(this);
    }

    @Override
    public void onInsertVariable(ExpressionPanel panel) {
        eventPropertiesController.start(this, eventProperties, eventPropertiesHelp);
    }

    @Override
    public void onInsertFunction(ExpressionPanel panel) {
        functionController.start(this);
    }

    @Override
    public void onInsertOperator(ExpressionPanel panel) {
        operatorController.start(this, SUPPORTED_OPERATORS);
    }

    @Override
    public void onInsertConstant(ExpressionPanel panel) {
        adjustConstantDialog();
        constantDialog.show(this);
    }

    @Override
    public void onInsertAndOperator(ExpressionPanel panel) {
        panel.insert(AND_OPERATOR);
    }

    @Override
    public void onInsertOrOperator(ExpressionPanel panel) {
        panel.insert(OR_OPERATOR);
    }

    @Override
    public void onInsertTimeExpression(ExpressionPanel panel) {
        timeExpressionController.start(this, eventPropertiesHelp);
    }

    @Override
    public void onTestExpression(ExpressionPanel panel) {
        String expressionText = this.panel.getExpressionText();
        try {
            UnaryFunction<ExpressionContext, Object> expression = parseExpression(expressionText);
            validateExpression(expression);
            expressionTestController.start(expressionText,
                                           expression,
                                           eventObjectProperties,
                                           (List)Registry.get(decodedStrings[1]));
        }
        catch (BadEventPropertyException e) {
            messageController.showUnknownEventPropertyError(this, e.getMessage());
        }
        catch (BadFunctionException e) {
            messageController.showUnknownFunctionError(this, e.getMessage());
        }
        catch (Throwable e) {
            messageController.showCompilationError(this, e);
        }
    }

    @Override
    public boolean onNextStep(ExpressionPanel panel) {
        String expressionText = panel.getExpressionText();

        if (expressionText.length() == 0) {
            return true;
        }

        try {
            validateExpression(ConditionExpression.parse(expressionText));

            return true;
        }
        catch (BadEventPropertyException e) {
            messageController.showUnknownEventPropertyError(this, e.getMessage());
        }
        catch (BadFunctionException e) {
            messageController.showUnknownFunctionError(this, e.getMessage());
        }
        catch (Throwable e) {
            messageController.showCompilationError(this, e);
        }

        return false;
    }

    @Override
    public String getHelp(ExpressionPanel panel, String name) {
        if (eventPropertiesHelp.contains(name)) {
            return eventPropertiesHelp.getString(name);
        }

        return (functionsHelp.containsKey(name) ? functionsHelp.get(name).getString(decodedStrings[0]) : "");
    }

    @Override
    public void onHelpRequested(ExpressionPanel panel) {
        helpDialog.show(this);
    }

    @Override
    public void onClose(PanelHelpDialog helpDialog) {
        helpDialog.hide();
    }

    @Override
    public void onCompleted(EventPropertiesController eventPropertiesController, String propertyName) {
        panel.insert(propertyName);
    }

    @Override
    public void onCancelled(EventPropertiesController eventPropertiesController) {
    }

    @Override
    public void onCompleted(TriggerDialogController controller, String functionName) {
        panel.insert(functionName);
    }

    @Override
    public void onCancelled(TriggerDialogController controller) {
    }

    @Override
    public void onCompleted(OperatorController operatorController, String operator) {
        panel.insert(operator);
    }

    @Override
    public void onCancelled(OperatorController operatorController) {
    }

    @Override
    public void onSubmit(ConstantDialog constantDialog, String value) {
        constantDialog.hide();
        panel.insert(String.format(STRING_CONSTANT_TEMPLATE, value));
    }

    @Override
    public void onSubmit(ConstantDialog constantDialog, long value) {
        constantDialog.hide();
        panel.insert(Long.toString(value));
    }

    @Override
    public void onSubmit(ConstantDialog constantDialog, boolean value) {
        constantDialog.hide();
        panel.insert((value ? TRUE_CONSTANT : FALSE_CONSTANT));
    }

    @Override
    public void onCancel(ConstantDialog constantDialog) {
        constantDialog.hide();
    }

    @Override
    public void onCompleted(TriggerRuleEvaluator timeExpressionController, String expression) {
        panel.insert(expression);
    }

    @Override
    public void onCancelled(TriggerRuleEvaluator timeExpressionController) {
    }

    @Override
    public void onErrorShown(ExpressionMessageController messageController) {
    }

    public String getExpressionText() {
        return panel.getExpressionText();
    }

    public UnaryFunction<ExpressionContext, Object> getExpression() {
        try {
            return parseExpression(panel.getExpressionText());
        }
        catch (Throwable e) {
            return new BinaryExpression();
        }
    }

    private List<ObjectProperty> getEventProperties(Class eventClass, Collection<ObjectProperty> propertySet) {
        List<ObjectProperty> eventProperties = new LinkedList<ObjectProperty>();

        for (Class supportedPropertiesClas : SUPPORTED_PROPERTIES_CLASSES) {
            eventProperties.addAll(Arrays.asList(ObjectProperty.getReadableProperties(eventClass, supportedPropertiesClas)));
        }

        if (eventClass == UPLOAD_FORM_AWARE_EVENT_CLASS) {
            eventProperties.addAll(propertySet);
        }

        Collections.sort(eventProperties);

        return eventProperties;
    }

    private Resources getEventPropertiesHelp(Class eventClass) {
        try {
            return (Resources)MethodInvoker.invoke(eventClass, GET_HELP_METHOD);
        }
        catch (Exception e) {
            return null;
        }
    }

    private UnaryFunction<ExpressionContext, Object> parseExpression(String expressionText) throws Exception {
        return (expressionText.length() > 0 ? ConditionExpression.parse(expressionText) : TRUE_EXPRESSION);
    }

    private void validateExpression(UnaryFunction<ExpressionContext, Object> expression) throws Exception {
        if (expression instanceof FunctionExpression) {
            validateExpression((FunctionExpression)expression);
        }
        else if (expression instanceof VariableExpression) {
            validateExpression((VariableExpression)expression);
        }
        else if (expression instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression)expression;

            validateExpression(binaryExpression.getLeftExpression());
            validateExpression(binaryExpression.getRightExpression());
        }
    }

    private void validateExpression(FunctionExpression functionExpression) throws Exception {
        String functionName = functionExpression.getFunctionName();

        if (!functionsHelp.containsKey(functionName)) {
            throw new BadFunctionException(functionName);
        }

        for (UnaryFunction<ExpressionContext, Object> parameter : functionExpression.getParameters()) {
            validateExpression(parameter);
        }
    }

    private void validateExpression(VariableExpression variableExpression) throws Exception {
        String variableName = variableExpression.getVariableName();

        if (!eventProperties.contains(variableName)) {
            throw new BadEventPropertyException(variableName);
        }
    }

    private void adjustConstantDialog() {
        constantDialog.reset();

        Class leftOperandType = getLeftOperandType();

        if (leftOperandType != null) {
            constantDialog.setConstantType(leftOperandType);
        }
    }

    private Class getLeftOperandType() {
        String leftOperand = getLeftOperand();

        if (!StringTools.isValidString(leftOperand)) {
            return null;
        }

        for (ObjectProperty property : eventObjectProperties) {
            if (property.getName().equals(leftOperand)) {
                return property.getPropertyType();
            }
        }

        return null;
    }

    private String getLeftOperand() {
        String currentExpressionText = panel.getCurrentExpressionText();
        String[] tokens = currentExpressionText.split(" ");

        return (tokens.length >= 2 ? tokens[tokens.length - 2] : null);
    }

    // First stage of unmasking a stored string constant: single-character values get an extra XOR.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Second stage: XOR each character with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 36;
                    break;
                }
                case 1: {
                    key = 106;
                    break;
                }
                case 2: {
                    key = 70;
                    break;
                }
                case 3: {
                    key = 23;
                    break;
                }
                default: {
                    key = 41;
                    break;
                }
            }
            chars[i] = (char)(ch ^ key);
        }

        return new String(chars).intern();
    }

    private static class BadEventPropertyException extends Exception
    {

        private BadEventPropertyException(String variableName) {
            super(variableName);
        }

    }

    private static class BadFunctionException extends Exception
    {

        private BadFunctionException(String functionName) {
            super(functionName);
        }

    }

}
