/*
 * Read-only record of one bridge node, which Gson fills from the node list; it has no setters, and
 * a region the JSON leaves out stays null.
 */
package com.uu.uwulan.bridge;

public class BridgeNode {
    private int id;
    private String name;
    private String region;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }
}
