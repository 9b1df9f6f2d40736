package com.elrorio.inet.transfer;

class RelaySource {}
