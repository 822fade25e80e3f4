/*
 * Declares progressCallBack, an interface with no methods or constants.
 */
package com.renrirel.rmtproject.interfaceClass;

public interface progressCallBack {
}
