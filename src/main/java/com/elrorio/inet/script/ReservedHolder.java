package com.elrorio.inet.script;

class ReservedHolder {
}
