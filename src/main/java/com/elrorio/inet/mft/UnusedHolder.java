package com.elrorio.inet.mft;

class UnusedHolder {}
