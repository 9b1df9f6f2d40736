package com.elrorio.inet.mftserver.adapter.management;

class ConstructorToken {
}
