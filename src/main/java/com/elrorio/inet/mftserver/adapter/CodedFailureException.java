package com.elrorio.inet.mftserver.adapter;

public class CodedFailureException extends CodedException {

    private static final long serialVersionUID = 5207587761381183714L;

}
