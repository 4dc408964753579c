/*
 * Declares a callback that swaps two list items given their positions.
 */
package com.cytalin.campusgroupsapp.adapters;

public interface Swappable {
	public abstract void swapItems(int positionStart, int positionEnd);
}
