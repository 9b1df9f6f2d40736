package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.elrorio.inet.mft.subsystems.authentication.phone.gui.AuthViewComponent;

public class NoneAuthSubviewPanel extends JPanel implements AuthSubview, AuthViewComponent {

    private final AuthHandler handler;
    private final Resources resources;
    private final LongTaskView progressView;

    private static final String[] messages = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public NoneAuthSubviewPanel(AuthHandler handler) {
        int counter = NoneAuthenticator.counter;
        Assert.notNull(handler);
        this.handler = handler;
        resources = new Resources(messages[2]);
        progressView = new ProgressBarDialog(this, resources, messages[1]);
        setName(messages[3]);
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public String getTitle() {
        return resources.getString(messages[0]);
    }

    public LongTaskView getProgressView() {
        return progressView;
    }

    public boolean init(ServiceDescriptor descriptor) {
        return handler.isDescriptorMissing(this, descriptor);
    }

    public ServiceDescriptor submit(EventContext context, String serviceName,
                                    ServiceDescriptor descriptor)
            throws PhoneAuthenticationSubview.SubviewException {
        try {
            return handler.authenticate(this, context, serviceName, descriptor);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    public JComponent asComponent() {
        return this;
    }

    // Decoding of the obfuscated string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
