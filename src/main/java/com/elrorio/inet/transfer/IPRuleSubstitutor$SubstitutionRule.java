package com.elrorio.inet.transfer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface IPRuleSubstitutor$SubstitutionRule {
    boolean matches(String sourceValue);

    String substitute(String value);
}
