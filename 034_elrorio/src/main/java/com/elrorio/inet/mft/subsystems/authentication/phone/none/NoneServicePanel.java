package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.MftException;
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
    private final NoneServiceView$Listener listener;
    private final Resources resources;
    private final LongTaskView operationView;

    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };


    public NoneServicePanel(NoneServiceView$Listener forListener) {
        super();
        boolean flag = NoneServicePresenter.toggleFlag;
        Assert.notNull(forListener);
        listener = forListener;
        resources = new Resources(encodedStrings[3]);
        operationView = new ProgressBarDialog(this, resources, encodedStrings[1]);
        setName(encodedStrings[2]);
        if (flag) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public String getSubmitTaskTitle() {
        return resources.getString(encodedStrings[0]);
    }

    public LongTaskView operationView() {
        return operationView;
    }

    public boolean init(ServiceDescriptor initOnDescriptor) {
        return listener.onInit(this, initOnDescriptor);
    }

    public ServiceDescriptor submit(EventContext onContext, String serviceName, ServiceDescriptor forDescriptor) throws MftException {
        try {
            return listener.onSubmit(this, onContext, serviceName, forDescriptor);
        } catch (Exception e) {
            throw new MftException(e);
        }
    }

    public JComponent asJComponent() {
        return this;
    }

    // XOR decoding of the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
