/*
 * Video entry with public url, title and description strings.
 */
package com.cydadex.Models;

public class VideosInfo {
    public String videos_url;
    public String title;
    public String description;

    public VideosInfo() {
    }

}
