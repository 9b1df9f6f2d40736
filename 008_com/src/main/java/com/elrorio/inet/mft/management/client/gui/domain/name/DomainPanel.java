package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

public final class DomainPanel extends WizardStepPanel {

    private static final String nameTitle = unscramble(toCharArrayXor(""));
    private static final String descriptionTitle = unscramble(toCharArrayXor(""));

    public DomainPanel(EventContext context) {
        super(context, new DomainFormPanel(context, true));

        statusPanel.setHeader(new StringResource(this.context, nameTitle).toString(), new StringResource(this.context, descriptionTitle).toString());

        init();
    }

    public DomainPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, new DomainFormPanel(context, descriptor));

        statusPanel.setHeader(new StringResource(this.context, nameTitle).toString(), new StringResource(this.context, descriptionTitle).toString());
    }

    private void init() {
        applyBorder();
    }

    private void applyBorder() {
        contentPanel.setBorder(UITools.createRecommendedBorder());
    }

    public String getDomainName() {
        return ((DomainFormPanel) contentPanel).getDomainName();
    }

    public void setDomainName(String name) {
        ((DomainFormPanel) contentPanel).setDomainName(name);
    }

    public String getDescription() {
        return ((DomainFormPanel) contentPanel).getDescription();
    }

    public void setDescription(String description) {
        ((DomainFormPanel) contentPanel).setDescription(description);
    }

    public DomainDescriptor getDescriptor() {
        return ((DomainFormPanel) contentPanel).getDescriptor();
    }

    public boolean isCorrect() {
        return ((DomainFormPanel) contentPanel).isCorrect();
    }

    @Override
    public String toString() {
        return contentPanel.toString();
    }

    // Turns a stored constant into its character array, applying the single-character key.
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Decodes a scrambled constant with a five-step repeating key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
