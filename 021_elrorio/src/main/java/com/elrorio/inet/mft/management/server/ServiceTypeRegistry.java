package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

import java.util.HashMap;
import java.util.Map;

public class ServiceTypeRegistry implements TypeRegistry, TypeEventHandler {

    private final Map registry = new HashMap();
    private static final String message = unmask(toMaskedChars(""));


    public ServiceTypeRegistry(EventContext context) {
        context.bind(TypeCheckEvent.class, this);
        context.bind(LicenseCheckEvent.class, this);
    }


    public void register(String type, ServerPolicyContract contract) {
        Assert.isValidString(type);
        Assert.notNull(contract);

        registry.put(type, contract);
    }



    public void checkRegistered(TypeCheckEvent typeCheckEvent) {
        final String contractType = typeCheckEvent.getDescriptor().getType();
        if (!registry.containsKey(contractType)) {
            typeCheckEvent.setDenied(new PermissionException(message));
        }
    }


    public void dispatchType(LicenseCheckEvent licenseCheckEvent) {
        ServerPolicyContract contract = (ServerPolicyContract) registry.get(licenseCheckEvent.getLicense().getType());
        if (contract != null) {
            licenseCheckEvent.setResult(contract);
        }
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String unmask(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 19;
            }

            chars[i] = (char)(c ^ key);
        }

        return (new String(chars)).intern();
    }

    // strings shorter than two characters get an extra XOR on the first character
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 19);
        }

        return chars;
    }}
