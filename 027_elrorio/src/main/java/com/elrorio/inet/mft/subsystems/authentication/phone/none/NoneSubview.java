package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.AuthenticationPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NoneSubview extends JPanel implements AuthenticationSubview, AuthenticationPanel {

    private final AuthenticationController controller;
    private final Resources resources;
    private final LongTaskView progressView;

    public NoneSubview(AuthenticationController controller) {
        super();
        boolean flag = NoneAuthenticationModel.flag;
        Assert.notNull(controller);
        this.controller = controller;
        this.resources = new Resources(strings[1]);
        this.progressView = new ProgressBarDialog(this, resources, strings[2]);
        setName(strings[0]);
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }


    public String getTitle() {
        return resources.getString(strings[3]);
    }

    public LongTaskView getProgressView() {
        return progressView;
    }

    public boolean init(ServiceDescriptor descriptor) {
        return controller.init(this, descriptor);
    }

    public ServiceDescriptor submit(EventContext context, String password, ServiceDescriptor descriptor)
            throws PhoneAuthenticationSubview.SubviewException {

        try {
            return controller.submit(this, context, password, descriptor);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    public JComponent getComponent() {
        return this;
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    // Decodes the obfuscated string table.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
