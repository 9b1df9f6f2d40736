package com.elrorio.inet.mft;

class MftPlaceholder {
}
