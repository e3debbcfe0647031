/* STAND-IN for Umeng social's share entity (the vendor SDK is not served). */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String content;

    public SocializeEntity(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SocializeEntity<" + content + ">";
    }
}
