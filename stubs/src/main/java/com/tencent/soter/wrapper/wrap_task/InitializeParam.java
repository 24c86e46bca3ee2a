// Stand-in for Tencent SOTER wrapper's InitializeParam in this project, written from the app's
// calls.
package com.tencent.soter.wrapper.wrap_task;

public class InitializeParam {

    private final int[] scenes;

    private InitializeParam(int[] scenes) {
        this.scenes = scenes;
    }

    public int[] getScenes() {
        return scenes;
    }

    public static class InitializeParamBuilder {
        private int[] scenes = new int[0];

        /** The business scenes authentications will be requested for. */
        public InitializeParamBuilder setScenes(int... scenes) {
            this.scenes = scenes;
            return this;
        }

        public InitializeParam build() {
            return new InitializeParam(scenes);
        }
    }
}
