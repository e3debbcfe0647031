package com.evlabex.smg.model;

public class PinUrl {
    public String id;

    public String image_origin;
    public String image_thumb;
    public String image_medium;

    @Override
    public String toString(){
        return getClass().getSimpleName()+"<"+this.id+", "+this.image_thumb+">";
    }
}
