package com.elrorio.inet.mft;

class PlaceholderType {
}
