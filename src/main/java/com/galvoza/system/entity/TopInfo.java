/*
 * Four string fields: title, pciture, Id and picUrl.
 */
package com.galvoza.system.entity;

public class TopInfo {
    public String title;
    public String pciture;
    public String Id;
    public String picUrl;
}
