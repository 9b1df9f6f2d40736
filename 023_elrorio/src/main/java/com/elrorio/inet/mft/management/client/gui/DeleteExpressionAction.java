package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class DeleteExpressionAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private ExpressionEditorPanel2 editor;

    static {
        actionName        = xorToString(xorChars(""));
        actionDescription = xorToString(xorChars(""));
    }

    public DeleteExpressionAction(EventContext context, ExpressionEditorPanel2 editor) {
        super(context, actionName, actionDescription);
        Assert.notNull(editor);
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.resetExpression();
    }

    private static char[] xorChars(String s) {
        char[] res = s.toCharArray();
        int len = res.length;
        if (len < 2) {
            res[0] ^= 0x7f;
        }
        return res;
    }

    // XOR-decodes an obfuscated string constant
    private static String xorToString(char[] s) {
        char[] res = s;
        int len = res.length;
        for(int i = 0; len > i; i++) {
            res[i] = (char)(res[i] ^
                    (new int[]{
                            0x58, 0x6d, 0x03, 0x43, 0x7f
                    })[i%5]);
        }
        return new String(res).intern();
    }
}
