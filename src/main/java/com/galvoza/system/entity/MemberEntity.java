/*
 * Member profile values such as name, grade, points, deposit and voucher count, all kept as
 * strings.
 */
package com.galvoza.system.entity;

public class MemberEntity {
    public String username;
    public String member_grade;
    public String member_exppoints;
    public String point;
    public String predepoit;
    public String vouchercounts;
    public String avator;
}
