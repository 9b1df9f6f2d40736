/*
 * Form with a domain name field and a multi-line description area, laid out with MigLayout as two
 * label/field rows. The boolean constructor builds the components and decides whether the name can
 * be edited; the descriptor constructor makes the name read-only and fills both fields. The
 * accessors read and write the fields directly, and getDomainDescriptor builds a new
 * DomainDescriptor from their current text. isCorrect checks that the name is not empty, shows a
 * localized notification on failure and moves focus to the component that failed.
 */
package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class NamePanel extends ContextPanel implements Verifiable {


    //--------------------------------------------------------------------
    // Static Fields
    //--------------------------------------------------------------------

    private static final String NAME = "name_panel.label.name";
    private static final String DESCRIPTION = "name_panel.label.description";
    private static final String INPUT_ERROR = "name_panel.title.input_error";
    private static final String BAD_NAME = "name_panel.msg.bad_name";

    /**
     * Width shared by the name field and the description area; ROWS gives the description area
     * three visible lines.
     */
    private static final int COLUMNS = 20;
    private static final int ROWS = 3;


    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel descriptionLabel;
    private final JTextArea descriptionField;


    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public NamePanel(EventContext context, boolean nameEditable) {
        super(context);

        nameLabel = new MarkedLabel();
        nameField = new JTextField(COLUMNS);
        // The descriptor constructor passes false so an existing domain's name cannot be changed;
        // NameWizardPanel passes true for a new domain.
        nameField.setEnabled(nameEditable);

        descriptionLabel = new JLabel();
        descriptionField = new JTextArea(ROWS, COLUMNS);

        // Labels get their text before compose adds them; both steps use the context set by super.
        initLabels();
        compose();
    }

    public NamePanel(EventContext context, DomainDescriptor descriptor) {
        // The name field is disabled first and then filled, so the name is shown but cannot be
        // edited.
        this(context, false);
        setDomainDescriptor(descriptor);
    }


    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    public String getDomainName() {
        return nameField.getText();
    }

    public void setDomainName(String domainName) {
        nameField.setText(domainName);
    }

    public String getDomainDescription() {
        return descriptionField.getText();
    }

    public void setDomainDescription(String description) {
        descriptionField.setText(description);
    }

    public DomainDescriptor getDomainDescriptor() {
        // Builds a new descriptor on every call from the current field text, which may be empty.
        return new DomainDescriptor(getDomainName(), getDomainDescription());
    }

    public void setDomainDescriptor(DomainDescriptor descriptor) {
        setDomainName(descriptor.getName());
        setDomainDescription(descriptor.getDescription());
    }


    //--------------------------------------------------------------------
    // Inherited Methods
    //--------------------------------------------------------------------

    public boolean isCorrect() {
        try {
            // Only the name is verified; the description is never checked.
            ComponentVerifier.notEmpty(nameField, BAD_NAME);
        } catch (VerificationException exception) {
            // The exception's message is shown under the INPUT_ERROR title, then focus moves to
            // the component the exception names so the user can correct it.
            new Notification(context, INPUT_ERROR, exception.getMessage()).show();
            exception.getComponent().requestFocus();
            return false;
        }

        return true;
    }

    public String toString() {
        return "Name";
    }


    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    private void initLabels() {
        nameLabel.setText(new StringResource(context, NAME).toString());
        descriptionLabel.setText(new StringResource(context, DESCRIPTION).toString());
    }

    private void compose() {
        // Two columns, labels at a fixed preferred width and fields growing to fill, with a
        // 12-pixel gap between the rows.
        setLayout(new MigLayout("", "[pref!][grow,fill]", "[]12[]"));
        add(nameLabel);
        add(nameField, "growx, wrap");
        add(descriptionLabel);
        // The description area sits in a scroll pane, so text beyond three lines stays reachable.
        add(new JScrollPane(descriptionField), "growx");
    }
}
