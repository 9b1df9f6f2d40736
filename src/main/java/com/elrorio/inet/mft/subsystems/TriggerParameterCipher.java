package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;

class TriggerParameterCipher implements DescriptorTransformer {

    private static final String parameterName = decrypt(chars(""));

    public ServiceDescriptor prepareDescriptor(ServiceDescriptor serviceDescriptor) {
        int flag = ControlFlags.flag;
        EventServiceDescriptor result = new EventServiceDescriptor((EventServiceDescriptor) serviceDescriptor);
        for (Trigger workflow : result.getTriggers()) {
            for (ActionContext action : workflow.getContexts()) {
                String parameterValue = action.getParameter(parameterName);
                if (parameterValue != null) {
                    action.setParameter(parameterName, CryptoProvider.getCrypter().encrypt(parameterValue));
                }
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        return result;
    }

    public ServiceDescriptor restoreDescriptor(ServiceDescriptor serviceDescriptor) {
        int flag = ControlFlags.flag;
        EventServiceDescriptor result = new EventServiceDescriptor((EventServiceDescriptor) serviceDescriptor);
        for (Trigger workflow : result.getTriggers()) {
            for (ActionContext action : workflow.getContexts()) {
                String parameterValue = action.getParameter(parameterName);
                if (parameterValue != null) {
                    action.setParameter(parameterName, CryptoProvider.getCrypter().decrypt(parameterValue));
                }
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        return result;
    }

    /* -- string decoding helpers -- */

    private static char[] chars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 16);
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 22;
                break;
            case 1:
                key = 124;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 41;
                break;
            default:
                key = 16;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
