package com.elrorio.inet.mftserver.adapter;

public class AdapterFailureException extends AdapterException {

}
