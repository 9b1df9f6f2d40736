package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;

class ExpressionPropertyPanel extends ContextPanel {
    private static final Class[] READABLE_TYPES = {boolean.class, byte.class, short.class, int.class, long.class, String.class};

    private final UnaryFunction<ExpressionContext, Object> evaluator;
    private final PropertyField[] editors;

    public ExpressionPropertyPanel(EventContext context, Class objectClass, UnaryFunction<ExpressionContext, Object> evaluator) {
        super(new BorderLayout(), context);
        boolean flag = TriggerEditorPanel2.loopBreak;
        Assert.notNull(objectClass);
        Assert.notNull(evaluator);
        this.evaluator = evaluator;
        editors = createEditors(findReadableProperties(objectClass));
        GridBagPanel panel = new GridBagPanel();
        int i = 0;
        while (i < editors.length) {
            PropertyField editor = editors[i];
            editor.addTo(panel);
            ++i;
            if (flag) {
                break;
            }
        }
        panel.setBorder(UITools.createRecommendedBorder());
        add(new JScrollPane(panel), constraint);
    }

    public boolean evaluate() {
        return (Boolean) evaluator.evaluate(buildContext());
    }

    private ExpressionContext buildContext() {
        boolean flag = TriggerEditorPanel2.loopBreak;
        ExpressionContext ctx = new ExpressionContext();
        int i = 0;
        while (i < editors.length) {
            PropertyField editor = editors[i];
            ctx.setVariable(editor.getName(), editor.getValue());
            ++i;
            if (flag) {
                break;
            }
        }
        return ctx;
    }

    private PropertyField[] createEditors(ObjectProperty[] properties) {
        boolean flag = TriggerEditorPanel2.loopBreak;
        List<PropertyField> result = new ArrayList<PropertyField>();
        int i = 0;
        while (i < properties.length) {
            ObjectProperty p = properties[i];
            result.add(new PropertyField(this, p));
            ++i;
            if (flag) {
                break;
            }
        }
        return (PropertyField[]) result.toArray(new PropertyField[result.size()]);
    }

    private ObjectProperty[] findReadableProperties(Class objectClass) {
        boolean flag = TriggerEditorPanel2.loopBreak;
        List<ObjectProperty> result = new ArrayList<ObjectProperty>();
        int i = 0;
        while (i < READABLE_TYPES.length) {
            ObjectProperty[] template = ObjectProperty.getReadableProperties(objectClass, READABLE_TYPES[i]);
            result.addAll(Arrays.asList(template));
            ++i;
            if (flag) {
                break;
            }
        }
        return (ObjectProperty[]) result.toArray(new ObjectProperty[result.size()]);
    }

    private static final String constraint = decode(unmask(""));

    // First step of decoding an obfuscated string literal
    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1e;
        }
        return cs;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            char c = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 30;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs).intern();
    }
}
