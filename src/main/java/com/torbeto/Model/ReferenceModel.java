/*
 * Holds the parsed reference table. getDataset returns the stored list itself, so row n is read as
 * month n.
 */
package com.torbeto.Model;

import java.util.List;

/**
 * The WHO reference table: one row a month of age, column 0 the month, 1-7 the boys' and 8-14
 * the girls' percentiles.
 */
public class ReferenceModel {
    private List<List<Float>> dataset;

    public List<List<Float>> getDataset() {
        return dataset;
    }
}
