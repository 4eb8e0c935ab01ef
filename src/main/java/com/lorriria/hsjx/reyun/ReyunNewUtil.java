/*
 * Empty class: it declares no members and holds no state.
 */
package com.lorriria.hsjx.reyun;

public class ReyunNewUtil {
}
