package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DlpRule;

public class DlpRuleValidator {

    public static boolean isValid(DlpRule rule) {
        return rule != null && isValidName(rule.getName()) && isValidExpression(rule.getExpression());
    }


    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
    }

    private static boolean isValidExpression(String expression) {
        return expression != null && !expression.isEmpty();
    }

    private DlpRuleValidator() { }
}
