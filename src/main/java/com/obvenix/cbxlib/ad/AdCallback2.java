/*
 * Declares an empty interface with no methods to implement.
 */
package com.obvenix.cbxlib.ad;

public interface AdCallback2 {
}
