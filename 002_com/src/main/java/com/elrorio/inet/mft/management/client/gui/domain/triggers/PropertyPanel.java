/*
 * Base for an editor row bound to one reflected property. It derives a spaced display name from
 * the property name and shows it in a marked label when the property is required. Reading, writing
 * and resetting the value are left to subclasses, and checkCorrectness depends on their getValue.
 */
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
    private static final String BAD_VALUE_MSG = "msg.bad_action_field";
    private static final String NAME_REGEX = "(\\B\\p{Lu}[\\p{L}&&[^\\p{Lu}]]){1}";

    protected final EventContext context;
    protected final PropertyDescriptor descriptor;
    protected final boolean required;
    protected final String name;
    protected final JLabel label;

    protected PropertyPanel(EventContext context, PropertyDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        // Inserts a space before each capital that sits inside a word and is followed by a
        // non-capital letter, e.g. targetPath becomes target Path and URLName becomes URL Name.
        this.name = this.descriptor.getPropertyName().replaceAll(NAME_REGEX, " $1");
        this.required = this.descriptor.isRequired();
        this.label = required ? new MarkedLabel(name) : new JLabel(name);
    }

    public String getName() {
        // Removes every space, so a property name that had none round-trips: target Path gives
        // back targetPath.
        return name.replaceAll(" ", "");
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public void checkCorrectness() throws VerificationException {
        // Focus moves to this panel before the check, so a failed required check leaves it
        // focused.
        requestFocus();
        if (required) {
            ComponentVerifier.isTrue(getValue().length() > 0, this,
                new StringResource(context, BAD_VALUE_MSG).toString(name));
        }
    }

    public abstract void reset();

    public void setEnabled(boolean enabled) {
    }
}
