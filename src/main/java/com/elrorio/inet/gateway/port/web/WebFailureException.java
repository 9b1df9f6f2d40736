package com.elrorio.inet.gateway.port.web;

public class WebFailureException extends WebException {
}
