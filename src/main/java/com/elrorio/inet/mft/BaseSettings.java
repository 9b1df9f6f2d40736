package com.elrorio.inet.mft;

public class BaseSettings extends ServiceException {
}
