// Stand-in for the AppLovin SDK's configuration handed to the initialization listener (the game
// reads nothing from it).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
