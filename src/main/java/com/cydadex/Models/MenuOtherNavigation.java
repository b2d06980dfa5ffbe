package com.cydadex.Models;

public class MenuOtherNavigation {
}
