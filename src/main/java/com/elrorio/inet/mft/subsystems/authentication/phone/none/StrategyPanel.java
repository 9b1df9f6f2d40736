package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.mft.MftException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.gui.ComponentProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class StrategyPanel extends JPanel implements DisplayNamed, ComponentProvider {

    private final Resources resources;
    private final AuthStrategy strategy;
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public StrategyPanel(AuthStrategy strategy) {
        Assert.notNull(strategy);
        this.strategy = strategy;
        resources = new Resources(strings[2]);
        setName(strings[1]);
    }

    public String getDisplayName() {
        return resources.getString(strings[0]);
    }

    public boolean validate(ServiceDescriptor descriptor) {
        return strategy.isDescriptorMissing(this, descriptor);
    }

    public ServiceDescriptor execute(EventContext eventContext, String s, ServiceDescriptor serviceDescriptor) throws MftException {
        try {
            return strategy.execute(this, eventContext, s, serviceDescriptor);
        } catch (Exception e) {
            throw new MftException(e);
        }
    }

    public JComponent getComponent() {
        return this;
    }

    // Decodes the string table entries.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
