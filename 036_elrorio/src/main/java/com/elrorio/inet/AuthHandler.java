package com.elrorio.inet;

import java.util.Map;

public interface AuthHandler {
    AuthToken createToken(String httpMethod, String resource, String secretKey) throws InetException;
    String buildSignature(String httpMethod, Map<String, String> requestHeaders, AuthToken token) throws InetException;
}
