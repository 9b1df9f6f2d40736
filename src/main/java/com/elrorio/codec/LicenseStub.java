package com.elrorio.codec;

class LicenseStub {

}
