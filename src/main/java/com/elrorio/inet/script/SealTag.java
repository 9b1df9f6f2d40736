package com.elrorio.inet.script;

class SealTag {
}
