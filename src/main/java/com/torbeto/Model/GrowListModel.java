/*
 * Plain holder for one growth record with no logic beyond getters and setters. Being Serializable,
 * it can be put into an Intent or Bundle.
 */
package com.torbeto.Model;

import java.io.Serializable;

/**
 * One growth record of the list: age in months, height, weight and the date it was taken.
 */
public class GrowListModel implements Serializable {
    /**
     * In months, so 14 means one year and two months.
     */
    private double age;
    private double height;
    private double weight;
    private String createTime;

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
