package com.elrorio.inet.mftserver;

class ReservedHolderL {
}
