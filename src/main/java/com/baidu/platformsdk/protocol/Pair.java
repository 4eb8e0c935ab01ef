/*
 * A mutable two-value holder with public fields; the empty constructor leaves both null.
 */
package com.baidu.platformsdk.protocol;

public class Pair<F, S> {

    public F first;
    public S second;

    public Pair() {
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
