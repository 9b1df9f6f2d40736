package com.elrorio.inet;

class MarkerHolder {
}
