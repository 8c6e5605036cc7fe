package com.melnerix.erreirailk;

/** Made once in Main.onCreate; it holds nothing. */
final class App {
}
