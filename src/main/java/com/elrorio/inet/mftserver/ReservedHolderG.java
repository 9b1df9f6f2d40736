package com.elrorio.inet.mftserver;

class ReservedHolderG {
}
