package com.elrorio.inet;

class ReservedStub {
}
