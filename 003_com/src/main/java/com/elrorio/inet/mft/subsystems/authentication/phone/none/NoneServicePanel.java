package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.SubmitException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NoneServicePanel extends JPanel implements NoneServiceView, PhoneAuthenticationPanel.JComponentSubview {

    private final Listener listener;
    private final Resources resources;
    private final LongTaskView operationView;

    private static final String[] strings = new String[]{toString(toChars("")), toString(toChars("")), toString(toChars("")), toString(toChars(""))};

    public NoneServicePanel(Listener listener) {
        int flags = NoneServicePresenter.flags;
        Assert.notNull(listener);

        this.listener = listener;
        resources = new Resources(strings[1]);
        operationView = new ProgressBarDialog(this, resources, strings[3]);
        setName(strings[2]);
        if (flags != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    public String getSubmitTaskTitle() {
        return resources.getString(strings[0]);
    }

    @Override
    public LongTaskView operationView() {
        return operationView;
    }

    @Override
    public boolean init(ServiceDescriptor descriptor) {
        return listener.onInit(this, descriptor);
    }

    @Override
    public ServiceDescriptor submit(EventContext context, String domainId, ServiceDescriptor descriptor) throws SubmitException {
        try {
            return listener.onSubmit(this, context, domainId, descriptor);
        } catch (Exception e) {
            throw new SubmitException(e);
        }
    }

    @Override
    public JComponent asJComponent() {
        return this;
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    // XOR-decodes a masked string constant
    private static String toString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 0x12; break;
                case 1 : c ^= 0xa; break;
                case 2 : c ^= 0x24; break;
                case 3 : c ^= 0x3d; break;
                default: c ^= 0x4b; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
