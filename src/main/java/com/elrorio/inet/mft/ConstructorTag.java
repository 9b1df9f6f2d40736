package com.elrorio.inet.mft;

class ConstructorTag {
}
