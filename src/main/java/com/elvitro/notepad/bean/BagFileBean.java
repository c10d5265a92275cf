/*
 * Holds one background resource id so a list can offer background choices.
 */
package com.elvitro.notepad.bean;

public class BagFileBean {
    private int bagId;

    public BagFileBean(){
    }

    public int getBagId() {
        return bagId;
    }

    public void setBagId(int bagId) {
        this.bagId = bagId;
    }
}
