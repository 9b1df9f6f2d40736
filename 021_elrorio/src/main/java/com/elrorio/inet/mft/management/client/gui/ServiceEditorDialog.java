package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Displays a service property editor.
 */
class ServiceEditorDialog extends StandardDialog {
	private final ExpressionEditorPanel contentPanel;
	private static final String okMnemonicKey = decodeString(encodeChars("")),
	                            okKey = decodeString(encodeChars("")),
	                            cancelMnemonicKey = decodeString(encodeChars("")),
	                            cancelKey = decodeString(encodeChars("")),
	                            successMessage = decodeString(encodeChars("")),
	                            failureMessage = decodeString(encodeChars("")),
	                            titleKey = decodeString(encodeChars("")),
	                            labels[]={decodeString(encodeChars("")),decodeString(encodeChars("")),decodeString(encodeChars(""))};
    /**
     * Creates an editor dialog.
     * @param context       context
     * @param serviceClass  the class of a service descriptor being edited
     * @param expression    a property expression tied to this dialog.
     */
    public ServiceEditorDialog(EventContext context, Class serviceClass, UnaryFunction<ExpressionContext, Object> expression) {
        super(null, new StringResource(context, titleKey).toString(), new ExpressionEditorPanel(context, serviceClass, expression), context);
        contentPanel= (ExpressionEditorPanel) content;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        packed = false;
        setSize(new Dimension(360, 400));
    }

    protected void initOkAction(ResourceBundle resourceBundle) {
        okAction = new OkAction(this, resourceBundle.getString(okKey));
        okAction.putValue(labels[1], new Integer(resourceBundle.getString(okMnemonicKey).charAt(0)));
        contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), labels[2]);
        contentPanel.getActionMap().put(labels[2], okAction);
    }

    @Override
    protected void onOKAction() {
        if(((ExpressionEditorPanel) content).evaluate()) {
            new Notification(context, titleKey, successMessage, JOptionPane.INFORMATION_MESSAGE).show();
        } else
            new Notification(context, titleKey, failureMessage).show();
    }

    protected void initCancelAction(ResourceBundle resourceBundle) {
        cancelAction = new DelegatingAction(this, resourceBundle.getString(cancelKey));
        cancelAction.putValue(labels[1], new Integer(resourceBundle.getString(cancelMnemonicKey).charAt(0)));
        contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), labels[0]);
        contentPanel.getActionMap().put(labels[0], cancelAction);
    }

    static void triggerCancel(ServiceEditorDialog dialog) {
        dialog.onCancelAction();
    }

    private static char[] encodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 13;
        return c;
    }

    private static String decodeString(char[] encoded) {
        char[] working;
        char c;
        for (int j = 0, length = (working = encoded).length; j < length; j++) {
        	c= working[j];
            switch (j % 5) {
            case 0:
            	c =(char)(c ^ 26);
            	break;
            case 1:
            	c =(char)(c ^ 'a');
            	break;
            case 2:
            	c =(char)(c ^ '!');
            	break;
            case 3:
            	c =(char)(c ^ '\\');
            	break;
            default:
            	c =(char)(c ^ '\r');
                break;
            }
            working[j]=c;
        }

        return new String(working).intern();
    }
}
