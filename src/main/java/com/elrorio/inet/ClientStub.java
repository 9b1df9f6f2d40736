package com.elrorio.inet;

class ClientStub {
}
