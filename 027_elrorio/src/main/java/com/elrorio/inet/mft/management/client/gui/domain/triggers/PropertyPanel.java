package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.reflection.PropertyDescriptor;

import javax.swing.JLabel;

public abstract class PropertyPanel extends StandardPanel {

    private static final String requiredMessageKey = xorDecode(xorChars(""));
    private static final String propertyNamePattern = xorDecode(xorChars(""));
    private static final String propertyNameReplacement = xorDecode(xorChars(""));

    protected final EventContext context;
    protected final PropertyDescriptor descriptor;
    protected final boolean required;
    protected final String label;
    protected final JLabel labelComponent;

    protected PropertyPanel(EventContext context, PropertyDescriptor descriptor) {
        super();
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        label = this.descriptor.getPropertyName().replaceAll(propertyNamePattern, propertyNameReplacement);
        required = this.descriptor.isRequired();
        labelComponent = required ? new MarkedLabel(label) : new JLabel(label);
    }

    @Override
    public String getName() {
        return label.replaceAll(" ", "");
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public void verify() throws VerificationException {
        requestFocus();
        if (required) {
            ComponentVerifier.isTrue(getValue().length() > 0, this, new StringResource(context, requiredMessageKey).toString(label));
        }
    }

    public abstract void reset();

    @Override
    public void setEnabled(boolean enabled) {
        /*do nothing*/
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '#';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? '\b' : i % 5 == 1 ? ' ' : i % 5 == 2 ? '\u000f' : i % 5 == 3 ? 'd' : '#';
        }
        return new String(chars).intern();
    }
}
