package com.lanberix.nfl;

import java.util.ArrayList;

public class SMPack {
    public String PackID;
    /**
     * Package-private, so code outside com.lanberix.nfl cannot reach Assets.
     */
    ArrayList<SMAssets> Assets;
}
