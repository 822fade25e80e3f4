/*
 * Base class whose public call forwards its arguments unchanged to the subclass's callback.
 */
package com.renrirel.replacementlibrary.widget.wheel;

public abstract class XCallbackListener {
    public void call(Object... args) {
        callback(args);
    }

    protected abstract void callback(Object... args);
}
