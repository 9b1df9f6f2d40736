package com.elrorio.inet;

public class FailureException extends Exception {
}
