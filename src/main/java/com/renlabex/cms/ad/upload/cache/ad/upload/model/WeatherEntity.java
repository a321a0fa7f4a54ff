/*
 * Carries a low and a high temperature as strings through plain getters and setters; being
 * Serializable, it can go through standard Java serialization.
 */
package com.renlabex.cms.ad.upload.cache.ad.upload.model;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
    private String lowTpr ;
    private String highTpr ;

    public String getLowTpr() {
        return lowTpr;
    }

    public void setLowTpr(String lowTpr) {
        this.lowTpr = lowTpr;
    }

    public String getHighTpr() {
        return highTpr;
    }

    public void setHighTpr(String highTpr) {
        this.highTpr = highTpr;
    }
}
