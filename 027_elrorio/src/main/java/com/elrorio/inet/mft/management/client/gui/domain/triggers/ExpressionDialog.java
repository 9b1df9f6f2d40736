package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This class represents the expression dialog.  The dialog allows
 * 	the user to edit an expression.
 */
class ExpressionDialog extends StandardDialog {

    private static final String okTextKey;
    private static final String okMnemonicKey;
    private static final String cancelTextKey;
    private static final String cancelMnemonicKey;
    private static final String titleKey;
    private static final String successKey;
    private static final String failureKey;

    private final PartnerPanelListener expressionPanel = (PartnerPanelListener) content;
    private static final String[] strings;

    static {
        String[] values = new String[3];
        okTextKey = decodeString(decodeChars(""));
        cancelTextKey = decodeString(decodeChars(""));
        cancelMnemonicKey = decodeString(decodeChars(""));
        okMnemonicKey = decodeString(decodeChars(""));
        titleKey = decodeString(decodeChars(""));
        successKey = decodeString(decodeChars(""));
        failureKey = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        strings = values;
    }

    /**
     * Constructor.  The function argument is shown in
     * 	a panel for editing.
     *
     * @param context an EventContext instance.
     * @param type a Class instance.
     * @param function an UnaryFunction instance.
     */
    public ExpressionDialog(EventContext context, Class type, UnaryFunction<ExpressionContext, Object> function) {
        super(
                Registry.getFrame(),
                new StringResource(context, titleKey).toString(),
                new PartnerPanelListener(context, type, function),
                context);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        packed = false;
        this.setSize(new Dimension(360, 400));
    }

    /**
     * Sets up the OK action.
     */
    protected void setupOkAction(ResourceBundle bundle) {
        okAction = new OkAction(this, bundle.getString(okTextKey));

        okAction.putValue(
                strings[1],
                new Integer(bundle.getString(okMnemonicKey).charAt(0))
        );

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[0]
        );

        content.getActionMap().put(strings[0], okAction);
    }

    @Override
    protected void onOKAction() {
        if (!expressionPanel.applyExpression()) {
            new Notification(
                    context, titleKey, failureKey
            ).show();
        } else {
            new Notification(
                    context, titleKey, successKey, 1
            ).show();
        }
    }

    /**
     * Sets up the Cancel action.
     */
    protected void setupCancelAction(ResourceBundle bundle) {
        cancelAction = new DelegatingAction(
                this, bundle.getString(cancelTextKey));

        cancelAction.putValue(
                strings[1],
                new Integer(bundle.getString(cancelMnemonicKey).charAt(0))
        );

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), strings[2]
        );

        content.getActionMap().put(strings[2], cancelAction);
    }

    static void cancelFrom(ExpressionDialog expressionDialog) {
        expressionDialog.onCancelAction();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x54);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len=chars.length; i<len; ++i) {
            chars[i] ^= (i % 5) == 0 ? 0x7b :
                        (i % 5) == 1 ? 0x3f :
                        (i % 5) == 2 ? 0x56 :
                        (i % 5) == 3 ? 0x45 :
                        0x54;
        }

        return new String(chars).intern();
    }
}
