package com.elrorio.inet.gateway;

class GatewayPlaceholder {}
