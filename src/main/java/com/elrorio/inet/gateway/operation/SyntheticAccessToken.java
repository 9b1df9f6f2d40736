package com.elrorio.inet.gateway.operation;

class SyntheticAccessToken {
}
