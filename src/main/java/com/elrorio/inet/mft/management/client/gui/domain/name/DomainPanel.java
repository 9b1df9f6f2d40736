package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainPanel extends WizardStepPanel {

    private static final String title;
    private static final String hint = xorDecode(toXorChars(""));

    public DomainPanel(EventContext context) {
        super(context, new DomainFormPanel(context, true));
        infoPanel.setInfo(new StringResource(this.context, title).toString(), new StringResource(this.context, hint).toString());
    }

    public DomainPanel(EventContext context, DomainDescriptor domain) {
        super(context, new DomainFormPanel(context, domain));
        infoPanel.setInfo(new StringResource(this.context, title).toString(), new StringResource(this.context, hint).toString());
    }

    public String getDomainName() {
        return ((DomainFormPanel)contentPanel).getDomainName();
    }

    public void setDomainName(String name) {
        ((DomainFormPanel)contentPanel).setDomainName(name);
    }

    public String getDescription() {
        return ((DomainFormPanel)contentPanel).getDescription();
    }

    public void setDescription(String description) {
        ((DomainFormPanel)contentPanel).setDescription(description);
    }

    public DomainDescriptor getDescriptor() {
        return ((DomainFormPanel)contentPanel).getDescriptor();
    }

    public boolean isCorrect() {
        return ((DomainFormPanel)contentPanel).isCorrect();
    }

    public String toString() {
        return contentPanel.toString();
    }

    static {
        title = xorDecode(toXorChars(""));
    }

    
// ------- decoding of the obfuscated string constants -------
        private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 122);
        }

        return chars;
    }

    private static String xorDecode(char[] input) {
        for (int i = 0, j = input.length; i < j; i++) {
            int mask = 122;

            switch(i % 5) {
                case 0: mask = 112; break;
                case 1: mask = 69; break;
                case 2: mask = 75; break;
                case 3: mask = 21; break;
            }

            input[i] = (char)(input[i] ^ mask);
        }

        return new String(input).intern();
    }


}
