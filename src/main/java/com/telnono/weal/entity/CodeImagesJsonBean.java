/*
 * Holds one image path string. The getter and setter are named img while the field is path, and
 * toString labels the value img.
 */
package com.telnono.weal.entity;

public class CodeImagesJsonBean {

    String path;

    public CodeImagesJsonBean(String path) {
        this.path = path;
    }


    public String getImg() {
        return path;
    }

    public void setImg(String img) {
        this.path = img;
    }


    @Override
    public String toString() {
        return "CodeImagesJsonBean{" +
                "img='" + path + '\'' +
                '}';
    }

}
