package com.elrorio;

class EmptyHolder3 {
}
