/*
 * Enumerates three ordering choices: Rotate, Randomize and SetOrder.
 */
package com.talrora.common.enums;

public enum ShuffleMode {

    Rotate,
    Randomize,
    SetOrder

}
