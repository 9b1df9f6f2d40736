package com.elrorio.inet.lb.subsystems.proxy.http;

import com.elrorio.inet.loadbalancer.VariableSubstitutor;

import java.util.List;

public interface ContentRewriter {

    String rewriteUrl(String url, List<String> originalHosts, VariableSubstitutor remoteHost);

    String rewriteCookie(String cookie, List<String> originalHost, VariableSubstitutor remoteHost);

    String rewriteRedirect(String location, List<String> originalHosts, VariableSubstitutor remoteHost);

    String rewriteBody(String body, List<String> originalHosts, VariableSubstitutor newHost);
}
