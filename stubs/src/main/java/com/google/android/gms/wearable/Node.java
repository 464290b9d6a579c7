// Stand-in for a Google Play services wearable node: the other half of the app in this process.
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isNearby() {
        return true;
    }
}
