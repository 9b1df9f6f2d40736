package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.event.ActionEvent;

final class ShowExpressionAction extends ContextAction {

	private static int[] keys = new int[] {30, 81, 109, 45, 100};

    private static final String name = decodeString(toCharBuffer(""));
    private static final String description = decodeString(toCharBuffer(""));

    private ExpressionEditorPanel expressionProvider;
    private Class selectedClass;

    public ShowExpressionAction(EventContext context, ExpressionEditorPanel expressionProvider) {
        super(context, name, description);
        Assert.notNull(expressionProvider);
        this.expressionProvider = expressionProvider;
    }

    public void setSelectedClass(Class clazz) {
        Assert.notNull(clazz);
        selectedClass = clazz;
    }

    public void actionPerformed(ActionEvent event) {
        if (selectedClass == null)
            return;
        UnaryFunction<ExpressionContext, Object> expression = expressionProvider.getExpression();
        ServiceEditorDialog dialog = new ServiceEditorDialog(context, selectedClass, expression);
        dialog.setVisible(true);
    }

	private static char[] toCharBuffer(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2)
            chars[0] ^= 0x64;
		return chars;
	}

	// XOR-decodes the buffer with the five-value key cycle
	private static String decodeString(char[] buffer) {
		int count = buffer.length;
		for (int i = 0; i < count ; i++) {
			buffer[i] ^= keys[i % 5];
		}
		return (new String(buffer)).intern();
	}

}
