/*
 * Serializable holder of a profile image and a report's status, name and count, all kept as
 * strings.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class MeetingInfo implements Serializable {
    public String profileImage;
    public String reportStatus;
    public String reportName;
    public String reportCount;

    public MeetingInfo() {
    }
}
