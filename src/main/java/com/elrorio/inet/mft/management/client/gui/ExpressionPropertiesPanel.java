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

class ExpressionPropertiesPanel extends ContextPanel {

    private static final Class[] PROPERTY_TYPES = new Class[]{
            boolean.class, byte.class, short.class, int.class, long.class, String.class};

    private final UnaryFunction<ExpressionContext, Object> condition;
    private final PropertyRow[] properties;

    private static final String SCROLL_PANE_POSITION = xorDecode(toXorChars(""));

    public ExpressionPropertiesPanel(EventContext context, Class beanClass, UnaryFunction<ExpressionContext, Object> condition) {
        super(new BorderLayout(), context);
        Assert.notNull(beanClass);
        Assert.notNull(condition);
        this.condition = condition;
        properties = createProperties(readProperties(beanClass));
        GridBagPanel propertiesPanel = new GridBagPanel();
        for (int i = 0; i < properties.length; i++) {
            PropertyRow row = properties[i];
            row.addTo(propertiesPanel);
        }
        propertiesPanel.setBorder(UITools.createRecommendedBorder());
        add(new JScrollPane(propertiesPanel), SCROLL_PANE_POSITION);
    }

    public boolean evaluate() {
        return (Boolean) condition.evaluate(buildExpressionContext());
    }

    private ExpressionContext buildExpressionContext() {
        ExpressionContext results = new ExpressionContext();
        for (int i = 0; i < properties.length; i++) {
            PropertyRow row = properties[i];
            results.setVariable(row.getLabelText(), row.getValue());
        }
        return results;
    }

    private PropertyRow[] createProperties(ObjectProperty[] objectProperties) {
        List rows = new ArrayList();
        for (int i = 0; i < objectProperties.length; i++) {
            ObjectProperty property = objectProperties[i];
            rows.add(new PropertyRow(this, property));
        }
        return (PropertyRow[]) rows.toArray(new PropertyRow[rows.size()]);
    }

    private ObjectProperty[] readProperties(Class beanClass) {
        List properties = new ArrayList();
        for (int i = 0; i < PROPERTY_TYPES.length; i++) {
            properties.addAll(Arrays.asList(ObjectProperty.getReadableProperties(beanClass, PROPERTY_TYPES[i])));
        }
        return (ObjectProperty[]) properties.toArray(new ObjectProperty[properties.size()]);
    }

    // First step of decoding the encoded string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Second step: XORs each char with a five-value cycling key.
    private static String xorDecode(char[] chars) {
        for (int length = chars.length, i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 82;
                    break;
                case 1:
                    chars[i] ^= 67;
                    break;
                case 2:
                    chars[i] ^= 93;
                    break;
                case 3:
                    chars[i] ^= 43;
                    break;
                default:
                    chars[i] ^= 7;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
