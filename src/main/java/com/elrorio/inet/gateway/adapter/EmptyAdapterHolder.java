package com.elrorio.inet.gateway.adapter;

class EmptyAdapterHolder {
}
