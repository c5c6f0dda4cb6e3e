/*
 * One advert record with id, title, word, picture and picture address strings.
 */
package com.galvoza.system.entity;

public class HomeAdv {
    public String adv_id;
    public String adv_title;
    public String adv_word;
    public String adv_pic;
    public String adv_pic_url;
}
