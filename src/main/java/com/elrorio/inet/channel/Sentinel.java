package com.elrorio.inet.channel;

class Sentinel {

}
