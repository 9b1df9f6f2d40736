package com.elrorio.inet;

class EmptyHolder {
}
