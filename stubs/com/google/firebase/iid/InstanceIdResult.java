// Stand-in for Firebase's instance id result: the token that the video server is sent.
package com.google.firebase.iid;

public interface InstanceIdResult {

    /**
     * Firebase's result also offers getId(); this stub has only the token.
     */
    String getToken();
}
