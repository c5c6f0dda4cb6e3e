/*
 * Wraps a list of CollectEntity records in one field.
 */
package com.galvoza.system.entity;

import java.util.List;

public class CollectList {
    public List<CollectEntity> list;
}
