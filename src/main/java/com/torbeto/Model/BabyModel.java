/*
 * Serializable holder for age, weight and height, stored as doubles but read back narrowed.
 */
package com.torbeto.Model;

import java.io.Serializable;

public class BabyModel implements Serializable {
    private double age;
    private double weight;
    private double height;

    /**
     * The cast truncates toward zero, so a stored age of 2.9 reads as 2; weight and height only
     * lose precision to float.
     */
    public int getAge() {
        return (int) age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public float getWeight() {
        return (float) weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public float getHeight() {
        return (float) height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
