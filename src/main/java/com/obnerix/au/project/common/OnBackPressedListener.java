/*
 * Callback contract whose one method, doBack, takes no arguments and returns nothing.
 */
package com.obnerix.au.project.common;

public interface OnBackPressedListener {
    void doBack();

}
