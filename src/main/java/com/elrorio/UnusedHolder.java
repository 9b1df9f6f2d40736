package com.elrorio;

class UnusedHolder {
}
