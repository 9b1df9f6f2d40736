package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.reflection.PropertyDescriptor;

public abstract class PanelBase extends ContextPanel implements Verifiable {

    private static final String[] strings;

    protected final boolean editable;

    protected PanelBase(EventContext context, boolean editable) {
        super(context);
        this.editable = editable;
    }

    public abstract ActionContext getActionContext();

    public abstract void setActionContext(ActionContext context);

    public abstract void reload();

    public abstract void save();

    protected void restrictProperty(PropertyDescriptor property, PropertyPanel panel) {
        if (strings[1].equals(property.getPropertyName())) {
            if (!editable) {
                panel.setValue(strings[0]);
                panel.setEnabled(false);
            }
        }
    }

    private static char[] decodeChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'b';
        }
        return result;
    }

    // Undoes the XOR obfuscation applied to string literals.
    private static String decodeString(char[] c) {
        int j = 0;
        int d = c.length;
        while (d > j) {
            char k;
            switch (j % 5) {
                case 0:
                    k = 'r';
                    break;
                case 1:
                    k = '&';
                    break;
                case 2:
                    k = 'e';
                    break;
                case 3:
                    k = 's';
                    break;
                default:
                    k = 'b';
                    break;
            }
            c[j] ^= k;
            j++;
        }
        return (new String(c)).intern();
    }

    static {
        String as[] = new String[2];
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        strings = as;
    }
}
