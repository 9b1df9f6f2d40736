package com.elrorio.inet;

class Holder {
}
