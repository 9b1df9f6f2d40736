package com.elrorio.inet.session;

class EmptyHolder {
}
