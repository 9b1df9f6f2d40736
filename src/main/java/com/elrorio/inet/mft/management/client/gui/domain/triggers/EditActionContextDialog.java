/*
 * Dialog for editing one ActionContext. It fires GetActionPanelRequest to get the ActionPanel
 * matching the event class and the context's action class, then loads the context into it. Above
 * the panel sits a button that runs AddVariableAction with the names of the event's properties. OK
 * closes the dialog only when the panel reports its input correct, and getActionContext then reads
 * the result back from the panel.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.AddVariableAction;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

final class EditActionContextDialog extends StandardDialog {

    private static final String TITLE = "title.edit_action";
    private static final Dimension SIZE = new Dimension(500, 450);

    private final ActionPanel panel;
    private final AddVariableAction addVariableAction;

    public EditActionContextDialog(EventContext context, ActionContext ac, Class eventClass, ObjectProperty[] properties) {
        // The content panel leaves 12 pixels between the button row and the action panel.
        super(null, new StringResource(context, TITLE).toString(), new JPanel(new BorderLayout(0, 12)), context);
        panel = new GetActionPanelRequest(this.context, eventClass, ac.getActionClass()).fire().getPanel();
        panel.setActionContext(ac);
        addVariableAction = new AddVariableAction(this.context, getPropertiesNames(properties));
        JButton button = new JButton(addVariableAction);
        // Clicking the button takes focus from the field being edited; the opposite component of
        // this focus event is that field, and it becomes the target of AddVariableAction.
        button.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
                Component component = event.getOppositeComponent();
                addVariableAction.setTarget(component);
            }
        });
        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[] {button}, FlowLayout.RIGHT);
        getContent().add(buttonsPanel, BorderLayout.NORTH);
        getContent().add(panel, BorderLayout.CENTER);
        // Clears the inherited packed flag and fixes the size at 500 by 450.
        packed = false;
        setSize(SIZE);
    }

    public ActionContext getActionContext() {
        return panel.getActionContext();
    }

    protected void onOKAction() {
        // If the input is not correct, the dialog stays open and its canceled state is unchanged.
        if (panel.isCorrect()) {
            setCanceled(false);
            setVisible(false);
        }
    }

    /**
     * Names keep the order of properties; an empty array gives an empty array.
     */
    private String[] getPropertiesNames(ObjectProperty[] properties) {
        String[] names = new String[properties.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = properties[i].getName();
        }
        return names;
    }

}
