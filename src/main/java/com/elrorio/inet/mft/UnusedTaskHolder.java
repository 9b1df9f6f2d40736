package com.elrorio.inet.mft;

class UnusedTaskHolder {}
