/*
 * Holds the showAgreeBtn flag; it has a getter only, so an unfilled value reads 0.
 */
package com.lorriria.driverlibrary.bean;

public class ShowAppAgreementBean {

    private int showAgreeBtn;

    public int getShowAgreeBtn() {
        return showAgreeBtn;
    }
}
