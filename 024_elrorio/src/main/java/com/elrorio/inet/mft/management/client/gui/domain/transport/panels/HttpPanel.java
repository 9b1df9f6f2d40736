package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class HttpPanel extends ContextPanel implements ServiceDescriptorEditor {

    private final JCheckBox httpBox = new JCheckBox();
    private final JCheckBox httpsBox = new JCheckBox();

    public HttpPanel(EventContext context) {
        super(context);
        buildUi();
    }

    public HttpPanel(EventContext context, HttpServiceDescriptor descriptor) {
        this(context);
        populate(descriptor);
    }

    public boolean supports(ServiceDescriptor sd) {
        return sd instanceof HttpServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new HttpServiceDescriptor(httpBox.isSelected(), httpsBox.isSelected());
    }

    public void populate(ServiceDescriptor sd) {
        HttpServiceDescriptor descriptor = (HttpServiceDescriptor) sd;
        httpBox.setSelected(descriptor.getHttpAllowed());
        httpsBox.setSelected(descriptor.getHttpsAllowed());
    }

    @Override
    public void onActivate() {
    }

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return strings[0];
    }

    private void setLabelTexts() {
        httpBox.setText(strings[0]);
        httpsBox.setText(strings[1]);
    }

    private void buildUi() {
        buildLayout();
        setLabelTexts();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[5]);
        add(createButtonsPanel(), strings[6]);
    }

    private JPanel createFormPanel() {
        final JPanel panel = new JPanel(new MigLayout("", strings[3], strings[2]));

        panel.add(httpBox, strings[4]);
        panel.add(httpsBox, strings[4]);

        return panel;
    }

    private JPanel createButtonsPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4f);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, limit = chars.length; i < limit; i++) {
            int delta;
            switch (i % 5) {
                case 0: {
                    delta = 120;
                } break;
                case 1: {
                    delta = 70;
                } break;
                case 2: {
                    delta = 7;
                } break;
                case 3: {
                    delta = 109;
                } break;
                default: {
                    delta = 79;
                };
            }
            chars[i] = (char) (chars[i] ^ delta);
        }
        return new String(chars).intern();
    }
}
