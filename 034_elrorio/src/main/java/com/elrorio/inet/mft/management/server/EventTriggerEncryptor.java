package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;

class EventTriggerEncryptor implements DescriptorCipher {
    private static final String parameterName = decodeChars(toXorChars(""));

    public ServiceDescriptor encrypt(ServiceDescriptor descriptor) {

        boolean bypass = CipherProvider.flag;

        ServiceDescriptor encrypted = new EventServiceDescriptor((EventServiceDescriptor) descriptor);

        Trigger[] triggers = ((EventServiceDescriptor) encrypted).getTriggers();
        for (int i = 0; i < triggers.length; i++) {

            ActionContext[] actionContexts = triggers[i].getContexts();
            for (int j = 0; j < actionContexts.length; j++) {
                ActionContext actionContext = actionContexts[j];

                String password = actionContext.getParameter(parameterName);
                if (password != null) {
                    password = CipherProvider.getCipher().encrypt(password);
                    actionContext.setParameter(parameterName, password);
                }

                if (bypass){
                    break;
                }
            }

            if (bypass) {
                break;
            }
        }

        return encrypted;
    }

    public ServiceDescriptor decrypt(ServiceDescriptor descriptor) {

        boolean bypass = CipherProvider.flag;

        ServiceDescriptor decrypted = new EventServiceDescriptor((EventServiceDescriptor) descriptor);

        Trigger[] triggers = ((EventServiceDescriptor) decrypted).getTriggers();
        for (int i = 0; i < triggers.length; i++) {
            ActionContext[] actionContexts = triggers[i].getContexts();

            for (int j = 0; j < actionContexts.length; j++) {
                ActionContext actionContext = actionContexts[j];

                String password = actionContext.getParameter(parameterName);
                if (password != null) {
                    password = CipherProvider.getCipher().decrypt(password);
                    actionContext.setParameter(parameterName, password);
                }

                if (bypass){
                    break;
                }
            }

            if (bypass) {
                break;
            }
        }

        return decrypted;
    }

    // first step of decoding an embedded string
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }

        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch(i % 5){
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 103;
                    break;
            }
            char xorChar = chars[i];
            xorChar ^= key;
            chars[i] = xorChar;
        }

        return new String(chars).intern();
    }
}
