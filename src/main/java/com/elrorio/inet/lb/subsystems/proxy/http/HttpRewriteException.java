package com.elrorio.inet.lb.subsystems.proxy.http;

class HttpRewriteException extends Exception {
    private HttpRewriteException(){}
    HttpRewriteException(EmptyHttpsHelper nullValue){
       this();
    }
}
