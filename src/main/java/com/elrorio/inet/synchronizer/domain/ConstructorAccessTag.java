package com.elrorio.inet.synchronizer.domain;

class ConstructorAccessTag {
}
