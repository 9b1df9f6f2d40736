package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainPanel2 extends AbstractWizardPanel {

    private static final String titleKey = xorDecode(toXorChars(""));
    private static final String descriptionKey = xorDecode(toXorChars(""));

    public DomainPanel2(EventContext context) {
        super(context, new DomainModel(context, true));
        header.setHeader(new StringResource(this.context, titleKey).toString(), new StringResource(this.context, descriptionKey).toString());
    }

    public DomainPanel2(EventContext context, DomainDescriptor descriptor) {
        super(context, new DomainModel(context, descriptor));
        header.setHeader(new StringResource(this.context, titleKey).toString(), new StringResource(this.context, descriptionKey).toString());
    }

    public String getDomainName() {
        return ((DomainModel) contentPanel).getDomainName();
    }

    public void setDomainName(String name) {
        ((DomainModel) contentPanel).setDomainName(name);
    }

    public String getDescription() {
        return ((DomainModel) contentPanel).getDescription();
    }

    public void setDescription(String description) {
        ((DomainModel) contentPanel).setDescription(description);
    }

    public DomainDescriptor getDescriptor() {
        return ((DomainModel) contentPanel).getDescriptor();
    }

    public boolean isCorrect() {
        return ((DomainModel) contentPanel).isCorrect();
    }

    @Override
    public String toString() {
        return contentPanel.toString();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1F;
        return chars;
    }

    // Unmasks a string hidden with a rotating five-value XOR key
    private static String xorDecode(char[] input) {
        char[] output = input;
        for (int i = 0; i < output.length; i++) {
            int key = switch (i % 5) {
                case 0 -> 0x68;
                case 1 -> 0x69;
                case 2 -> 0x5D;
                case 3 -> 0x5F;
                default -> 0x1F;
            };
            output[i] ^= key;
        }
        return new String(output).intern();
    }
}
