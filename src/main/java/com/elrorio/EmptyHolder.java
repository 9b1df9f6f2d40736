package com.elrorio;

class EmptyHolder {
}
