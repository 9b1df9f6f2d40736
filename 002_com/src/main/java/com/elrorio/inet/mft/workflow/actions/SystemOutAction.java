/*
 * Workflow action that echoes its configured Message to standard output and hands the same text
 * back as the result message; its descriptor table exposes Message as a required memo field plus
 * the shared log descriptor from AbstractAction.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

public class SystemOutAction extends AbstractAction {
    private static final String DESCRIPTION = "Prints message to System.out and to log file.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor("Message", true, new MemoField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String message;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //---------------------------- AbstractAction implementation ------------------------

    protected void execute() throws Exception {
        System.out.println(message);
        // A null message prints "null" but leaves resultMessage null.
        resultMessage = message;
    }
}
