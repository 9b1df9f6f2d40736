package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

class PFService$AccessTag {
}
