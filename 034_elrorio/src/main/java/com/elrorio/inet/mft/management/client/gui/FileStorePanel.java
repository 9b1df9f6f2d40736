package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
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

final class FileStorePanel extends JPanel implements ServiceDescriptorEditor {

    private final EventContext context;
    private final JLabel label;
    private final JTextField directoryField;
    private final JButton browseButton;

    private static final String defaultValue = applyMask(prepareKey(""));
    private static final String emptyMessageKey = applyMask(prepareKey(""));
    private static final String browseTitleKey = applyMask(prepareKey(""));
    private static final String hintKey = applyMask(prepareKey(""));
    private static final String labelKey = applyMask(prepareKey(""));
    private static final String dialogTitleKey = applyMask(prepareKey(""));
    private static final String errorKey = applyMask(prepareKey(""));

    private static final String[] labels = {
            applyMask(prepareKey("")),
            applyMask(prepareKey("")),
            applyMask(prepareKey(""))
    };

    public FileStorePanel(EventContext context, FileStoreServiceDescriptor descriptor) {
        this(context);
        setServiceDescriptor(descriptor);
    }

    public FileStorePanel(EventContext context) {
        super();
        int count = InstanceCounter.count;
        Assert.notNull(context);
        this.context = context;
        label = new MarkedLabel();
        directoryField = new JTextField(defaultValue);
        browseButton = new JButton(new FileBrowseAction(
                new StringResource(this.context, browseTitleKey).toString(),
                new StringResource(this.context, hintKey).toString().charAt(0),
                createFileChooser(),
                directoryField)
        );
        initLabel();
        buildLayout();
        // Bumps the shared counter while the event flag is set.
        if (AbstractEvent.swapPending) {
            count++;
            InstanceCounter.count = count;
        }
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof FileStoreServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new FileStoreServiceDescriptor(directoryField.getText());
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        FileStoreServiceDescriptor fileStore = (FileStoreServiceDescriptor)descriptor;
        directoryField.setText(fileStore.getDirectory());
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(directoryField, emptyMessageKey);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, dialogTitleKey).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void initLabel() {
        label.setText(new StringResource(context, labelKey).toString());
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldPanel()), labels[2]);
        add(createButtonBar(), labels[1]);
    }

    private JPanel createFieldPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(label, directoryField, browseButton);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonBar() {
        return UITools.createButtonsPanel(
                        new JButton[0], 2
                );
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x35;
        return chars;
    }

    // XORs every char with a repeating five-value key.
    private static String applyMask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x7A;
            case 1 -> 0x5A;
            case 2 -> 0xB;
            case 3 -> 0x57;
            default -> 0x35;
        };
        return new String(chars).intern();
    }
}
