/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alredex.qscbse;

class QscbsePlaceholder {

}
