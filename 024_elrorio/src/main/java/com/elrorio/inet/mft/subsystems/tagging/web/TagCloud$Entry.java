package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
interface TagCloud$Entry extends Comparable<TagCloud$Entry> {

    public String getKeyword();

    public Integer getDocumentCount();

    public boolean equals(Object o);

    public int hashCode();
}
