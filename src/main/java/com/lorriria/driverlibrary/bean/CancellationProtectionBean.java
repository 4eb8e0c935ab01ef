/*
 * Holds an account's disposal state as two public fields: the isDispose flag and the disposeTime
 * text.
 */
package com.lorriria.driverlibrary.bean;

public class CancellationProtectionBean {

    /** 1: in the protection period, 0: already disposed. */
    public int isDispose;
    public String disposeTime;
}
