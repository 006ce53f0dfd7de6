/*
 * Declares the app's main activity, which adds nothing to rh.
 */
package uz.hozirgo.app;

import unnamed.rh;

public final class MainActivity extends rh {}
