package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

/*synthetic*/ class PFService$AccessTag {
}
