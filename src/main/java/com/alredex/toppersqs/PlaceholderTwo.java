/*
 * Declares an empty package-private class; it holds no state or behaviour.
 */
package com.alredex.toppersqs;

class PlaceholderTwo {
}
