/*
 * Declares an empty class in the clean package.
 */
package com.zenretec.ui.home.clean;

public class CleanPlaceholder
{
}
