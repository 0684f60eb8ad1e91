package com.torbeto.Model;

/**
 * The child's weight file, as JsonUtils parses it.
 */
public class BabyWeightModel {
}
