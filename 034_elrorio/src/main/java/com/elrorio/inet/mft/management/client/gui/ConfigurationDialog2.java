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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

class ConfigurationDialog2 extends StandardDialog {

	private static final String okLabelKey = decodeString(stringToChars(""));
	private static final String failureMessage = decodeString(stringToChars(""));
	private static final String title = decodeString(stringToChars(""));
	private static final String okMnemonicKey = decodeString(stringToChars(""));
	private static final String cancelLabelKey = decodeString(stringToChars(""));
	private static final String cancelMnemonicKey = decodeString(stringToChars(""));
	private static final String successMessage = decodeString(stringToChars(""));

	private final PropertyExpressionPanel editor = (PropertyExpressionPanel) content;
	private static final String[] labels = new String[]{
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};


	public ConfigurationDialog2(EventContext eventContext, Class objectDescriptorClass, UnaryFunction<ExpressionContext, Object> expression) {
		super(null, new StringResource(eventContext, title).toString(), new PropertyExpressionPanel(eventContext, objectDescriptorClass, expression), eventContext);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		packed = false;
		setSize(new Dimension(360, 400));
	}

	protected void initOkButton(ResourceBundle resources) {
		okAction = new OkAction(this, resources.getString(okLabelKey));
		okAction.putValue(labels[1], new Integer(resources.getString(okMnemonicKey).charAt(0)));
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), labels[0]);
		content.getActionMap().put(labels[0], okAction);
	}

	@Override
	protected void onOKAction() {
		boolean evaluated = editor.evaluate();
		if (evaluated) {
			new Notification(context, title, successMessage, JOptionPane.INFORMATION_MESSAGE).show();
		} else {
			new Notification(context, title, failureMessage).show();
		}
	}

	protected void initCancelButton(ResourceBundle resources) {
		cancelAction = new OwnerAction(this, resources.getString(cancelLabelKey));
		cancelAction.putValue(labels[1], new Integer(resources.getString(cancelMnemonicKey).charAt(0)));
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), labels[2]);
		content.getActionMap().put(labels[2], cancelAction);
	}

	static void invokeCancel(ConfigurationDialog2 configurationDialog2) {
		configurationDialog2.onCancelAction();
	}

	private static char[] stringToChars(String key) {
		char[] mask = key.toCharArray();
		if (mask.length < 2) {
			char[] chars1 = mask;
			chars1[0] = (char) (chars1[0] ^ 0x32);
		}
		return mask;
	}

	private static String decodeString(char[] data) {
		int length = data.length;
		for (int counter = 0; length > counter; counter++) {
			switch (counter % 5) {
				case 0:
					data[counter] = (char) (data[counter] ^ 54);
					break;
				case 1:
					data[counter] = (char) (data[counter] ^ 8);
					break;
				case 2:
					data[counter] = (char) (data[counter] ^ 121);
					break;
				case 3:
					data[counter] = (char) (data[counter] ^ 74);
					break;
				default:
					data[counter] = (char) (data[counter] ^ 50);
					break;
			}
		}
		return new String(data).intern();
	}


}
