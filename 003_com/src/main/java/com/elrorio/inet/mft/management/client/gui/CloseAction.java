package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class CloseAction extends ContextAction {
    
    private final TriggerEditorPanel2 form;
    
    private static final String[] TEXTS = new String[] { decode(prepare("")), decode(prepare("")) };
    
    public CloseAction(EventContext context, TriggerEditorPanel2 form) {
        super(context, TEXTS[1], TEXTS[0]);
        Assert.notNull(form);
        this.form = form;
    }
    
    public void actionPerformed(ActionEvent event) {
        form.applyTriggers();
    }
    
    // First step of restoring an encoded string constant.
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\n';
        }
        return chars;
    }
    
    // Restores an encoded string constant by a repeating XOR key.
    private static String decode(char[] chars) {
        int i = 0;
        int len = 0;
        char[] res = chars;
        for (len = res.length; len > i; ++i) {
            char current = res[i];
            int position = (i % 5);
            char key = (position != 0) ? ((position != 1) ? ((position != 2) ? ((position != 3) ? '\n' : '\\') : '\036') : 'D') : 'J';
            res[i] = (char)(current ^ key);
        }
        return new String(res).intern();
    }
}
