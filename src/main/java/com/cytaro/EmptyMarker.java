/*
 * Declares an empty final class with no fields or methods.
 */
package com.cytaro;

public final class EmptyMarker {}
