package com.elrorio.inet.mftserver.adapter;

class AdapterStub {}
