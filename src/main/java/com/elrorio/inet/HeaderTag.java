package com.elrorio.inet;

class HeaderTag{
}
