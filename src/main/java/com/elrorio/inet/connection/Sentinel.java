package com.elrorio.inet.connection;

class Sentinel {
}
