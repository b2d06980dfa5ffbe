/*
 * Serializable profile of an institute: social links, location, cost, founding and fact fields as
 * strings, plus lists of videos, marketing material, campuses, featured items and financial items.
 */
package com.cydadex.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class InstituteDetail implements Serializable {
   public String id;
   public String name;
   /**
    * ranking, about, city and state start as empty strings.
    */
   public String ranking = "";
   public String institute_image;
   public String instagram_url;
   public String facebook_url;
   public String linkedin_url;
   public String twitter_url;
   public String youtube_url;
   public String videos_url;
   public String location;
   public String about="";
   public String estimatecost;
   public String founded;
   public String establish;
   public String city = "";
   public String state = "";
   public String address;
   public String mobile;
   public String why;
   public String totalStudents;
   public String important_facts;
   /**
    * Each list starts empty rather than null, so callers can iterate or add without a null check
    * until a field is overwritten.
    */
   public ArrayList<VideosInfo> videos = new ArrayList<>();
   public ArrayList<MarketingData> marketingMeterialList=new ArrayList<>();
   public ArrayList<CampusData> campusList=new ArrayList<>();
   public ArrayList<FeaturedListData> featuredList=new ArrayList<>();
   public ArrayList<FinancialListData> financialList=new ArrayList<>();
    /**
     * is_like and isCourseFav default to false.
     */
    public boolean is_like;
    public String courseid;
    public boolean isCourseFav;
    public String coursetype;
    public String institutetype;
}
