/*
 * Contract for something that reports whether it is showing and can hide itself.
 */
package com.renrirel.replacementlibrary.widget.wheel;

public interface CanShow {

    boolean isShow();

    void hide();
}
