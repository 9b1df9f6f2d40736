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

class PropertyExpressionPanel extends ContextPanel {

    private static final Class supportedTypes[];
    private final UnaryFunction<ExpressionContext, Object> expression;
    private final PropertyValueEditor editors[];
    private static final String layoutConstraint = decodeString(toXorChars(""));

    static {
        supportedTypes = new Class[] { Boolean.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, java.lang.String.class };
    }

    public PropertyExpressionPanel(EventContext context, Class entityType, UnaryFunction<ExpressionContext, Object> expression) {
        super(new BorderLayout(), context);
        boolean flag = PropertyEditorPanel.strictMode;
        Assert.notNull(entityType);
        Assert.notNull(expression);
        this.expression = expression;
        editors = createEditors(findProperties(entityType));
        GridBagPanel gridBagPanel = new GridBagPanel();
        int i = 0;
        for (int j = editors.length; i < j; i++) {
            editors[i].addTo(gridBagPanel);
            if (flag)
                break;
        }
        gridBagPanel.setBorder(UITools.createRecommendedBorder());
        add(new JScrollPane(gridBagPanel), layoutConstraint);
    }

    public boolean evaluate() {
        return ((Boolean) expression.evaluate(buildContext())).booleanValue();
    }

    private ExpressionContext buildContext() {
        boolean flag = PropertyEditorPanel.strictMode;
        ExpressionContext codeExecutionContext = new ExpressionContext();
        int i = 0;
        for (int j = editors.length; i < j; i++) {
            PropertyValueEditor propertyEditor = editors[i];
            codeExecutionContext.setVariable(propertyEditor.getName(), propertyEditor.getValue());
            if (flag)
                break;
        }

        return codeExecutionContext;
    }

    private PropertyValueEditor[] createEditors(ObjectProperty properties[]) {
        boolean flag = PropertyEditorPanel.strictMode;
        List list = new ArrayList();
        int i = 0;
        for (int j = properties.length; i < j;) {
            ObjectProperty objectProperty = properties[i];
            list.add(new PropertyValueEditor(this, objectProperty));
            if (flag)
                break;
            i++;
        }

        return (PropertyValueEditor[]) (PropertyValueEditor[]) list.toArray(new PropertyValueEditor[list.size()]);
    }

    private ObjectProperty[] findProperties(Class entityType) {
        boolean flag = PropertyEditorPanel.strictMode;
        List list = new ArrayList();
        int i = 0;
        for (int j = supportedTypes.length; i < j;) {
            list.addAll(Arrays.asList(ObjectProperty.getReadableProperties(entityType, supportedTypes[i])));
            if (flag)
                break;
            i++;
        }

        return (ObjectProperty[]) (ObjectProperty[]) list.toArray(new ObjectProperty[list.size()]);
    }

    private static char[] toXorChars(String keyString) {
        char keyChars[] = keyString.toCharArray();
        if (keyChars.length < 2)
            keyChars[0] ^= 100;
        return keyChars;
    }

    private static String decodeString(char chars[]) {
        // each character is XORed with a repeating five-value key
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

}
