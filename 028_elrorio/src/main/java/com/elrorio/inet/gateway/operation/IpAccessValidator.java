package com.elrorio.inet.gateway.operation;

public class IpAccessValidator {
    private static final int MAX_LENGTH = 256;

    private IpAccessValidator() {
    }

    public static boolean isValidConfiguration(IpAccessConfiguration configuration) {
        IpAccessRule[] rules = configuration.getRules();
        String[] flags = IpAccessRule.controlFlags();
        for (int i = 0; i < rules.length; i++) {
            boolean valid = isValidRule(rules[i]);
            if (flags == null)
                return valid;
            if (!valid)
                return false;
        }
        return true;
    }

    public static boolean isValidRule(IpAccessRule rule) {
        return isValidMask(rule.getMask()) && isValidDescription(rule.getDescription());
    }

    public static boolean isValidMask(String mask) {
        return mask.length() < MAX_LENGTH && !mask.contains("<") && !mask.contains(">");
    }

    public static boolean isValidDescription(String description) {
        return description.length() < MAX_LENGTH && !description.contains("<") && !description.contains(">");
    }
}
