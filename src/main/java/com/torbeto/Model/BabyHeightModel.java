package com.torbeto.Model;

/**
 * The child's height file, as JsonUtils parses it.
 */
public class BabyHeightModel {
}
