package com.cydadex.Models;

public class GridMenuData implements Comparable<GridMenuData> {

    private int id;
    private String name;
    private String icon;
    private String type;
    private String url;
    private String color;
    private int navigation_order;
    private int dashboard_order;
    private int card;

    public GridMenuData(int id, String name, String icon, String type, String url, String color,
                        int navigation_order, int dashboard_order, int card) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.url = url;
        this.color = color;
        this.navigation_order = navigation_order;
        this.dashboard_order = dashboard_order;
        this.card = card;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int compareTo(GridMenuData other) {
        return Integer.compare(dashboard_order, other.dashboard_order);
    }
}
