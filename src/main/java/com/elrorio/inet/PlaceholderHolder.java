package com.elrorio.inet;

class PlaceholderHolder {
}
