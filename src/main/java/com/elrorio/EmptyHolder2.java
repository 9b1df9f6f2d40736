package com.elrorio;

class EmptyHolder2 {

}
