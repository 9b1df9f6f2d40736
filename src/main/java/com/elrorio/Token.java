package com.elrorio;

class Token {

}
