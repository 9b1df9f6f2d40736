package com.elrorio.inet.loadbalancer;

public class AuthenticationException extends LoadBalancerException {
}
