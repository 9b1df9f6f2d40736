package com.elrorio.inet.gateway.operation;

public class IpAccessValidator {

    private static final int MAX_MASK_LENGTH = 256;

    private IpAccessValidator() {
    }

    public static boolean allRulesValid(IpAccessConfiguration configuration) {
        for (IpAccessRule rule : configuration.getRules()) {
            if (!isRuleValid(rule)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRuleValid(IpAccessRule rule) {
        return isMaskValid(rule.getMask()) && isDescriptionValid(rule.getDescription());
    }

    public static boolean isMaskValid(String mask) {
        return mask.length() < MAX_MASK_LENGTH && !mask.contains("<") && !mask.contains(">");
    }

    public static boolean isDescriptionValid(String description) {
        return description.length() < MAX_MASK_LENGTH && !description.contains("<") && !description.contains(">");
    }

}
