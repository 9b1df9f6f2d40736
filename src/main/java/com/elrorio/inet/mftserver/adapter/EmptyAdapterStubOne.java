package com.elrorio.inet.mftserver.adapter;

class EmptyAdapterStubOne {
    EmptyAdapterStubOne() {
    }
}
