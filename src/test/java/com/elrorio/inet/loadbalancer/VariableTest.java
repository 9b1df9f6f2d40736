package com.elrorio.inet.loadbalancer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VariableTest {

    @Test
    public void rewriteRulesNameAVariableAsDollarBraceAndItsValueReplacesEveryOccurrence() {
        assertEquals("${GATEWAY_PORT}", Variable.GATEWAY_PORT.decorated());

        String rule = "https://${SERVER_HOSTNAME}:${SERVER_PORT}/?back=${SERVER_HOSTNAME}";
        String once = Variable.SERVER_HOSTNAME.apply(rule, "files.example");
        assertEquals("https://files.example:${SERVER_PORT}/?back=files.example", once);
        assertEquals("https://files.example:8443/?back=files.example", Variable.SERVER_PORT.apply(once, "8443"));
        assertEquals("$SERVER_IP {SERVER_IP}", Variable.SERVER_IP.apply("$SERVER_IP {SERVER_IP}", "x"));
    }
}
