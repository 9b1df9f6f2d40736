package com.elrorio.inet.gateway.adapter;

class ReservedAdapterOne {
}
