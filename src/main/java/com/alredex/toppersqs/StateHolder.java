/*
 * An empty class with no fields, methods or declared supertype.
 */
package com.alredex.toppersqs;

class StateHolder {
}
