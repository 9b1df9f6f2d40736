package com.elrorio.inet;

interface	Marker2
{
  
}
