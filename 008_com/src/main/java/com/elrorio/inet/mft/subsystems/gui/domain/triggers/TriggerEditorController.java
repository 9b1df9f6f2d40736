package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.VariableExpression;
import com.elrorio.util.workflow.operators.BooleanAndOperator;
import com.elrorio.util.workflow.operators.BooleanOrOperator;
import com.elrorio.util.workflow.operators.StringEqualsOperator;

import java.awt.Component;
import java.util.List;

public class TriggerEditorController implements EditorListener, DialogCallback, TriggerEditorListener {

    public static TriggerEditorController create(Component parentComponent) {
        return new TriggerEditorController(new TriggerEditorView(), new TriggerErrorAlerts(parentComponent), new MessageDialog3(parentComponent));
    }

    private final TriggerEditorView view;
    private final TriggerErrorAlerts errorHandler;
    private final MessageDialog3 messenger;
    private TriggerCallback callback;
    private Resources resources;
    public static boolean skipChecks = false;


    public TriggerEditorController(TriggerEditorView view, TriggerErrorAlerts errorHandler, MessageDialog3 messenger) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
        Assert.notNull(messenger);
        this.messenger = messenger;
    }

    public void start(TriggerCallback callback, Resources resources) {
        Assert.notNull(callback);
        this.callback = callback;
        this.resources = resources;
        view.clearValues();
        view.show(this);
    }


    public void onLabelClicked(TriggerEditorView triggerEditorView, String resourceKey) {
        if (resources != null) {
            messenger.showMessage(this, resourceKey, resources);
            if (!skipChecks) {
                return;
            }
        }

        messenger.showMessage(this);

    }

    public void confirm(TriggerEditorView triggerEditorView) {
        try {
            validateAll();
            view.close();
            String expression = collectExpression();
            callback.onCompleted(this, expression);
        } catch (Field1Exception e) {
            errorHandler.showField1Error(this);
        } catch (Field2Exception e) {
            errorHandler.showField2Error(this);
        } catch (Field3Exception e) {
            errorHandler.showField3Error(this);
        } catch (TriggerException e) {
            errorHandler.showField4Error(this);
        } catch (Field5Exception e) {
            errorHandler.showField5Error(this);
        } catch (Field6Exception e) {
            errorHandler.showField6Error(this);
        } catch (Field7Exception e) {
            errorHandler.showField7Error(this);
        } catch (Field8Exception e) {
            errorHandler.showField8Error(this);
        } catch (Field9Exception e) {
            errorHandler.showField9Error(this);
        }
    }


    public void cancel(TriggerEditorView triggerEditorView) {
        view.close();
        callback.onCancelled(this);
    }

    public void onDismiss() {

    }

    public void onTriggerAdded(MessageDialog3 dialog3) {
        messenger.close();
    }

    public void onTriggerChanged(MessageDialog3 dialog3) {

    }

    private void validateAll() throws Field1Exception, Field2Exception, Field3Exception, TriggerException, Field5Exception, Field6Exception, Field7Exception, Field8Exception, Field9Exception {
        validateField1();
        validateField2();
        validateField3();
        validateField4();
        validateField5();
        validateField6();
        validateField7();
        validateField8();
        validateField9();
    }

    private void validateField1() throws Field1Exception {
        if (isIntegerList(view.getValues1())) {
            return;
        }
        throw new Field1Exception(null);
    }

    private void validateField2() throws Field2Exception {
        if (isIntegerList(view.getValues2())) {
            return;
        }
        throw new Field2Exception(null);
    }

    private void validateField3() throws Field3Exception {
        if (isIntegerList(view.getValues3())) {
            return;
        }
        throw new Field3Exception(null);
    }

    private void validateField4() throws TriggerException {
        if (isIntegerList(view.getValues4())) {
            return;
        }
        throw new TriggerException(null);
    }

    private void validateField5() throws Field5Exception {
        if (isIntegerList(view.getValues5())) {
            return;
        }
        throw new Field5Exception(null);
    }

    private void validateField6() throws Field6Exception {
        if (isIntegerList(view.getValues6())) {
            return;
        }
        throw new Field6Exception(null);
    }

    private void validateField7() throws Field7Exception {
        if (isIntegerList(view.getValues7())) {
            return;
        }
        throw new Field7Exception(null);
    }

    private void validateField8() throws Field8Exception {
        if (isIntegerList(view.getValues8())) {
            return;
        }
        throw new Field8Exception(null);
    }

    private void validateField9() throws Field9Exception {
        if (isIntegerList(view.getValues9())) {
            return;
        }
        throw new Field9Exception(null);

    }

    private boolean isIntegerList(String[] stringElements) {
        boolean flag = skipChecks;
        try {
            for (String stringElement : stringElements) {
                Integer.parseInt(stringElement.trim());
                if (flag) {
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private String collectExpression() {
        List<BinaryExpression> allExpressions = CollectionTools.newLinkedList();
        addExpressions(keys[5], view.getValues1(), allExpressions);
        addExpressions(keys[0], view.getValues2(), allExpressions);
        addExpressions(keys[2], view.getValues3(), allExpressions);
        addExpressions(keys[4], view.getValues4(), allExpressions);
        addExpressions(keys[6], view.getValues5(), allExpressions);
        addExpressions(keys[8], view.getValues6(), allExpressions);
        addExpressions(keys[1], view.getValues7(), allExpressions);
        addExpressions(keys[7], view.getValues8(), allExpressions);
        addExpressions(keys[3], view.getValues9(), allExpressions);

        return allExpressions.isEmpty() ? "" : buildAndChain(allExpressions, 0).toString();
    }

    private BinaryExpression buildAndChain(List<BinaryExpression> expressions, int index) {
        return index < expressions.size() - 1 ? new BinaryExpression(expressions.get(index), new BooleanAndOperator(), buildAndChain(expressions, index + 1)) : expressions.get(index);
    }

    private void addExpressions(String field, String[] values, List<BinaryExpression> expressions) {
        if (values.length > 0) {
            expressions.add(buildOrChain(field, values, 0));
        }
    }

    private BinaryExpression buildOrChain(String field, String values[], int index) {
        BinaryExpression e = new BinaryExpression(new VariableExpression(field), new StringEqualsOperator(), new ConstantExpression(new Integer(values[index].trim())));
        return (index < values.length - 1) ? new BinaryExpression(e, new BooleanOrOperator(), buildOrChain(field, values, index + 1)) : e;
    }

    private static final String[] keys = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    private static char[] toXorChars(String key) {
        char[] c = key.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x5B;
        }
        return c;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x4C;
                    break;
                case 1:
                    chars[i] ^= 0x23;
                    break;
                case 2:
                    chars[i] ^= 0x62;
                    break;
                case 3:
                    chars[i] ^= 0x0B;
                    break;
                default:
                    chars[i] ^= 0x5B;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
