package com.elrorio.inet;

class CodecTag {
}
