package com.elrorio.inet.mft.management.client.gui;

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

final class DomainPanel
    extends ContextPanel
    implements Verifiable
{

    // Constants -----------------------------------------------------------------------------------

    private static final String nameLabelKey;
    private static final String descriptionLabelKey;
    private static final String errorTitleKey;
    private static final String nameHintKey;

    private static final int NAME_COLUMNS = 20;
    private static final int DESCRIPTION_ROWS = 3;

    private static final String[] labels;

    static
    {
        descriptionLabelKey = z(z(""));
        nameLabelKey = z(z(""));
        errorTitleKey = z(z(""));
        nameHintKey = z(z(""));
        labels = new String[]{
            z(z("")),
            z(z("")),
            z(z("")),
            z(z("")),
            z(z(""))
        };
    }

    // Variables -----------------------------------------------------------------------------------

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(NAME_COLUMNS);
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;

    // Constructors --------------------------------------------------------------------------------

    public DomainPanel(EventContext context, boolean isObserver)
    {
        super(context);

        nameField.setEnabled(isObserver);

        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(DESCRIPTION_ROWS, NAME_COLUMNS);

        initLabels();

        layoutComponents();
    }

    public DomainPanel(EventContext context, DomainDescriptor descriptor)
    {
        this(context, false);

        setDescriptor(descriptor);
    }

    // Mutators ------------------------------------------------------------------------------------

    public String getDomainName()
    {
        return nameField.getText();
    }

    public void setDomainName(String name)
    {
        nameField.setText(name);
    }

    public String getDescription()
    {
        return descriptionArea.getText();
    }

    public void setDescription(String description)
    {
        descriptionArea.setText(description);
    }

    // Others --------------------------------------------------------------------------------------

    public DomainDescriptor buildDescriptor()
    {
        return new DomainDescriptor(getDomainName(), getDescription());
    }

    public void setDescriptor(DomainDescriptor descriptor)
    {
        setDomainName(descriptor.getName());
        setDescription(descriptor.getDescription());
    }

    // Verifiable implementation -------------------------------------------------------------------

    public boolean isCorrect()
    {
        try
        {
            ComponentVerifier.notEmpty(nameField, nameHintKey);
        }
        catch (VerificationException e)
        {
            Notification notification = new Notification(context, errorTitleKey, e.getMessage());
            notification.show();

            e.getComponent().requestFocus();

            return false;
        }

        return true;
    }

    // Override ------------------------------------------------------------------------------------

    public String toString()
    {
        return labels[0];
    }

    private void initLabels()
    {
        nameLabel.setText(new StringResource(context, nameLabelKey).toString());
        descriptionLabel.setText(new StringResource(context, descriptionLabelKey).toString());
    }

    private void layoutComponents()
    {
        setLayout(new MigLayout("", labels[2], labels[4]));

        add(nameLabel);
        add(nameField, labels[3]);
        add(descriptionLabel);
        add(new JScrollPane(descriptionArea), labels[1]);
    }

    // String constant decoding --------------------------------------------------------------------

    private static char[] z(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String z(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
