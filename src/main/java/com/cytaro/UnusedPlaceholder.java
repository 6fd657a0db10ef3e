/*
 * Declares an empty public class with no fields or methods.
 */
package com.cytaro;

public class UnusedPlaceholder {
}
