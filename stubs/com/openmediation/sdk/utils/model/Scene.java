// Stand-in for the OpenMediation ad SDK's Scene (not served here): the named placement an ad is shown in.
package com.openmediation.sdk.utils.model;

public class Scene {
    private final String name;

    public Scene(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Scene{name=" + name + "}";
    }
}
