package com.elrorio.inet.gateway.adapter;

class EmptyKeyHolder {
}
