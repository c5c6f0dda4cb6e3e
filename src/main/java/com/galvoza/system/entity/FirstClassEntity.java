/*
 * One entry of ClassEntity's list: an id, a name, a text and an image string.
 */
package com.galvoza.system.entity;

public class FirstClassEntity {
    public String gc_id;
    public String gc_name;
    public String text;
    public String image;
}
