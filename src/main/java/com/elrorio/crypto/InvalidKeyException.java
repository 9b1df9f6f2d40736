package com.elrorio.crypto;

/*
 Exception for invalid keys in Crypt.
 */

    public class InvalidKeyException extends java.lang.Exception {



        public InvalidKeyException(String text){
            super(text);

        }
    }
