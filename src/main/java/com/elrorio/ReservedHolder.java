package com.elrorio;

class ReservedHolder {
}
