package com.elrorio.inet.gateway.operation;

public class IpAccessValidator {

    private static final int MAX_LENGTH = 256;

    public static boolean allRulesMatch(IpAccessConfiguration configuration) {
        IpAccessRule[] rules = configuration.getRules();
        boolean flag = IpAccessRule.isFlagged();
        for (IpAccessRule rule : rules) {
            boolean valid = isRuleValid(rule);
            // without the flag only the first rule decides
            if (!flag) {
                return valid;
            }
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRuleValid(IpAccessRule rule) {
        return isMaskValid(rule.getMask()) && isDescriptionValid(rule.getDescription());
    }

    public static boolean isMaskValid(String mask) {
        return mask.length() < MAX_LENGTH && !mask.contains("<") && !mask.contains(">");
    }

    public static boolean isDescriptionValid(String description) {
        return description.length() < MAX_LENGTH && !description.contains("<") && !description.contains(">");
    }

    private IpAccessValidator() {
    }
}
