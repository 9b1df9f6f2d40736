package com.elrorio.inet.gateway.domain;

class RewriteRuleSwitchMap {

    static final int[] directionMap;
    static final int[] scopeMap;
    static final int[] replaceScopeMap;

    static {
        directionMap = new int[RegexpRewriteRule.Direction.values().length];
        try {
            directionMap[RegexpRewriteRule.Direction.CLIENT_SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            directionMap[RegexpRewriteRule.Direction.SERVER_CLIENT.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        scopeMap = new int[RegexpRewriteRule.Scope.values().length];
        try {
            scopeMap[RegexpRewriteRule.Scope.REQUEST_URI.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            scopeMap[RegexpRewriteRule.Scope.HEADERS.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            scopeMap[RegexpRewriteRule.Scope.CONTENT.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            scopeMap[RegexpRewriteRule.Scope.HEADERS_AND_CONTENT.ordinal()] = 4;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        replaceScopeMap = new int[RegexpRewriteRule.ReplaceScope.values().length];
        try {
            replaceScopeMap[RegexpRewriteRule.ReplaceScope.FIRST_ENTRY.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
        try {
            replaceScopeMap[RegexpRewriteRule.ReplaceScope.LAST_ENTRY.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
    }
}
