/*
 * Enum declaring no constants, so values() returns an empty array.
 */
package com.calvitor.fa.model.type;

public enum LandformMode {
    ;
}
