package com.elrorio;

class EmptyHolder4 {
}
