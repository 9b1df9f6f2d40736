package com.elrorio.inet.mftserver;

class ReservedHolderB {
}
