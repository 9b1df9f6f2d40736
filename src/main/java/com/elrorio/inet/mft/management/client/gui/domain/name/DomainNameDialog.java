package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.AbstractWizardPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

public final class DomainNameDialog extends AbstractWizardPanel {

    private static final String titleKey = xorDecode(toXorChars(""));
    private static final String descriptionKey = xorDecode(toXorChars(""));

    public DomainNameDialog(EventContext context) {
        super(context, new DomainNameForm(context, true));
        messagePanel.setMessage(new StringResource(this.context, titleKey).toString(), new StringResource(this.context, descriptionKey).toString());
        initialize();
    }

    public DomainNameDialog(EventContext context, DomainDescriptor descriptor) {
        super(context, new DomainNameForm(context, descriptor));
        messagePanel.setMessage(new StringResource(this.context, titleKey).toString(), new StringResource(this.context, descriptionKey).toString());
    }

    private void initialize() {
        applyBorder();
    }


    private void applyBorder() {
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    public String getDomainName() {
        return ((DomainNameForm)contentPanel).getDomainName();
    }

    public void setDomainName(String name) {
        ((DomainNameForm)contentPanel).setDomainName(name);
    }

    public String getDescription() {
        return ((DomainNameForm)contentPanel).getDescription();
    }

    public void setDescription(String description) {
        ((DomainNameForm)contentPanel).setDescription(description);
    }

    public DomainDescriptor getDomainDescriptor() {
        return ((DomainNameForm) contentPanel).getDomainDescriptor();
    }

    public boolean isCorrect() {
        return ((DomainNameForm) contentPanel).isCorrect();
    }

    @Override
    public String toString() {
        return contentPanel.toString();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 42;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, iMax = chars.length; i < iMax; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 108; // 'l'
                case 1 -> 120; // 'x'
                case 2 -> 67;  // 'C'
                case 3 -> 82;  // 'R'
                default -> 42; // '*'
            };
        }
        return new String(chars).intern();
    }

}
