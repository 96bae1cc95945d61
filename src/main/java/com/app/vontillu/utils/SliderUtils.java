/*
 * Holds one slider image URL behind a getter and setter. The URL starts out null.
 */
package com.app.vontillu.utils;

public class SliderUtils {

    private String sliderImageUrl;

    public String getSliderImageUrl() {
        return sliderImageUrl;
    }

    public void setSliderImageUrl(String sliderImageUrl) {
        this.sliderImageUrl = sliderImageUrl;
    }
}
