package com.elrorio.inet.mft.management.server;

class ServerPlaceholder {}
