package com.elrorio.inet.mft.subsystems.dropzone;

public class QuotaExceededException extends Exception {
}
