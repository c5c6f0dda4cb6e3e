/*
 * Holds one image address string for ShopDetailInfoEntity's image list.
 */
package com.galvoza.system.entity;

public class ShopDetailImgEntity {
    public String comm_image_url;
}
