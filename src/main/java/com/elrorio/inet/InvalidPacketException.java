package com.elrorio.inet;

class InvalidPacketException extends Exception {

        private InvalidPacketException() {
        }
}
