package com.dalmenia.betdroid_lib.util;

public final class Tuple {

    /**
     * A (username, password) pair: a/b and username/password hold the same values.
     */
    public static class AB {
        public final String a;
        public final String b;
        public final String username;
        public final String password;

        public AB(String a, String b) {
            this.a = a;
            this.b = b;
            this.username = a;
            this.password = b;
        }
    }
}
