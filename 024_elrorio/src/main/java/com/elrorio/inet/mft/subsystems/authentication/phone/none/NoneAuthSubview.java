package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.transfer.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.PhoneAuthenticationView;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.tools.longtask.ProgressBarDialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NoneAuthSubview extends JPanel implements SubviewContract, PhoneAuthenticationView {
    private final AuthHandler handler;
    private final Resources resources;
    private final LongTaskView progressDialog;

    private static final String[] strings = new String[]{
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt("")),
        encrypt(decrypt(""))
    };

    public NoneAuthSubview(AuthHandler handler) {
        Assert.notNull(handler);
        this.handler = handler;
        resources = new Resources(strings[1]);
        progressDialog = new ProgressBarDialog(this, resources, strings[0]);
        setName(strings[2]);
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[3]);
    }

    @Override
    public LongTaskView getProgressView() {
        return progressDialog;
    }

    @Override
    public boolean init(ServiceDescriptor descriptor) {
        return handler.init(this, descriptor);
    }

    @Override
    public ServiceDescriptor submit(EventContext context, String serviceName, ServiceDescriptor descriptor) throws PhoneAuthenticationSubview.SubviewException {
        try {
            return handler.submit(this, context, serviceName, descriptor);
        } catch (Exception e) {
            throw new PhoneAuthenticationSubview.SubviewException(e);
        }
    }

    @Override
    public JComponent asComponent() {
        return this;
    }

    // First step of the string table decoding: flips a one-character string with a fixed key
    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        int key = 10;
        if(chars.length < 2) chars[0] ^= key;
        return chars;
    }

    // Second step: XORs every character with a repeating five-value key
    private static String encrypt(char[] string) {
        char[] chars = string;
        for(int i = 0, len = chars.length; i < len; i++) {
            int a;
            switch (i % 0x05) {
                case 0 :
                    a = 67;
                    break;
                case 1 :
                    a = 0x21;
                    break;
                case 2 :
                    a = 0105;
                    break;
                case 3 :
                    a = 46;
                    break;
                default : // 4
                    a = 10;
            }
            chars[i] ^= a;
        }
        return new String(chars).intern();
    }
}
