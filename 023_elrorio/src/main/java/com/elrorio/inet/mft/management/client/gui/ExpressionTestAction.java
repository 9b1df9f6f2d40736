package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.subsystems.triggers.gui.ExpressionTestDialog;
import com.elrorio.inet.mft.subsystems.triggers.gui.VisualExpressionTestPresenter;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.event.ActionEvent;
import java.util.Collection;

final class ExpressionTestAction extends ContextAction {
	
	private static final String name = decodeString(toXorChars(""));
	private static final String description = decodeString(toXorChars(""));
	
	private ExpressionEditorPanel2 source;
	private Collection<ObjectProperty> properties;

	public ExpressionTestAction(EventContext context, ExpressionEditorPanel2 source) {
		super(context, name, description);
		Assert.notNull(source);
		this.source = source;
	}
	
	public void setProperties(Collection<ObjectProperty> properties) {
		this.properties = properties;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		if (properties == null) return;
		UnaryFunction expression = source.getExpression();
		new VisualExpressionTestPresenter(new ExpressionTestDialog()).testExpression(expression, properties);
	}

	private static char[] toXorChars(String s) {
		char[] array = s.toCharArray();
		if (array.length < 2) {
			array[0] ^= 0x1d;
		}
		return array;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decodeString(char[] array) {
		for (int i = 0, length = array.length; i < length; i++) {
			array[i] ^= i % 5 == 0 ? 0x19 : i % 5 == 1 ? 0x12 : i % 5 == 2 ? 0x13 : i % 5 == 3 ? 'x' : 0x1d;
		}
		return new String(array).intern();
	}

}
