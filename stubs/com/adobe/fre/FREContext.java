package com.adobe.fre;

/** Stand-in for the AIR runtime's extension context (not rebuilt): Main only keeps a field of this type. */
public abstract class FREContext {
}
