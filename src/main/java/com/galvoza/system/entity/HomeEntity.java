/*
 * Holds four separate HomeAdv lists, home1 through home4, side by side.
 */
package com.galvoza.system.entity;

import java.util.List;

public class HomeEntity {
    public List<HomeAdv> home1;
    public List<HomeAdv> home2;
    public List<HomeAdv> home3;
    public List<HomeAdv> home4;
}
