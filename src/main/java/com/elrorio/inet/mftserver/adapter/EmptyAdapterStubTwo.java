package com.elrorio.inet.mftserver.adapter;

class EmptyAdapterStubTwo {
    EmptyAdapterStubTwo() {
    }
}
