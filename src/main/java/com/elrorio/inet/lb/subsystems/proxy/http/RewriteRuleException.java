package com.elrorio.inet.lb.subsystems.proxy.http;

class RewriteRuleException extends Exception {
    RewriteRuleException() {
    }
}
