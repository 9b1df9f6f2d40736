package com.elrorio.ftpapplet;

class EmptyPlaceholder {
}
