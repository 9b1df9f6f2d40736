package com.elrorio.inet.synchronizer.operation;

class /* synthetic tag; */SyntheticTagB {
}
