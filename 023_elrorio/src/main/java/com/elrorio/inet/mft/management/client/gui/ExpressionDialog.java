package com.elrorio.inet.mft.management.client.gui;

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

class ExpressionDialog extends StandardDialog
{
    private static final String cancelMnemonicKey = decodeString(stringToChars(""));
    private static final String cancelLabel = decodeString(stringToChars(""));
    private static final String okLabel = decodeString(stringToChars(""));
    private static final String confirmationMessage = decodeString(stringToChars(""));
    private static final String okMnemonicKey = decodeString(stringToChars(""));
    private static final String dialogTitle = decodeString(stringToChars(""));
	private static final String validationErrorMessage = decodeString(stringToChars(""));
    private final ExpressionPropertiesPanel dialogContent = (ExpressionPropertiesPanel) content;
    
	public ExpressionDialog(EventContext context, Class beanClass, UnaryFunction<ExpressionContext, Object> theActions)
    {
	    super(null, new StringResource(context, dialogTitle).toString(),
	            new ExpressionPropertiesPanel(context,
	                    beanClass,
	                    theActions), context);
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    packed = false;
	    setSize(new Dimension(360, 400));
	}
	
    protected void initOkAction2(ResourceBundle res)
    {
        okAction = new OkAction(this, res.getString(okLabel));
        okAction.putValue(strings[1], new Integer(res.getString(okMnemonicKey).charAt(0)));

        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), strings[0]);
        content.getActionMap().put(strings[0], okAction);
    }
    
    @Override
    protected void onOKAction()
    {
        if (dialogContent.evaluate())
        {
            new Notification(context, dialogTitle, validationErrorMessage, 1).show();
            if (!PropertyEditorPanel.dirty)
            {
                return;
            }
        }
        new Notification(context, dialogTitle, confirmationMessage).show();
    }

	protected void initCancelAction2(ResourceBundle res)
    {
        cancelAction = new OwnerActionAdapter(this, res.getString(cancelLabel));
        cancelAction.putValue(
                strings[1],
                new Integer(res.getString(cancelMnemonicKey).charAt(0)));

        
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), strings[2]);
        content.getActionMap().put(strings[2], cancelAction);
    }
	
	static void cancelFrom(ExpressionDialog td) {
		td.onCancelAction();
	}
	
	  private static char[] stringToChars(String s) {
	        char[] cs = s.toCharArray();
	        if (cs.length < 2) cs[0] ^= 46;
	        return cs;
	    }
	    
	    private static String decodeString(char[] cs) {
	        for (int i = 0, n = cs.length; i < n; i++) {
	            int cc;
	            switch (i % 5) {
	                case 0: cc = 57; break;
	                case 1: cc = 8; break;
	                case 2: cc = 93; break;
	                case 3: cc = 40; break;
	                default: cc = 46;
	            }
	            cs[i] ^= cc;
	        }
	        return new String(cs).intern();
	    }

	    private static final String[] strings = new String[] {
	        decodeString(stringToChars("")),
	        decodeString(stringToChars("")),
	        decodeString(stringToChars(""))
	    };

}
