package com.cytaro;

/**
 * Empty class with no members.
 */
public class NoOpMarkerA {
}
