package com.elrorio;

interface Sentinel {

}
