package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class FileStoreServicePanel extends JPanel implements DescriptorPanel {

    private static final String statusKey;
    private static final String browseLabelKey;
    private static final String mnemonicKey;
    private static final String dialogTitleKey;
    private static final String errorTitleKey;
    private static final String requiredMessageKey;
    private static final String defaultPath;

    private final EventContext context;

    private final JLabel statusLabel;
    private final JTextField directoryField;
    private final JButton browseButton;

    public FileStoreServicePanel(EventContext context) {
        super();
        boolean previous = PanelFlags.enabled;
        Assert.notNull(context);
        this.context = context;

        this.statusLabel = new MarkedLabel();
        this.directoryField = new JTextField(defaultPath);
        this.browseButton = new JButton(new BrowseFileAction(
                new StringResource(this.context, browseLabelKey).toString(),
                new StringResource(this.context, mnemonicKey).toString().charAt(0),
                createFileChooser(), directoryField));

        init();
        if (AbstractEvent.debug) {
            PanelFlags.enabled = !previous;
        }
    }

    public FileStoreServicePanel(EventContext context, FileStoreServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    @Override
    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof FileStoreServiceDescriptor;
    }

    @Override
    public ServiceDescriptor getDescriptor() {
        return new FileStoreServiceDescriptor(directoryField.getText());
    }

    @Override
    public void setDescriptor(ServiceDescriptor descriptor) {
        FileStoreServiceDescriptor fileStoreDescriptor = (FileStoreServiceDescriptor) descriptor;
        directoryField.setText(fileStoreDescriptor.getDirectory());
    }

    @Override
    public void reset() {
        //noop
    }

    @Override
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(directoryField, requiredMessageKey);

            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();

            return false;
        }
    }

    public String toString() {
        return strings[0];
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(this.context, dialogTitleKey).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return chooser;
    }

    private void updateStatus() {
        statusLabel.setText(new StringResource(context, statusKey).toString());
    }

    private void init() {
        layoutComponents();
        bindClipboard();
        updateStatus();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(directoryField);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createFieldPanel()), strings[1]);
        add(createButtonPanel(), strings[2]);
    }

    private JPanel createFieldPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(statusLabel, directoryField, browseButton);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);    
    }

    static {
        browseLabelKey = decodeString( toXorChars("") );
        requiredMessageKey = decodeString( toXorChars("") );
        dialogTitleKey = decodeString( toXorChars("") );
        mnemonicKey = decodeString( toXorChars("") );
        errorTitleKey = decodeString( toXorChars("") );
        statusKey = decodeString( toXorChars("") );
        defaultPath = TextReplacements.cwdMarker + decodeString( toXorChars("") ) + TextReplacements.userMarker;
    }

    private static final String[] strings = {

        decodeString( toXorChars("") ),
        decodeString( toXorChars("") ),
        decodeString( toXorChars("") )};
    
    private static char[] toXorChars(String e)
    
    {
       char[] chars = e.toCharArray();
       if (chars.length < 2) chars[0] ^= 118;
       return chars;
    }

    private static String decodeString(char[] d)
    {
       final int l = d.length;
       for (int i = 0; i < l; i++)
       {
           d[i] ^= i % 5 == 0 ? 29 :
                   i % 5 == 1 ? 97 :
                   i % 5 == 2 ? 92 :
                   i % 5 == 3 ? 86 : 118;
       }
       return new String(d).intern();
    }
}
