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
    private static final String replacement = xorDecode(toXorChars(""));
    private static final String requiredMessageKey = xorDecode(toXorChars(""));
    private static final String invalidCharPattern = xorDecode(toXorChars(""));
    protected final EventContext context;
    protected final PropertyDescriptor propertyDescriptor;
    protected final boolean required;
    protected final String propertyLabel;
    protected final JLabel label;

    protected PropertyPanel(EventContext context, PropertyDescriptor propertyDescriptor) {
        this.context = context;
        Assert.notNull(context);
        this.propertyDescriptor = propertyDescriptor;
        Assert.notNull(propertyDescriptor);
        this.propertyLabel = this.propertyDescriptor.getPropertyName().replaceAll(invalidCharPattern, replacement);
        this.required = this.propertyDescriptor.isRequired();
        this.label = this.required ? new MarkedLabel(this.propertyLabel) : new JLabel(this.propertyLabel);
    }

    @Override
    public String getName() {
        return this.propertyLabel.replaceAll(" ", "");
    }

    public abstract String getValue();

    public abstract void setValue(String string);

    public void verifyValue() throws VerificationException {
        this.requestFocus();
        if (this.required) {
            ComponentVerifier.isTrue(this.getValue().length() > 0, this, new StringResource(this.context, requiredMessageKey).toString(this.propertyLabel));
        }
    }

    public abstract void reset();

    @Override
    public void setEnabled(boolean enabled) {
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2)
            charArray[0] = (char) (charArray[0] ^ '7');
        return charArray;
    }

    // Decodes a string masked with a repeating five-key XOR.
    private static String xorDecode(final char[] array) {
        final char[] array2 = array;
        for (int length = array.length, i = 0; length > i; ++i) {
            array2[i] ^= get_shift(i);
        }
        return new String(array2).intern();
    }

    private static int get_shift(int index) {
        switch (index % 5) {
            case 0:  return 'z';
            case 2:  return '\u007f';
            case 3:  return '?';
            case 1:  return '%';
            default: return '7';
        }
    }
}
