/*
 * Wraps the list of FirstClassEntity entries in a single field.
 */
package com.galvoza.system.entity;

import java.util.List;

public class ClassEntity {
    public List<FirstClassEntity> list;
}
