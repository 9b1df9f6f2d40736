package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.BasePanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

public final class DomainNamePanel extends BasePanel {

    private static final String titleKey = decodeString(xorChars(""));
    private static final String labelKey = decodeString(xorChars(""));

    public DomainNamePanel(EventContext context) {
        super(context, new DomainFormPanel(context, true));

        messagePanel.setMessage(new StringResource(this.context, titleKey).toString(),
            new StringResource(this.context, labelKey).toString());

        init();
    }

    public DomainNamePanel(EventContext context, DomainDescriptor domain) {
        super(context, new DomainFormPanel(context, domain));

        messagePanel.setMessage(new StringResource(this.context, titleKey).toString(),
            new StringResource(this.context, labelKey).toString());
    }

    private void init() {
        applyBorder();
    }

    private void applyBorder() {
        content.setBorder(UITools.createRecommendedBorder());
    }

    public String getDomainName() {
        return ((DomainFormPanel) content).getDomainName();
    }

    public void setDomainName(String name) {
        ((DomainFormPanel) content).setDomainName(name);
    }

    public String getDescription() {
        return ((DomainFormPanel) content).getDescription();
    }

    public void setDescription(String description) {
        ((DomainFormPanel) content).setDescription(description);
    }

    public DomainDescriptor getDescriptor() {
        return ((DomainFormPanel) content).getDescriptor();
    }

    public boolean isCorrect() {
        return ((DomainFormPanel) content).isCorrect();
    }

    public String toString() {
        return content.toString();
    }

    private static char[] xorChars(String _string) {
        char[] __chars = _string.toCharArray();
        if (__chars.length < 2) {
            __chars[0] ^= 0x26;
        }
        return __chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decodeString(char[] _chars) {
        for (int __i = 0, __len = _chars.length; __i < __len; __i++) {
            _chars[__i] = (char) (_chars[__i] ^ (__i % 5 == 1 ? 0x48
                                                               : __i % 5 == 2 ? 0x3D
                                                                              : __i % 5 == 3 ? 0x69 : __i % 5 == 0 ? 0x20 : 0x26));
        }
        return new String(_chars).intern();
    }
}
