package com.elrorio;

class ReservedSlot {
}
