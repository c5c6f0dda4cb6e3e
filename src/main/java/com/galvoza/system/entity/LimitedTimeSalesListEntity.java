/*
 * Serializable holder collecting LimitedTimeSalesEntity records under the listinfo field.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class LimitedTimeSalesListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<LimitedTimeSalesEntity> listinfo;

}
