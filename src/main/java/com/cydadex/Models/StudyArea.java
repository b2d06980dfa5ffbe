/*
 * Serializable id and name pair. The fields are private with no accessors, so nothing here reads
 * or sets them.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class StudyArea implements Serializable {
    private String id;
    private String name;

    public StudyArea() {
    }

}
