package com.torlero.moviemaker.multiselect;

/**
 * The options of the next image picker.
 */
public class PickerOptions {
}
