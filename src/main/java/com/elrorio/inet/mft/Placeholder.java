package com.elrorio.inet.mft;

class Placeholder {
}
