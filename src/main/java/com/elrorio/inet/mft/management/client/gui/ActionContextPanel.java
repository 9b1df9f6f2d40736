package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.reflection.PropertyDescriptor;

public abstract class ActionContextPanel
    extends ContextPanel
    implements Verifiable
{
    protected final boolean editable;

    private static final String[] messages = new String[]{
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    protected ActionContextPanel(EventContext e_, boolean editable_) {
        super(e_);
        editable = editable_;
    }

    public abstract ActionContext getActionContext();

    public abstract void setActionContext(ActionContext actionContext_);

    public abstract void reset();

    public abstract void apply();

    protected void updatePropertyState(PropertyDescriptor propertyDescriptor_, PropertyEditorPanel propertyEditor_) {
        if (messages[0].equals(propertyDescriptor_.getPropertyName()) && !editable) {
            propertyEditor_.setValue(messages[1]);
            propertyEditor_.setEnabled(false);
        }
    }

    private static char[] encodeChars(String string_) {
        char[] result = string_.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x6a;
        }

        return result;
    }

    private static String decodeString(char[] encoded_) {
        char[] result = encoded_;

        for (int i = 0, n = result.length; i < n; i++) {
            result[i] ^= (i % 5) == 1 ? 4 : (i % 5) == 4 ? 106 : (i % 5) == 3 ? 32 : (i % 5) == 0 ? 104 : 1;
        }

        return new String(result).intern();
    }
}
