package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.reflection.PropertyDescriptor;

import javax.swing.JLabel;

/**
 * <code>PropertyEditorPanel</code> -> abstract property editor instance.
 */
public abstract class PropertyEditorPanel extends StandardPanel {

    private static final String nameReplacement;
    private static final String requiredFormat;
    private static final String nameSeparatorRegex;

    protected final EventContext context;
    protected final PropertyDescriptor property;
    protected final boolean required;
    protected final String propertyLabelText;
    protected final JLabel label;
    public static boolean strictMode;

    protected PropertyEditorPanel(EventContext context, PropertyDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(descriptor);
        this.property = descriptor;

        propertyLabelText = property.getPropertyName().replaceAll(nameSeparatorRegex, nameReplacement);
        required = property.isRequired();
        label = required ? new MarkedLabel(propertyLabelText) : new JLabel(propertyLabelText);
    }

    public String getName() {
        return propertyLabelText.replaceAll(" ", "");
    }

    /**
     * Retrieves editor value as string.
     * @return retrieved editor value string.
     */
    public abstract String getValue();

    /**
     * Sets text value.
     * @param value string value to set.
     */
    public abstract void setValue(String value);

    /**
     * Validates editor content.
     * @throws VerificationException if a required value is empty.
     */
    public void verifyValue() throws VerificationException {
        requestFocus();
        if (required) {
            ComponentVerifier.isTrue(getValue().length() > 0, this,
                    new StringResource(context, requiredFormat).toString(propertyLabelText));
        }
    }

    /**
     * Performs editor refresh.
     */
    public abstract void refresh();

    public void setEnabled(boolean value) {        
        // enabling and disabling is ignored for property editor panels
    }

    static {
        nameReplacement = decodeString(toXorChars(""));
        nameSeparatorRegex = decodeString(toXorChars(""));
        requiredFormat = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String value) {
        char[] ca = value.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= '_';
        }
        return ca;
    }

    private static String decodeString(char[] encoded) {
        final char[] xorKey = {
                't',
                'k',
                'y',
                '9',
                '_',
        };
        char[] decoded = encoded;
        for (int i = 0; i < decoded.length; i++) {
            decoded[i] ^= xorKey[i % xorKey.length];
        }

        return new String(decoded).intern();
    }
}
